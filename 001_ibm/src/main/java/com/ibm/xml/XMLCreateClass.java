/*
 * Handles CreateClass on both sides: execute parses the class declaration from the first child of
 * the IPARAMVALUE node and passes it to the handle, while createClass serializes a class and sends
 * it as the NewClass parameter.
 */
package com.ibm.xml;

import com.ibm.cim.CIMClass;
import com.ibm.cim.CIMException;
import com.ibm.cim.CIMObjectPath;
import com.ibm.cimom.CIMOMHandle;
import com.ibm.http.HTTPOutput;
import com.ibm.http.HTTPWriter;

/**
 * Support the CreateClass command
 */

public class XMLCreateClass extends XMLGetClass
{
	static String commandName = "CreateClass";

	public void execute(
		HTTPWriter pw,
		XMLNode node,
		CIMObjectPath path,
		CIMOMHandle hdl)
		throws CIMException, java.net.MalformedURLException
	{
		// read class parameter
		node = node.getChild();
		if (node == null)
			throw new CIMException(
				CIMException.CIM_ERR_INVALID_PARAMETER,
				"Could not find child on <IPARAMVALUE> element");

		CIMClass cimClass = new CIMClass(node);

		hdl.createClass(path, cimClass);
	}

	public static void createClass(HTTPOutput output, CIMObjectPath path, CIMClass cimClass)
		throws CIMException
	{
		String xml;
		
		output.setMethod(commandName);

		try
		{
			xml = cimClass.toXml(true);
		}
		catch (java.net.MalformedURLException url)
		{
			throw new CIMException( CIMException.CIM_ERR_FAILED, 
									"Could not convert class to XML " + url );
		}
		
		// The serialized class is wrapped in an IPARAMVALUE named NewClass, and any node
		// intrinsicMethod returns is not used.
		intrinsicMethod(output, path, commandName, 
									"<IPARAMVALUE NAME=\"NewClass\">" + xml +
									"</IPARAMVALUE>");
	}
}
