/*
 * Starts the shared test server once for the class, then checks it in two ways: a raw HTTP OPTIONS
 * request over a plain socket, and the CIMOM options fetched through CIMClient. It also checks
 * files and directories the server leaves under TestServer.root.
 */
package com.ibm.cimom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;

import org.junit.BeforeClass;
import org.junit.Test;

/** The server starts on an empty repository, logs its banner and answers OPTIONS. */
public class CIMOMStartTest
{
	@BeforeClass
	public static void startServer() throws Exception
	{
		TestServer.start();
	}

	@Test
	public void startsAndAnswersOptions() throws Exception
	{
		Socket s = new Socket("127.0.0.1", TestServer.port);
		OutputStream out = s.getOutputStream();
		// The request ends with an empty line (CRLF CRLF), which closes the header block.
		out.write("OPTIONS * HTTP/1.1\r\nHost: 127.0.0.1\r\n\r\n".getBytes());
		out.flush();
		BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
		assertEquals("HTTP/1.1 200 OK", in.readLine());
		StringBuffer headers = new StringBuffer();
		// Reads header lines until the blank line that ends them or the end of the stream; the
		// body is never read, and the socket is closed straight after.
		for (String line = in.readLine(); line != null && line.length() > 0; line = in.readLine())
			headers.append(line).append('\n');
		s.close();
		// The collected headers are the assertion message, so a failure shows what the server sent
		// back.
		assertTrue(headers.toString(), headers.indexOf("CIMSupportedFunctionalGroups: basic-read") > 0);
		assertTrue(new File(TestServer.root, "temp/cimomsync.dat").exists());
		assertTrue(new File(TestServer.root, "classes/root/ibm").isDirectory());

		String options = TestServer.client(null, null).getCIMOMOptions();
		assertTrue(options, options.contains("query-execution"));
	}
}
