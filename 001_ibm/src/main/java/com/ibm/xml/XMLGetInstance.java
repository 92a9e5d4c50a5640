/*
 * Serves and sends the GetInstance operation. On the server side, execute reads the request flags,
 * finds the InstanceName parameter among the sibling IPARAMVALUE elements and fills the path's
 * keys from it. It then fetches the instance through the CIMOM handle and writes its XML. On the
 * client side, getInstance sends LocalOnly and IncludeQualifiers with the instance-name key XML
 * and parses the INSTANCE element out of the reply. Both directions use commandName as the
 * operation name.
 */
package com.ibm.xml;

import com.ibm.cim.CIMException;
import com.ibm.cim.CIMInstance;
import com.ibm.cim.CIMObjectPath;
import com.ibm.cimom.CIMOMHandle;
import com.ibm.http.HTTPOutput;
import com.ibm.http.HTTPWriter;

import java.net.MalformedURLException;
import java.util.Vector;

/**
 * Trivial Command Processor.
 */
public class XMLGetInstance extends XMLClass
{
  /**
   * Operation name passed to setMethod and intrinsicMethod, so it names the operation the server
   * is asked to run.
   */
  static String commandName = "GetInstance";
  
  public
  void execute(HTTPWriter pw, XMLNode node, CIMObjectPath path, CIMOMHandle hdl)
    throws CIMException, MalformedURLException
  {
    // All four options are read from the command node before the loop below moves node along its
    // siblings.
    String[] propertyList = node.extractParameterStringArray(XMLParameters.XMLP_PROPERTYLIST);
    boolean localOnly = node.extractParameterValue(XMLParameters.XMLP_LOCAL,true);
    boolean includeQualifiers = node.extractParameterValue(XMLParameters.XMLP_QUAL,true);
    boolean includeClassOrigin = node.extractParameterValue(XMLParameters.XMLP_ORIGIN,false);
    String name;
 
    // Steps through IPARAMVALUE siblings until one is named InstanceName, ignoring case. When the
    // siblings run out, node becomes null and the next pass throws CIM_ERR_INVALID_PARAMETER.
    while(true) {
      if (node == null)
        throw new CIMException(CIMException.CIM_ERR_INVALID_PARAMETER,
                               "Could not find a parameter named " + XMLParameters.XMLP_INSTANCENAME);
      node = node.mustFindElement(XMLNode.XML_ELEMENT_IPARAMVALUE);

      name = node.getAttribute(XMLParameters.paramName);
      if (name != null && 
          name.equalsIgnoreCase(XMLParameters.XMLP_INSTANCENAME)) break;

      node = node.getNext();
    }

    /* Need to get the path */
    node = node.getChild();
    if (node == null)
      throw new CIMException(CIMException.CIM_ERR_INVALID_PARAMETER,
                             "Could not find an element with <IPARAMVALUE>");

    // Copies the key bindings of the INSTANCENAME child into path, so the lookup below uses the
    // requested keys.
    getInstanceName(node,path);

    // Only localOnly reaches the lookup; includeQualifiers, includeClassOrigin and propertyList
    // only shape the XML written below, and a null instance becomes CIM_ERR_NOT_FOUND.
    CIMInstance cimInstance = hdl.getInstance(path,localOnly);
    if (cimInstance != null) {
      pw.println(cimInstance.toXml(null,localOnly,includeQualifiers,includeClassOrigin,propertyList));
    }
    else
      throw new CIMException(CIMException.CIM_ERR_NOT_FOUND,
                             "Path="+path);
  }

  /**
   * Get an Instance from the Server
   * @param output  An output interface to which we will write
   * @param path    A reference to our instance
   * @param localOnly Whether we get a minimal (true) or a maximal (less than deep)
   *                  instance
   * @param includeQualifiers Should we include the qualifiers?
   * @return A CIMInstance
   */
  public static
  CIMInstance getInstance(HTTPOutput output, CIMObjectPath path, boolean localOnly, 
			  boolean includeQualifiers)
    throws CIMException
  {
    // Only the two boolean options go into params; the instance name travels separately as key XML
    // under the name InstanceName.
    Vector params = new Vector();

    output.setMethod(commandName);

    params.addElement(new Param(XMLParameters.XMLP_LOCAL,localOnly));
    params.addElement(new Param(XMLParameters.XMLP_QUAL,includeQualifiers));
    XMLNode result =
            XMLOperationGeneric.intrinsicMethod(output, path, commandName, params, 
	                     XMLClass.instanceNameToKey(path, "InstanceName"));
    if (result == null) return null;

    // A named reply must hold INSTANCENAME followed by an INSTANCE element. If the first child is
    // anything else, CIM_ERR XMLERROR is thrown rather than falling through to the plain case.
    if (result.getToken() == XMLNode.XML_ELEMENT_VALUE_NAMEDOBJECT ||
	result.getToken() == XMLNode.XML_ELEMENT_VALUE_NAMEDINSTANCE) {
      XMLNode lresult = result.getChild();
      if (lresult != null && lresult.getToken() == XMLNode.XML_ELEMENT_INSTANCENAME) {
	lresult = lresult.getNext();
	if (lresult == null) 
	  throw new CIMException(CIMException.XMLERROR,"XMLGetInstance.getInstance","Need <INSTANCE> - no node");

	lresult = lresult.findElement(XMLNode.XML_ELEMENT_INSTANCE);
	if (lresult == null)
	  throw new CIMException(CIMException.XMLERROR, "XMLGetInstance.getInstance","Need <INSTANCE> - no node found");
	return new CIMInstance(lresult);
      }

      else  throw new CIMException(CIMException.XMLERROR, "XMLGetInstance.getInstance","Need <INSTANCENAME>");
    }
    
    if (result == null) return null;
    // A VALUE.OBJECT wrapper is stepped into first; otherwise the INSTANCE element is searched for
    // starting at result itself.
    if (result.getToken() == XMLNode.XML_ELEMENT_VALUE_OBJECT)
      result = result.getChild();
    result = result.mustFindElement(XMLNode.XML_ELEMENT_INSTANCE);
    return new CIMInstance(result);
  }
}
