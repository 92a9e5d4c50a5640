package com.ibm.net.ssl;

import com.ibm.jsse.IBMJSSEProvider;

import java.security.NoSuchAlgorithmException;
import java.security.Security;

/**
 * Stand-in for com.ibm.net.ssl.KeyManagerFactory of IBM's JSSE; not the real library. Like the
 * com.sun.net.ssl stand-in it extends, every call is handed on to javax.net.ssl.KeyManagerFactory.
 * IBM's Java runtime lists its JSSE provider (with "IbmX509") among the installed ones; here it is
 * added on the first getInstance if absent.
 */
public class KeyManagerFactory extends com.sun.net.ssl.KeyManagerFactory
{
	private KeyManagerFactory (javax.net.ssl.KeyManagerFactory factory)
	{
		super (factory);
	}
	
	
	public static KeyManagerFactory getInstance (String algorithm) throws NoSuchAlgorithmException
	{
		if (Security.getProvider (IBMJSSEProvider.NAME) == null) Security.addProvider (new IBMJSSEProvider ());
		return new KeyManagerFactory (javax.net.ssl.KeyManagerFactory.getInstance (algorithm));
	}
}
