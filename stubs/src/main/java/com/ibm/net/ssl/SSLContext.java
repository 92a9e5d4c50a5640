package com.ibm.net.ssl;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLServerSocketFactory;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

/**
 * Stand-in for com.ibm.net.ssl.SSLContext of IBM's JSSE; not the real library. Every call is handed
 * on to javax.net.ssl.SSLContext ("SSL" and "TLS" as the JDK reads them).
 */
public class SSLContext
{
	private javax.net.ssl.SSLContext context;
	
	
	private SSLContext (javax.net.ssl.SSLContext context)
	{
		this.context = context;
	}
	
	
	public static SSLContext getInstance (String protocol) throws NoSuchAlgorithmException
	{
		return new SSLContext (javax.net.ssl.SSLContext.getInstance (protocol));
	}
	
	
	public void init (KeyManager[] keyManagers, TrustManager[] trustManagers, SecureRandom random) throws KeyManagementException
	{
		context.init (keyManagers, trustManagers, random);
	}
	
	
	public SSLSocketFactory getSocketFactory ()
	{
		return context.getSocketFactory ();
	}
	
	
	public SSLServerSocketFactory getServerSocketFactory ()
	{
		return context.getServerSocketFactory ();
	}
}
