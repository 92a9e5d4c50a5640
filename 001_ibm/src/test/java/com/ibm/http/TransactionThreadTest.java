/*
 * Talks raw HTTP to the in-process CIMOM to check that a reply body holding non-ASCII text is
 * framed by a Content-length counted in bytes. call builds a CIM-XML intrinsic method request for
 * namespace root/ibm and sends it with its byte length. It then reads the status line and headers
 * through headerLine and reads exactly the announced number of body bytes. The test creates a
 * class with a property named Größe and fetches it back.
 */
package com.ibm.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.cimom.TestServer;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

import org.junit.BeforeClass;
import org.junit.Test;

public class TransactionThreadTest
{
	@BeforeClass
	public static void startServer() throws Exception
	{
		TestServer.start();
	}

	/**
	 * Collects bytes up to LF, drops CR and decodes them as UTF-8; the caller's socket timeout
	 * bounds the wait if no LF arrives.
	 */
	private static String headerLine(InputStream in) throws Exception
	{
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		for (int b = in.read(); b != '\n'; b = in.read())
			if (b != '\r')
				line.write(b);
		return line.toString("UTF-8");
	}

	/** Posts one CIM-XML call and gives the reply body of the length its Content-length names. */
	private static String call(String method, String params) throws Exception
	{
		byte[] body = ("<?xml version=\"1.0\" encoding=\"utf-8\" ?>\r\n<CIM CIMVERSION=\"2.0\" DTDVERSION=\"2.0\">"
			+ "<MESSAGE ID=\"7\" PROTOCOLVERSION=\"1.0\"><SIMPLEREQ><IMETHODCALL NAME=\"" + method + "\">"
			+ "<LOCALNAMESPACEPATH><NAMESPACE NAME=\"root\"/><NAMESPACE NAME=\"ibm\"/></LOCALNAMESPACEPATH>"
			+ params + "</IMETHODCALL></SIMPLEREQ></MESSAGE></CIM>\r\n").getBytes("UTF-8");
		Socket s = new Socket("127.0.0.1", TestServer.port);
		s.setSoTimeout(10000);
		OutputStream out = s.getOutputStream();
		out.write(("POST /cimom HTTP/1.1\r\nHost: 127.0.0.1\r\nContent-type: application/xml; charset=\"utf-8\"\r\n"
			+ "Content-length: " + body.length + "\r\nCIMOperation: MethodCall\r\n\r\n").getBytes("UTF-8"));
		out.write(body);
		out.flush();
		InputStream in = s.getInputStream();
		assertEquals("HTTP/1.1 200 OK", headerLine(in));
		// Stays -1 if no content-length header arrives, and new byte[-1] then throws
		// NegativeArraySizeException.
		int length = -1;
		for (String line = headerLine(in); line.length() > 0; line = headerLine(in))
			if (line.toLowerCase().startsWith("content-length: "))
				length = Integer.parseInt(line.substring(16));
		byte[] reply = new byte[length];
		// readFully blocks until all length bytes arrive or the 10-second timeout ends the wait.
		new DataInputStream(in).readFully(reply);
		s.close();
		return new String(reply, "UTF-8");
	}

	/** The Content-length of a reply with non-ASCII text counts the bytes written. */
	@Test
	public void contentLengthCountsBytes() throws Exception
	{
		String reply = call("CreateClass", "<IPARAMVALUE NAME=\"NewClass\"><CLASS NAME=\"T_Size\">"
			+ "<PROPERTY NAME=\"Gr\u00f6\u00dfe\" TYPE=\"string\"></PROPERTY></CLASS></IPARAMVALUE>");
		assertFalse(reply, reply.contains("ERROR"));
		reply = call("GetClass", "<IPARAMVALUE NAME=\"ClassName\"><CLASSNAME NAME=\"T_Size\"/></IPARAMVALUE>");
		assertTrue(reply, reply.contains("<PROPERTY NAME=\"Gr\u00f6\u00dfe\""));
		// A Content-length counting characters would stop the body short of </CIM>, since ö and ß
		// take two bytes each.
		assertTrue(reply, reply.trim().endsWith("</CIM>"));
	}
}
