package com.ibm.cimom.security;

import java.security.Provider;
import java.security.Security;

/**
 * The <CODE>SunNullTrustProvider</CODE> class is a Java security provider
 * that understands the <CODE>Null_Trust</CODE> JSSE trust manager factory 
 * type.
 */
public final class SunNullTrustProvider extends Provider
{
	/**
	 * The null trust service name served up by this security provider.
	 */
	public static final String SERVICE_NAME = "Null_Trust";
	
	/**
	 * The name of this security provider.
	 */
	private static final String PROVIDER_NAME = "SunNullTrustProvider";

	/**
	 * The version of this security provider.
	 */
	private static final float PROVIDER_VERSION = (float)1.0;

	/**
	 * The print-name of this security provider.
	 */
	private static final String PROVIDER_INFO = 
			"Sun JSSE Null-Trust Provider";

	/**
	 * The key for the implementation of the service handled by this 
	 * security provider.
	 */
	private static final String SERVICE_KEY =
			"TrustManagerFactory" + "." + SERVICE_NAME;

	/**
	 * The value of the class(es) implementing the service handled by this 
	 * security provider.
	 */
	private static final String SERVICE_VALUE =
			"com.ibm.cimom.security.SunNullTrustManagerFactory";

	/**
	 * This field tracks whether or not this security provider has been 
	 * installed.
	 */
	private static boolean bInstalled = false;

	/**
	 * The constructor.
	 *
	 * Install the trust manager factory to handle the "Null_Trust" service.
	 */
	public SunNullTrustProvider()
	{
		super(PROVIDER_NAME, PROVIDER_VERSION, PROVIDER_INFO);
		put(SERVICE_KEY, SERVICE_VALUE);
	}

	/**
	 * Installs this security provider in the Java runtime. 
	 */
	public static synchronized void install()
	{
		if (!isInstalled())
		{
			Security.insertProviderAt
				(new SunNullTrustProvider(),1);
			setInstalled(true);
		}
	}

	/**
	 * Tells if this security provider has already been installed.
	 * @return	<CODE>true</CODE> if this security provider has already been 
	 *			installed or <CODE>false</CODE> if it's not.
	 */
	private static boolean isInstalled()
	{
		return(bInstalled);
	}

	/**
	 * Sets the installed state of this security provider.
	 * @param	bInstalledState	The installed state of this security provider.
	 */
	private static synchronized void setInstalled(final boolean bInstalledState)
	{
		bInstalled = bInstalledState;
	}
}
