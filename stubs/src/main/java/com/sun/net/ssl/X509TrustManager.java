package com.sun.net.ssl;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

/**
 * Stand-in for com.sun.net.ssl.X509TrustManager, the trust manager of Sun's early JSSE that later
 * JDKs removed; not the real one. It is a javax.net.ssl.X509TrustManager as well: the check methods
 * hand on to isClientTrusted and isServerTrusted and throw CertificateException when they answer
 * false, so an implementation can be handed out by a javax.net.ssl.TrustManagerFactorySpi and used
 * by a javax.net.ssl.SSLContext.
 */
public interface X509TrustManager extends javax.net.ssl.X509TrustManager
{
	public boolean isClientTrusted (X509Certificate[] chain);
	
	
	public boolean isServerTrusted (X509Certificate[] chain);
	
	
	default void checkClientTrusted (X509Certificate[] chain, String authType) throws CertificateException
	{
		if (!isClientTrusted (chain)) throw new CertificateException ("Client certificate chain not trusted");
	}
	
	
	default void checkServerTrusted (X509Certificate[] chain, String authType) throws CertificateException
	{
		if (!isServerTrusted (chain)) throw new CertificateException ("Server certificate chain not trusted");
	}
}
