package com.ibm.http;

import com.ibm.cim.CIMException;
import com.ibm.xml.XMLNode;

/**
 * The sending side of a CIM-XML request (HTTPClient, HTTPIndClient): the operation classes queue
 * the message lines and sendRequest posts them and returns the parsed reply.
 */
public interface HTTPOutput
{
   public void makeHeader(String id);

   public void setMethod(String name);

   public void setObjectPath(String name);

   public void println(String str);

   public XMLNode sendRequest(String XMLPayload) throws CIMException;

   public void close();
}
