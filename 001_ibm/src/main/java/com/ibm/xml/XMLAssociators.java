/*
 * Both directions share the Associators method name and the same parameter set: roles, qualifier
 * and class-origin flags, property list, object name, and association and result class names. On
 * the serving side, parameters are read from the request node, the ObjectName parameter decides
 * the target path, and each instance is written with a path rebuilt in the request's namespace. On
 * the calling side, simple parameters go into a Param list, while the path, class names and
 * property list are written as raw IPARAMVALUE text. The sibling nodes of the reply are then
 * walked to collect instances.
 */
package com.ibm.xml;

import com.ibm.cim.CIMException;
import com.ibm.cim.CIMInstance;
import com.ibm.cim.CIMObjectPath;
import com.ibm.cimom.CIMOMHandle;
import com.ibm.cimom.util.SimpleEnum;
import com.ibm.http.HTTPOutput;
import com.ibm.http.HTTPWriter;

import java.net.MalformedURLException;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Handles Associators in both directions. execute answers a parsed request through a CIMOMHandle
 * and writes VALUE.OBJECTWITHPATH elements. associators sends the request and turns the reply into
 * CIMInstances.
 */
public class XMLAssociators extends XMLClass {

   // Define the method name
   static String commandName = "Associators";

   public XMLAssociators() {
      super();
   }

   public void execute(
      HTTPWriter pw,
      XMLNode node,
      CIMObjectPath path,
      CIMOMHandle hdl)
      throws CIMException, MalformedURLException {

      // Parms for calling the associators
      String role = node.extractParameterValue(XMLParameters.XMLP_ROLE, null);
      String resultRole =
         node.extractParameterValue(XMLParameters.XMLP_RESULTROLE, null);
      String[] propertyList =
         node.extractParameterStringArray(XMLParameters.XMLP_PROPERTYLIST);
      boolean includeQualifiers =
         node.extractParameterValue(XMLParameters.XMLP_QUAL, true);
      boolean includeClassOrigin =
         node.extractParameterValue(XMLParameters.XMLP_ORIGIN, false);

      // Walks the sibling nodes looking for the IPARAMVALUE named ObjectName, ignoring case. A
      // CLASSNAME child replaces path with a class path in the same namespace, an INSTANCENAME
      // child is read into path, and any other child stops the search with path unchanged.
      XMLNode tmpNode = node;
      //Work our way to the CIMObjectPath (if it is a class name)
      while (tmpNode != null) {

         if (tmpNode.getToken() == XMLNode.XML_ELEMENT_IPARAMVALUE) {
            String attr = tmpNode.getAttribute(XMLParameters.paramName);
            if (attr != null) {
               if (attr.equalsIgnoreCase(XMLParameters.XMLP_OBJECTNAME)) {
                  tmpNode = tmpNode.getChild();
                  if (tmpNode != null) {
                     int token = tmpNode.getToken();

                     if (token == XMLNode.XML_ELEMENT_CLASSNAME) {
                        String name = tmpNode.mustGetAttribute("NAME");
                        path = new CIMObjectPath(name, path.getNameSpace());
                        break;
                     } else if (token == XMLNode.XML_ELEMENT_INSTANCENAME) {
                        // The existing path object, which keeps the request namespace, is handed
                        // to getInstanceName, the same way getNames fills a fresh path.
                        getInstanceName(tmpNode, path);
                        break;
                     } else {
                        break;
                     }
                  }
               }
            }
         }
         tmpNode = tmpNode.getNext();
      }

      //XML has in addition to ObjectName resultClass, assocClass which get set on an CIMObjectPath
      String resultClass =
         node.extractParameterValueAttr(
            XMLParameters.XMLP_RESULTCLASS,
            XMLNode.XML_ELEMENT_CLASSNAME,
            XMLParameters.paramName);
      String assocClass =
         node.extractParameterValueAttr(
            XMLParameters.XMLP_ASSOCCLASS,
            XMLNode.XML_ELEMENT_CLASSNAME,
            XMLParameters.paramName);

      // The handle is always asked for qualifiers; the requested includeQualifiers flag is applied
      // only when each instance is written.
      Enumeration enumeration =
         hdl.associators(
            path,
            assocClass,
            resultClass,
            role,
            resultRole,
            true,
            includeClassOrigin,
            propertyList);

      // A null enumeration writes nothing, leaving an empty response body.
      if (enumeration != null) {

         while (enumeration.hasMoreElements()) {

            CIMInstance ci = (CIMInstance) enumeration.nextElement();

            pw.println("<VALUE.OBJECTWITHPATH>");
            // Each path is rebuilt from the instance's class name and key values, and the next
            // line puts it in the request's namespace.
            CIMObjectPath cop =
               new CIMObjectPath(
                  ci.getClassName(),
                  ci.getKeyValuePairs());
            cop.setNameSpace(path.getNameSpace());

            // Qualifiers are only written out if they were requested
            pw.println(
               ci.toXml(
                  cop,
                  false,
                  includeQualifiers,
                  includeClassOrigin,
                  propertyList));

            pw.println("</VALUE.OBJECTWITHPATH>");
         }
      }
   }

   /**
    * Builds and sends an Associators request, then returns only the CIMInstance objects found in
    * the reply.
    */
   public static Enumeration associators(
      HTTPOutput output,
      CIMObjectPath path,
      String assocClass,
      String resultClass,
      String role,
      String resultRole,
      boolean includeQualifiers,
      boolean includeClassOrigin,
      String[] propertyList)
      throws CIMException {

      // Define variables
      Vector params = new Vector();
      // Holds raw IPARAMVALUE text appended after the Param list, in the order PropertyList,
      // ObjectName, AssocClass, ResultClass.
      String extra = "";

      // The method name is set on the output before intrinsicMethod sends the request.
      output.setMethod(commandName);

      // Add the parms to the list
      if (role != null) {
         params.addElement(new Param(XMLParameters.XMLP_ROLE, role));
      }
      if (resultRole != null) {
         params.addElement(new Param(XMLParameters.XMLP_RESULTROLE, resultRole));
      }
      // The flags go out as TRUE or FALSE wrapped in VALUE tags by Param.
      params.addElement(
         new Param(XMLParameters.XMLP_QUAL, includeQualifiers));
      params.addElement(
         new Param(XMLParameters.XMLP_ORIGIN, includeClassOrigin));

      // A null list omits the parameter, while an empty array sends an empty VALUE.ARRAY; for
      // example, {"Name","Size"} gives <VALUE>Name</VALUE><VALUE>Size</VALUE> inside the array.
      if (propertyList != null) {
         extra += "<IPARAMVALUE NAME=\"" + XMLParameters.XMLP_PROPERTYLIST + "\">";
         extra += "<VALUE.ARRAY>";
         for (int i = 0; i < propertyList.length; i++) {
            extra += "<VALUE>" + propertyList[i] + "</VALUE>";
         }
         extra += "</VALUE.ARRAY></IPARAMVALUE>";
      }

      // Add in the object name
      if (path.getKeys() != null && path.getKeys().size() > 0) {
         try {
            extra =
               extra
                  + "<IPARAMVALUE NAME=\""
                  + XMLParameters.XMLP_OBJECTNAME
                  + "\">"
                  + path.toXml()
                  + "</IPARAMVALUE>";
         } catch (MalformedURLException mue) {
            // A MalformedURLException from toXml is reported to the caller as
            // CIM_ERR_INVALID_PARAMETER.
            throw new CIMException(CIMException.CIM_ERR_INVALID_PARAMETER, mue);
         }
      } else {
         extra =
            extra
               + "<IPARAMVALUE NAME=\""
               + XMLParameters.XMLP_OBJECTNAME
               + "\">"
               + "<CLASSNAME NAME=\""
               + path.getObjectName()
               + "\"/></IPARAMVALUE>";
      }

      // Add in  assocClass, resultClass
      if (assocClass != null) {
         extra += "<IPARAMVALUE NAME=\""
            + XMLParameters.XMLP_ASSOCCLASS
            + "\">"
            + "<CLASSNAME NAME=\""
            + assocClass
            + "\"/></IPARAMVALUE>";
      }
      if (resultClass != null) {
         extra +=  "<IPARAMVALUE NAME=\""
            + XMLParameters.XMLP_RESULTCLASS
            + "\">"
            + "<CLASSNAME NAME=\""
            + resultClass
            + "\"/></IPARAMVALUE>";
      }

      XMLNode result =
         // can throw
         XMLOperationGeneric.intrinsicMethod(
            output,
            path,
            commandName,
            params,
            extra);

      SimpleEnum se = new SimpleEnum();

      // A reply with no result nodes yields an empty enumeration rather than null.
      if (result == null)
         return se;

      // One Vector is reused for every reply node and is cleared at the top of each pass.
      Vector v = new Vector();

      while (result != null) {

         v.removeAllElements();
         // Nodes with no path or no object are skipped, more than one object is an error, and
         // objects that are not instances, such as classes, are dropped.
         CIMObjectPath cop = getObjectWithPath(result, v);
         if (cop != null && v.size() > 0) {
            if (v.size() > 1) {
               throw new CIMException(CIMException.CIM_ERR_FAILED,
                  "getObjectWithPath returned multiple values");
            }
            Object obj = v.elementAt(0);
            if (obj instanceof CIMInstance) {
               se.addElement(obj);
            }
         }
         // Moves to the next sibling, so every top-level node of the reply is visited once.
         result = result.getNext();
      }

      return se;
   }
}
