/*
 * Serves and sends ModifyInstance. The server side expects a ModifiedInstance IPARAMVALUE holding
 * a VALUE.NAMEDINSTANCE. Its INSTANCENAME sets the path keys, the INSTANCE after it is parsed, and
 * both go to setInstance. The client side writes the same structure between the intrinsic request
 * header and tail.
 */
package com.ibm.xml;

import com.ibm.cim.CIMException;
import com.ibm.cim.CIMInstance;
import com.ibm.cim.CIMObjectPath;
import com.ibm.cimom.CIMOMHandle;
import com.ibm.http.HTTPOutput;
import com.ibm.http.HTTPWriter;

import java.net.MalformedURLException;

/**
 * Trivial Command Processor.
 */
public class XMLModifyInstance extends XMLClass
{
  static String commandName = "ModifyInstance";

  /**
   * IPARAMVALUE name both matched on the server side and written on the client side.
   */
  static String XMLP_MODIFIED_INSTANCE = "ModifiedInstance";
  
  public 
  void execute( HTTPWriter pw, XMLNode node, CIMObjectPath path, CIMOMHandle hdl )
    throws CIMException, MalformedURLException
  {
    String name;

     name = node.getAttribute(XMLParameters.paramName);

     if (!name.equalsIgnoreCase(XMLP_MODIFIED_INSTANCE))
       throw new CIMException(CIMException.CIM_ERR_INVALID_PARAMETER,
                               "Parameter name was "+name   );

     // Need to get the embedded instance here, and do a setInstance()

     node = node.mustChildElementChild(XMLNode.XML_ELEMENT_VALUE_NAMEDINSTANCE);
     // node is the INSTANCENAME inside VALUE.NAMEDINSTANCE; its keys go into path, and its next
     // sibling must be the INSTANCE element.
     getInstanceName(node,path);
     node = node.getNext();

     CIMInstance cimInstance = new CIMInstance(node);
     hdl.setInstance(path,cimInstance);
  }

  public static
  void modifyInstance(HTTPOutput output, CIMObjectPath path, CIMInstance cimInstance)
    throws CIMException
  {
    /* This procedure actually sends XML over to the other side */
    path.getNameSpace();
    path.getObjectName();
    output.setMethod(commandName);
 

    try {
      // The body must be written between the header and the tail, and the message id returned by
      // the header must be passed to the tail.
      String msgid = XMLOperationGeneric.intrinsicMethodHeader(output, path, commandName);
      /* already have the path here */
      output.println("<IPARAMVALUE NAME=\""+XMLP_MODIFIED_INSTANCE+"\">");
      output.println("<VALUE.NAMEDINSTANCE>");
      // The path's XML serves as the instance name that comes before the instance inside
      // VALUE.NAMEDINSTANCE.
      output.println(path.toXml());
      output.println(cimInstance.toXml(null));
      output.println("</VALUE.NAMEDINSTANCE>");
      output.println("</IPARAMVALUE>");
      XMLOperationGeneric.intrinsicMethodTail(output,commandName,msgid);
    }
    catch (MalformedURLException mue) {
      throw new CIMException(CIMException.CIM_ERR_FAILED);
    }
  }
}
