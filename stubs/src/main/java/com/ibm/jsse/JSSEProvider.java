package com.ibm.jsse;

import java.security.InvalidAlgorithmParameterException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.KeyManagerFactorySpi;
import javax.net.ssl.ManagerFactoryParameters;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.TrustManagerFactorySpi;

/**
 * Stand-in for com.ibm.jsse.JSSEProvider, the security provider of IBM's JSSE; not the real library.
 * The provider is named "IBMJSSE" and serves the "IbmX509" key and trust manager factories by
 * handing them on to the JDK's "SunX509" key manager factory and "PKIX" trust manager factory. The
 * SSL contexts themselves are the JDK's.
 */
public class JSSEProvider extends Provider
{
	public static final String NAME = "IBMJSSE";
	
	
	public JSSEProvider ()
	{
		super (NAME, "1.0", "Stand-in for IBM JSSE: IbmX509 key and trust manager factories on the JDK's");
		put ("KeyManagerFactory.IbmX509", X509KeyManagerFactory.class.getName ());
		put ("TrustManagerFactory.IbmX509", X509TrustManagerFactory.class.getName ());
	}
	
	
	public static final class X509KeyManagerFactory extends KeyManagerFactorySpi
	{
		private KeyManagerFactory factory;
		
		
		public X509KeyManagerFactory () throws NoSuchAlgorithmException
		{
			factory = KeyManagerFactory.getInstance ("SunX509");
		}
		
		
		protected void engineInit (KeyStore keyStore, char[] password) throws KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException
		{
			factory.init (keyStore, password);
		}
		
		
		protected void engineInit (ManagerFactoryParameters parameters) throws InvalidAlgorithmParameterException
		{
			factory.init (parameters);
		}
		
		
		protected KeyManager[] engineGetKeyManagers ()
		{
			return factory.getKeyManagers ();
		}
	}
	
	
	public static final class X509TrustManagerFactory extends TrustManagerFactorySpi
	{
		private TrustManagerFactory factory;
		
		
		public X509TrustManagerFactory () throws NoSuchAlgorithmException
		{
			factory = TrustManagerFactory.getInstance ("PKIX");
		}
		
		
		protected void engineInit (KeyStore keyStore) throws KeyStoreException
		{
			factory.init (keyStore);
		}
		
		
		protected void engineInit (ManagerFactoryParameters parameters) throws InvalidAlgorithmParameterException
		{
			factory.init (parameters);
		}
		
		
		protected TrustManager[] engineGetTrustManagers ()
		{
			return factory.getTrustManagers ();
		}
	}
}
