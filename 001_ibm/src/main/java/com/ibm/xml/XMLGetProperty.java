package com.ibm.xml;

import com.ibm.cim.CIMException;
import com.ibm.cim.CIMObjectPath;
import com.ibm.cim.CIMValue;
import com.ibm.cimom.CIMOMHandle;
import com.ibm.http.HTTPOutput;
import com.ibm.http.HTTPWriter;

import java.net.MalformedURLException;
import java.util.Vector;

/**
 * Trivial Command Processor.
 */
public class XMLGetProperty extends XMLClass
{
    /**
     * Only IPARAMVALUE elements whose NAME is PropertyName are allowed.
     */
    static int[] allowedElements = {
        XMLNode.XML_ELEMENT_IPARAMVALUE
    };
    
    /**
     * String definition of the command 
     */
    static String commandName = "GetProperty";
    
    /**
     * Allowable atrribute values.
     */
    static Vector allowedAttrs = new Vector();
    
    static 
    {
        allowedAttrs.addElement( 
            new XMLAttribute( XMLParameters.paramName, XMLParameters.XMLP_PROPERTYNAME ));
    }
    
    /**
     * Given a command node in an XML tree, process the subtree for this 
     * command and output the result to the writer.
     * @param pw preinitialized writer for the output.
     * @param propNode command node from which the parameters and information 
     * can be determined
     * @param path
     * @param hdl
     */
    public void execute( HTTPWriter pw, XMLNode propNode, CIMObjectPath path, CIMOMHandle hdl )
        throws CIMException, MalformedURLException
    {
      // Read PropertyName before propNode is moved to the InstanceName element on the next line,
      // or it can no longer be found.
      String propertyName = propNode.mustExtractParameterValue(XMLParameters.XMLP_PROPERTYNAME);
      propNode = propNode.findElementAndParameter(XMLParameters.XMLP_INSTANCENAME);
      if (propNode == null)
        throw new CIMException(CIMException.CIM_ERR_INVALID_PARAMETER, 
                               "Could not find a <IPARAMVALUE> with an InstanceName argument");
      getInstanceName(propNode,path);

      CIMValue cv =  hdl.getProperty(path,propertyName);
      // A null value writes nothing and raises no error, so the response is empty.
      if (cv != null) {
	pw.println(cv.toXml());
      }
    }

    /**
     * Request the value of a property of an instance from the server
     */
    public static
    CIMValue getProperty(HTTPOutput output, CIMObjectPath path, String propName) 
      throws CIMException
    {
      Vector params = new Vector();
      
      output.setMethod(commandName);
      // The property name is the only explicit parameter. The instance keys are added as the
      // InstanceName parameter.
      params.addElement(new Param(XMLParameters.XMLP_PROPERTYNAME,propName));
      
 
      XMLNode result =
        XMLOperationGeneric.intrinsicMethod(output, path, commandName,
					    params, instanceNameToKey(path, "InstanceName"));
      // The whole result node becomes the value, without the unwrapping getInstance does.
      return new CIMValue(result);
    }
}
