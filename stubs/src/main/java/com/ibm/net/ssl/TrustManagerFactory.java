package com.ibm.net.ssl;

import com.ibm.jsse.IBMJSSEProvider;

import java.security.NoSuchAlgorithmException;
import java.security.Security;

/**
 * Stand-in for com.ibm.net.ssl.TrustManagerFactory of IBM's JSSE; not the real library. Like the
 * com.sun.net.ssl stand-in it extends, every call is handed on to javax.net.ssl.TrustManagerFactory,
 * so an algorithm such as "Null_Trust" is served by whichever installed provider names a
 * javax.net.ssl.TrustManagerFactorySpi for it. IBM's Java runtime lists its JSSE provider (with
 * "IbmX509") among the installed ones; here it is added on the first getInstance if absent.
 */
public class TrustManagerFactory extends com.sun.net.ssl.TrustManagerFactory
{
	private TrustManagerFactory (javax.net.ssl.TrustManagerFactory factory)
	{
		super (factory);
	}
	
	
	public static TrustManagerFactory getInstance (String algorithm) throws NoSuchAlgorithmException
	{
		if (Security.getProvider (IBMJSSEProvider.NAME) == null) Security.addProvider (new IBMJSSEProvider ());
		return new TrustManagerFactory (javax.net.ssl.TrustManagerFactory.getInstance (algorithm));
	}
}
