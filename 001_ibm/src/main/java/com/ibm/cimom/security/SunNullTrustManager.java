package com.ibm.cimom.security;

import com.sun.net.ssl.X509TrustManager;

import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Enumeration;
import java.util.Vector;

/**
 * The <CODE>SunNullTrustManager</CODE> class is JSSE trust manager that
 * completely disables all checking of certificates in JSSE transactions.
 */
public final class SunNullTrustManager implements X509TrustManager 
{
	/**
	 * This field tracks whether or not debugging is turned on.
	 */
	private static boolean bDebug = false;

	/**
	 * This field holds a reference to the trust store this trust manager
	 * will be working with.
	 */
	private KeyStore ksTrustStore;

	/**
	 * The static initializer.
	 */
	static
	{
		String strTemp = System.getProperty("javax.net.debug");
		if (null != strTemp) 
			bDebug = strTemp.equalsIgnoreCase("true");
	}

	/**
	 * The constructor.
	 *
	 * @param ks			The trust store this trust manager will be working
	 *						against.
	 */
	SunNullTrustManager(final KeyStore ks)
	{
		if (bDebug)
		{
			System.out.println("SunNullTrustManager.ctor: constructor entered with trust-store \"" + ks + "\".");
		}

		setTrustStore(ks);
		
		if (bDebug)
			System.out.println("SunNullTrustManager.ctor: constructor exiting.");
	}

	/**
	 * Gets the certificate trust store this trust manager is working with.
	 *
	 * @return				The certificate trust store this trust manager 
	 *						is working with.
	 */
	private KeyStore getTrustStore()
	{
		return(ksTrustStore);
	}

	/**
	 * Sets the certificate trust store this trust manager will work with.
	 *
	 * @param ks			The certificate trust store this trust manager
	 *						will work with.
	 */
	private synchronized void setTrustStore(final KeyStore ks)
	{
		ksTrustStore = ks;
	}

	/**
	 * Accepts any certificate chain presented by the client without
	 * checking it.
	 *
	 * @param acClientChain	The certificate chain presented by the client.
	 *              
	 * @return				always true.
	 */
	public boolean isClientTrusted(final X509Certificate[] acClientChain)
	{
		boolean	bAnswer = true;
		if (bDebug)
		{
			System.out.println("SunNullTrustManager.isClientTrusted: method entered with following certificate chain.");

			for (int i=0; i<acClientChain.length; i++)
				System.out.println("   Certificate " + i + ": " + acClientChain[i].toString());
		}

		//
		// Null trust manager -- all certificate checks are skipped.
		//
		if (bDebug)
			System.out.println("SunNullTrustManager.isClientTrusted: method exiting.");

		return(bAnswer);
	}

	/**
	 * Accepts any certificate chain presented by the server without
	 * checking it.
	 *
	 * @param acServerChain	The certificate chain presented by the server.
	 *              
	 * @return				always true.
	 */
	public boolean isServerTrusted(final X509Certificate[] acServerChain)
	{
		boolean	bAnswer = true;
		if (bDebug)
		{
			System.out.println("SunNullTrustManager.isServerTrusted: method entered with following certificate chain.");

			for (int i=0; i<acServerChain.length; i++)
				System.out.println("   Certificate " + i + ": " + acServerChain[i].toString());
		}

		//
		// Null trust manager -- all certificate checks are skipped.
		//
		if (bDebug)
			System.out.println("SunNullTrustManager.isServerTrusted: method exiting.");

		return(bAnswer);
	}

	/**
	 * Return the X.509 certificates held as certificate entries in the
	 * trust store.
	 *
	 * @return				the trusted certificates, or none if there is
	 *						no trust store or it could not be read.
	 */
	public X509Certificate[] getAcceptedIssuers()
	{
		X509Certificate[]	acRetVal = new X509Certificate[0];
		final KeyStore		ks = getTrustStore();
		Enumeration			eAliases = null;
		String				strName = null;
		Certificate				cert = null;
		Vector				vTemp = new Vector();


		if (bDebug)
			System.out.println("SunNullTrustManager.getAcceptedIssuers: method entered.");

		if (null != ks)
		{
			try
			{
				eAliases = ks.aliases();
					while(eAliases.hasMoreElements())
					{
						strName = (String) eAliases.nextElement();
					if (ks.isCertificateEntry(strName))
					{
						cert = ks.getCertificate(strName);
							if (cert instanceof X509Certificate)
								vTemp.addElement(cert);
					}
				}

				acRetVal = new X509Certificate[vTemp.size()];
				vTemp.toArray(acRetVal);
			}
			catch (Exception e)
			{ ; } // Do nothing.
		}

		if (bDebug)
			System.out.println("SunNullTrustManager.getAcceptedIssuers: method exiting.");

		return(acRetVal);
	}
}
