/*
 * Serves and issues the CIM-XML EnumerateClasses operation. On the server side, execute reads the
 * request parameters from the parsed XMLNode, asks the CIMOMHandle for the classes and prints each
 * one as XML to the HTTPWriter. On the client side, the static enumClass builds a parameter list
 * and sends it through XMLOperationGeneric.intrinsicMethod under commandName. It then turns the
 * returned chain of nodes into CIMClass objects collected in a SimpleEnum.
 */
package com.ibm.xml;

import com.ibm.cim.CIMClass;
import com.ibm.cim.CIMException;
import com.ibm.cim.CIMObjectPath;
import com.ibm.cimom.CIMOMHandle;
import com.ibm.cimom.util.SimpleEnum;
import com.ibm.http.HTTPOutput;
import com.ibm.http.HTTPWriter;

import java.net.MalformedURLException;
import java.util.Enumeration;
import java.util.Vector;

public class XMLEnumerateClasses extends XMLClass {
	static String commandName = "EnumerateClasses";

	public void execute(HTTPWriter pw, XMLNode node, CIMObjectPath path, CIMOMHandle hdl)
		throws CIMException, MalformedURLException {

		String className = node.extractParameterValueAttr(XMLParameters.XMLP_CLASSNAME, XMLNode.XML_ELEMENT_CLASSNAME, XMLParameters.paramName);
		String[] propertyList = node.extractParameterStringArray(XMLParameters.XMLP_PROPERTYLIST);
		// When a parameter is absent, these defaults apply: LocalOnly true, DeepInheritance false,
		// IncludeQualifiers true and IncludeClassOrigin false.
		boolean localOnly = node.extractParameterValue(XMLParameters.XMLP_LOCAL, true);
		boolean deep = node.extractParameterValue(XMLParameters.XMLP_DEEP, false);
		boolean includeQualifiers = node.extractParameterValue(XMLParameters.XMLP_QUAL, true);
		boolean includeClassOrigin = node.extractParameterValue(XMLParameters.XMLP_ORIGIN, false);

		// The request path is modified in place so that it carries the class name the handle
		// enumerates from.
		path.setObjectName(className);
		Enumeration enumeration = hdl.enumClass(path, deep, localOnly);

		// A null enumeration from the handle is reported as CIM_ERR_NOT_FOUND, with the path in
		// the message; an empty enumeration simply prints nothing.
		if (enumeration == null)
			throw new CIMException(CIMException.CIM_ERR_NOT_FOUND, "Path="+path);

		while (enumeration.hasMoreElements()) {
			CIMClass cimClass = (CIMClass) enumeration.nextElement();
			pw.println(cimClass.toXml(localOnly, includeQualifiers, includeClassOrigin, propertyList));
		}
	} // execute

	public static Enumeration enumClass(HTTPOutput output, CIMObjectPath path,
		boolean deep, boolean localOnly) throws CIMException {

		Vector params = new Vector();
		SimpleEnum se;
		XMLNode result;
		XMLNode lresult;

		String className = null;
		// We better handle where the object name is actually null
		if (path != null) {
			className = path.getObjectName();
			if (className != null) {
				// The object name "$$Not$$Set$$" is handled like a null one, so no ClassName
				// parameter is sent.
				if (className.equals("$$Not$$Set$$")) {
					className = null;
				}
			}
		}

		se = new SimpleEnum();
		output.setMethod(commandName);
		if (className != null) {
			params.addElement(new Param(XMLParameters.XMLP_CLASSNAME, Param.VALUESET, "<CLASSNAME NAME=\""+XMLCIM.xmlCIMEscape.XMLEscape(className)+"\"/>"));
		}
		params.addElement(new Param(XMLParameters.XMLP_LOCAL, localOnly));
		params.addElement(new Param(XMLParameters.XMLP_DEEP, deep));
		// IncludeQualifiers is fixed at true and IncludeClassOrigin at false; only LocalOnly and
		// DeepInheritance come from the caller.
		params.addElement(new Param(XMLParameters.XMLP_QUAL, true));
		params.addElement(new Param(XMLParameters.XMLP_ORIGIN, false));

		result = XMLOperationGeneric.intrinsicMethod(output, path, commandName, params);
		if (result == null) {
			return (se);
		}

		// Walks the response nodes as siblings. Below the first child of a VALUE.NAMEDOBJECT or
		// VALUE.OBJECT wrapper it searches for a CLASS element, then moves on to the wrapper's
		// next sibling. A wrapper without a CLASS stops the walk and keeps the classes already
		// collected.
		while (result != null) {
			if (result.getToken() == XMLNode.XML_ELEMENT_VALUE_NAMEDOBJECT) {
				lresult = result.getChild();
				lresult = lresult.findElement(XMLNode.XML_ELEMENT_CLASS);
				if (lresult != null) {
					CIMClass cimClass = new CIMClass(lresult);
					se.addElement(cimClass);
					result = result.getNext();
				}
				else {
					break;
				}
			} else if (result.getToken() == XMLNode.XML_ELEMENT_VALUE_OBJECT) {
				lresult = result.getChild();
				lresult = lresult.findElement(XMLNode.XML_ELEMENT_CLASS);
				if (lresult != null) {
					se.addElement(new CIMClass(lresult));
					result = result.getNext();
				}
				else {
					break;
				}
			} else {
				// For unwrapped responses, the CLASS search starts at the current node and the
				// walk resumes after the CLASS it finds, so any nodes before that CLASS are
				// skipped.
				result = result.findElement(XMLNode.XML_ELEMENT_CLASS);
				if (result == null) {
					break;
				}
				se.addElement(new CIMClass(result));
				result = result.getNext();
			}
		} // while

		return (se);
	}
} // XMLEnumerateClasses
