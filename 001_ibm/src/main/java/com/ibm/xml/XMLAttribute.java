/*
 * Holds one name/value pair, trimmed when built; both arguments must be non-null, and equals
 * compares both strings exactly.
 */
package com.ibm.xml;

public class XMLAttribute 
{
	String name;
	String value;

	public XMLAttribute(String iName, String iValue)
	{
		name = iName.trim();
		value = iValue.trim();
	}
	
	public String getName() 
	{
		return name;
	}

	public String getValue() 
	{
		return value;
	}
	
	boolean equals(XMLAttribute attr) 
	{
		if(name.equals(attr.name) && value.equals(attr.value)) 
			return true;
		else     
			return false;
	}
}
