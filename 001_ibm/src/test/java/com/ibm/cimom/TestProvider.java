/*
 * Answers method calls and property reads and writes for the classes that name it. invokeMethod
 * adds up the numeric in parameters and reports the call through an out parameter named Text.
 * getPropertyValue and setPropertyValue share one static table keyed by object path plus property
 * name. The lifecycle, transaction and security-scope methods do nothing or return null.
 */
package com.ibm.cimom;

import com.ibm.cim.CIMException;
import com.ibm.cim.CIMObjectPath;
import com.ibm.cim.CIMProperty;
import com.ibm.cim.CIMValue;
import com.ibm.cim.UnsignedInt32;
import com.ibm.provider.MethodProvider;
import com.ibm.provider.PropertyProvider;

import java.util.Hashtable;
import java.util.Vector;

/**
 * A small plug-in provider as a deployer hands one in (named by a "provider" qualifier):
 * Add(X, Y) returns X + Y with the out parameter Text, and property values are kept in memory.
 */
public class TestProvider implements MethodProvider, PropertyProvider
{
	/**
	 * Shared by every instance of this provider in the JVM, keyed by op + "." + propertyName, so
	 * one property on one path maps to one entry whichever instance wrote it.
	 */
	static Hashtable values = new Hashtable();

	public void initialize(CIMOMHandle ch)
	{
	}

	public void cleanup()
	{
	}

	public String beginTransaction(long tid, String langTags, String userName, String userPW, int pwEncoding)
	{
		return null;
	}

	public void endTransaction(long tid)
	{
	}

	public String getSecurityScope(CIMObjectPath cop)
	{
		return null;
	}

	public CIMObjectPath getSecurityScopeCOP(String scope)
	{
		return null;
	}

	public CIMValue invokeMethod(long tid, CIMObjectPath op, String methodName, Vector inParams, Vector outParams)
		throws CIMException
	{
		// Each in parameter must be a CIMProperty whose value wraps a Number, or the cast throws
		// ClassCastException. With X=2 and Y=3 the sum is 5, and with no parameters it is 0.
		long sum = 0;
		for (int i = 0; i < inParams.size(); i++)
			sum += ((Number)((CIMProperty)inParams.elementAt(i)).getValue().getValue()).longValue();
		outParams.addElement(new CIMProperty("Text", new CIMValue(methodName + " on " + op)));
		return new CIMValue(new UnsignedInt32(sum));
	}

	public CIMValue getPropertyValue(long tid, CIMObjectPath op, String originClass, String propertyName)
	{
		// Gives null for a property never set on this path.
		return (CIMValue)values.get(op + "." + propertyName);
	}

	public void setPropertyValue(long tid, CIMObjectPath op, String originClass, String propertyName, CIMValue cv)
	{
		values.put(op + "." + propertyName, cv);
	}
}
