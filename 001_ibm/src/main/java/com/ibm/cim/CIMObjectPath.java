package com.ibm.cim;

import com.ibm.xml.XMLCIM;
import com.ibm.xml.XMLClass;
import com.ibm.xml.XMLNode;

import java.io.Serializable;
import java.net.MalformedURLException;
import java.util.Arrays;
import java.util.StringTokenizer;
import java.util.Vector;

import org.w3c.dom.Node;

/**
 * The CIMObjectPath class is the representation of a fully qualified path. It is used with the WBEM
 * client as a single class to describe an object in the CIM Repository of an instance, class or
 * qualifier. The complete namespace path may be specified through the use of a CIMNameSpace class
 * which may be passed to this class.
 */
public class CIMObjectPath implements Serializable {
	/**
	 * Constant string used to indicate namespace should not be set.
	 * Initially, a CIMNameSpace object is set to this string. setNameSpace methods
	 * change the namespace in the CIMNameSpace object.
	 */
	public static final String NOT_SET = "$$Not$$Set$$";
	/**
	 * Object that encapsulates the namespace and namespace handler.
	 */
	CIMNameSpace ns = new CIMNameSpace(NOT_SET, NOT_SET);
	
	/**
	 * An empty host means none was given; parse and the XML constructor set it only when the path
	 * names one.
	 */
	private String hostName = "";
	private String nameSpace = "";
	private String objectName = "";
	/**
	 * Key bindings held as CIMProperty elements. A vector passed to a constructor or to setKeys is
	 * stored as is, not copied, so the in-place sort in toString also reorders the caller's
	 * vector.
	 */
	private Vector keys;
	public CIMObjectPath() {
		keys = new Vector();
	}
	/**
	 * A constructor for XML parsing of a DOM tree under a LOCALCLASSPATH, CLASSPATH,
	 * LOCALINSTANCEPATH or INSTANCEPATH node.
	 * @param inNode the path node under which to parse
	 */
	public CIMObjectPath(Node inNode) {
		this();
		XMLNode node = XMLNode.getXMLNode(inNode);
		// next check caller is correct
		int token = node.getToken();
		// Any CIMException raised while reading the tree is rethrown as InstantiationError, so
		// this constructor declares no checked exception.
		try {
			if (token == XMLNode.XML_ELEMENT_LOCALCLASSPATH||token == XMLNode.XML_ELEMENT_CLASSPATH) {
				boolean dolocal = false;
				if (node.getToken()==XMLNode.XML_ELEMENT_LOCALCLASSPATH) {
					dolocal = true;
				}
				// LOCALCLASSPATH starts with LOCALNAMESPACEPATH; CLASSPATH with NAMESPACEPATH, which
				// holds HOST and then LOCALNAMESPACEPATH.
				node = node.getChild();
				XMLNode localNameNode = node;
				if (!dolocal) {
					node.mustElement(XMLNode.XML_ELEMENT_NAMESPACEPATH);
					localNameNode = node.getChild();
					localNameNode.mustElement(XMLNode.XML_ELEMENT_HOST);
					setHost( localNameNode.getUnescapeText() );
					localNameNode = localNameNode.mustNextElement(XMLNode.XML_ELEMENT_LOCALNAMESPACEPATH);
				}
				localNameNode.mustElement(XMLNode.XML_ELEMENT_LOCALNAMESPACEPATH);
				String readNS = XMLClass.getNameSpace(localNameNode.getChild());
				setNameSpace(readNS);
				// CLASSNAME is the sibling after NAMESPACEPATH and must carry a Name attribute.
				node = node.mustNextElement(XMLNode.XML_ELEMENT_CLASSNAME);
				String className = node.mustGetAttribute("Name");

				setObjectName(className);
				return;	// class path never has instance info;
			} 
			boolean dolocal = false;
			XMLNode pathNode;
			// For LOCALINSTANCEPATH both node and pathNode point at the first child,
			// LOCALNAMESPACEPATH; INSTANCENAME is its next sibling.
			if (token == XMLNode.XML_ELEMENT_LOCALINSTANCEPATH) {
					dolocal  = true;
					// first child is LOCALNAMESPACEPATH, followed by INSTANCENAME
					node = node.getChild();
					pathNode = node;
			} else if (token == XMLNode.XML_ELEMENT_INSTANCEPATH) {
				// For INSTANCEPATH the NAMESPACEPATH child holds HOST and then LOCALNAMESPACEPATH,
				// and INSTANCENAME follows NAMESPACEPATH itself.
				node = node.mustChildElement(XMLNode.XML_ELEMENT_NAMESPACEPATH);
			
				//     1. do host
				XMLNode hostNode = node.getChild();
				hostNode.mustElement(XMLNode.XML_ELEMENT_HOST);
				setHost( hostNode.getUnescapeText() );
				pathNode = hostNode.getNext();
				// 2. do namespacepath - by reading localnamespacepath
			} else {
				// Any other element is rejected before a field is set.
				throw new InstantiationError("Required <INSTANCEPATH> or  <CLASSPATH>");
			}
			if (pathNode == null)
				throw new CIMException(CIMException.CIM_ERR_FAILED, "Required <LOCALNAMESPACEPATH>");
			if (node == null)
				throw new CIMException(CIMException.CIM_ERR_FAILED, "Required <INSTANCENAME>");
			pathNode.mustElement(XMLNode.XML_ELEMENT_LOCALNAMESPACEPATH);
			setNameSpace( XMLClass.getNameSpace(pathNode.getChild()) );
			// INSTANCENAME must be the sibling right after the node reached above.
			node = node.mustNextElement(XMLNode.XML_ELEMENT_INSTANCENAME);
			XMLClass.getInstanceName( node, this) ;
		} catch (CIMException ce) {
			throw new InstantiationError(ce.toString());
		}
	}
	/**
	 * constructor with the name of the namespace being the default of 
	 * root\\ibm and the class name.
	 * @param name is the name of the class or instance (it is the same).
	 */
	public CIMObjectPath(String name) {
		this();
		objectName = name;
		// The Java literal is the namespace \root\ibm with single backslashes.
		setNameSpace("\\root\\ibm");
	}
	/**
	 * constructor with the name of the namespace being the default of 
	 * root\\ibm and the instance name (class plus key values).
	 * @param objName is the name of the instance.
	 * @param kVect the vector of key value pairs that make of the instance
	 * name. 
	 */
	public CIMObjectPath(String objName, Vector kVect) {
		this();
		objectName = objName;
		keys = kVect;
		setNameSpace("\\root\\ibm");
	}
	/**
	 * constructor with the name of the namespace being the default of 
	 * root\\ibm and the instance name (class plus key values).
	 * @param ci the instance whose class name and key value pairs make up
	 * the instance name. 
	 */
	public CIMObjectPath(CIMInstance ci) {
		this();
		objectName = ci.getClassName();
		keys = ci.getKeyValuePairs(); 
		setNameSpace("\\root\\ibm");
	}
	/**
	 * constructor with the name of the namespace specified and
	 * the name of the class name.
	 * @param name is the name of the class or instance (it is the same).
	 * @param namespace the name of the namespace.
	 */
	public CIMObjectPath(String name, String namespace) {
		this();
		objectName = name;
		setNameSpace(namespace);
	}
	/**
	 * constructor with the name of the namespace specified and
	 * the instance name (class plus key values).
	 * @param objName is the name of the instance.
	 * @param kVect the vector of key value pairs that make of the instance
	 * name. 
	 * @param ns the name of the namespace.
	 */
	public CIMObjectPath(String objName, Vector kVect, String ns) {
		this();
		objectName = objName;
		keys = kVect;
		setNameSpace(ns);
	}
	/**
	 * constructor with the name of the namespace specified and
	 * the instance name (class plus key values).
	 * @param ci the instance whose class name and key value pairs make up
	 * the instance name. 
	 * @param ns the name of the namespace.
	 */
	public CIMObjectPath(CIMInstance ci, String ns) {
		this();
		objectName = ci.getClassName();
		keys = ci.getKeyValuePairs(); 
		setNameSpace(ns);
	}
		
	public CIMObjectPath(String name, CIMNameSpace ns) {
		this();
		objectName = name;
		this.ns = ns;
		if (ns != null)
			nameSpace = ns.getNameSpace();
	}
	
	/**
	 * @return the class name or instance name.
	 */
	public String getObjectName() {
		return objectName;
	}
	/**
	 * @param objName the class name or instance name.
	 */
	public void setObjectName(String objName) {
		objectName = objName;
	}
	/**
	 * @return the name of the name space for messaging.
	 */
	public String getNameSpace() {
		return nameSpace;
	}
	/**
	 * @param ns the name space for messaging.
	 */
	public void setNameSpace(String ns) {
		// Keeps the string field and the CIMNameSpace object in step. equals and clone read the
		// string, and getFullNameSpace returns the object.
		nameSpace = ns;
		this.ns.setNameSpace(ns);
	}
	public CIMNameSpace getFullNameSpace() {
		return ns;
	}
	/**
	 * @return the key values as a vector.
	 */
	public Vector getKeys() {
		return keys;
	}
	/**
	 * @param objKey the key values as a vector.
	 */
	public void setKeys(Vector objKey) {
		keys = objKey;
	}
	/**
	 * Add a key value to the path using a value.
	 * @param name the name of the key value
	 * @param value the value of the key
	 */
	public void addKey(String name, CIMValue value) {
		// The value may be null, and the property's type is then left unset. The "key" qualifier
		// marks the property as a key binding.
		CIMProperty cimProp = new CIMProperty(name);
		cimProp.setValue(value);
		if (value !=null) cimProp.setType(value.getType() );
		cimProp.addQualifier(new CIMQualifier("key"));
		keys.addElement(cimProp);
	}
	/**
	 * @return the host (name and port) of the CIM Server that is to receive the WBEM request.
	 */
	public String getHost() {
		return hostName;
	}
	/**
	 * @param host the host (name and port) of the CIM Server that is to receive the WBEM request.
	 */
	public void setHost(String host) {
		hostName = host;
	}
	/**
	 * @return the object path as a string.
	 */
	public String toString() {
		// cim does an alphabetical sort of keys so this must do the same
		
		Object [] sortedKeys = keys.toArray();
		// The sort is done in place. After this call getKeys() returns the keys in sorted order.
		Arrays.sort(sortedKeys);
		keys.clear();
		for (int i=0;i<sortedKeys.length;i++) {
			keys.add(i, sortedKeys[i]);
		}
		
		if (!keys.isEmpty() ) {
			// The first key follows a '.', later ones follow a ','. Example: if the sorted keys
			// are DeviceID="C:" and Sys="h" on class Disk, the result is
			// Disk.DeviceID="C:",Sys="h". Values are trimmed and escaped; a null value is written as "".
			String ret = objectName;
			for(int i=0;i<keys.size();i++) {
				CIMProperty cp = (CIMProperty)keys.elementAt(i);
				if (i>0)
					ret = ret.concat("," + cp.getName() + "=\"" + CIMOMEscape.escape(cp.getValue() == null ? "" : cp.getValue().getValue().toString().trim()) + "\"");
				else
					ret = ret.concat("." + cp.getName() + "=\"" + CIMOMEscape.escape(cp.getValue() == null ? "" : cp.getValue().getValue().toString().trim()) + "\"");

			}
		return ret;
		}
		return objectName; // no keys
	}
	/**
	 * Parse a string into the object path.
	 * @param instanceName the path to the class or instance string
	 * @exception CIMException
	 */
	public void parse(String instanceName) throws CIMException {
		// Every check throws before any field is assigned, so a failed parse leaves this path
		// unchanged. Host and namespace are set only when the string has a host part.
		char[] values = instanceName.toCharArray();
		int keystart = 0;
		Vector tmpkeys = new Vector();
		boolean singleKey = true;
		boolean inquote = false;
		boolean nstype = true, nshdl = false;
		int classNamePos = 0;
		 String nameSpaceType = null;
		 String nameSpaceHdl = null;

		// There should be a delimiter making the last name space before 
		// the class name.
		int i;
		singleKey = false;
		for (i = 0; i < values.length && (values[i] != '.' || nshdl); i++) {
			if (values[i] == ':') {
				if (nstype) {
					nameSpaceType = new String(values, 0, i);
					classNamePos = i + 1;
					nstype = false;
					nshdl = true;
				} else {
					nameSpaceHdl = new String(values, classNamePos, i - classNamePos);
					classNamePos = i + 1;
					nshdl = false;
				}
			}
		}
		// A bare class name with no '.' is rejected, so parse needs at least one key.
		if (i == values.length)
			throw new CIMException(CIMException.CIM_ERR_INVALID_PARAMETER,
				"Instance name \"" + instanceName + "\" did not have a '.' as a class delimeter");
		if (!nstype && nshdl)
			throw new CIMException(CIMException.CIM_ERR_INVALID_PARAMETER,
				"Instance name \"" + instanceName + "\" did not have a namespace handle");
        
		// With no ':' there is no type and this check is skipped. The type is compared without
		// regard to case.
		if (nameSpaceType != null && !nameSpaceType.equalsIgnoreCase("HTTP"))
			throw new CIMException(CIMException.CIM_ERR_INVALID_PARAMETER,
				"Instance name \"" + instanceName + "\" does not represent a HTTP namespace");
		String className = new String(values, classNamePos, i-classNamePos);
		// Skips the '.', so keys start right after it.
		i++;
		int equalspos = 0;
		keystart = i;
        	for (; i < values.length; i++) {
			char ch = values[i];
			// A backslash hides the next character from the quote and delimiter tests. The
			// exception is a backslash before a double quote: that quote is still seen on the next
			// pass and toggles quoting, so a backslash-escaped quoted value is delimited like a
			// plain quoted one.
			if ((i < values.length-1) && (ch == '\\')) {
				if(values[i+1] != '\"') 
					i++;
				continue;
			}

			if (ch == '"') {
				inquote = !inquote;
			}
			if (!inquote) {
				if (ch == '=')
					equalspos = i+1;
				// A key ends at an unquoted ',' or at the last character. Commas and '=' inside
				// quotes stay in the value.
				if ((ch == ',') || (i+1 == values.length)) {
					if ((i+1 == values.length) && (equalspos == 0) &&
						(singleKey)) {
						/* we have a single key */
						CIMProperty cp = new CIMProperty();
						cp.setName("test it");
						String keyvalue;
						if (values[keystart] != '\"') {
                            			keyvalue = new String(values , 
							keystart, i-keystart+1);
						} else {
							keyvalue = new String(values,
								keystart+1, 
								i-keystart+1-2);
						}
						cp.setValue(new CIMValue(keyvalue, CIMDataType.getPredefinedType(CIMDataType.STRING)));
						cp.setType(CIMDataType.getPredefinedType(CIMDataType.STRING));
						tmpkeys.addElement(cp);
						break;
					} else {
						// At the last character i is moved one past it. Both endings then leave i
						// just after the value, and the same length arithmetic applies. Example:
						// for k="ab" at offset 0, equalspos is 2, i becomes 6, and the value is
						// the 2 characters from offset 3.
						if (i+1 == values.length)
							i++;
						// A segment with no '=', such as Disk.C, is rejected.
						if (equalspos == 0) {
							throw new CIMException(
							CIMException.CIM_ERR_NOT_FOUND,
							"Bad key in string (" + instanceName + ")");
						}
						String keyprop, keyvalue;
						keyprop = new String(values , keystart, equalspos-keystart-1);
						// Quoted values have their quotes stripped and are unescaped. Bare values
						// are taken as written.
						if (values[equalspos] == '\"') {
							keyvalue = CIMOMEscape.unEscape(new String(values,equalspos+1, i-equalspos-2));
						} else {
							// test for escaped string value
							if ((values[equalspos] == '\\') && (values[equalspos+1] == '\"' )) {
  								keyvalue = CIMOMEscape.unEscape(new String(values,equalspos+2, i-equalspos-3));
							} else
								keyvalue = new String(values,equalspos, i-equalspos);
						}
						// Steps past the ',' so the next key name starts after it.
						i++;
						equalspos = 0;
						keystart = i;
						CIMProperty cp = new CIMProperty();
						cp.setName(keyprop);
						cp.setValue(new CIMValue
						(keyvalue, CIMDataType.getPredefinedType(CIMDataType.STRING)));
						// Every parsed key gets the predefined string type, which outputKEYVALUE writes
						// as VALUETYPE string.
						cp.setType(CIMDataType.getPredefinedType(CIMDataType.STRING));
						tmpkeys.addElement(cp);
						singleKey = false;
						}
					}
				}
		}
		if (nameSpaceHdl != null) {
			String hostName = null, newNameSpace = null;

			if (!nameSpaceHdl.startsWith("//"))
				throw new CIMException(CIMException.CIM_ERR_INVALID_PARAMETER,
					"Instance name \"" + instanceName + "\" does not specify a host");
			// Example: the handle //h/root/cimv2 splits into h, root and cimv2, giving host h and
			// namespace root/cimv2 with no leading '/'.
			StringTokenizer stok = new StringTokenizer(nameSpaceHdl, "/", false);
			int tokenNumber = 0;
			while (stok.hasMoreTokens()) {
				String token = stok.nextToken();
				if (tokenNumber == 0)
					hostName = token;
				else if (tokenNumber == 1)
					newNameSpace = token;
				else
					newNameSpace = newNameSpace.concat ("/" + token);
				tokenNumber++;
			}
			if (hostName == null)
				throw new CIMException(CIMException.CIM_ERR_INVALID_PARAMETER,
					"Instance name \"" + instanceName + "\" does not specify a host");
			// A handle that names only a host, such as //h, has no namespace and is rejected.
			if (newNameSpace == null)
				throw new CIMException(CIMException.CIM_ERR_INVALID_PARAMETER,
					"Instance name \"" + instanceName + "\" does not specify a namespace");
			setNameSpace(newNameSpace);
			setHost(hostName);		
		}
		objectName = className;
		keys = tmpkeys;
	}
	/**
	 * return true if the two objects are equal; differences in case of the class name,
	 * namespace and key names are treated as equal.
	 */
	public boolean equals (Object o) {
		if(!(o instanceof CIMObjectPath)) {
			return false;
		}
		CIMObjectPath cop = (CIMObjectPath)o;

		// Class name and namespace are compared without regard to case. Key values are compared by
		// their toString text, with case.
		if(!objectName.equalsIgnoreCase(cop.objectName)) {
			return false;
		}
		if(!getNameSpace().equalsIgnoreCase(cop.getNameSpace())) {
			return false;
		}

		if ((keys.isEmpty() == false) && (cop.keys.isEmpty()==false)){
			if (keys.size() != cop.keys.size()) 
				return false;
			if (keys.size() == 1) {
				// single key: compare values only
				CIMProperty cp1 =(CIMProperty) keys.elementAt(0);
				CIMProperty cp2 =(CIMProperty) cop.keys.elementAt(0);
				CIMValue cv1 = cp1.getValue();
				CIMValue cv2 = cp2.getValue();
				if ((cv1 == null) && (cv2 == null))
					return true;
				if ((cv1 != null) && (cv2 != null)) {
					return cv1.toString().equals(cv2.toString());
				}
				return false;
			}
			int maxNoKeys = keys.size();
			for (int i = 0; i < maxNoKeys; i++) {
				CIMProperty cp1 =(CIMProperty) keys.elementAt(i);
				CIMProperty cp2 =(CIMProperty) cop.keys.elementAt(i);
				// Key names are matched without case and in any order. If the name at this
				// position differs, the other path is searched for the first key with that name.
				if (!cp1.getName().equalsIgnoreCase(cp2.getName())) {
					int j;
					for (j = 0; j < maxNoKeys; j++) {
						cp2 =(CIMProperty) cop.keys.elementAt(j);
						if (cp1.getName().equalsIgnoreCase(cp2.getName()))
							break;
					}
					if (j == maxNoKeys)	// no match
						return false;
				}
				CIMValue cv1 = cp1.getValue();
				CIMValue cv2 = cp2.getValue();
				// Two null values count as equal; one null does not.
				if ((cv1 != null) || (cv2 != null)) {
					if ((cv1 == null) || (cv2 == null))
						return false;
					if (!cv1.toString().equals(cv2.toString()))
						return false;
				}
			}
			return true;	// they seemed the same
		} else {
			// one has keys, and the other doesn't - they can't be equal
			if ( (keys.isEmpty() && !cop.keys.isEmpty()) || (!keys.isEmpty() && cop.keys.isEmpty()) ) {
				return false;
			}
		}

		// Reached only when neither path has keys.
		return true;
	}
	public boolean equals (Object o, boolean ignoreClassOrigins) {
		return equals(o);
	}
	/**
	 * return the object path as a XML string for transmission over HTTP
	 *
	 */

	public String toXml() throws MalformedURLException
	{
		// A path with keys is written as INSTANCENAME with one KEYBINDING per key, in the current
		// vector order. With no keys it becomes a CLASSNAME element.
		StringBuffer ret = new StringBuffer("<INSTANCENAME CLASSNAME=\"" + objectName + "\">");
		if (keys != null && keys.size() !=0) {
				int numkeys = keys.size();
				if (numkeys > 0) {
					for (int i = 0; i <numkeys; i++) {
						CIMProperty cp = (CIMProperty)keys.elementAt(i);
						String name = cp.getName();
						ret.append("<KEYBINDING NAME=\"" + name + "\">" + outputKEYVALUE(cp) + "</KEYBINDING>");
				}
			} else if (numkeys == 1) {
				CIMProperty cp = (CIMProperty)keys.elementAt(0);
				ret.append(outputKEYVALUE(cp));
			} else {
				throw new MalformedURLException("No instance path because no keys");
			}
			ret.append("</INSTANCENAME>");
		} else
			return "<CLASSNAME NAME=\"" + objectName + "\" />";

		return ret.toString();
	}
private String outputKEYVALUE(CIMProperty cp) throws MalformedURLException {
	String type;

		CIMDataType dtype = cp.getType();
		// An array key cannot be written, and it fails the whole path.
		if (dtype.isArrayType())
			throw new MalformedURLException("An array cannot be a KEY");
		// a reference key is written as its value's XML
		if (dtype.isReferenceType())
			return cp.getValue().toXml();

      // <!ELEMENT KEYVALUE (#PCDATA)>
    	// <!ATTLIST KEYVALUE
      // VALUETYPE   (string|boolean|numeric) "string">
		CIMValue keyCIMValue;
			// Boolean, string, char16 and datetime map as below; any other type is written as numeric.
			int typeCode  = dtype.getType() ;
				if (typeCode  == CIMDataType.BOOLEAN )
					type="boolean";
				else if (typeCode == CIMDataType.STRING || typeCode == CIMDataType.CHAR16 || typeCode == CIMDataType.DATETIME ) { 
					type="string";
				}
				else type = "numeric";
		keyCIMValue = cp.getValue();

		if(keyCIMValue==null) {
			throw new MalformedURLException("No key value");
		}
		// The value text is XML-escaped before it is written.
		String keyvalue = keyCIMValue.getValue().toString();
			
			return "<KEYVALUE VALUETYPE=\"" + type + "\">" + XMLCIM.xmlCIMEscape.XMLEscape(keyvalue) + "</KEYVALUE>";

	}
	public Object clone() {
		// The clone gets its own key vector holding a clone of each key property. Host and
		// namespace strings are copied onto the new path.
		Vector newKeys = new Vector(keys != null ? keys.size() : 0);
		if( keys != null ) {
			for(int i = 0; i<keys.size();i++)
				newKeys.add( ((CIMProperty)keys.elementAt(i)).clone() );
		}
		CIMObjectPath theClone = new CIMObjectPath(objectName, newKeys );
		theClone.setHost(hostName);
		theClone.setNameSpace(nameSpace);
		return theClone;
	}
	/**
	 * Hashes the class name without regard to case, as equals compares it, and the number of keys.
	 */
	public int hashCode ()
	{
		int hash = keys.size();
		for (int i = 0; i < objectName.length(); i++)
			hash = 31 * hash + Character.toLowerCase(Character.toUpperCase(objectName.charAt(i)));
		return hash;
	}
}
