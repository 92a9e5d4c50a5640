/*
 * Serves and issues the CIM-XML EnumerateInstanceNames operation. execute requires a class name
 * and prints the object path of each instance the CIMOMHandle returns for it. The static
 * enumInstances sends the request and rebuilds CIMObjectPath objects from the INSTANCENAME
 * elements in the response.
 */
package com.ibm.xml;

import com.ibm.cim.CIMException;
import com.ibm.cim.CIMObjectPath;
import com.ibm.cimom.CIMOMHandle;
import com.ibm.cimom.util.SimpleEnum;
import com.ibm.http.HTTPOutput;
import com.ibm.http.HTTPWriter;

import java.net.MalformedURLException;
import java.util.Enumeration;
import java.util.Vector;

public class XMLEnumerateInstanceNames extends XMLClass {
	static String commandName = "EnumerateInstanceNames";

	public void execute(HTTPWriter pw, XMLNode node, CIMObjectPath path, CIMOMHandle hdl)
		throws CIMException, MalformedURLException {

		String className = node.extractParameterValueAttr(XMLParameters.XMLP_CLASSNAME, XMLNode.XML_ELEMENT_CLASSNAME, XMLParameters.paramName);
		CIMObjectPath cop;

		// A request without a ClassName parameter fails as CIM_ERR_NOT_FOUND before the handle is
		// called.
		if (className == null)
			throw new CIMException(CIMException.CIM_ERR_NOT_FOUND, "Class was null");

		path.setObjectName(className);
		hdl.getClass(path, false);

		path.setObjectName(className);
		Enumeration enumeration = hdl.enumInstances(path, true);

		while (enumeration.hasMoreElements()) {
			cop = (CIMObjectPath) enumeration.nextElement();
			pw.println(cop.toXml());
		}
	} // execute

	public static Enumeration enumInstances(HTTPOutput output, CIMObjectPath path)
		throws CIMException {

		String className = path.getObjectName();
		XMLNode result;
		SimpleEnum se = new SimpleEnum();
		Vector params = new Vector();

		output.setMethod(commandName);
		// With no object name on the path, the method throws CIM_ERR_NOT_FOUND. By then setMethod
		// has already been called on output, but no request has been sent.
		if (className != null) {
			params.addElement(new Param(XMLParameters.XMLP_CLASSNAME, Param.VALUESET, "<CLASSNAME NAME=\""+XMLCIM.xmlCIMEscape.XMLEscape(className)+"\"/>"));
			result = XMLOperationGeneric.intrinsicMethod(output, path, commandName, params);
			if (result == null) {
				return (se);
			}

			while (result != null) {
				result = result.findElement(XMLNode.XML_ELEMENT_INSTANCENAME);
				if (result == null) {
					break;
				}
				// Each INSTANCENAME found is read by getInstanceName into a fresh path that
				// carries the request path's namespace. The next search starts from the sibling
				// after that element.
				CIMObjectPath newpath = new CIMObjectPath();
				newpath.setNameSpace(path.getNameSpace());
				getInstanceName(result, newpath);
				se.addElement(newpath);
				result = result.getNext();
			}
			return (se);
		} else {
			throw new CIMException(CIMException.CIM_ERR_NOT_FOUND, "Class was null");
		}
	}
} // XMLEnumerateInstanceNames
