package com.sun.net.ssl;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

/**
 * Stand-in for com.sun.net.ssl.SSLContext of Sun's early JSSE, removed from later JDKs; not the
 * real one. Every call is handed on to javax.net.ssl.SSLContext.
 */
public class SSLContext
{
	protected javax.net.ssl.SSLContext context;
	
	
	protected SSLContext (javax.net.ssl.SSLContext context)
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
}
