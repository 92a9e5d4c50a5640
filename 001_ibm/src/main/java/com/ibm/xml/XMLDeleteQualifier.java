package com.ibm.xml;

import com.ibm.cim.CIMException;
import com.ibm.cim.CIMObjectPath;
import com.ibm.cimom.CIMOMHandle;
import com.ibm.http.HTTPOutput;
import com.ibm.http.HTTPWriter;

import java.util.Vector;

/**
 *
 * Delete the specified qualifier
 **/

public class XMLDeleteQualifier extends XMLQualifier {
    static String commandName = "DeleteQualifier";


    public void execute( HTTPWriter pw,
                         XMLNode node,
                         CIMObjectPath path,
                         CIMOMHandle hdl )
            throws CIMException, java.net.MalformedURLException
    {
        // The qualifier name is carried in the object name field of the path.
        path.setObjectName(getQualifierName(node));

        hdl.deleteQualifierType(path);
    }

    /**
     * This method will delete a qualifier.
     *
     * @param output  the HTTP Output
     * @param path  the CIMObjectPath
     * @exception CIMException Any CIM error
     */
    public static void deleteQualifier( HTTPOutput output, 
                                        CIMObjectPath path )
            throws CIMException
    {
        // The qualifier to delete is whatever the path's object name holds, sent as the
        // QualifierName parameter.
        String qualName = path.getObjectName();
        Vector params = new Vector();

        output.setMethod( commandName );

    params.addElement( new Param( XMLQualifier.XMLP_QUALIFIERNAME, qualName ) );

        intrinsicMethod( output, path, commandName, params );
    }
}
