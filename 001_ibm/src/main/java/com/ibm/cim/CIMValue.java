package com.ibm.cim;

import com.ibm.xml.XMLCIM;
import com.ibm.xml.XMLClass;
import com.ibm.xml.XMLNode;

import java.io.Serializable;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.net.MalformedURLException;
import java.util.Vector;

import org.w3c.dom.Node;

/**
* CIMValue is meant to represent the values of CIMElements.
*/

public class CIMValue implements Serializable 
{

   private CIMDataType dataType;
   private Object value;

   /**
    * Shared values of the BOOLEAN type.
    */
   public static final CIMValue TRUE = new CIMValue(Boolean.TRUE, 
                                                    new CIMDataType(CIMDataType.BOOLEAN));
   public static final CIMValue FALSE = new CIMValue(Boolean.FALSE,
                                                     new CIMDataType(CIMDataType.BOOLEAN));
   
   /**
   * Class constructor.
   * @param obj The value to be qualified
   * @param type type of property that obj belongs to
   */
   public CIMValue(Object obj, CIMDataType type) 
   {
      dataType = null;
      value = null;

      value = obj;
      dataType = type;

      // boolean type given as a string: convert to Boolean
      if(type.getType() == CIMDataType.BOOLEAN && obj instanceof String)
         value = new Boolean((String) obj);

      // A non-null value of a reference type must be a CIMObjectPath; anything else fails at
      // construction.
      if (type.isReferenceType() && obj != null && !(obj instanceof CIMObjectPath))
      {
          throw new ExceptionInInitializerError("A ref type must be represented with an object path");
      }

      // create the correct data type for the object
	  if((obj != null) && type.isReferenceType() && type.getRefClassName() == null) {
		// A reference type without a class name is replaced by one built from the path's object
		// name. The CIMDataType passed in is then no longer held.
		dataType =  new CIMDataType(((CIMObjectPath)obj).getObjectName());
	  }
   }

   /**
    * The Vector is stored by reference, and its elements are not type-checked against dt.
    */
   public CIMValue(Vector v, CIMDataType dt) 
   {
       if(!dt.isArrayType())
       {
           throw new ExceptionInInitializerError("CIMValue created with non array type on wrong constructor (" + v + ")");
       }

       value = null;
       dataType = null;
       value = v;
       dataType = dt;
   }

   /**
   * Class Constructor.
   * Throws ExceptionInInitializerError if the type can't be determined
   */
   public CIMValue(Object o) 
   {
       value = null;
       dataType = null;

       // handle null object
       if(o == null) return;

      // handle vector - assumed to only contain
      // objects of the same class.
      if(o instanceof java.util.Vector) 
      {
         Vector v = (Vector)o;
         Object obj;
         int simpleType;
         
         if(v.isEmpty())
            throw new ExceptionInInitializerError("An empty Vector was passed in");

         value = v;


         // Only the first element decides the array type, and the type size is the vector's size,
         // for example 3 for a three-element vector. A null first element gives STRING_ARRAY.
         obj = v.elementAt(0);
         if(obj == null)
         {
             dataType = new CIMDataType(CIMDataType.STRING_ARRAY, v.size());
         }
         else
         {
             // determine the type from the first element
             simpleType = CIMDataType.findType(obj);
             if(simpleType == CIMDataType.INVALID)
             {
                 value = null;
                 throw new ExceptionInInitializerError("Vector element is an invalid type object of " + obj.getClass().getName());
             }

             dataType = new CIMDataType(CIMDataType.findArrayType(simpleType), v.size());
         }
      } 
      else 
      {
          // non vector passed in

          Class objClass;

         // determine cim type from java type and grab the appropriate data type object.
         // cim arrays should be covered from the above if block

        objClass = o.getClass();

        if(objClass.isArray())
        {
            String arrayClass;
            CIMDataType cdt;
         
            // Native arrays are typed by their component class name, and the array object itself
            // is kept as the value.
            arrayClass = objClass.getComponentType().getName();

            // determine the type from the component class

            try
            {
                cdt = CIMDataType.getDataType(arrayClass);
                dataType = new CIMDataType(CIMDataType.findArrayType(cdt.getType()));
                value = o;
                return;
            }
            catch(CIMException ce)
            {
                throw new ExceptionInInitializerError(ce.toString());
            }
        }

         int type = CIMDataType.findType(o);
         
         if (type == CIMDataType.INVALID)
         {
            value = null;
            dataType = null;
            throw new ExceptionInInitializerError("Failed to determine CIMDataType of "
                                                  + objClass.getName());
         }

         if (type == CIMDataType.REFERENCE && !(o instanceof CIMObjectPath))
         {
             throw new ExceptionInInitializerError("A ref type must be represented with an object path");
         }

         dataType = type == CIMDataType.REFERENCE ?
                            new CIMDataType(((CIMObjectPath)o).getObjectName()) :
                            CIMDataType.getPredefinedType(type);

         if(type == CIMDataType.BOOLEAN && o instanceof String)
            value = new Boolean((String) o);
        value = o;
      }
   }

   /**
   * Class Constructor.
   * Helper function to create CIMValue based on a DOM node.
   */
   public CIMValue(Node inNode)
   {
      XMLNode node;
      int token;
      String strValue, xmlType;

      value = null;
      dataType = null;

      // handle null object
      if(inNode == null) return;

      // setup XMLNode
      node = XMLNode.getXMLNode(inNode);

      token = node.getToken();

      try
      {
          if((token == XMLNode.XML_ELEMENT_VALUE) || 
             (token == XMLNode.XML_ELEMENT_KEYVALUE))
          {
              value = node.getUnescapeText();

              if (value == null) value = "";

              xmlType = node.getAttribute("TYPE");

              // workaround - no TYPE for key values
              if(xmlType == null) xmlType = "string";

              // A missing TYPE defaults to "string" (see above). An unknown TYPE makes getDataType
              // throw a CIMException, which surfaces as an InstantiationError below.
              dataType = CIMDataType.getDataType(xmlType);

              // convert to correct object
              try
              {
                  // A CHAR16 value takes the first character only. Empty text makes charAt throw,
                  // and the catch below then leaves the value as the string "".
                  if(dataType.getType() != CIMDataType.CHAR16)
                  {
                      Constructor cons = CIMDataType.findRep(dataType.getType()).getConstructor( String.class );
                      value = cons.newInstance(value.toString());
                  }
                  else
                  {
                      value = new Character(value.toString().charAt(0));
                  }
              }
              catch(Exception e)
              {
                  // ignored
              }
          }
          
          else if (token == XMLNode.XML_ELEMENT_VALUE_ARRAY) 
          {
              Constructor cons;        
              Vector v;
              int dt;
              
              xmlType = node.getAttribute("TYPE");
              if(xmlType == null) xmlType = "string";
              
              dataType = CIMDataType.getDataType(xmlType);            
              dt = dataType.getType();
              node = node.getChild();
              v = new Vector();       
              while (node != null)
              {
                  // Children that are not VALUE elements are skipped.
                  if (node.getToken() == XMLNode.XML_ELEMENT_VALUE)
                  {
                      strValue = node.getUnescapeText();
                  
                      try 
                      {
                          // convert to correct object                     
                          if(dataType.getType() != CIMDataType.CHAR16)
                          {
                              cons = CIMDataType.findRep(dataType.getType()).getConstructor(String.class);
                              v.addElement(cons.newInstance(strValue));                        
                          }
                          else
                          {
                              v.addElement(new Character(strValue.charAt(0)));
                          }                            
                      } 
                      catch (Exception e) 
                      {      
                          // A failed conversion stores the raw string, so the vector can mix
                          // converted objects and strings.
                          v.addElement(strValue);
                      }
                  }
                  node = node.getNext();
              }
              value = v;
              // The element type read from TYPE is turned into the matching array type.
              dataType = CIMDataType.getPredefinedType(CIMDataType.findArrayType(dt));                
          }      
          else if (token == XMLNode.XML_ELEMENT_VALUE_REFERENCE) 
          {
              CIMObjectPath cop;
              
              node = node.getChild();
              token = node.getToken();

              if((token == XMLNode.XML_ELEMENT_CLASSPATH) ||
                 (token == XMLNode.XML_ELEMENT_LOCALCLASSPATH) ||
                 (token == XMLNode.XML_ELEMENT_INSTANCEPATH) || 
                 (token == XMLNode.XML_ELEMENT_LOCALINSTANCEPATH))
              {
                  
                  // treat these as a model path 
                  cop = new CIMObjectPath(node);
              }
              else if(token == XMLNode.XML_ELEMENT_CLASSNAME)
              {
                  // try to create a object path with only the classname
                  cop = new CIMObjectPath();
                  cop.setObjectName(node.mustGetAttribute("Name"));
              }
              else if(token == XMLNode.XML_ELEMENT_INSTANCENAME)
              {
                  cop = new CIMObjectPath();
                  XMLClass.getInstanceName(node, cop);
              }
              else
              {
                  // Any other child kind is rejected; the catch below converts this to an
                  // InstantiationError.
                  throw new CIMException(1, 
                                         "Attempting to extract object path");
              }
              
              value = cop;
              dataType = new CIMDataType(cop.getObjectName());
          }
          else
          {
              throw new InstantiationError("Not a value node:" + token);
          }
      }
      catch(CIMException ce)
      {
          // convert CIMException into an InstantiationError
          throw new InstantiationError(ce.toString());
      }
   }

   /**
   * is this instance of CIMValue empty?
   */
   public boolean isEmpty() 
   {
      // Empty if either field is null. isNullValue checks only dataType.
      if(dataType == null || value == null)
          return true;
      else
          return false;
   }

   /**
   * returns this object's represented value
   */
   public Object getValue() 
   {
      return value;
   }

   /**
   * returns this object's represented value's type
   */
   public CIMDataType getType() 
   {
      return dataType;
   }

   /**
   * compares the values of two CIMValue objects.
   * @return true if the values and their data type
   * are the same. false otherwise.
   */
   public boolean equals(Object obj) 
   {
       
      if(!(obj instanceof CIMValue))
         return false;

      CIMValue cvObj = (CIMValue)obj;
      Object o;

      // test data types
      boolean sameType = dataType == null ? cvObj.getType() == null : dataType.equals(cvObj.getType());

      // test obj values
      o= cvObj.getValue();
      // This uses the value's own equals, so native-array values compare by identity.
      boolean sameValue = value == null ? o == null : value.equals(o);

      if(sameType && sameValue)
         return true;
      else
         return false;
   }

   /**
    * is the value represented by this object
    * an array?
    */
   public boolean isArrayValue() {
      return dataType.isArrayType();
   }

   /**
    * is the value represented by this object
    * a null?
    */
   public boolean isNullValue() {
      if (dataType == null) {
        return true;
      } else {
        return false;
      }
   }

   /**
    * is obj the same as value? If obj is a cim object path,
    * the string representations are compared to decide whether or not
    * they are equal.
    * @param obj the object to compare with value
    * @return true if obj is the same as value
    */
   public boolean contains(Object obj) {
      if (obj instanceof CIMObjectPath) {
         // Object paths are matched by their string form rather than by equals.
         return value.toString().equals(obj.toString());
      }
      else {
        return value.equals(obj);
      }
   }

   /**
    * Get the MOF representation of value.
    * @return String the MOF representation
    */
   public String toMOF() {
      if (value == null) {
          return "";
      }
      int type = dataType.getType();

      if(dataType.isArrayType() && (value instanceof Vector || value.getClass().isArray())) {
         Vector vect = new Vector();
         if (value instanceof Vector) vect = (Vector)value;
         else for (int i = 0; i < Array.getLength(value); i++) vect.addElement(Array.get(value, i));
         String ret = new String();

         type = CIMDataType.findSimpleType(type);

         // Output example: {"a",,"c"} for a string array holding a, null and c; null elements
         // leave an empty slot between the commas.
         ret = "{";
         for(int i = 0; i < vect.size(); i ++) {
            if(i > 0) {
               ret = ret.concat(",");
            }

            if(type == CIMDataType.STRING)
               ret = ret.concat("\"");

            if (vect.elementAt(i) != null) {
               ret = ret.concat(vect.elementAt(i).toString());
            }

            if(type == CIMDataType.STRING)
               ret = ret.concat("\"");
         }
         ret = ret.concat("}");

         return ret;
      }
      else {
         String ret = new String();

         // check for escaping
         if(dataType.isReferenceType()) {
             ret = ret.concat(value.toString());

             StringBuffer escaped = new StringBuffer();
             // Embedded double quotes in a reference path are escaped as \" before the whole path
             // is quoted.
             for (int i = 0; i < ret.length(); i++) {
               if (ret.charAt(i) == '\"') { escaped.append("\\\""); }
               else { escaped.append(ret.charAt(i)); }
             }
             ret = "\"" + escaped.toString() + "\"";
             return ret;
         }

         // String and datetime scalars are quoted, without escaping their content.
         if(type == CIMDataType.STRING ||
            type == CIMDataType.DATETIME)
            ret = ret.concat("\"");
         ret = ret.concat(value.toString());
         if(type == CIMDataType.STRING ||
            type == CIMDataType.DATETIME)
            ret = ret.concat("\"");

         return ret;
      }
   }

   /**
    * string representation of value
    */
   public String toString() 
   {
       int inType;
       String retVal = "null";
      
       if (this.value != null && (this.dataType != null) && (this.dataType.getType() != CIMDataType.INVALID)) 
       {
           inType = this.dataType.getType();

           // A reference whose value is not a CIMObjectPath prints as "null".
           if (inType == CIMDataType.REFERENCE) 
           {
               if (this.value instanceof CIMObjectPath)
               {
                   retVal = ((CIMObjectPath)this.value).toString();
               }
           }
           else if (this.dataType.isArrayType()) 
           {
               Vector v = new Vector();
               if (value instanceof Vector) v = (Vector)value;
               else for (int i = 0; i < Array.getLength(value); i++) v.addElement(Array.get(value, i));
               StringBuffer buf = new StringBuffer();

               buf.append("[");
               // Output example: [1, null, 3].
               for (int i = 0; i < v.size(); i++) 
               {
                   if (v.elementAt(i) != null) 
                   {
                       buf.append(v.elementAt(i).toString());
                   } 
                   else 
                   {
                       buf.append("null");
                  }

                  if (i < v.size() - 1) 
                  {
                     buf.append(", ");
                  }
               }
               buf.append("]");
               retVal = buf.toString();
           }
           else
           {
               retVal = value.toString();
           }
       }
       return retVal;
   }

   /**
   * xml representation of value
   */
   public String toXml() throws MalformedURLException 
   {
       String xmlType;

      // no value set
      if(value == null)
          return "";
  
      // is vector value of a array?
      if(dataType.isArrayType())
      {
          // Arrays of references are rejected before anything is emitted.
          if (dataType.isReferenceType()) {
             throw new MalformedURLException("Arrays of references are not valid");
          }
               
         // is an array
         if(dataType != null)
         {
             xmlType = dataType.toXml();
         }
         else
         {
             xmlType = "string";
         }
              
         StringBuffer arrayValues = new StringBuffer("<VALUE.ARRAY TYPE=\"" + xmlType + "\">");

         // A Vector is read directly; any other array value is read through reflection. A null
         // element becomes an empty <VALUE></VALUE> in both cases.
         if(value instanceof Vector) 
         {
       		// loop through vect and add to the xml value string
       		Vector vect = (Vector)value;

             for(int i = 0; i < vect.size(); i++) 
             {         			
                 Object obj = vect.elementAt(i);
                 
                 if(obj == null) 
                 {
                     arrayValues.append( "<VALUE></VALUE>");
        	          }
                 else 
                 {
                     arrayValues.append( "<VALUE>" + 
                                                       XMLCIM.xmlCIMEscape.XMLEscape(obj.toString()) + 
                                                       "</VALUE>");
        	        }
             }
         }
         else 
         {
             // treat the object as a array
             int length = Array.getLength(value);

             for(int i = 0; i < length; i++) 
             {
                 Object ele = Array.get(value, i);

                 if(ele == null) 
                 {
                     arrayValues.append("<VALUE></VALUE>");
        	          }
                 else 
                 {
                     arrayValues.append("<VALUE>" + 
                                                      XMLCIM.xmlCIMEscape.XMLEscape(ele.toString()) + 
                                                      "</VALUE>");
                 }
             }
         }

         arrayValues.append("</VALUE.ARRAY>");
         return arrayValues.toString();
     } 
         
     // not an array

     // is this a ref type?
     if(dataType.isReferenceType()) {
     
       CIMObjectPath refObj = (CIMObjectPath)value;
       CIMNameSpace ns = refObj.getFullNameSpace();

       // A path with no keys is emitted on its own, without namespace wrapping.
       if (refObj.getKeys() == null || (refObj.getKeys().size() == 0)) {
         return "<VALUE.REFERENCE>" + 
           refObj.toXml() + 
           "</VALUE.REFERENCE>";
       }

       // With no host, the namespace is written in local form inside LOCALINSTANCEPATH; otherwise
       // it is written in full form inside INSTANCEPATH.
       if (ns.getHost() == null) {
           return "<VALUE.REFERENCE><LOCALINSTANCEPATH>" +              
               ns.toXml(true) + 
               refObj.toXml() + 
               "</LOCALINSTANCEPATH>" +
               "</VALUE.REFERENCE>";
       }
       
       return "<VALUE.REFERENCE><INSTANCEPATH>" +              
                  ns.toXml(false) + 
                  refObj.toXml() + 
                  "</INSTANCEPATH>" +
              "</VALUE.REFERENCE>";
     }

     // not an array or reference objects
     if(dataType != null)
     {
         xmlType = dataType.toXml();
     }
     else
     {
         xmlType = "string"; /* fallback type */
     }
     
     return "<VALUE TYPE=\"" +              
                xmlType + "\">" + 
                XMLCIM.xmlCIMEscape.XMLEscape(value.toString()) + 
            "</VALUE>";
   }
}
