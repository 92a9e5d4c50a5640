/*
 * Serves and issues the CIM-XML EnumerateInstances operation. The server-side execute fetches the
 * requested class to learn its property names, enumerates the instances through the CIMOMHandle,
 * and prints each instance inside VALUE.NAMEDINSTANCE together with its object path. The
 * client-side enumInstances overloads send DeepInheritance, LocalOnly and IncludeQualifiers, then
 * parse the response chain into CIMInstance objects. When a parsed instance has no key values of
 * its own, key qualifiers are added from its instance name.
 */
package com.ibm.xml;

import com.ibm.cim.CIMClass;
import com.ibm.cim.CIMException;
import com.ibm.cim.CIMInstance;
import com.ibm.cim.CIMObjectPath;
import com.ibm.cim.CIMProperty;
import com.ibm.cim.CIMQualifier;
import com.ibm.cim.CIMValue;
import com.ibm.cimom.CIMOMHandle;
import com.ibm.cimom.util.SimpleEnum;
import com.ibm.http.HTTPOutput;
import com.ibm.http.HTTPWriter;

import java.net.MalformedURLException;
import java.util.Enumeration;
import java.util.Vector;

public class XMLEnumerateInstances extends XMLClass {
	static String commandName = "EnumerateInstances";

	public void execute(HTTPWriter pw, XMLNode node, CIMObjectPath path, CIMOMHandle hdl)
		throws CIMException, MalformedURLException {

		String className = node.extractParameterValueAttr(XMLParameters.XMLP_CLASSNAME, XMLNode.XML_ELEMENT_CLASSNAME, XMLParameters.paramName);
		CIMClass cimClass;
		if (className == null) {
			throw new CIMException(CIMException.CIM_ERR_NOT_FOUND, "Class was null");
		}

		String[] propertyList = node.extractParameterStringArray(XMLParameters.XMLP_PROPERTYLIST);
		// When a parameter is absent, these defaults apply: LocalOnly true, DeepInheritance true,
		// IncludeQualifiers false and IncludeClassOrigin false. This differs from
		// EnumerateClasses, where DeepInheritance defaults to false and IncludeQualifiers to true.
		boolean localOnly = node.extractParameterValue(XMLParameters.XMLP_LOCAL, true);
		boolean deep = node.extractParameterValue(XMLParameters.XMLP_DEEP, true);
		boolean includeQualifiers = node.extractParameterValue(XMLParameters.XMLP_QUAL, false);
		boolean includeClassOrigin = node.extractParameterValue(XMLParameters.XMLP_ORIGIN, false);

		path.setObjectName(className);
		// The class is read with localOnly false, and its property list sets the bounds of the
		// localOnly filter below.
		cimClass = hdl.getClass(path, false);

		path.setObjectName(className);
		// The third argument is passed as false whatever the request said; the requested LocalOnly
		// value is applied afterwards through filterProperties and toXml.
		Enumeration enumeration = hdl.enumInstances(path, deep, false);

		Vector v = cimClass.getProperties();
		// Holds the names of the requested class's properties, in the class's order. For a class
		// with Name and Dedicated this is {"Name", "Dedicated"}.
		String[] localPropList = new String[v.size()];
		for (int i=0;i<v.size();i++) {
		    localPropList[i] = ((CIMProperty)v.elementAt(i)).getName();
		}
		while (enumeration.hasMoreElements()) {
			CIMInstance ci = (CIMInstance) enumeration.nextElement();
            // The object path is rebuilt from the instance's own class name and key pairs, not
            // from the request path, and is given the request's namespace.
            CIMObjectPath cop = new CIMObjectPath(ci.getClassName(), ci.getKeyValuePairs());
            cop.setNameSpace(path.getNameSpace());

            // With localOnly, restrict the instance to the properties of the requested class
            if (localOnly) {
                ci = ci.filterProperties(localPropList, true, true);
            }

            pw.println("<VALUE.NAMEDINSTANCE>");
            pw.println(cop.toXml());
			pw.println(ci.toXml(null, localOnly, includeQualifiers, includeClassOrigin, propertyList));
            pw.println("</VALUE.NAMEDINSTANCE>");
		}
	} // execute

	public static Enumeration enumInstances(HTTPOutput output, CIMObjectPath path, boolean deep, boolean localOnly)
		throws CIMException {
		// Convenience form that never requests qualifiers.
		return enumInstances(output, path, deep, localOnly, false);
	}

	/* XML Example for Returned Instances:
	 * HTTP/1.1 200 OK
	 * CIMOperation: MethodResponse
	 * Content-Type: application / xml; charset="utf-8"
	 *
	 * Content-Length: xxxx
	 * <CIM CIMVERSION="2.0" DTDVERSION="2.0">
	 * <MESSAGE ID="4711" PROTOCOLVERSION="1.0">
	 * <SIMPLERSP>
	 * <METHODRESPONSE NAME="EnumerateInstances">
	 * <RETURNVALUE>
	 * <VALUE.NAMEDINSTANCE>
	 * <INSTANCENAME CLASSNAME='CIM_ComputerSystem'>
	 * <KEYBINDING NAME='Name'>
	 * <KEYVALUE>
	 * <![CDATA[SampleComputer]]>
	 * </KEYVALUE>
	 * </KEYBINDING>
	 * </INSTANCENAME>
	 * <INSTANCE CLASSNAME='CIM_ComputerSystem'>
	 * <PROPERTY NAME='Dedicated' TYPE='uint16' ARRAYSIZE='2'>
	 * <VALUE.ARRAY>
	 * <VALUE><![CDATA[2]]></VALUE>
	 * <VALUE><![CDATA[2]]></VALUE>
	 * </VALUE.ARRAY>
	 * </PROPERTY>
	 * </INSTANCE>
	 * </VALUE.NAMEDINSTANCE>
	 * </RETURNVALUE>
	 * </METHODRESPONSE>
	 * </SIMPLERSP>
	 * </MESSAGE>
	 * </CIM>
	 */
	 public static Enumeration enumInstances(HTTPOutput output, CIMObjectPath path,
		boolean deep, boolean localOnly, boolean includeQualifiers) throws CIMException {
		// Throws CIM_ERR_NOT_FOUND when the path has no object name, while a null response yields
		// an empty enumeration. IncludeClassOrigin is always sent as false.
		String className = path.getObjectName();
		XMLNode result;
		XMLNode lresult;
		CIMInstance cimInstance;
		SimpleEnum se = new SimpleEnum();
		Vector params = new Vector();

		output.setMethod(commandName);
		if (className != null) {
			params.addElement(new Param(XMLParameters.XMLP_CLASSNAME, Param.VALUESET, "<CLASSNAME NAME=\""+XMLCIM.xmlCIMEscape.XMLEscape(className)+"\"/>"));
			params.addElement(new Param(XMLParameters.XMLP_DEEP, deep));
			params.addElement(new Param(XMLParameters.XMLP_LOCAL, localOnly));
			params.addElement(new Param(XMLParameters.XMLP_QUAL, includeQualifiers));
			params.addElement(new Param(XMLParameters.XMLP_ORIGIN, false));

			result = XMLOperationGeneric.intrinsicMethod(output, path, commandName, params);
			if (result == null) {
				return (se);
			}
		} else {
			throw new CIMException(CIMException.CIM_ERR_NOT_FOUND, "Class was null");
		}

		// Walks the response siblings. A VALUE.NAMEDOBJECT or VALUE.NAMEDINSTANCE must hold an
		// INSTANCENAME first and an INSTANCE at or after the next sibling. A missing part raises
		// XMLERROR instead of ending the walk.
		while (result != null) {
			if ((result.getToken() == XMLNode.XML_ELEMENT_VALUE_NAMEDOBJECT) ||
					(result.getToken() == XMLNode.XML_ELEMENT_VALUE_NAMEDINSTANCE)) {
				lresult = result.getChild();
				if (lresult == null || lresult.getToken() != XMLNode.XML_ELEMENT_INSTANCENAME) {
					throw new CIMException(CIMException.XMLERROR, "XMLEnumerationInstances.enumInstances", "Need <INSTANCENAME>");
				}
				XMLNode instanceNameNode = lresult;
				lresult = lresult.getNext();
				if (lresult == null) {
					throw new CIMException(CIMException.XMLERROR, "XMLEnumerationInstances.enumInstances", "Need <INSTANCE> - no node");
				}
				lresult = lresult.findElement(XMLNode.XML_ELEMENT_INSTANCE);
				if (lresult == null) {
					throw new CIMException(CIMException.XMLERROR, "XMLEnumerationInstances.enumInstances", "Need <INSTANCE> - no node found");
				}
				cimInstance = new CIMInstance(lresult);
				Vector keyList = cimInstance.getKeyValuePairs();
				// When the parsed instance carries no key values, the key names from INSTANCENAME
				// are used: each instance property with a matching name gets the same key
				// qualifier, set to TRUE. For a KEYBINDING named Name, the instance's Name
				// property is marked. Key names with no matching property are skipped.
				if ((keyList == null) || (keyList.size()==0)) {
					CIMObjectPath instanceName = new CIMObjectPath();
					getInstanceName(instanceNameNode, instanceName);
					CIMQualifier keyQual = new CIMQualifier("key");
					keyQual.setValue(CIMValue.TRUE);
					Vector keys = instanceName.getKeys();
					for (int i=0;i<keys.size();i++) {
						CIMProperty keyProp = (CIMProperty)keys.elementAt(i);
						CIMProperty cp = cimInstance.getProperty(keyProp.getName());
						if (cp != null) {
							cp.addQualifier(keyQual);
						}
					}
				}
				se.addElement(cimInstance);
				result = result.getNext();

			} else if (result.getToken() == XMLNode.XML_ELEMENT_VALUE_OBJECT) {
				lresult = result.getChild();
				lresult = lresult.findElement(XMLNode.XML_ELEMENT_INSTANCE);
				if (lresult == null) {
					break;
				}
				se.addElement(new CIMInstance(lresult));
				result = result.getNext();
				continue;


			} else {
				// For bare responses, the search for INSTANCE starts at the current node and the
				// walk resumes after the INSTANCE it finds.
				result = result.findElement(XMLNode.XML_ELEMENT_INSTANCE);
				if (result == null) {
					break;
				}
				se.addElement(new CIMInstance(result));
				result = result.getNext();
			}
		} // while
		return (se);
	}
} // XMLEnumerateInstances.java
