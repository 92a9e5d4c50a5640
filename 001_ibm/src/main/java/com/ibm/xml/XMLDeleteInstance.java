package com.ibm.xml;

import com.ibm.cim.CIMException;
import com.ibm.cim.CIMObjectPath;
import com.ibm.cimom.CIMOMHandle;
import com.ibm.http.HTTPOutput;
import com.ibm.http.HTTPWriter;

import java.util.Vector;

/**
 * Support the DeleteInstance command.
 **/
public class XMLDeleteInstance extends XMLClass {
    static int[] allowedElements = {XMLNode.XML_ELEMENT_IPARAMVALUE,};
    static String commandName = "DeleteInstance";
    static String attrType = "CDATA";
    static String XMLP_INSTANCENAME = "InstanceName";
    static Vector allowedAttrs;

    /**
     * This method will execute this command.
     *
     * @param pw  the HTTP writer
     * @param node  the XML node
     * @param path  the CIMObjectPath
     * @param hdl  the CIMOMHandle
     * @exception CIMException Any CIM error
     * @exception java.net.MalformedURLException If a path cannot be converted
     */
    public void execute( HTTPWriter pw,
                         XMLNode node,
                         CIMObjectPath path,
                         CIMOMHandle hdl )
            throws CIMException, java.net.MalformedURLException
    {
        String name;

        // Check element name
        name = node.getAttribute( XMLParameters.paramName );
        if ( !name.equalsIgnoreCase( XMLP_INSTANCENAME ) )
        {
            throw new CIMException( CIMException.CIM_ERR_INVALID_PARAMETER, 
                                    "Parameter name was " + name );
        }

        // Get the child of IPARAMVALUE
        node = node.getChild();
        if ( node == null )
            throw new CIMException( CIMException.CIM_ERR_INVALID_PARAMETER, 
                                    "No element within <IPARAMVALUE>" );

        // Fills the object name and keys into the request path in place, keeping its namespace, so
        // it names the instance to delete.
        XMLClass.getInstanceName( node, path );

        hdl.deleteInstance( path );
    }

    /**
     * This method will delete an instance.
     *
     * @param output  the HTTP output
     * @param path  the CIMObjectPath
     * @exception CIMException Any CIM error
     */
    public static void deleteInstance( HTTPOutput output, CIMObjectPath path )
            throws CIMException
    {
        Vector params = new Vector();

        output.setMethod( commandName );

        // The parameter list stays empty. The instance name is passed as a separate, already built
        // <IPARAMVALUE> text.
        intrinsicMethod( output,
                         path, 
                         commandName,
                         params,
                         instanceNameToKey( path, XMLP_INSTANCENAME ) );
    }
}
