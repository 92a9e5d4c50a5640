package com.ibm.http;

import static org.junit.Assert.assertTrue;

import com.ibm.cim.CIMClass;
import com.ibm.cim.CIMClient;
import com.ibm.cim.CIMDataType;
import com.ibm.cim.CIMObjectPath;
import com.ibm.cim.CIMProperty;
import com.ibm.cimom.TestServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;

public class HTTPClientTest
{
	@BeforeClass
	public static void startServer() throws Exception
	{
		TestServer.start();
	}

	/**
	 * The Content-length of a request counts the bytes sent: names are sent as they are, so a
	 * class whose property names are not ASCII arrives whole.
	 */
	@Test
	public void nonAsciiNamesAreSentWhole() throws Exception
	{
		CIMClient client = TestServer.client(null, null);
		CIMClass cls = new CIMClass("T_Utf8");
		cls.addProperty(TestServer.keyProperty("Name"));
		for (int i = 0; i < 200; i++) {
			CIMProperty p = new CIMProperty("Gr\u00f6\u00dfe" + i);
			p.setType(new CIMDataType(CIMDataType.STRING));
			cls.addProperty(p);
		}
		client.createClass(new CIMObjectPath("T_Utf8"), cls);
		client.close();
		String stored = new String(Files.readAllBytes(new File(TestServer.root, "classes/root/ibm/T_Utf8").toPath()),
			StandardCharsets.UTF_8);
		assertTrue(stored.contains("Gr\u00f6\u00dfe199"));
	}
}
