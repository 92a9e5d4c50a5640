/*
 * Reads a single class definition on both sides of the GetClass operation. execute requires a
 * ClassName parameter and fetches the class from the CIMOMHandle using the request's LocalOnly
 * flag. It then prints the class's XML, filtered by the remaining flags and the PropertyList.
 * getClass sends the request and unwraps the returned node to build one CIMClass.
 */
package com.ibm.xml;

import com.ibm.cim.CIMClass;
import com.ibm.cim.CIMException;
import com.ibm.cim.CIMObjectPath;
import com.ibm.cimom.CIMOMHandle;
import com.ibm.http.HTTPOutput;
import com.ibm.http.HTTPWriter;

import java.net.MalformedURLException;
import java.util.Vector;

/**
 * Handles the GetClass CIM-XML operation, both serving it and issuing it as a client.
 */
public class XMLGetClass extends XMLClass {
	static String commandName = "GetClass";

	public void execute(HTTPWriter pw, XMLNode node, CIMObjectPath path, CIMOMHandle hdl)
		throws CIMException, MalformedURLException {

		String className = null;
		className = node.extractParameterValueAttr(XMLParameters.XMLP_CLASSNAME, XMLNode.XML_ELEMENT_CLASSNAME, XMLParameters.paramName);

		// A missing ClassName is reported as CIM_ERR_INVALID_CLASS, while a class the handle
		// cannot return becomes CIM_ERR_NOT_FOUND below.
		if (className == null) {
			throw new CIMException(CIMException.CIM_ERR_INVALID_CLASS);
		}

		String[] propertyList = node.extractParameterStringArray(XMLParameters.XMLP_PROPERTYLIST);
		// When a parameter is absent, these defaults apply: LocalOnly true, IncludeQualifiers true
		// and IncludeClassOrigin false. localOnly is used both for the lookup and for the output.
		boolean localOnly = node.extractParameterValue(XMLParameters.XMLP_LOCAL, true);
		boolean includeQualifiers = node.extractParameterValue(XMLParameters.XMLP_QUAL, true);
		boolean includeClassOrigin = node.extractParameterValue(XMLParameters.XMLP_ORIGIN, false);

		path.setObjectName(className);
		CIMClass cimClass = hdl.getClass(path, localOnly);

		if (cimClass == null) {
			throw new CIMException(CIMException.CIM_ERR_NOT_FOUND, "Path="+path);
		}

		pw.println(cimClass.toXml(localOnly, includeQualifiers, includeClassOrigin, propertyList));
	}
	/**
	 * Returns null when the response is empty. Throws CIM_ERR_INVALID_CLASS when the path has no
	 * object name, and CIM_ERR_FAILED when no CLASS element is found. IncludeQualifiers and
	 * IncludeClassOrigin are always requested as true.
	 */
	public static CIMClass getClass(HTTPOutput output, CIMObjectPath path,
		boolean localOnly) throws CIMException {

		Vector params = new Vector();
		XMLNode result;


		String className = path.getObjectName();
		output.setMethod(commandName);
		if (className != null) {
			params.addElement(new Param(XMLParameters.XMLP_CLASSNAME, Param.VALUESET, "<CLASSNAME NAME=\""+XMLCIM.xmlCIMEscape.XMLEscape(className)+"\"/>"));
			params.addElement(new Param(XMLParameters.XMLP_LOCAL, localOnly));
			params.addElement(new Param(XMLParameters.XMLP_QUAL, true));
			params.addElement(new Param(XMLParameters.XMLP_ORIGIN, true));

			result = XMLOperationGeneric.intrinsicMethod(output, path, commandName, params);
			if(result == null) {
				return(null);
			}
		} else {
			throw new CIMException(CIMException.CIM_ERR_INVALID_CLASS);
		}

		// A VALUE.NAMEDOBJECT or VALUE.OBJECT wrapper is replaced by its first child before the
		// CLASS search; any other node is searched starting from itself.
		if (result.getToken() == XMLNode.XML_ELEMENT_VALUE_NAMEDOBJECT) {
			result = result.getChild();
		} else if (result.getToken() == XMLNode.XML_ELEMENT_VALUE_OBJECT) {
			result = result.getChild();
		} 
		if (result != null)
       		result = result.findElement(XMLNode.XML_ELEMENT_CLASS);
		if (result == null) {
				throw new CIMException(CIMException.CIM_ERR_FAILED);
		}

		return(new CIMClass(result));

	}
} // XMLGetClass.java
