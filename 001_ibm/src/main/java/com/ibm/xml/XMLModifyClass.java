/*
 * Serves and sends ModifyClass. The server side checks that the IPARAMVALUE is named
 * ModifiedClass, parses the class in it and stores it through the handle, targeting the class name
 * found in the XML. The client side sends the class XML inside a ModifiedClass IPARAMVALUE, with
 * no other parameters, and does nothing with the reply.
 */
package com.ibm.xml;

import com.ibm.cim.CIMClass;
import com.ibm.cim.CIMException;
import com.ibm.cim.CIMObjectPath;
import com.ibm.cimom.CIMOMHandle;
import com.ibm.http.HTTPOutput;
import com.ibm.http.HTTPWriter;

import java.net.MalformedURLException;
import java.util.Vector;

/**
 * Trivial Command Processor.
 */
public class XMLModifyClass extends XMLClass
{
    static String commandName = "ModifyClass";
    
    public 
    void execute( HTTPWriter pw, XMLNode node, CIMObjectPath path, CIMOMHandle hdl )
    throws CIMException, MalformedURLException
    {
        String name;
        
        // The parameter name is required, and anything other than ModifiedClass (ignoring case) is
        // rejected as an invalid parameter.
        name = node.mustGetAttribute(XMLParameters.paramName);
        
        if (!name.equalsIgnoreCase(XMLParameters.XMLP_MODIFIED_CLASS))
            throw new CIMException(CIMException.CIM_ERR_INVALID_PARAMETER,
            "Parameter name was "+name  );
        
        node = node.getChild();
        if (node == null)
            throw new CIMException(CIMException.CIM_ERR_INVALID_PARAMETER, 
                    "No element within <IPARAMVALUE>" ); 
        CIMClass cimClass = new CIMClass(node);
        // The name inside the class XML, not the incoming path, decides which class setClass
        // replaces.
        path.setObjectName(cimClass.getName());
        
        hdl.setClass(path, cimClass);
    }
    
    public static 
    void modifyClass(HTTPOutput output, CIMObjectPath path, CIMClass cimClass)
    throws CIMException
    {
        Vector params = new Vector();
        
        /* This procedure actually sends XML over to the other side */
        path.getObjectName();
        output.setMethod(commandName);
        try {
            // params stays empty; the whole class, with its definition XML, goes in the extra
            // IPARAMVALUE text.
            XMLOperationGeneric.intrinsicMethod(output, 
                    path, 
                    commandName, 
                    params,
                    "<IPARAMVALUE NAME=\"ModifiedClass\">"
                    +cimClass.toXml(true)
                    +"</IPARAMVALUE>");
        } catch (MalformedURLException mue) {
            throw new CIMException(CIMException.CIM_ERR_FAILED);
        }
    }
}
