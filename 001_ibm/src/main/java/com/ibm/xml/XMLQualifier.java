/*
 * Fills a CIMQualifierType from a qualifier declaration element, and reads a qualifier name from
 * an IPARAMVALUE element. processQualifierDecl reads the name and type attributes and turns the
 * type into an array type when ISARRAY is true. It then sets flavors through processFlavor and
 * scopes through processScope, and casts an optional default value to the declared type. It
 * returns the next sibling, so a caller can step on to the following declaration. Missing required
 * parts, and flag attributes holding anything but true or false, end the call with a CIMException.
 */
package com.ibm.xml;

import com.ibm.cim.CIMDataType;
import com.ibm.cim.CIMException;
import com.ibm.cim.CIMFlavor;
import com.ibm.cim.CIMOMCast;
import com.ibm.cim.CIMQualifierType;
import com.ibm.cim.CIMValue;
import com.ibm.cim.CIMScope;

public abstract class XMLQualifier extends XMLClass
{
   static String XMLP_QUALIFIERNAME = "QualifierName";
   static String XMLP_QUALIFIERDECL = "QualifierDeclaration";

   /**
    * Attribute names read from the declaration element.
    */
   static String paramISARRAY = "ISARRAY";
   static String paramQualifierFlavor = "QualifierFlavor";
   static String paramArraySize = "ArraySize";

   /**
    * This processes a qualifier definition from an XML input stream.
    */

   protected static XMLNode processQualifierDecl(XMLNode result, CIMQualifierType qualType)
                        throws CIMException
   {
      // The name is set on qualType before the type is checked, so a later failure leaves qualType
      // partly filled.
      String name = result.getAttribute(paramName);
      if (name == null) {
         throw new CIMException(CIMException.CIM_ERR_INVALID_PARAMETER, "No qualifier name");
      }
      qualType.setName(name);

      String typeName = result.getAttribute(paramTypeAssign);
      if (typeName == null)
        throw new CIMException(CIMException.CIM_ERR_INVALID_PARAMETER, "No type for qualifier");

      // Maps the type attribute text to a scalar CIMDataType; the array case below is derived from
      // it.
      CIMDataType dt = CIMDataType.getDataType(typeName);

      String isArray = result.getAttribute(paramISARRAY);

      // ISARRAY counts only when it equals "true" ignoring case; any other text, or no attribute,
      // keeps the scalar type. With ArraySize "4" the result is the matching array type of fixed
      // size 4; without ArraySize it is an array of unspecified size.
      if (isArray != null && isArray.equalsIgnoreCase("true")) {
         // A non-numeric array size causes a NumberFormatException
         String arraySize = result.getAttribute(paramArraySize);
         if (arraySize != null) {

             dt = new CIMDataType(CIMDataType.findArrayType(dt.getType()), new Integer(arraySize).intValue());
         } else {
             dt = new CIMDataType(CIMDataType.findArrayType(dt.getType()));
         }
      }
      qualType.setType(dt);

      // Overridable and ToSubClass default to true when absent, giving ENABLEOVERRIDE and
      // TOSUBCLASS. Translatable defaults to false and has no flavor for false, so only an
      // explicit true adds TRANSLATE.
      processFlavor(result, qualType, paramOverridable, true, CIMFlavor.ENABLEOVERRIDE,
                    CIMFlavor.DISABLEOVERRIDE);
      processFlavor(result, qualType, paramToSubClass, true, CIMFlavor.TOSUBCLASS, CIMFlavor.RESTRICTED);
      processFlavor(result, qualType, paramTranslatable, false, CIMFlavor.TRANSLATE, -1);

      // Scope and default value are both looked up starting from this first child element.
      XMLNode child = result.getChild();
      if  (child == null)
         throw new CIMException(CIMException.CIM_ERR_INVALID_PARAMETER, 
                 "Could not find child element for scope");

      // A SCOPE element must be present; the scope attributes themselves are read from child.
      XMLNode scope = child.findElement(XMLNode.XML_ELEMENT_SCOPE);
      if (scope == null)
         throw new CIMException(CIMException.CIM_ERR_INVALID_PARAMETER, "Could not find scope");

      // Each scope attribute set to true adds its scope; when none is true, no scope is added.
      processScope(child, qualType, "CLASS", CIMScope.CLASS);
      processScope(child, qualType, "INSTANCE", CIMScope.INSTANCE);
      processScope(child, qualType, "ASSOCIATION", CIMScope.ASSOCIATION);
      processScope(child, qualType, "REFERENCE", CIMScope.REFERENCE);
      processScope(child, qualType, "PROPERTY", CIMScope.PROPERTY);
      processScope(child, qualType, "METHOD", CIMScope.METHOD);
      processScope(child, qualType, "PARAMETER", CIMScope.PARAMETER);
      processScope(child, qualType, "INDICATION", CIMScope.INDICATION);

      // The default value is optional; when present it is kept in the declared type.
      XMLNode value = child.findElement(XMLNode.XML_ELEMENT_VALUE);
      // VALUE is tried before VALUE.ARRAY, so when both are present the scalar one is used.
      if (value == null)
         value = child.findElement(XMLNode.XML_ELEMENT_VALUE_ARRAY);
      if (value != null)
         qualType.setDefaultValue(CIMOMCast.castDataType(new CIMValue(value), dt));

      // Returning the next sibling lets a caller continue with the following declaration.
      return result.getNext();
   }

   private static void processFlavor(XMLNode result, CIMQualifierType cqt, 
                String attributename, boolean defValue, int truevalue,
                int falsevalue)
                throws CIMException
   {
      // An absent attribute takes defValue; "true" and "false" match ignoring case; anything else,
      // such as "yes", throws CIM_ERR_FAILED.
      String flavorText = result.getAttribute(attributename);
      boolean value;

      if (flavorText == null)
         value = defValue;
      else if (flavorText.equalsIgnoreCase("true"))
         value = true;
      else if (flavorText.equalsIgnoreCase("false"))
         value = false;
      else 
         throw new CIMException(CIMException.CIM_ERR_FAILED);

      // falsevalue -1 marks a flag that has no flavor for false, so nothing is added in that case.
      if (value)
         cqt.addFlavor(CIMFlavor.getFlavor(truevalue));
      else if (falsevalue != -1)
         cqt.addFlavor(CIMFlavor.getFlavor(falsevalue));
   }

   private static void processScope(XMLNode result, CIMQualifierType cqt, 
                   String attrname, int scopeval)
                   throws CIMException
   {
      // Unlike processFlavor there is no default here: an absent attribute leaves the scope off,
      // and a value other than true or false throws.
      String scopeText = result.getAttribute(attrname);
      if (scopeText == null)
         return;

      if (scopeText.equalsIgnoreCase("true"))
         cqt.addScope(CIMScope.getScope(scopeval));
      else if (!scopeText.equalsIgnoreCase("false"))
         throw new CIMException(CIMException.CIM_ERR_FAILED);
   }

    /**
    * This reads a qualifier name from an IPARAMVALUE element.
    */

   protected static String getQualifierName(XMLNode node)
                        throws CIMException
   {
      // The node must be an IPARAMVALUE whose NAME matches "QualifierName" ignoring case; any
      // other element or name throws CIM_ERR_INVALID_PARAMETER.
      if (node.getToken() != XMLNode.XML_ELEMENT_IPARAMVALUE) {
         throw new CIMException(CIMException.CIM_ERR_INVALID_PARAMETER, 
                 "Expected IPARAMVALUE to lead into QualifierName");
      }

      String parameterName = node.getAttribute(paramName);

      // No name exists

      if (parameterName == null)
         throw new CIMException(CIMException.CIM_ERR_INVALID_PARAMETER, "Cannot find property Name");

      if (!parameterName.equalsIgnoreCase(XMLP_QUALIFIERNAME)) {
         throw new CIMException(CIMException.CIM_ERR_INVALID_PARAMETER, "Cannot find qualifier name");
      }

      // The VALUE element is searched for starting at the first child.
      node = node.getChild();

      // Get the value element

      XMLNode valueNode = node.findElement(XMLNode.XML_ELEMENT_VALUE);
      if (valueNode == null)
         throw new CIMException(CIMException.CIM_ERR_INVALID_PARAMETER, 
                 "Cannot find value for property name " + parameterName);

      // The unescaped text of the VALUE element is returned as the qualifier name.
      return (valueNode.getUnescapeText());
   }
}
