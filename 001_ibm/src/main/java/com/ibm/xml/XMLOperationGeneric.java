package com.ibm.xml;

import com.ibm.cim.CIMClass;
import com.ibm.cim.CIMException;
import com.ibm.cim.CIMMethod;
import com.ibm.cim.CIMOMCast;
import com.ibm.cim.CIMObjectPath;
import com.ibm.cim.CIMParameter;
import com.ibm.cim.CIMProperty;
import com.ibm.cim.CIMValue;
import com.ibm.cimom.CIMOMHandle;
import com.ibm.http.HTTPOutput;
import com.ibm.http.HTTPWriter;

import java.net.MalformedURLException;
import java.util.Vector;

/**
 * Base for CIM-XML operations: server-side subclasses implement execute, and the static helpers
 * build a request, send it and check the reply envelope.
 */
public abstract class XMLOperationGeneric extends XMLParameters implements XMLOperation
{
   static final String CIMVERSION      = "CIMVERSION";
   static final String DTDVERSION      = "DTDVERSION";
   static final String MSG_ID          = "ID";
   static final String PROTOCOLVERSION = "PROTOCOLVERSION";

   static final String CIMVERSION_VALUE      = "2.0";
   static final String DTDVERSION_VALUE      = "2.0";
   static final String PROTOCOLVERSION_VALUE = "1.0";

   /**
    * One counter shared by every request in the process; each call to doMessage takes the next
    * value.
    */
   static int messageid = 0;

   private static String paramErrorCode        = "CODE";
   private static String paramErrorDescription = "DESCRIPTION";

   public abstract void execute(HTTPWriter pw, XMLNode node, 
                      CIMObjectPath path, CIMOMHandle ch) 
                      throws CIMException, MalformedURLException;

   public void extrinsicMethod(HTTPWriter pw, XMLNode node, String method, 
                      CIMOMHandle ch) 
                      throws CIMException, MalformedURLException {
      // Default for operations without extrinsic support: always fails with code 7 unless a
      // subclass overrides it.
      throw new CIMException(CIMException.CIM_ERR_NOT_SUPPORTED);
   }

    /**
    * Called by methods to generate a message header
    */

   private static String doMessage(HTTPOutput pw)
   {
       // Post-increment, so the ID used is the old value. The counter resets after passing 65535,
       // so IDs run 0..65535; e.g. messageid 65535 yields "65535" and the next request gets "0".
       int     msgID = messageid++;
       if (messageid > 65535)
          messageid = 0;

       String  messageStr = new Integer(msgID).toString();
       // The header carries the same string that processReturnStream later compares with the
       // reply's MESSAGE ID.
       pw.makeHeader(messageStr);
       return messageStr;
   }

    /**
    * Called by client code when an intrinsic method will look like:<p>
    *
    * <pre>
    * <SIMPLEREQ><IMETHODCALL NAME="XXXX"><ABC>..value</ABC>\n
    * </pre>
    *
    * @param path CIMObjectPath containing the namespace and name for
    *             the node to be returned.
    * @param msg  String containing entire XML for message ABC
    * @param op   String containing IMETHODNAME
    *
    */

   protected static XMLNode intrinsicMethod(HTTPOutput pw, CIMObjectPath path, 
                         String op, String msg)
                         throws CIMException
   {
      // The ID is taken before any body is written and is kept so the reply can be matched to this
      // request.
      String msgid = doMessage(pw);

      // Set the namespace
      pw.setObjectPath(path.getNameSpace());

      // set the class and the method name

      try
      {
         // op goes into the NAME attribute as given; the reply's NAME must match it, ignoring
         // case.
         pw.println("<SIMPLEREQ><IMETHODCALL NAME=\"" + op + "\">" +
               path.getFullNameSpace().toXml(true));
      }
      catch (MalformedURLException urle)
      {
         throw new CIMException(CIMException.CIM_ERR_FAILED, urle);
      }

      // Build the message

      if (msg != null)
         pw.println(msg);

      pw.println("</IMETHODCALL></SIMPLEREQ>");

      // The body has already been written line by line, so nothing extra is passed; an empty reply
      // gives null rather than an exception.
      XMLNode ret = pw.sendRequest(null);
      if (ret == null)
         return null;

      return processReturnStream(ret, false, op, msgid, null, null);
   }

    /**
    * Called by client code when an intrinsic method will look like:<p>
    *
    * <pre>
    * <SIMPLEREQ><IMETHODCALL NAME="XXXX"><IPARAMVALUE><ABC>..value</ABC>\n
    * or
    * <SIMPLEREQ><IMETHODCALL NAME="XXXX">
    * </pre>
    *
    * @param path CIMObjectPath containing the namespace and name for
    *             the node to be returned.
    * @param params  Vector of Param
    * @param op   String containing IMETHODNAME
    * @param extra String containing extra XML for the call, null ok
    *
    */

   protected static XMLNode intrinsicMethod(HTTPOutput pw, CIMObjectPath path, 
                         String op, Vector params, String extra)
                         throws CIMException
   {
      int i;

      String msgid = doMessage(pw);

       // Set the namespace
      pw.setObjectPath(path.getNameSpace());

      // set the class and the method name

      try
      {
         pw.println("<SIMPLEREQ><IMETHODCALL NAME=\"" + op + "\">" +
               path.getFullNameSpace().toXml(true));
      }
      catch (MalformedURLException urle)
      {
         throw new CIMException(CIMException.CIM_ERR_FAILED, urle);
      }

      // params must not be null; an empty Vector produces a call with no IPARAMVALUE elements.
      // Each argument value is inserted as raw XML.
      for (i = 0; i < params.size(); i++) {
         Param p = (Param)params.elementAt(i);
         pw.println("<IPARAMVALUE NAME=\"" + p.getArgName() + "\">" + p.getArgValue() + "</IPARAMVALUE>");
      }

      // Extra XML goes after the IPARAMVALUE elements and before the closing tags.
      if (extra != null)
         pw.println(extra);

      pw.println("</IMETHODCALL></SIMPLEREQ>");

      XMLNode ret = pw.sendRequest(null);
      if (ret == null)
         return null;

      return processReturnStream(ret, false, op, msgid, null, null);
   }

   /**
    * Called by client code when an intrinsic method will look like:<p>
    *
    * <pre>
    * <SIMPLEREQ><IMETHODCALL NAME="XXXX"><IPARAMVALUE><ABC>..value</ABC>\n
    * or
    * <SIMPLEREQ><IMETHODCALL NAME="XXXX">
    * </pre>
    *
    * @param path CIMObjectPath containing the namespace and name for
    *             the node to be returned.
    * @param params  Vector of Param
    * @param op   String containing IMETHODNAME
    *
    */

   protected static XMLNode intrinsicMethod(HTTPOutput pw, CIMObjectPath path, 
                         String op, Vector params)
                         throws CIMException
   {
       return intrinsicMethod(pw, path, op, params, null);
   }

   /**
    * Writes the start of an intrinsic method call:
    *
    * <SIMPLEREQ><IMETHODCALL NAME="XXXXX"> followed by the namespace
    */

   protected static String intrinsicMethodHeader(HTTPOutput pw, CIMObjectPath path, String name)
       throws CIMException
   {
      // Callers write their parameters between this header and intrinsicMethodTail, and must pass
      // the returned ID to intrinsicMethodTail or the reply's ID check fails.
      String msgid = doMessage(pw);

       // Set the namespace
      pw.setObjectPath(path.getNameSpace());

      // set the class and the method name

      pw.println("<SIMPLEREQ><IMETHODCALL NAME=\"" + name + "\">");
      try {
         pw.println(path.getFullNameSpace().toXml(true));
      } catch (MalformedURLException urle) {
         throw new CIMException(CIMException.CIM_ERR_FAILED, urle);
      }
      return msgid;
   }

   /**
    * Closes the elements opened by intrinsicMethodHeader and sends the request; op must be the
    * name given to the header, because the reply's method name is checked against it.
    */
   protected static XMLNode intrinsicMethodTail(HTTPOutput pw, String op, String msgid)
       throws CIMException
   {
      pw.println("</IMETHODCALL></SIMPLEREQ>");

      if (pw != null) {
         XMLNode ret = pw.sendRequest(null);
         if (ret == null)
             return null;
         return processReturnStream(ret, false, op, msgid, null, null);
      }
      return null;
   }


   /**
    * Called by client code when an extrinsic method will look like:
    *
    * <SIMPLEREQ><METHODCALL NAME="XXXXX">.........
    */

   protected static XMLNode extrinsicMethod(HTTPOutput pw, CIMObjectPath path, 
                          String name, String extra, CIMClass cl, Vector outparms)
                          throws CIMException
   {
      // Set the namespace
      pw.setObjectPath(path.toString());

      // Here the object path is set before the ID is taken, and the whole body is built as one
      // string and passed to sendRequest.
      String msgid = doMessage(pw);
      String msg = "<SIMPLEREQ><METHODCALL NAME=\"" + name + "\">";
      if (extra != null)
         msg = msg.concat(extra);
      msg = msg.concat("</METHODCALL></SIMPLEREQ>");

      if (pw != null) {
         // cl and outparms are used only if the reply carries PARAMVALUE elements.
         XMLNode ret = pw.sendRequest(msg);

         if (ret == null)
            return null;

         return processReturnStream(ret, true, name, msgid, cl, outparms);
      }
      return null;
   }

   /**
    * Walks CIM, MESSAGE, SIMPLERSP and (I)METHODRESPONSE, checking versions, message ID and method
    * name. Any mismatch throws code 4, and an ERROR element becomes a CIMException carrying the
    * server's code. On success, returns the child of the (I)RETURNVALUE element.
    */
   private static XMLNode processReturnStream(XMLNode node, boolean extrinsic,
                    String op, String msgid, CIMClass cl, Vector outparms)
                    throws CIMException
   {
      String  cimAttr;

      int responseToken = -1;
      int returnValueToken = -1;
      // paramValueToken is set only for extrinsic replies and stays -1 otherwise, where it is never
      // read.
      int paramValueToken = -1;

      if (extrinsic) {
         responseToken = XMLNode.XML_ELEMENT_METHODRESPONSE;
         returnValueToken = XMLNode.XML_ELEMENT_RETURNVALUE;
         paramValueToken = XMLNode.XML_ELEMENT_PARAMVALUE;
      } else {
         responseToken = XMLNode.XML_ELEMENT_IMETHODRESPONSE;
         returnValueToken = XMLNode.XML_ELEMENT_IRETURNVALUE;
      }

      // First skip past the <CIM>

      node = node.mustFindElement(XMLNode.XML_ELEMENT_CIM);

      // Check to make sure we are talking the same language

      cimAttr = node.mustGetAttribute(CIMVERSION);

      if (!cimAttr.equals(CIMVERSION_VALUE))
         throw new CIMException(CIMException.CIM_ERR_INVALID_PARAMETER, "Return is for CIMVERSION " + cimAttr);

      cimAttr = node.mustGetAttribute(DTDVERSION);

      if (!cimAttr.equals(DTDVERSION_VALUE))
         throw new CIMException(CIMException.CIM_ERR_INVALID_PARAMETER, "Return is for DTDVERSION " + cimAttr);

      // Get the <MESSAGE>

      node = node.mustChildFindElement(XMLNode.XML_ELEMENT_MESSAGE);

      cimAttr = node.mustGetAttribute(MSG_ID);
      // Exact string match, so a reply meant for another request is rejected.
      if (!cimAttr.equals(msgid))
         throw new CIMException(CIMException.CIM_ERR_INVALID_PARAMETER, 
                 "Return messageid=" + cimAttr + ", expected=" + msgid);

      cimAttr = node.mustGetAttribute(PROTOCOLVERSION);
      if (!cimAttr.equals(PROTOCOLVERSION_VALUE))
         throw new CIMException(CIMException.CIM_ERR_INVALID_PARAMETER, 
                 "Return is for PROTOCOLVERSION " + cimAttr);

      node = node.getChild();
      if (node == null)
         throw new CIMException(CIMException.CIM_ERR_INVALID_PARAMETER, 
                 "No XML_ELEMENT_IRETURNVALUE (22)");

      node = node.findElementChild(XMLNode.XML_ELEMENT_SIMPLERSP);
      if (node == null)
         throw new CIMException(CIMException.CIM_ERR_INVALID_PARAMETER, 
                 "No XML_ELEMENT_SIMPLERSP");

      node = node.mustFindElement(responseToken);

      String nameop = node.getAttribute("NAME");
      if (nameop == null)
         throw new CIMException(CIMException.CIM_ERR_INVALID_PARAMETER, 
                 "Response had no method name");

      if (!nameop.equalsIgnoreCase(op))
         throw new CIMException(CIMException.CIM_ERR_INVALID_PARAMETER, 
                 "Called " + op + " but response was for " + nameop);

      node = node.getChild();

      // No children means the return value is null.
      if (node == null)
          return null;

      // CODE is parsed as a decimal int; a non-numeric code raises NumberFormatException instead
      // of CIMException.
      XMLNode errnode = node.findElement(XMLNode.XML_ELEMENT_ERROR);
      if (errnode != null) {
         String errCode = errnode.mustGetAttribute(paramErrorCode);
	 String description = errnode.mustGetAttribute(paramErrorDescription);
         throw new 
            CIMException(new Integer(errCode).intValue(), description);
      }

      // Process any out parameters

      if (extrinsic) {
         // Out parameters are collected before the return value is located; cl must define method
         // op.
         XMLNode nn = node.nextElement(paramValueToken);
         if (nn != null) {
            CIMMethod meth = cl.getMethod(op);
            if (meth == null)
               throw new CIMException(CIMException.CIM_ERR_METHOD_NOT_FOUND, "Looking for method "+op);
            Vector v = meth.getParameters();
            getOutParameters(nn, v, outparms);
         }
      }

      return node.mustFindElementChild(returnValueToken);
   }

   /**
    * Server-side check of an incoming <CIM> root. Wrong versions throw code 7, and a wrong element
    * or a missing child throws code 1. Returns the first child.
    */
   public static XMLNode getCIMElement(XMLNode node)
      throws CIMException
   {
      if (node.getToken() != XMLNode.XML_ELEMENT_CIM) {
         throw new CIMException(CIMException.CIM_ERR_FAILED, 
                 "Could not find <CIM> element");
      }
      String  attr;
      attr = node.mustGetAttribute("CIMVERSION");
      if (!attr.equals(CIMVERSION_VALUE))
         throw new CIMException(CIMException.CIM_ERR_NOT_SUPPORTED, 
                 "Unsupported version of CIMVERSION");

      attr = node.mustGetAttribute("DTDVERSION");
      if (!attr.equals(DTDVERSION_VALUE))
         throw new CIMException(CIMException.CIM_ERR_NOT_SUPPORTED, 
                 "Unsupported version of DTDVERSION");

      node = node.getChild();
      if (node == null)
         throw new CIMException(CIMException.CIM_ERR_FAILED, 
                 "No child for <CIM> element");

      return node;
   }

    /**
    * This parses a list of PARAMVALUE into out parameter properties
    */

   private static XMLNode getOutParameters(XMLNode node, Vector paramlist, Vector ret)
      throws CIMException
   {
      String   paramname;
      CIMValue cv;


      while (node != null) {
         if (node.getToken() == XMLNode.XML_ELEMENT_PARAMVALUE) {
            paramname = node.getAttribute(paramName);

            if (paramname == null)
               throw new CIMException("can't find parameterName Name");

            // See if the property has a value

            XMLNode child = node.getChild();
            cv = null;

            // No child means no value; a typed null value is stored instead.
            if (child != null)
                cv = new CIMValue(child);
   
            int cnt = 0;

            for (int i = 0; i < paramlist.size(); i++) {
               CIMParameter cpa = (CIMParameter)paramlist.elementAt(i);
               if (cpa.getName().equalsIgnoreCase(paramname)) {
                  CIMValue cval = null;
                  if (cv != null)
                      cval = CIMOMCast.castDataType(cv, cpa.getType());
                  else
                      cval = new CIMValue((Object) null, cpa.getType());
                  ret.addElement(new CIMProperty(paramname, cval));
                  // Only the first declared parameter with that name is used.
                  break;
               }
               if (cpa.getQualifier("OUT") != null) {
                  cnt++;
               }
            }
         }

         node = node.getNext();
      }
      return node;
   }

}
