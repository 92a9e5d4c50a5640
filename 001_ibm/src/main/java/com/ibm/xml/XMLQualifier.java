package com.ibm.xml;

import com.ibm.cim.CIMDataType;
import com.ibm.cim.CIMException;
import com.ibm.cim.CIMFlavor;
import com.ibm.cim.CIMOMCast;
import com.ibm.cim.CIMQualifierType;
import com.ibm.cim.CIMValue;
import com.ibm.cim.CIMScope;

/**
 * Reads qualifier declarations and qualifier names from CIM-XML nodes.
 */
public abstract class XMLQualifier extends XMLClass
{
   static String XMLP_QUALIFIERNAME = "QualifierName";
   static String XMLP_QUALIFIERDECL = "QualifierDeclaration";

   static String paramISARRAY = "ISARRAY";
   static String paramQualifierFlavor = "QualifierFlavor";
   static String paramArraySize = "ArraySize";

   /**
    * This processes a qualifier definition from an XML input stream.
    */

   protected static XMLNode processQualifierDecl(XMLNode result, CIMQualifierType ip)
                        throws CIMException
   {
      // Returns the next sibling so callers can walk a list of declarations.
      String qn = result.getAttribute(paramName);
      if (qn == null) {
         throw new CIMException(4, "No qualifier name");
      }
      ip.setName(qn);

      String qt = result.getAttribute(paramTypeAssign);
      if (qt == null)
        throw new CIMException(4, "No type for qualifier");

      CIMDataType dt = CIMDataType.getDataType(qt);

      String isArray = result.getAttribute(paramISARRAY);

      if (isArray != null && isArray.equalsIgnoreCase("true")) {
         // A non-numeric array size causes a NumberFormatException
         String arraySize = result.getAttribute(paramArraySize);
         if (arraySize != null) {

             dt = new CIMDataType(CIMDataType.findArrayType(dt.getType()), new Integer(arraySize).intValue());
         } else {
             dt = new CIMDataType(CIMDataType.findArrayType(dt.getType()));
         }
      }
      ip.setType(dt);

      // OVERRIDABLE and TOSUBCLASS default to true and add one flavor or the other. TRANSLATABLE
      // defaults to false and adds flavor 4 only when true.
      processFlavor(result, ip, paramOverridable, true, 0, 1);
      processFlavor(result, ip, paramToSubClass, true, 2, 3);
      processFlavor(result, ip, paramTranslatable, false, 4, -1);

      XMLNode ct = result.getChild();
      if  (ct == null)
         throw new CIMException(4, 
                 "Could not find child element for scope");

      // A SCOPE element must be present; the scope attributes themselves are read from ct.
      XMLNode scop = ct.findElement(XMLNode.XML_ELEMENT_SCOPE);
      if (scop == null)
         throw new CIMException(4, "Could not find scope");

      // Absent attributes are skipped, "true" adds the given scope, and any value other than true
      // or false throws code 1.
      processScope(ct, ip, "CLASS", 1);
      processScope(ct, ip, "INSTANCE", 8);
      processScope(ct, ip, "ASSOCIATION", 2);
      processScope(ct, ip, "REFERENCE", 5);
      processScope(ct, ip, "PROPERTY", 4);
      processScope(ct, ip, "METHOD", 6);
      processScope(ct, ip, "PARAMETER", 7);
      processScope(ct, ip, "INDICATION", 3);

      // The default value is optional; when present it is kept in the declared type.
      XMLNode value = ct.findElement(XMLNode.XML_ELEMENT_VALUE);
      if (value == null)
         value = ct.findElement(XMLNode.XML_ELEMENT_VALUE_ARRAY);
      if (value != null)
         ip.setDefaultValue(CIMOMCast.castDataType(new CIMValue(value), dt));

      return result.getNext();
   }

   private static void processFlavor(XMLNode result, CIMQualifierType cqt, 
                String attributename, boolean defValue, int truevalue,
                int falsevalue)
                throws CIMException
   {
      // Absent means defValue and matching ignores case; any other text throws code 1. falsevalue
      // -1 means nothing is added when the value is false.
      String qpf = result.getAttribute(attributename);
      boolean value;

      if (qpf == null)
         value = defValue;
      else if (qpf.equalsIgnoreCase("true"))
         value = true;
      else if (qpf.equalsIgnoreCase("false"))
         value = false;
      else 
         throw new CIMException(1);

      if (value)
         cqt.addFlavor(CIMFlavor.getFlavor(truevalue));
      else if (falsevalue != -1)
         cqt.addFlavor(CIMFlavor.getFlavor(falsevalue));
   }

   private static void processScope(XMLNode result, CIMQualifierType cqt, 
                   String attrname, int scopeval)
                   throws CIMException
   {
      String r = result.getAttribute(attrname);
      if (r == null)
         return;

      if (r.equalsIgnoreCase("true"))
         cqt.addScope(CIMScope.getScope(scopeval));
      else if (!r.equalsIgnoreCase("false"))
         throw new CIMException(1);
   }

    /**
    * This reads a qualifier name from an IPARAMVALUE element.
    */

   protected static String getQualifierName(XMLNode node)
                        throws CIMException
   {
      // Expects IPARAMVALUE with NAME "QualifierName", ignoring case, and returns the unescaped
      // text of the VALUE beneath it.
      if (node.getToken() != XMLNode.XML_ELEMENT_IPARAMVALUE) {
         throw new CIMException(4, 
                 "Expected IPARAMVALUE to lead into QualifierName");
      }

      String propertyName = node.getAttribute(paramName);

      // No name exists

      if (propertyName == null)
         throw new CIMException(4, "Cannot find property Name");

      if (!propertyName.equalsIgnoreCase(XMLP_QUALIFIERNAME)) {
         throw new CIMException(4, "Cannot find qualifier name");
      }

      node = node.getChild();

      // Get the value element

      XMLNode propertyValueNode = node.findElement(XMLNode.XML_ELEMENT_VALUE);
      if (propertyValueNode == null)
         throw new CIMException(4, 
                 "Cannot find value for property name " + propertyName);

      return (propertyValueNode.getUnescapeText());
   }
}
