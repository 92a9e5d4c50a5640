package com.ibm.cimom.security;

import java.security.KeyStore;

import javax.net.ssl.ManagerFactoryParameters;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactorySpi;

/**
 * The <CODE>SunNullTrustManagerFactory</CODE> class is the JSSE trust 
 * manager factory behind the <CODE>Null_Trust</CODE> service of the
 * <CODE>SunNullTrustProvider</CODE>: it hands out a 
 * <CODE>SunNullTrustManager</CODE>, which accepts every certificate.
 */
public class SunNullTrustManagerFactory extends TrustManagerFactorySpi
{
	/**
	 * The trust store given to the trust manager.
	 */
	private KeyStore ksTrustStore;

	/**
	 * Keeps the trust store (may be null) for the trust manager.
	 *
	 * @param ks			The trust store.
	 */
	protected void engineInit(final KeyStore ks)
	{
		ksTrustStore = ks;
	}

	/**
	 * The null trust manager takes no parameters; it works without a 
	 * trust store.
	 *
	 * @param mfp			Ignored.
	 */
	protected void engineInit(final ManagerFactoryParameters mfp)
	{
		ksTrustStore = null;
	}

	/**
	 * Returns the null trust manager.
	 *
	 * @return				a single <CODE>SunNullTrustManager</CODE>.
	 */
	protected TrustManager[] engineGetTrustManagers()
	{
		return(new TrustManager[] { new SunNullTrustManager(ksTrustStore) });
	}
}
