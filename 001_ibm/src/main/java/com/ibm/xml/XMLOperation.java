package com.ibm.xml;

import com.ibm.cim.CIMException;
import com.ibm.cim.CIMObjectPath;
import com.ibm.cimom.CIMOMHandle;
import com.ibm.http.HTTPWriter;

import java.net.MalformedURLException;

/**
 * A CIM-XML operation served by the CIMOM: the body of the IMETHODCALL (or METHODCALL) is handed
 * to execute (or extrinsicMethod), which writes the return value to the writer.
 */
public interface XMLOperation
{
   public void execute(HTTPWriter pw, XMLNode node, CIMObjectPath path, CIMOMHandle ch)
      throws CIMException, MalformedURLException;

   public void extrinsicMethod(HTTPWriter pw, XMLNode node, String method, CIMOMHandle ch)
      throws CIMException, MalformedURLException;
}
