/*
 * Handles DeleteClass on both sides: execute reads the ClassName parameter into the path's object
 * name and asks the handle to delete that class, and deleteClass sends the path's class name as an
 * escaped CLASSNAME element.
 */
package com.ibm.xml;

import com.ibm.cim.CIMException;
import com.ibm.cim.CIMObjectPath;
import com.ibm.cimom.CIMOMHandle;
import com.ibm.http.HTTPOutput;
import com.ibm.http.HTTPWriter;

import java.util.Vector;

/**
 * Support the DeleteClass command.
 */

public class XMLDeleteClass extends XMLClass 
{

	static String commandName = "DeleteClass";

	public void execute(HTTPWriter pw, XMLNode node, CIMObjectPath path, CIMOMHandle hdl)
		throws CIMException, java.net.MalformedURLException
	{
		// read class parameter
		String className = node.extractParameterValueAttr(
									XMLParameters.XMLP_CLASSNAME, 
									XMLNode.XML_ELEMENT_CLASSNAME, 
									XMLParameters.paramName );
		
		// A request without a class name fails with CIM_ERR_INVALID_CLASS before the handle is
		// used; deleteClass applies the same rule to the path's object name.
		if (className != null)
		{
			path.setObjectName(className);

			hdl.deleteClass(path);
		}
		else
			throw new CIMException(CIMException.CIM_ERR_INVALID_CLASS);
	}

	public static void deleteClass(HTTPOutput output, CIMObjectPath path)
		throws CIMException
	{
		Vector params = new Vector();
		path.getNameSpace();
		String className = path.getObjectName();
	
		output.setMethod(commandName);
	
		if (className != null)
		{
			// XMLEscape trims the name and writes quotes, angle brackets and ampersands as
			// entities, keeping the NAME attribute well formed.
			params.addElement(new Param(XMLParameters.XMLP_CLASSNAME, Param.VALUESET,
			"<CLASSNAME NAME=\"" + XMLCIM.xmlCIMEscape.XMLEscape(className) + "\"/>"));

			intrinsicMethod(output, path, commandName, params);
		}
		else
			throw new CIMException(CIMException.CIM_ERR_INVALID_CLASS);

	}
	
}
