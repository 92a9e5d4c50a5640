package com.ibm.cimom.util;

/**
 * One "serviceprovider=" entry of cimclient.properties: the class name of a
 * com.ibm.cim.CIMOMServiceProvider to register with SLP.
 */
public class ServiceProvider
{
	private String className;

	public ServiceProvider(String className)
	{
		this.className = (className == null) ? null : className.trim();
	}

	public String getClassName()
	{
		return className;
	}
}
