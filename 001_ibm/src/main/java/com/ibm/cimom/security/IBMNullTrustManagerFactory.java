package com.ibm.cimom.security;

/**
 * The <CODE>IBMNullTrustManagerFactory</CODE> class is the JSSE trust 
 * manager factory behind the <CODE>Null_Trust</CODE> service of the
 * <CODE>IBMNullTrustProvider</CODE>: like the 
 * <CODE>SunNullTrustManagerFactory</CODE>, it hands out a 
 * <CODE>SunNullTrustManager</CODE>, which accepts every certificate.
 */
public final class IBMNullTrustManagerFactory extends SunNullTrustManagerFactory
{
}
