/*
 * Lists class names on both sides. execute sets the requested class name on the path, enumerates
 * through the handle and writes one escaped CLASSNAME element for each returned path. enumClass
 * sends the optional ClassName and the DeepInheritance flag, then turns each CLASSNAME in the
 * reply into a path that carries the request's namespace and host.
 */
package com.ibm.xml;

import com.ibm.cim.CIMException;
import com.ibm.cim.CIMObjectPath;
import com.ibm.cimom.CIMOMHandle;
import com.ibm.cimom.util.SimpleEnum;
import com.ibm.http.HTTPOutput;
import com.ibm.http.HTTPWriter;

import java.util.Enumeration;
import java.util.Vector;

/**
 *
 * Return the names of classes. The CIMObjectPath is used for the specified
 * namespace and, if set, the class whose subclasses are enumerated.
 **/


public class XMLEnumerateClassNames extends XMLClass
{
	static String commandName = "EnumerateClassNames";
	

	public void execute( HTTPWriter pw, 
						 XMLNode node,
			 			 CIMObjectPath path, 
			 			 CIMOMHandle hdl )
		throws CIMException, java.net.MalformedURLException
	{
		String className = node.extractParameterValueAttr(
										XMLParameters.XMLP_CLASSNAME, 
										XMLNode.XML_ELEMENT_CLASSNAME, 
										XMLParameters.paramName );
		boolean deepInheritance = node.extractParameterValue( XMLParameters.XMLP_DEEP, false );


		path.setObjectName( className );

		Enumeration enumeration = hdl.enumClass( path, deepInheritance );
		CIMObjectPath obj;
 
		// Return all childen
		while (enumeration.hasMoreElements())
		{
			obj = (CIMObjectPath)enumeration.nextElement();
			className = obj.getObjectName();
			// The name is escaped, so a quote or angle bracket in it is written as an entity
			// inside the attribute.
			pw.println("<CLASSNAME NAME=\"" + XMLCIM.xmlCIMEscape.XMLEscape(className) + "\"/>");
		}
	}

	public static Enumeration enumClass( 
        HTTPOutput output,
		CIMObjectPath path, 
		boolean deep )
		throws CIMException
	{

		Vector params = new Vector();
		String className = null;

		if(path != null) 
		{
			className = path.getObjectName();

			// Treat the "not set" marker as no class name
			if(className != null && className.equals("$$Not$$Set$$"))
				className = null;
		}
		
		output.setMethod(commandName);
		
		if(className != null) 
		{
			params.addElement(
				new Param(XMLParameters.XMLP_CLASSNAME, 
					Param.VALUESET, "<CLASSNAME NAME=\"" + XMLCIM.xmlCIMEscape.XMLEscape(className) + "\"/>"));
		}
		
		// DeepInheritance is always sent, whether or not a class name was given.
		params.addElement(new Param(XMLParameters.XMLP_DEEP, deep));

		XMLNode result = intrinsicMethod(output, path, commandName, params);

		SimpleEnum se = new SimpleEnum();
		// An empty reply gives an empty enumeration, not null.
		if (result == null)
			return se;

		// Each element should be a class name
		while (result != null)
		{
			// Any element other than CLASSNAME makes the whole call return null, dropping the
			// names already collected.
			if (result.getToken() != XMLNode.XML_ELEMENT_CLASSNAME)
				return null;

			className = result.getAttribute(XMLParameters.paramName);
			// A CLASSNAME with no NAME attribute is skipped.
			if (className != null)
			{
				CIMObjectPath cop = new CIMObjectPath(className, path.getNameSpace());
				cop.setHost(path.getHost());
				se.addElement(cop);
			}

			result = result.getNext();
		}

		return se;
	}
}
