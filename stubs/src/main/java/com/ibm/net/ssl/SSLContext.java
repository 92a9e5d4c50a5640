package com.ibm.net.ssl;

import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLServerSocketFactory;

/**
 * Stand-in for com.ibm.net.ssl.SSLContext of IBM's JSSE; not the real library. Like the
 * com.sun.net.ssl stand-in it extends, every call is handed on to javax.net.ssl.SSLContext ("SSL"
 * and "TLS" as the JDK reads them).
 */
public class SSLContext extends com.sun.net.ssl.SSLContext
{
	private SSLContext (javax.net.ssl.SSLContext context)
	{
		super (context);
	}
	
	
	public static SSLContext getInstance (String protocol) throws NoSuchAlgorithmException
	{
		return new SSLContext (javax.net.ssl.SSLContext.getInstance (protocol));
	}
	
	
	public SSLServerSocketFactory getServerSocketFactory ()
	{
		return context.getServerSocketFactory ();
	}
}
