package com.sun.net.ssl;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;

import javax.net.ssl.TrustManager;

/**
 * Stand-in for com.sun.net.ssl.TrustManagerFactory of Sun's early JSSE, removed from later JDKs;
 * not the real one. Every call is handed on to javax.net.ssl.TrustManagerFactory, so an algorithm
 * such as "Null_Trust" is served by whichever installed provider names a
 * javax.net.ssl.TrustManagerFactorySpi for it.
 */
public class TrustManagerFactory
{
	private javax.net.ssl.TrustManagerFactory factory;
	
	
	protected TrustManagerFactory (javax.net.ssl.TrustManagerFactory factory)
	{
		this.factory = factory;
	}
	
	
	public static TrustManagerFactory getInstance (String algorithm) throws NoSuchAlgorithmException
	{
		return new TrustManagerFactory (javax.net.ssl.TrustManagerFactory.getInstance (algorithm));
	}
	
	
	public static TrustManagerFactory getInstance (String algorithm, String provider) throws NoSuchAlgorithmException, NoSuchProviderException
	{
		return new TrustManagerFactory (javax.net.ssl.TrustManagerFactory.getInstance (algorithm, provider));
	}
	
	
	public void init (KeyStore keyStore) throws KeyStoreException
	{
		factory.init (keyStore);
	}
	
	
	public TrustManager[] getTrustManagers ()
	{
		return factory.getTrustManagers ();
	}
}
