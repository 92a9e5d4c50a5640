package com.ibm.net.ssl;

import com.ibm.jsse.IBMJSSEProvider;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.Security;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.KeyManager;

/**
 * Stand-in for com.ibm.net.ssl.KeyManagerFactory of IBM's JSSE; not the real library. Every call is
 * handed on to javax.net.ssl.KeyManagerFactory. IBM's Java runtime lists its JSSE provider (with
 * "IbmX509") among the installed ones; here it is added on the first getInstance if absent.
 */
public class KeyManagerFactory
{
	private javax.net.ssl.KeyManagerFactory factory;
	
	
	private KeyManagerFactory (javax.net.ssl.KeyManagerFactory factory)
	{
		this.factory = factory;
	}
	
	
	public static KeyManagerFactory getInstance (String algorithm) throws NoSuchAlgorithmException
	{
		if (Security.getProvider (IBMJSSEProvider.NAME) == null) Security.addProvider (new IBMJSSEProvider ());
		return new KeyManagerFactory (javax.net.ssl.KeyManagerFactory.getInstance (algorithm));
	}
	
	
	public void init (KeyStore keyStore, char[] password) throws KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException
	{
		factory.init (keyStore, password);
	}
	
	
	public KeyManager[] getKeyManagers ()
	{
		return factory.getKeyManagers ();
	}
}
