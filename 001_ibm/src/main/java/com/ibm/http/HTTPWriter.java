/*
 * Builds the CIM-XML reply for one request on its TransactionThread, to which every println, purge
 * and flush is passed. processRequest reads the message ID and method name and starts the
 * MESSAGE/SIMPLERSP envelope. It then runs an extrinsic call through XMLMethodCall, or loads the
 * intrinsic operation class by name and lets it print its result between IRETURNVALUE tags. A
 * failure in that step replaces the output with an ERROR element, and the closing tags are written
 * after either outcome.
 */
package com.ibm.http;

import com.ibm.cim.CIMException;
import com.ibm.cim.CIMNameSpace;
import com.ibm.cim.CIMObjectPath;
import com.ibm.cimom.CIMOMHandleLocal;
import com.ibm.xml.XMLCIM;
import com.ibm.xml.XMLClass;
import com.ibm.xml.XMLMethodCall;
import com.ibm.xml.XMLNode;
import com.ibm.xml.XMLOperation;
import com.ibm.xml.XMLOperationGeneric;
import com.ibm.xml.XMLParameters;

/**
 * The reply side of a TransactionThread: the XML operations print their result lines here, and
 * processRequest serves one CIM-XML request into the queued reply that TransactionThread flushes.
 */
public class HTTPWriter
{
	public static final String XML_CIM_HEADER1 = "<?xml version=\"1.0\" encoding=\"utf-8\" ?>";
	public static final String XML_CIM_HEADER2 = "<CIM CIMVERSION=\"2.0\" DTDVERSION=\"2.0\">";

	private TransactionThread tx;

	public HTTPWriter(TransactionThread tx)
	{
		this.tx = tx;
	}

	public void println(String str)
	{
		tx.println(tx, str);
	}

	public void purge()
	{
		tx.purge(tx);
	}

	public void flush() throws HTTPException, CIMException
	{
		TransactionThread.flush(tx);
	}

	/**
	 * Reason phrase for an HTTP status: for example, 401 gives "Unauthorized", and any code not
	 * listed, such as 302, gives "Unknown".
	 */
	public static String status2String(int code)
	{
		switch (code)
		{
			case 200: return "OK";
			case 400: return "Bad Request";
			case 401: return "Unauthorized";
			case 403: return "Forbidden";
			case 404: return "Not Found";
			case 500: return "Internal Server Error";
			case 501: return "Not Implemented";
			default:  return "Unknown";
		}
	}

	private void startReply(String id, String response, String name)
	{
		println(XML_CIM_HEADER1);
		println(XML_CIM_HEADER2);
		println("<MESSAGE ID=\"" + id + "\" PROTOCOLVERSION=\"1.0\">");
		println("<SIMPLERSP><" + response + " NAME=\"" + name + "\">");
	}

	/**
	 * Serves CIM/MESSAGE/SIMPLEREQ: an IMETHODCALL goes to the com.ibm.xml.XML<name> operation
	 * with the namespace of its LOCALNAMESPACEPATH, a METHODCALL to XMLMethodCall. The result is
	 * wrapped in (I)METHODRESPONSE/(I)RETURNVALUE; a CIMException becomes an ERROR element.
	 */
	public void processRequest(XMLNode node) throws CIMException
	{
		// Everything up to the method name is read before the reply starts and outside the try, so
		// a malformed envelope throws to the caller with nothing printed.
		XMLNode message = XMLOperationGeneric.getCIMElement(node);
		message.mustElement(XMLNode.XML_ELEMENT_MESSAGE);
		String id = message.mustGetAttribute("ID");
		XMLNode call = message.mustChildElementChild(XMLNode.XML_ELEMENT_SIMPLEREQ);
		String name = call.mustGetAttribute(XMLParameters.paramName);
		// Any call element other than METHODCALL counts as intrinsic; the IMETHODCALL check then
		// fails inside the try and yields an ERROR reply.
		boolean extrinsic = call.getToken() == XMLNode.XML_ELEMENT_METHODCALL;
		String response = extrinsic ? "METHODRESPONSE" : "IMETHODRESPONSE";

		startReply(id, response, name);
		try
		{
			if (extrinsic)
			{
				new XMLMethodCall().extrinsicMethod(this, call.getChild(), name);
			}
			else
			{
				call.mustElement(XMLNode.XML_ELEMENT_IMETHODCALL);
				XMLNode path = call.mustChildElement(XMLNode.XML_ELEMENT_LOCALNAMESPACEPATH);
				CIMNameSpace ns = new CIMNameSpace();
				ns.setNameSpace(XMLClass.getNameSpace(path.getChild()));
				XMLOperation op;
				try
				{
					// The class is found by name: NAME="GetClass" loads com.ibm.xml.XMLGetClass.
					// An unknown name, or a class that is not an XMLOperation, gives
					// NOT_SUPPORTED.
					op = (XMLOperation)Class.forName("com.ibm.xml.XML" + name).newInstance();
				}
				catch (Exception e)
				{
					throw new CIMException(CIMException.CIM_ERR_NOT_SUPPORTED, name);
				}
				println("<IRETURNVALUE>");
				// The operation gets this writer to print into, the IPARAMVALUE element found from
				// the namespace path node, an object path with no class in the request namespace,
				// and a handle bound to that namespace.
				op.execute(this, path.findElement(XMLNode.XML_ELEMENT_IPARAMVALUE),
					new CIMObjectPath((String)null, ns.getNameSpace()), new CIMOMHandleLocal(ns));
				println("</IRETURNVALUE>");
			}
		}
		catch (Exception e)
		{
			CIMException ce = (e instanceof CIMException) ? (CIMException)e : new CIMException(e.toString());
			// purge and a second startReply restart the reply from the envelope, so an opened
			// IRETURNVALUE or a partial result does not come before the ERROR element.
			purge();
			startReply(id, response, name);
			// The description goes into a quoted attribute, so the exception text is escaped
			// first.
			println("<ERROR CODE=\"" + ce.getXmlCode() + "\" DESCRIPTION=\""
				+ XMLCIM.xmlCIMEscape.XMLEscape(ce.toString()) + "\"/>");
		}
		// Uses the same response name as startReply, so the closing METHODRESPONSE or
		// IMETHODRESPONSE tag matches the opening one.
		println("</" + response + "></SIMPLERSP></MESSAGE></CIM>");
	}
}
