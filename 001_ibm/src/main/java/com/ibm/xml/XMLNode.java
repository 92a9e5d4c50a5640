/*
 * Builds an in-memory tree for the elements of a CIM XML message and answers navigation and
 * parameter queries on that tree. The constructor turns an element name into an integer token
 * through a static lookup table bucketed by first letter, and keeps the SAX attributes in a
 * Vector. Trees are linked with setChild and setNext, and element text is attached with
 * assignText. Readers then move along nextNode (siblings) and childNode (first child), comparing
 * tokens. The parameter helpers walk a sibling chain of IPARAMVALUE nodes, matching the parameter
 * name attribute without regard to case, and read the VALUE or VALUE.ARRAY content beneath the
 * match.
 */
package com.ibm.xml;

import com.ibm.cim.CIMException;

import java.util.Vector;

import org.apache.xerces.dom.NodeImpl;
import org.w3c.dom.Node;
import org.xml.sax.Attributes;

public class XMLNode extends NodeImpl
{
  // Tokens of all XML elements
  public static int XML_ELEMENT_UNKNOWN = 0;
  public static int XML_ELEMENT_CIM = 1;
  public static int XML_ELEMENT_MESSAGE = 2;
  public static int XML_ELEMENT_SIMPLEREQ = 3;
  public static int XML_ELEMENT_IMETHODCALL = 4;
  public static int XML_ELEMENT_LOCALNAMESPACEPATH = 5;
  public static int XML_ELEMENT_NAMESPACE = 6;
  public static int XML_ELEMENT_MULTIREQ = 7;
  public static int XML_ELEMENT_IMETHODRESPONSE = 8;
  public static int XML_ELEMENT_IRETURNVALUE = 10;
  public static int XML_ELEMENT_CLASS = 12;
  public static int XML_ELEMENT_QUALIFIER = 13;
  public static int XML_ELEMENT_SIMPLERSP = 15;
  public static int XML_ELEMENT_PROPERTY = 16;
  public static int XML_ELEMENT_PROPERTY_ARRAY = 17;
  public static int XML_ELEMENT_PARAMETER_REFERENCE = 19;
  public static int XML_ELEMENT_PARAMETER_ARRAY = 20;
  public static int XML_ELEMENT_PARAMETER_REFARRAY = 21;
  public static int XML_ELEMENT_PARAMETER = 22;
  public static int XML_ELEMENT_METHOD = 23;
  public static int XML_ELEMENT_INSTANCE = 24;
  public static int XML_ELEMENT_INSTANCENAME = 25;
  public static int XML_ELEMENT_KEYBINDING = 26;
  public static int XML_ELEMENT_KEYVALUE = 27;
  public static int XML_ELEMENT_IMPLICITKEY = 30;
  public static int XML_ELEMENT_METHODCALL = 33;
  public static int XML_ELEMENT_RETURNVALUE = 34;
  public static int XML_ELEMENT_METHODRESPONSE = 35;
  public static int XML_ELEMENT_PROPERTY_REF = 36;
  public static int XML_ELEMENT_ERROR = 37;
  public static int XML_ELEMENT_QUALIFIER_DECLARATION = 38;
  public static int XML_ELEMENT_SCOPE = 39;
  public static int XML_ELEMENT_DECLARATION = 40;
  public static int XML_ELEMENT_DECLGROUP = 2000;
  public static int XML_ELEMENT_DECLGROUP_WITHNAME = 2001;
  public static int XML_ELEMENT_PARAMVALUE = 7;
  public static int XML_ELEMENT_IPARAMVALUE = 42;
  public static int XML_ELEMENT_QUERYLANGUAGE = 43;
  public static int XML_ELEMENT_QUERY = 44;
  public static int XML_ELEMENT_CLASSPATH = 1000;
  public static int XML_ELEMENT_LOCALCLASSPATH = 1001;
  public static int XML_ELEMENT_CLASSNAME = 1002;
  public static int XML_ELEMENT_INSTANCEPATH = 1003;
  public static int XML_ELEMENT_LOCALINSTANCEPATH = 1004;
  public static int XML_ELEMENT_HOST = 1005;
  public static int XML_ELEMENT_NAMESPACEPATH = 1006;
  public static int XML_ELEMENT_OBJECTPATH = 1006;
  public static int XML_ELEMENT_VALUE = 4000;
  public static int XML_ELEMENT_VALUE_ARRAY = 4001;
  public static int XML_ELEMENT_VALUE_NAMEDOBJECT = 4002;
  public static int XML_ELEMENT_VALUE_REFERENCE = 4003;
  public static int XML_ELEMENT_VALUE_OBJECT = 4004;
  public static int XML_ELEMENT_VALUE_OBJECTWITHLOCALPATH = 4005;
  public static int XML_ELEMENT_VALUE_OBJECTWITHPATH = 4006;
  public static int XML_ELEMENT_DECLGROUP_WITHPATH = 10000;
  public static int XML_ELEMENT_VALUE_NAMEDINSTANCE = 4007;
  /**
   * Elements for export operations and indications. Their IDs are
   * allocated in descending order (XML is case sensitive, i.e. SIMPLEEXPREQ
   * is different from SimpleExpReq).
   */
  public static int XML_ELEMENT_SIMPLEEXPREQ = 3999;     
  public static int XML_ELEMENT_EXPMETHODCALL = 3998;
  public static int XML_ELEMENT_EXPPARAMVALUE = 3997;
  public static int XML_ELEMENT_INDICATIONRESPONSE = 3996;   
  public static int XML_ELEMENT_SIMPLEIND = 3995;

  /**
   * Next sibling under the same parent; findElement and the parameter helpers walk this chain,
   * starting with the node itself.
   */
  XMLNode nextNode = null;
  /**
   * First child; set only by the first setChild call, later children hang off its nextNode chain.
   */
  XMLNode childNode = null;
  /**
   * Tail of the child list, so setChild can append without walking the chain; null exactly when
   * childNode is null.
   */
  XMLNode lastChildNode = null;
  /**
   * Stays XML_ELEMENT_UNKNOWN when the constructor finds no exact, case-sensitive match for the
   * element name.
   */
  int token = XML_ELEMENT_UNKNOWN;
  /**
   * Null, not an empty Vector, when the element had no attributes, so every reader must test for
   * null first.
   */
  Vector attrs = null;
  /**
   * Raw text as given to assignText; getUnescapeText returns the unescaped form.
   */
  String text;

  // Array to speed up searching
  static int MAX_ARR_SIZE = ('Z'-'A')+ 2;
  static int MAX_HITS = 10;
  /**
   * Each bucket holds at most MAX_HITS names; an eleventh addToMap call for the same first letter
   * would index past the row and throw ArrayIndexOutOfBoundsException. Bucket 'I' already holds
   * nine entries.
   */
  static String [][] stringMap = new String[MAX_ARR_SIZE][MAX_HITS];
  static int [][]stringMapTokens = new int[MAX_ARR_SIZE][MAX_HITS];
  /**
   * Number of names stored so far in each bucket; it is also the next free slot index in stringMap
   * and stringMapTokens.
   */
  static int [] stringMapIndex= new int[MAX_ARR_SIZE];

  static {
    // Registration order inside a bucket sets the scan order in the constructor, but since
    // matching uses equals, order only affects speed, not which token is found.
    addToMap("CIM",XML_ELEMENT_CIM);
    addToMap("MESSAGE",XML_ELEMENT_MESSAGE);
    addToMap("SIMPLEREQ",XML_ELEMENT_SIMPLEREQ);
    addToMap("MULTIREQ",XML_ELEMENT_MULTIREQ);
    addToMap("IMETHODCALL",XML_ELEMENT_IMETHODCALL);
    addToMap("LOCALNAMESPACEPATH",XML_ELEMENT_LOCALNAMESPACEPATH);
    addToMap("NAMESPACEPATH",XML_ELEMENT_NAMESPACEPATH);
    addToMap("NAMESPACE",XML_ELEMENT_NAMESPACE);
    addToMap("PARAMVALUE",XML_ELEMENT_PARAMVALUE);
    addToMap("IMETHODRESPONSE",XML_ELEMENT_IMETHODRESPONSE);
    addToMap("VALUE",XML_ELEMENT_VALUE);
    addToMap("IRETURNVALUE",XML_ELEMENT_IRETURNVALUE);
    addToMap("VALUE.NAMEDOBJECT",XML_ELEMENT_VALUE_NAMEDOBJECT);
    addToMap("CLASS",XML_ELEMENT_CLASS);
    addToMap("QUALIFIER",XML_ELEMENT_QUALIFIER);
    addToMap("VALUE.ARRAY",XML_ELEMENT_VALUE_ARRAY);
    addToMap("SIMPLERSP",XML_ELEMENT_SIMPLERSP);
    addToMap("PROPERTY.ARRAY",XML_ELEMENT_PROPERTY_ARRAY);
    addToMap("PROPERTY",XML_ELEMENT_PROPERTY);
    addToMap("PARAMETER.REFERENCE",XML_ELEMENT_PARAMETER_REFERENCE);
    addToMap("PARAMETER.ARRAY",XML_ELEMENT_PARAMETER_ARRAY);
    addToMap("PARAMETER.REFARRAY",XML_ELEMENT_PARAMETER_REFARRAY);
    addToMap("PARAMETER",XML_ELEMENT_PARAMETER);
    addToMap("METHOD",XML_ELEMENT_METHOD);
    addToMap("INSTANCE",XML_ELEMENT_INSTANCE);
    addToMap("INSTANCENAME",XML_ELEMENT_INSTANCENAME);
    addToMap("KEYBINDING",XML_ELEMENT_KEYBINDING);
    addToMap("KEYVALUE",XML_ELEMENT_KEYVALUE);
    addToMap("IMPLICITKEY",XML_ELEMENT_IMPLICITKEY);
    addToMap("METHODCALL",XML_ELEMENT_METHODCALL);
    addToMap("RETURNVALUE",XML_ELEMENT_RETURNVALUE);
    addToMap("METHODRESPONSE",XML_ELEMENT_METHODRESPONSE);
    addToMap("PROPERTY.REFERENCE",XML_ELEMENT_PROPERTY_REF);
    addToMap("ERROR",XML_ELEMENT_ERROR);
    addToMap("QUALIFIER.DECLARATION",XML_ELEMENT_QUALIFIER_DECLARATION);
    addToMap("SCOPE",XML_ELEMENT_SCOPE);
    addToMap("VALUE.OBJECT",XML_ELEMENT_VALUE_OBJECT);
    addToMap("IPARAMVALUE",XML_ELEMENT_IPARAMVALUE);
    addToMap("QUERYLANGUAGE",XML_ELEMENT_QUERYLANGUAGE);
    addToMap("QUERY",XML_ELEMENT_QUERY);
    addToMap("VALUE.REFERENCE",XML_ELEMENT_VALUE_REFERENCE);
    addToMap("CLASSPATH",XML_ELEMENT_CLASSPATH);
    addToMap("LOCALCLASSPATH",XML_ELEMENT_LOCALCLASSPATH);
    addToMap("CLASSNAME",XML_ELEMENT_CLASSNAME);
    addToMap("INSTANCEPATH",XML_ELEMENT_INSTANCEPATH);
    addToMap("LOCALINSTANCEPATH",XML_ELEMENT_LOCALINSTANCEPATH);
    addToMap("HOST",XML_ELEMENT_HOST);
    addToMap("VALUE.OBJECTWITHLOCALPATH",XML_ELEMENT_VALUE_OBJECTWITHLOCALPATH);
    addToMap("VALUE.OBJECTWITHPATH",XML_ELEMENT_VALUE_OBJECTWITHPATH);
    addToMap("DECLARATION",XML_ELEMENT_DECLARATION);
    addToMap("DECLGROUP",XML_ELEMENT_DECLGROUP);
    addToMap("DECLGROUP.WITHNAME",XML_ELEMENT_DECLGROUP_WITHNAME);
    addToMap("DECLGROUP.WITHPATH",XML_ELEMENT_DECLGROUP_WITHPATH);
    addToMap("OBJECTPATH", XML_ELEMENT_OBJECTPATH);
    addToMap("VALUE.NAMEDINSTANCE",XML_ELEMENT_VALUE_NAMEDINSTANCE);
    // constants used by indications and export operations
    addToMap("SIMPLEEXPREQ",XML_ELEMENT_SIMPLEEXPREQ);
    addToMap("EXPMETHODCALL",XML_ELEMENT_EXPMETHODCALL);
    addToMap("EXPPARAMVALUE",XML_ELEMENT_EXPPARAMVALUE);
    addToMap("INDICATIONRESPONSE",XML_ELEMENT_INDICATIONRESPONSE);
    addToMap("SIMPLEIND",XML_ELEMENT_SIMPLEIND);

  }

  // Store a value and its token in the array
  // Case is not checked by this method (all strings should be in upper case
  // when parsing)
  static void addToMap(String str, int tkid) {
    // for speed all elements should be in UPPER CASE
    char[] values = str.toUpperCase().toCharArray();
    // Bucket index is chosen from the upper-cased first character, while the string stored below
    // is the original str, so the constructor only matches names spelled exactly as registered.
    int arrIndex;
 
    if (str.length()<0) return;
    // An empty str would fail here with ArrayIndexOutOfBoundsException, since values has no
    // element 0.
    char firstChar = values[0];

    // Example: "HOST" gives 'H' - 'A' = 7; "VALUE.ARRAY" gives 21.
    if ((firstChar>='A') && (firstChar <='Z'))
     {
       arrIndex = firstChar-'A';
    } else {
      // Place holder for all other strings 
      arrIndex = MAX_ARR_SIZE-1;
    }
    // Name and token go into the same slot of the two parallel arrays, so a slot index found by
    // the name scan also locates the token.
    stringMap[arrIndex][stringMapIndex[arrIndex]] = str;
    stringMapTokens[arrIndex][stringMapIndex[arrIndex]] = tkid;
    stringMapIndex[arrIndex]++;
    
  }


  /**
   * Attributes are copied as XMLAttribute pairs of qualified name and value before the name
   * lookup, so they are kept even when the name is empty or unknown. The name lookup is
   * case-sensitive: a lower-case "value" falls into the extra bucket, which no registration fills,
   * and leaves the token as XML_ELEMENT_UNKNOWN.
   */
  public XMLNode(String iName, Attributes iAttrs) 
  {
    // Parse attributes from "iAttrs" and place into vector
    if (iAttrs != null) {
      int tsize = iAttrs.getLength();
      if (tsize != 0) {
	// Created only when there is at least one attribute, keeping attrs null otherwise.
	attrs = new Vector();
	for (int i = 0; i < tsize; i++) {
	  attrs.addElement(new XMLAttribute(iAttrs.getQName(i), iAttrs.getValue(i)));
	}
      }
    }

    // Search for match between the name and the possible names
    // Must be in the same case for a match to be found(all XML strings should be
    // UPPER case when parsing for speed reasons

    int arrIndex;
    String name = iName;

    // An empty name leaves token at XML_ELEMENT_UNKNOWN.
    if (name.length() < 1) return; // Got to have a name!
    char firstChar = name.charAt(0);

    // The first character is used as is, without upper-casing, unlike addToMap.
    if ((firstChar >='A') && (firstChar <= 'Z')) {
	arrIndex = firstChar-'A';
    } else {
      arrIndex = MAX_ARR_SIZE - 1; // all other characters are placed here
    }
 
    String[] stringsToCompare = stringMap[arrIndex];
    int index = stringMapIndex[arrIndex];

    // Scans only the filled slots of one bucket; for "PROPERTY" that is bucket 15, whose eight
    // entries are compared until "PROPERTY" matches and token becomes 16.
    for (int i=0; i < index ; i ++) {
      if (stringsToCompare[i].equals(name)) {
	token = stringMapTokens[arrIndex][i];
	break;     
      }
    }

  }

  public void assignText(String iText) {
    this.text = iText;
  }

  /**
   * Attribute names are compared ignoring case and the first match wins; null is returned both
   * when there are no attributes and when none matches.
   */
  public String getAttribute(String name) 
  {
    XMLAttribute attr;
    int tsize;
    
    if (attrs == null) 
      return null;

    tsize = attrs.size();

    for (int i = 0; i < tsize; i++) {
      attr = (XMLAttribute)attrs.elementAt(i);
      if (attr.getName().equalsIgnoreCase(name)) {
	return attr.getValue();
      }
    }

    return null;
  }

  /**
   * Same case-insensitive search as getAttribute, but absence throws CIM_ERR_NOT_FOUND carrying
   * the requested name.
   */
  public String mustGetAttribute(String name) throws CIMException 
  {
    XMLAttribute attr;
    int tsize;

    if (attrs != null) {
      tsize = attrs.size();
      for (int i = 0; i < tsize; i++) {
        attr = (XMLAttribute)attrs.elementAt(i);
        if (attr.getName().equalsIgnoreCase(name)) {
          return attr.getValue();
        }
      }
    }

    throw new CIMException(CIMException.CIM_ERR_NOT_FOUND, name);
  }

  public Vector getAttrs() 
  {
    return this.attrs;
  }

  public String getText() 
  {
    return this.text;
  }

  /**
   * A null text is returned as null without calling the unescaper; any other text is passed to
   * XMLCIM.xmlCIMEscape.xmlCIMUnescape.
   */
  public String getUnescapeText() 
  {
    if (text == null) return text;

    return XMLCIM.xmlCIMEscape.xmlCIMUnescape(text);
  }

  public int getToken() 
  {
    return token;
  }

  /**
   * Searches this node and then its following siblings, never children, returning the first node
   * whose token equals elementToken, or null.
   */
  public XMLNode findElement(int elementToken)
  {
    for (XMLNode node = this; node != null; node = node.nextNode)
    {
      if (node.token == elementToken)
        return (node);
    }

    return null;
  }

  /**
   * Same sibling search as findElement, but a miss throws CIM_ERR_FAILED naming the wanted token.
   */
  public XMLNode mustFindElement(int elementToken) throws CIMException
  {
    for (XMLNode node = this; node != null; node = node.nextNode)
    {
      if (node.token == elementToken)
        return (node);
    }

    throw new CIMException(CIMException.CIM_ERR_FAILED,
      "Token id ="+elementToken);
  }

  /**
   * Looks only at the immediate next sibling and does not skip over other elements; a different
   * token gives null just as a missing sibling does.
   */
  public XMLNode nextElement(int elementToken) throws CIMException
  {
    XMLNode node = this.nextNode;
  
    if (node == null) return null;
 
    if (node.token == elementToken) return (node);

    return (null);
  }

  /**
   * Returns null when there is no next sibling; only a next sibling with a different token throws,
   * and the message gives both token ids.
   */
  public XMLNode mustNextElement(int elementToken) throws CIMException
  {
    XMLNode node = this.nextNode;
  
    if (node == null)
        return (null);
 
    if (node.token == elementToken)
        return (node);

    throw new CIMException(CIMException.CIM_ERR_FAILED, 
               "Needed tokenid="+elementToken+",found tokenid="+node.token);
  }

  /**
   * Checks this node's own token only and returns nothing; a mismatch throws CIM_ERR_FAILED.
   */
  public void mustElement(int elementToken) throws CIMException
  {
    if (this.token == elementToken) return;

    throw new CIMException(CIMException.CIM_ERR_FAILED, 
                  "Token id ="+elementToken+", found="+this.token);
  }

  /**
   * Requires this node to carry elementToken and to have at least one child, and returns the first
   * child; either failure throws CIM_ERR_FAILED.
   */
  public XMLNode mustElementChild(int elementToken) throws CIMException
  {
    if (this.token == elementToken)
    {
      XMLNode node = this.childNode;
      if (node != null)
        return (node);
  
      throw new CIMException(CIMException.CIM_ERR_FAILED,
               "Token id ="+elementToken); 
    }

    throw new CIMException(CIMException.CIM_ERR_FAILED,
                  "Token id ="+elementToken+", found="+this.getToken());
  }

  /**
   * Requires that the first child itself carries elementToken; later children are not searched.
   */
  public XMLNode mustChildElement(int elementToken) throws CIMException
  {
    XMLNode node = this.childNode;
 
    if (node == null)
      throw new CIMException(CIMException.CIM_ERR_FAILED,
               "Token id ="+elementToken);

    if (node.token == elementToken)
      return (node);

    throw new CIMException(CIMException.CIM_ERR_FAILED,
             "Token id ="+elementToken+", found="+node.getToken());
  }

  /**
   * Checks that the first child carries elementToken and returns that child's first child. The
   * three failure cases (no child, wrong token, no grandchild) all throw CIM_ERR_FAILED.
   */
  public XMLNode mustChildElementChild(int elementToken) throws CIMException
  {
    XMLNode node = this.childNode;
 
    if (node == null) 
      throw new CIMException(CIMException.CIM_ERR_FAILED,
        "Token id ="+elementToken); 

    if (node.token != elementToken)
      throw new CIMException(CIMException.CIM_ERR_FAILED,
             "Token id ="+elementToken+", found="+node.getToken());

    node = node.childNode;

    if (node != null) return (node);

    throw new CIMException(CIMException.CIM_ERR_FAILED,
               "Token id ="+elementToken); 
  }

  /**
   * Unlike mustChildElement, searches the whole child list for the first node with elementToken.
   */
  public XMLNode mustChildFindElement(int elementToken) throws CIMException
  {
    XMLNode node = this.childNode;
 
    if (node == null)
      throw new CIMException(CIMException.CIM_ERR_FAILED,
               "Token id ="+elementToken);

    while (node != null) {
      if (node.token == elementToken) return (node);
      node = node.nextNode;
    }

    throw new CIMException(CIMException.CIM_ERR_FAILED,
               "Token id ="+elementToken);
  }

  /**
   * Sibling search as in findElement, but returns the first child of the match, so null means
   * either no match or a match with no children.
   */
  XMLNode findElementChild(int elementToken)
  {
    for (XMLNode node = this; node != null; node = node.nextNode)
    {
      if (node.token == elementToken) 
        return node.childNode;
    }

    return null;
  }

  /**
   * Throws only when no sibling matches; a matching node without children still yields null.
   */
  XMLNode mustFindElementChild(int elementToken) throws CIMException
  {
    for (XMLNode node = this; node != null; node = node.nextNode)
    {
      if (node.token == elementToken) 
        return node.childNode;
    }

    throw new CIMException(CIMException.CIM_ERR_FAILED,
               "Token id ="+elementToken); 
  }

  /**
   * Searches the child list and returns the first child of the match; a matching child with no
   * children of its own gives null rather than an exception.
   */
  XMLNode mustChildFindElementChild(int elementToken) throws CIMException
  {
    XMLNode node = this.childNode;

    if (node == null)
      throw new CIMException(CIMException.CIM_ERR_FAILED,
             "Token id ="+elementToken);

    while (node != null) {
      if (node.token == elementToken) {
        return node.childNode;
      }

      node = node.nextNode;
     }

     throw new CIMException(CIMException.CIM_ERR_FAILED,
             "Token id ="+elementToken); 
  }

  /**
   * Walks this node and its siblings for an IPARAMVALUE whose XMLParameters.paramName attribute
   * equals nameOfParameter, both compared ignoring case, and returns that node's first child.
   * Returns null when no parameter matches or the match has no children.
   */
  protected XMLNode findElementAndParameter(String nameOfParameter) throws CIMException
  {
    for (XMLNode node = this; node != null; node = node.nextNode)
    {
     if (node.token == XMLNode.XML_ELEMENT_IPARAMVALUE) {
        Vector nodeattrs = node.getAttrs();
        if (nodeattrs != null) {
          for (int j = 0; j < nodeattrs.size(); j++)
          {
            XMLAttribute nattr = (XMLAttribute)nodeattrs.elementAt(j);
            if ((nattr.getName().equalsIgnoreCase(XMLParameters.paramName)) && 
                (nattr.getValue().equalsIgnoreCase(nameOfParameter))) 
              return node.childNode;
          }
        }
     }
    }

    return null;
  }

  /**
   * Locates the named IPARAMVALUE as findElementAndParameter does and returns the unescaped text
   * of the first VALUE among its children. An absent parameter or one with no children returns
   * defaultValue, while children without any VALUE throw CIM_ERR_INVALID_PARAMETER.
   */
  protected String extractParameterValue(String parameterName, String defaultValue) throws CIMException
  {
    for (XMLNode node = this; node != null; node = node.nextNode)
    {
      if (node.token == XMLNode.XML_ELEMENT_IPARAMVALUE)
      {
        Vector nodeattrs = node.getAttrs();
        if (nodeattrs != null) {
          for (int j = 0; j < nodeattrs.size(); j++)
          {
            XMLAttribute nattr = (XMLAttribute)nodeattrs.elementAt(j);
            if ((nattr.getName().equalsIgnoreCase(XMLParameters.paramName)) && 
                (nattr.getValue().equalsIgnoreCase(parameterName)))
            {
              // From here node points into the parameter's children, so the method always returns
              // inside this block and never resumes the outer sibling walk.
              node = node.childNode;

              if (node == null) return defaultValue;

              // findElement also tests the first child itself, so a VALUE that is the first child
              // or a later sibling is found.
              node = node.findElement(XMLNode.XML_ELEMENT_VALUE);
  
              if (node == null)
                throw new CIMException(CIMException.CIM_ERR_INVALID_PARAMETER,
                      "Could not find <VALUE> element for parameter "+parameterName);
  
              return node.getUnescapeText();
            }
          }
        }
      }
    }

    return defaultValue;
  }

  /**
   * A null result covers both an absent parameter and a VALUE whose text was never assigned;
   * either throws CIM_ERR_INVALID_PARAMETER.
   */
  protected String mustExtractParameterValue(String parameterName) throws CIMException
  {
    String ret = extractParameterValue(parameterName, null);
    if (ret == null)
      throw new CIMException(CIMException.CIM_ERR_INVALID_PARAMETER,
              "Missing required parameter");
    return ret;
  }

  /**
   * Passing null as the default lets an absent parameter be told apart from a present one, so only
   * absence yields defaultValue.
   */
  protected boolean extractParameterValue(String parameterName, boolean defaultValue) throws CIMException
  {
    String res = extractParameterValue(parameterName, null);

    if (res == null)
      return defaultValue;

    // Whitespace is trimmed and case ignored, so " True " gives true; any other present value,
    // such as "1" or "yes", gives false rather than the default.
    if (res.trim().equalsIgnoreCase("TRUE")) {
      return true;
    }

    return false;
  }

  /**
   * Finds the named IPARAMVALUE, then the first VALUE.ARRAY among its children, and returns the
   * unescaped text of every VALUE child of that array in document order. An absent parameter or
   * one without children returns null; a VALUE.ARRAY with no VALUE children gives a zero-length
   * array.
   */
  protected String[] extractParameterStringArray(String parameterName) throws CIMException
  {
    for (XMLNode node = this; node != null; node = node.nextNode)
    {
      if (node.token == XMLNode.XML_ELEMENT_IPARAMVALUE)
      {
        Vector nodeattrs = node.getAttrs();
        if (nodeattrs != null) {
          for (int j = 0; j < nodeattrs.size(); j++)
          {
            XMLAttribute nattr = (XMLAttribute)nodeattrs.elementAt(j);
            if ((nattr.getName().equalsIgnoreCase(XMLParameters.paramName)) && (nattr.getValue().equalsIgnoreCase(parameterName)))
            {
              node = node.childNode;
              if (node == null) return null;
              node = node.findElement(XMLNode.XML_ELEMENT_VALUE_ARRAY);
  
              if (node == null)
                throw new CIMException(CIMException.CIM_ERR_INVALID_PARAMETER,
                             "Missing paramter 2");
  
              // Collects entries whose text may be null, because getUnescapeText passes a null
              // text through.
              Vector v = new Vector();
              node = node.childNode;
              while (node != null) {
                // findElement skips any non-VALUE siblings, so only VALUE children are gathered;
                // null here means no further VALUE elements remain.
                node = node.findElement(XMLNode.XML_ELEMENT_VALUE);

                // no further VALUE elements
                if (node == null)
                  break;

                v.addElement(node.getUnescapeText());
  
                node = node.nextNode;
              }
  
              // Copying into a String[] sized from the Vector gives the caller a plain array in
              // the same order as the VALUE elements.
              String[] strings = new String[v.size()];
              v.copyInto(strings);
              return strings;
            }
          }
        }
      }
    }

    return null;
  }

  /*
   * This method will extract a value that is organized into the XML
   * message as a parameter value with a element which has an
   * attribute value. It is used for example, to try to find the NAME
   * attribute on an XML_ELEMENT_VALUE_REFERENCE element which was
   * of the format:
   * <IPARAMVALUE NAME='param'><VALUE.REFERENCE><CLASSNAME CLASSNAME=''/></IPARAMVALUE
   *
   * The parmaeters to use are:
   * iparamName - The parameter name to use in the search
   * tokenid - The xml token to search for after the param in a depth of 1
   * attrName - Not used; the NAME attribute of the node found is returned
   */
  String extractParameterValueAttr(String iparamName, int tokenid, String attrName) throws CIMException
  {
    XMLNode tmpNode = this;  // My children will be my iparamvalue
    String attr;

    // Walks this node and its siblings; for a matching IPARAMVALUE only its first child is tested
    // against tokenid. A matching first child must carry a NAME attribute, or mustGetAttribute
    // throws CIM_ERR_NOT_FOUND.
    while (tmpNode != null) {

     if (tmpNode.token == XMLNode.XML_ELEMENT_IPARAMVALUE) {
       attr = tmpNode.getAttribute(XMLParameters.paramName);
       if ((attr != null) && (attr.equalsIgnoreCase(iparamName))) {
         // Found the parameter which I am looking for
         tmpNode = tmpNode.childNode; // My children are the elements to test
         if (tmpNode == null) return null;
         if (tmpNode.token  == tokenid) {
	   return tmpNode.mustGetAttribute("NAME");
         }

       }
     }
     // After a matching parameter whose first child has another token, tmpNode is that child, so
     // the walk continues along the child's siblings.
     tmpNode = tmpNode.nextNode;
    }
    return null;
  }


  /**
   * Replaces the sibling link outright; any chain that followed this node is dropped unless ptr
   * carries it on.
   */
  public void setNext(XMLNode ptr) 
  {
    this.nextNode = ptr;  
  }

  public XMLNode getNext() 
  {
    return this.nextNode;
  }

  /**
   * Appends ptr as the last child using lastChildNode, so each call costs the same however many
   * children exist. ptr's own nextNode is left as is.
   */
  public void setChild(XMLNode ptr) 
  {
    if (this.childNode == null) {
      this.childNode = ptr;
      this.lastChildNode = ptr;
    }
    else {
      // Only this method advances lastChildNode; links added to children through setNext are not
      // seen here, and later appends would overwrite the tail's nextNode.
      this.lastChildNode.nextNode = ptr;     
      this.lastChildNode = ptr;
    }
  }

  /**
   * Returns the first child, or throws CIM_ERR_FAILED when there are no children.
   */
  public XMLNode mustGetChild() throws CIMException
  {
    if (this.childNode != null) return (this.childNode);

    throw new CIMException(CIMException.CIM_ERR_FAILED, 
               "Could not find child element"); 
  }

  public XMLNode getChild() 
  {
    return this.childNode;  
  }

  // abstract method from NodeImpl
  public short getNodeType() { return 0; }

  /**
   * Casts a DOM Node back to XMLNode; null maps to null, and any other Node implementation raises
   * InternalError.
   */
  public static XMLNode getXMLNode(Node node) 
  {
    if (node instanceof XMLNode)
      return (XMLNode)node;
    else if (node == null)
      return null;
    else 
      throw new InternalError(
		    "Regular org.w3c.dom.Node instances not supported");
  }

  /**
   * Returns null rather than the element name; the element kind is available only through
   * getToken.
   */
  public String getNodeName() {
    return null;
  }

}
