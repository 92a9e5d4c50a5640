/*
 * Checks CIM-XML handling in three ways: escaping round trips in XMLCIM without a server, two
 * error cases against TestServer backed by the Links provider, and a client call answered by a
 * hand-written socket server. X_Thing and X_Link name Links through their provider qualifier.
 * Links returns one X_Thing path without a namespace from associatorNames. Every other method
 * returns an empty Vector, null, the given path, or does nothing, so X_Thing has no stored
 * instance.
 */
package com.ibm.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.ibm.cim.CIMClass;
import com.ibm.cim.CIMClient;
import com.ibm.cim.CIMDataType;
import com.ibm.cim.CIMException;
import com.ibm.cim.CIMInstance;
import com.ibm.cim.CIMMethod;
import com.ibm.cim.CIMNameSpace;
import com.ibm.cim.CIMObjectPath;
import com.ibm.cim.CIMProperty;
import com.ibm.cim.CIMQualifier;
import com.ibm.cim.CIMValue;
import com.ibm.cimom.TestProvider;
import com.ibm.cimom.TestServer;
import com.ibm.provider.AssociatorProvider;
import com.ibm.provider.InstanceProvider;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Enumeration;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/** CIM-XML operations: escaping, extrinsic methods and AssociatorNames. */
public class XMLOperationsTest
{
	/** Holds no X_Thing instance and names one X_Thing whose path carries no namespace object. */
	public static class Links extends TestProvider implements AssociatorProvider, InstanceProvider
	{
		public Vector enumInstances(long tid, CIMObjectPath cop, boolean deep, CIMClass cimClass)
		{
			return new Vector();
		}

		public Vector enumInstances(long tid, CIMObjectPath cop, boolean deep, CIMClass cimClass, boolean localOnly)
		{
			return new Vector();
		}

		public CIMInstance getInstance(long tid, CIMObjectPath cop, CIMClass cimClass, boolean localOnly)
		{
			// With no instance returned here, a lookup of any X_Thing path finds nothing.
			return null;
		}

		public CIMObjectPath createInstance(long tid, CIMObjectPath cop, CIMInstance cimInstance)
		{
			// The given path is returned and nothing is stored.
			return cop;
		}

		public void setInstance(long tid, CIMObjectPath cop, CIMInstance cimInstance)
		{
		}

		public void deleteInstance(long tid, CIMObjectPath cop)
		{
		}

		public Vector execQuery(long tid, CIMObjectPath op, String queryStatement, int ql, CIMClass cimClass)
		{
			return new Vector();
		}

		public Vector associators(long tid, CIMObjectPath assocName, CIMObjectPath pathName, String resultClass,
			String role, String resultRole, boolean includeQualifiers, boolean includeClassOrigin, String[] propertyList)
		{
			return new Vector();
		}

		public Vector associatorNames(long tid, CIMObjectPath assocName, CIMObjectPath pathName, String resultClass,
			String role, String resultRole)
		{
			// The cast selects the constructor taking a namespace object and passes null, so the
			// path has a class and key but no namespace.
			CIMObjectPath cop = new CIMObjectPath("X_Thing", (CIMNameSpace)null);
			cop.addKey("Name", new CIMValue("other"));
			Vector v = new Vector();
			v.add(cop);
			return v;
		}

		public Vector references(long tid, CIMObjectPath assocName, CIMObjectPath pathName, String role,
			boolean includeQualifiers, boolean includeClassOrigin, String[] propertyList)
		{
			return new Vector();
		}

		public Vector referenceNames(long tid, CIMObjectPath assocName, CIMObjectPath pathName, String role)
		{
			return new Vector();
		}
	}

	private static CIMQualifier qualifier(String name, Object value)
	{
		CIMQualifier q = new CIMQualifier(name);
		q.setValue(new CIMValue(value));
		return q;
	}

	@Test
	public void backslashesSurviveEscapeAndUnescape()
	{
		XMLCIM x = XMLCIM.xmlCIMEscape;
		// Backslashes before letters, a real newline and tab, doubled backslashes, a trailing
		// backslash and the five XML special characters.
		String[] values = {"C:\\new\\temp", "a\\\\b", "x\\\\ny\\", "line\\\none\ttab", "\\root\\ibm", "a<b>&'\""};
		// XMLEscape, then the five entity references undone as an XML parser would, then
		// xmlCIMUnescape must give the original back. &amp; is replaced last so that text like
		// &amp;lt; is not decoded twice.
		for (String v : values)
			assertEquals(v, x.xmlCIMUnescape(x.XMLEscape(v).replace("&lt;", "<").replace("&gt;", ">")
				.replace("&apos;", "'").replace("&quot;", "\"").replace("&amp;", "&")));
		// A backslash before other letters is left as it is, while a real newline and tab become
		// backslash-n and backslash-t.
		assertEquals("\\root\\ibm", x.XMLEscape("\\root\\ibm"));
		assertEquals("a\\nb\\tc", x.XMLEscape("a\nb\tc"));
	}

	@Test(timeout = 60000)
	public void missingTargetsGiveCimErrors() throws Exception
	{
		TestServer.start();
		CIMClient client = TestServer.client(null, null);
		CIMClass thing = new CIMClass("X_Thing");
		// The provider qualifier on the class names Links, which serves X_Thing's instance and
		// association requests.
		thing.addQualifier(qualifier("provider", Links.class.getName()));
		thing.addProperty(TestServer.keyProperty("Name"));
		CIMMethod add = new CIMMethod("Add");
		add.setType(new CIMDataType(CIMDataType.UINT32));
		Vector q = new Vector();
		// Add carries its own provider qualifier naming TestProvider.
		q.add(qualifier("provider", TestProvider.class.getName()));
		add.setQualifiers(q);
		add.setParameters(new Vector());
		thing.addMethod(add);
		client.createClass(new CIMObjectPath("X_Thing"), thing);

		// An instance method on an instance that does not exist
		CIMObjectPath none = new CIMObjectPath("X_Thing");
		none.addKey("Name", new CIMValue("none"));
		try {
			// Links holds no instance named none, and the call must fail with CIM_ERR_NOT_FOUND.
			client.invokeMethod(none, "Add", new Vector(), new Vector());
			fail("method invoked on a missing instance");
		} catch (CIMException e) {
			assertEquals(CIMException.CIM_ERR_NOT_FOUND, e.getXmlCode());
		}

		// AssociatorNames whose provider names a path without a namespace
		CIMClass link = new CIMClass("X_Link");
		// The Association qualifier makes X_Link an association, also served by Links.
		link.addQualifier(qualifier("Association", Boolean.TRUE));
		link.addQualifier(qualifier("provider", Links.class.getName()));
		link.addProperty(TestServer.keyProperty("Name"));
		client.createClass(new CIMObjectPath("X_Link"), link);
		CIMObjectPath one = new CIMObjectPath("X_Thing");
		one.addKey("Name", new CIMValue("one"));
		// Links returned a path without a namespace, and it must still come back as X_Thing with
		// key Name set to other.
		Enumeration e = client.associatorNames(one, "X_Link", null, null, null);
		CIMObjectPath other = (CIMObjectPath)e.nextElement();
		assertEquals("X_Thing", other.getObjectName());
		assertEquals("other", ((CIMProperty)other.getKeys().elementAt(0)).getValue().getValue());
		client.close();
	}

	@Test(timeout = 30000)
	public void methodCallWithoutClassGivesCimError() throws Exception
	{
		// A server whose GetClass reply has an empty IRETURNVALUE
		ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		Thread t = new Thread(() -> {
			// Each connection is handled in turn and closed by the try block. Once server.close
			// runs, accept throws, the empty catch takes it, and isClosed ends the loop.
			while (!server.isClosed()) try (Socket s = server.accept()) {
				InputStream in = s.getInputStream();
				StringBuilder request = new StringBuilder();
				// The request is read one character at a time until the closing CIM tag has
				// arrived.
				while (request.indexOf("</CIM>") < 0)
					request.append((char)in.read());
				// The reply repeats the request's MESSAGE ID so it matches the request.
				Matcher m = Pattern.compile("MESSAGE ID=\"([^\"]*)\"").matcher(request);
				m.find();
				// An empty IRETURNVALUE: the GetClass answer names no class.
				byte[] reply = ("<?xml version=\"1.0\" encoding=\"utf-8\" ?><CIM CIMVERSION=\"2.0\" DTDVERSION=\"2.0\">"
					+ "<MESSAGE ID=\"" + m.group(1) + "\" PROTOCOLVERSION=\"1.0\"><SIMPLERSP><IMETHODRESPONSE NAME=\"GetClass\">"
					+ "<IRETURNVALUE></IRETURNVALUE></IMETHODRESPONSE></SIMPLERSP></MESSAGE></CIM>").getBytes("UTF-8");
				OutputStream o = s.getOutputStream();
				// Content-Length is the byte length of the UTF-8 reply, and Connection close ends
				// the exchange after one reply.
				o.write(("HTTP/1.1 200 OK\r\nContent-Type: application/xml; charset=\"utf-8\"\r\nCIMOperation: MethodResponse\r\n"
					+ "Content-Length: " + reply.length + "\r\nConnection: close\r\n\r\n").getBytes("UTF-8"));
				o.write(reply);
				o.flush();
				// The socket stays open for a second after the reply is flushed, then the try
				// block closes it.
				Thread.sleep(1000);
			} catch (Exception e) {
			}
		});
		// As a daemon thread it does not keep the JVM running.
		t.setDaemon(true);
		t.start();
		try {
			CIMClient client = new CIMClient(new CIMNameSpace("http://127.0.0.1:" + server.getLocalPort(),
				"\\root\\ibm"), null, null);
			// Invoking a method needs the class, and the empty GetClass reply must become a
			// CIMException with CIM_ERR_NOT_FOUND.
			client.invokeMethod(new CIMObjectPath("X_Gone"), "Add", new Vector(), new Vector());
			fail("method invoked without its class");
		} catch (CIMException e) {
			assertEquals(CIMException.CIM_ERR_NOT_FOUND, e.getXmlCode());
		} finally {
			// Closing the server socket also ends the reply thread's loop.
			server.close();
		}
	}
}
