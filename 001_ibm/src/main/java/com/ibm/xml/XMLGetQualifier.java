/*
 * Serves and sends GetQualifier. The server side puts the requested qualifier name into the path
 * and writes the declaration the handle returns. The client side sends the name from the path and
 * turns a QUALIFIER.DECLARATION reply into a CIMQualifierType.
 */
package com.ibm.xml;

import com.ibm.cim.CIMException;
import com.ibm.cim.CIMObjectPath;
import com.ibm.cim.CIMQualifierType;
import com.ibm.cimom.CIMOMHandle;
import com.ibm.http.HTTPOutput;
import com.ibm.http.HTTPWriter;

import java.net.MalformedURLException;
import java.util.Vector;

/**
 * Trivial Command Processor.
 */
public class XMLGetQualifier extends XMLQualifier
{
  static String commandName = "GetQualifier";

  public 
  void execute(HTTPWriter pw, XMLNode node, CIMObjectPath path, CIMOMHandle hdl)
    throws CIMException, MalformedURLException
  {
    // The qualifier name becomes the object name, so the lookup happens in the path's namespace.
    path.setObjectName(getQualifierName(node));

    CIMQualifierType qual = hdl.getQualifierType(path);
    // A null declaration writes nothing, leaving the response body empty.
    if (qual != null) {
      pw.println(qual.toXml());
    }
   
  }

  public static
  CIMQualifierType getQualifier(HTTPOutput output, CIMObjectPath path)
    throws CIMException
  {
    // The caller must have set the qualifier name as the path's object name.
    String qualName = path.getObjectName();
    Vector params = new Vector();

    output.setMethod(commandName);
 
    params.addElement(new Param(XMLQualifier.XMLP_QUALIFIERNAME,qualName));
    
    XMLNode result =
      XMLOperationGeneric.intrinsicMethod(output, path, commandName, params);
    
    if (result == null) 
      throw new CIMException(CIMException.CIM_ERR_FAILED);

    // Any reply that is not a QUALIFIER.DECLARATION ends in CIM_ERR_FAILED, just as a missing
    // reply does.
    if (result != null && result.getToken() == XMLNode.XML_ELEMENT_QUALIFIER_DECLARATION) {
      CIMQualifierType cqt = new CIMQualifierType();
      processQualifierDecl(result,cqt);
      return cqt;
    }
      
      
    throw new CIMException(CIMException.CIM_ERR_FAILED);
  }


}
