package com.sun.net.ssl.internal.ssl;

/**
 * Stand-in for com.sun.net.ssl.internal.ssl.Provider, the provider class of Sun's early JSSE that
 * later JDKs removed; not the real one. CIMNameSpace loads it by name and installs it only when no
 * provider named "SunJSSE" is installed; the JDK's own SunJSSE always is, so this one serves
 * nothing itself.
 */
public final class Provider extends java.security.Provider
{
	public Provider ()
	{
		super ("SunJSSE", "1.0", "Stand-in for the early Sun JSSE provider class; the JDK's SunJSSE serves");
	}
}
