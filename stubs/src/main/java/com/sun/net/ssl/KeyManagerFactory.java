package com.sun.net.ssl;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.KeyManager;

/**
 * Stand-in for com.sun.net.ssl.KeyManagerFactory of Sun's early JSSE, removed from later JDKs; not
 * the real one. Every call is handed on to javax.net.ssl.KeyManagerFactory.
 */
public class KeyManagerFactory
{
	private javax.net.ssl.KeyManagerFactory factory;
	
	
	protected KeyManagerFactory (javax.net.ssl.KeyManagerFactory factory)
	{
		this.factory = factory;
	}
	
	
	public static KeyManagerFactory getInstance (String algorithm, String provider) throws NoSuchAlgorithmException, NoSuchProviderException
	{
		return new KeyManagerFactory (javax.net.ssl.KeyManagerFactory.getInstance (algorithm, provider));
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
