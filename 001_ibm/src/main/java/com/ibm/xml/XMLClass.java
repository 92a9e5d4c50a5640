/*
 * Static helpers that turn parsed CIM-XML nodes into namespaces, object paths, classes and
 * instances, and turn an object path back into XML. getObjectWithPath builds a path from its first
 * child element, then parses the class or instance that follows it through readClass or
 * readInstance and appends that object to the caller's vector. getInstanceName fills an existing
 * path in place with a class name and key properties, so the caller's path is both input (its
 * namespace) and output. instanceNameToKey goes the other way, wrapping a path's XML as a named
 * intrinsic parameter.
 */
package com.ibm.xml;

import com.ibm.cim.CIMClass;
import com.ibm.cim.CIMDataType;
import com.ibm.cim.CIMException;
import com.ibm.cim.CIMInstance;
import com.ibm.cim.CIMObjectPath;
import com.ibm.cim.CIMProperty;
import com.ibm.cim.CIMValue;

import java.util.Vector;

/**
 * Parsing support for namespaces, classes, instances and instance names.
 **/

public abstract class XMLClass extends XMLOperationGeneric
{
	
	/**
	 * Build a namespace path from a list of NAMESPACE elements.
	 */
	public static String getNameSpace(XMLNode localNameNode) 
	{
		// Names are joined after a leading slash: NAMESPACE siblings named root and cimv2 give
		// /root/cimv2, and a list with none, or only unnamed ones, gives just /. Siblings of other
		// element types are passed over.
		String nameSpace = "/";
		boolean firstTime = true;

		while (localNameNode != null) 
		{
			if(localNameNode.getToken() == XMLNode.XML_ELEMENT_NAMESPACE) 
			{
				String pname = localNameNode.getAttribute(XMLParameters.paramName);
 				if (pname != null && !pname.equals("")) 
				{
 					if (firstTime) 
					{
						firstTime = false;
						nameSpace = nameSpace.concat(pname);
					}
					else
						nameSpace = nameSpace.concat("/" + pname);
				}
			}
			localNameNode = localNameNode.getNext();
		}
		return nameSpace;
	}
	/** Handle an "objectWithPath" element.
	 */



	public static CIMObjectPath getObjectWithPath(
		XMLNode node,
		Vector v)
		throws CIMException
	{
		XMLNode childNode;
		CIMObjectPath tmpcop;
		int token = node.getToken();
		
		// A missing child is rejected before the outer token is checked, so an element that would
		// otherwise return null still fails here when it is empty.
		childNode = node.getChild();
		if (childNode == null)
			throw new CIMException(
					CIMException.CIM_ERR_FAILED,
					"Missing element in object with path declaration");

		
		if (token == XMLNode.XML_ELEMENT_VALUE_OBJECTWITHPATH)
		{
			// The path is built from the path element itself; that element's token then decides
			// whether a class or an instance must follow it as the next sibling.
			tmpcop = new CIMObjectPath(childNode);
			token = childNode.getToken();
			if (token == XMLNode.XML_ELEMENT_CLASSPATH)
			{
				childNode = childNode.mustNextElement(XMLNode.XML_ELEMENT_CLASS);
				v.addElement(readClass(childNode, tmpcop));
			}
			else if (token == XMLNode.XML_ELEMENT_INSTANCEPATH)
			{
				childNode = childNode.mustNextElement(XMLNode.XML_ELEMENT_INSTANCE);
				v.addElement(readInstance(childNode, tmpcop));
			}
			else
			{
				throw new CIMException(
						CIMException.CIM_ERR_FAILED,
						"Require instance or class in object with path declaration");
			}
			return tmpcop;
		}
		else if (token == XMLNode.XML_ELEMENT_VALUE_OBJECTWITHLOCALPATH)
		{
			tmpcop = new CIMObjectPath(childNode);
			token = childNode.getToken();
			if (token == XMLNode.XML_ELEMENT_LOCALCLASSPATH)
			{
				childNode = childNode.mustNextElement(XMLNode.XML_ELEMENT_CLASS);
				v.addElement(readClass(childNode, tmpcop));
			}
			else if (token == XMLNode.XML_ELEMENT_LOCALINSTANCEPATH)
			{
				childNode = childNode.mustNextElement(XMLNode.XML_ELEMENT_INSTANCE);
				v.addElement(readInstance(childNode, tmpcop));
			}
			else
			{
				throw new CIMException(
						CIMException.CIM_ERR_FAILED,
						"Require instance or class in object with path declaration");
			}
			return tmpcop;
		}
		else
			return null;

	}




	static CIMClass readClass(XMLNode childNode,CIMObjectPath path) 
	throws CIMException
	{
		if (childNode.getToken() == XMLNode.XML_ELEMENT_CLASS)
		{

			CIMClass cimClass = new CIMClass(childNode);
			// The parsed class name overwrites the path's object name, so the path returned by
			// getObjectWithPath names the class; readInstance leaves the path untouched.
			path.setObjectName(cimClass.getName());

			return cimClass;
		}
		else
			throw new CIMException(
					CIMException.CIM_ERR_FAILED,
					"Needed <CLASS>, found " + childNode.getToken());
	}


	static CIMInstance readInstance(XMLNode childNode,CIMObjectPath path) 
	throws CIMException
	{
		if (childNode.getToken() == XMLNode.XML_ELEMENT_INSTANCE)
		{

			return new CIMInstance(childNode);
		}
		else
			throw new CIMException(
					CIMException.CIM_ERR_FAILED,
					"Needed <INSTANCE>, found " + childNode.getToken());
	}




	/**
	 * Read the instance name from the XML node into the given path,
	 * setting its object name and keys.
	 *
	 * @param result  the node containing the <INSTANCENAME> element
	 * @param cimPath  the path to fill in
	 */
	public static void getInstanceName(XMLNode result, CIMObjectPath cimPath)
		throws CIMException
	{

		CIMProperty cp;
		String thisClassName;
		String name;
		Vector keyVect = new Vector();
		String value;
		CIMValue val;
		

		// Two layouts are accepted under INSTANCENAME: a list of KEYBINDING elements, each holding
		// a NAME and one KEYVALUE or VALUE.REFERENCE child, or one bare KEYVALUE or
		// VALUE.REFERENCE. With no child, only the object name is set and the keys are left as
		// they were.
		result = result.mustFindElement(XMLNode.XML_ELEMENT_INSTANCENAME);
		thisClassName = result.getAttribute(XMLParameters.XMLP_CLASSNAME);
		cimPath.setObjectName(thisClassName);

		XMLNode sub = result.getChild();
		if (sub == null)
			return;
		int token = sub.getToken();
		if (token == XMLNode.XML_ELEMENT_KEYBINDING)
		{
			while (sub != null)
			{

				// Once the first child is a KEYBINDING, every sibling must be one too.
				sub.mustElement(XMLNode.XML_ELEMENT_KEYBINDING);
				name = sub.getAttribute(XMLParameters.paramName);
				XMLNode keyval = sub.getChild();
				token = keyval.getToken();
				if (token != XMLNode.XML_ELEMENT_KEYVALUE && token != XMLNode.XML_ELEMENT_VALUE_REFERENCE)
					throw new CIMException(CIMException.CIM_ERR_INVALID_PARAMETER, "Not a valid instance declaration");

				val = new CIMValue(keyval);
				if ( val.getValue() instanceof CIMObjectPath) { // Set the namespace on an object path value that has none
					CIMObjectPath refPath = (CIMObjectPath)val.getValue();
					// A reference key with no namespace, or a blank one, takes the namespace
					// already on cimPath, so that namespace must be set before the call to have an
					// effect.
					if ( refPath.getNameSpace() == null || refPath.getNameSpace().trim().equals("") ) {
						refPath.setNameSpace(cimPath.getNameSpace());
						val = new CIMValue(refPath, new CIMDataType(CIMDataType.REFERENCE)); 
					}
				}
				cp = new CIMProperty();
				cp.setName(name);
				cp.setType(val.getType());
				cp.setValue(val);
				keyVect.addElement(cp);

				sub = sub.getNext();
			}
		}
		else if (token == XMLNode.XML_ELEMENT_KEYVALUE || token == XMLNode.XML_ELEMENT_VALUE_REFERENCE)
		{
			new CIMObjectPath(thisClassName, cimPath.getNameSpace());

			if ( token == XMLNode.XML_ELEMENT_VALUE_REFERENCE )
			{
				val = new CIMValue(sub);
				// A reference is stored in its string form, since the single key is always typed
				// STRING.
				value = val.getValue().toString();
			}else{
				value = sub.getUnescapeText();
			}

			// In the single-key layout the property gets no name, and the type is always
			// STRING.
			cp = new CIMProperty();
			cp.setType(CIMDataType.getPredefinedType(CIMDataType.STRING));
			cp.setValue(new CIMValue(value, CIMDataType.getPredefinedType(CIMDataType.STRING)));
			keyVect.addElement(cp);
		}
		else
		{
			throw new CIMException(CIMException.CIM_ERR_FAILED, "not a valid instance declaration");
		}

		// The key list built here replaces whatever keys the path held.
		cimPath.setKeys(keyVect);
	}

	/**
	 * Convert a CIMObjectPath into a tag with the parameter name.
	 *
	 * @param path  the CIMObjectPath
	 * @param parameterName  the parameter name
	 * @return  the XML
	 */
	protected static String instanceNameToKey(
		CIMObjectPath path,
		String parameterName)
	throws CIMException
	{
		// With a null parameterName only the path's own XML is returned, unwrapped; a
		// MalformedURLException from toXml is rethrown as CIM_ERR_FAILED.
		String text = "" ;
		if ( parameterName != null ) {
			text = "<IPARAMVALUE NAME=\"" + parameterName + "\">";
		}

		try { 
			text = text.concat(path.toXml()); 
		} catch ( java.net.MalformedURLException me ) {
			throw new CIMException( CIMException.CIM_ERR_FAILED, me );
		}

		if ( parameterName != null ) {
			text = text.concat("</IPARAMVALUE>");
		}
		return text;
	}

}
