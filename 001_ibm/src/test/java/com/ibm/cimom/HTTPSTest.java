/*
 * Generates two self-signed keystores with the JDK's keytool and starts the server on HTTPS,
 * passing it the first store through its truststore setting. Clients connect to the server over
 * https, either checking its certificate against a given store or with server authentication
 * switched off. Successful connections create and read an instance. In the refusal cases,
 * constructing the client must throw a CIMException whose id equals that of code 119.
 */
package com.ibm.cimom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.ibm.cim.CIMClass;
import com.ibm.cim.CIMClient;
import com.ibm.cim.CIMException;
import com.ibm.cim.CIMInstance;
import com.ibm.cim.CIMNameSpace;
import com.ibm.cim.CIMObjectPath;
import com.ibm.cim.CIMValue;

import java.io.File;
import java.nio.file.Files;
import java.util.Enumeration;

import org.junit.BeforeClass;
import org.junit.Test;

/** The CIMOM on HTTPS (servercommunication=HTTPS) with a keystore made by keytool. */
public class HTTPSTest
{
	static File serverStore;
	static File otherStore;

	@BeforeClass
	public static void startServer() throws Exception
	{
		File dir = Files.createTempDirectory("keys").toFile();
		serverStore = keystore(dir, "cimom", "CN=127.0.0.1", "san=ip:127.0.0.1");
		otherStore = keystore(dir, "other", "CN=other", "san=dns:other");
		TestServer.start("servercommunication=HTTPS", "truststore=" + serverStore.getPath(), "trustpassword=secret");
	}

	private static File keystore(File dir, String alias, String dname, String san) throws Exception
	{
		File f = new File(dir, alias + ".jks");
		// Both the store and key passwords are "secret", which is the value the server and
		// client() are given.
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
			"-alias", alias, "-keyalg", "RSA", "-keysize", "2048", "-dname", dname, "-ext", san, "-validity", "2",
			"-storetype", "JKS", "-keystore", f.getPath(), "-storepass", "secret", "-keypass", "secret")
			.redirectErrorStream(true).start();
		// Drains keytool's merged output before waitFor, so the process cannot block on a full
		// pipe; exit code 0 is required.
		p.getInputStream().readAllBytes();
		assertEquals(0, p.waitFor());
		return f;
	}

	private static CIMClient client(File trustStore) throws Exception
	{
		return client("127.0.0.1", trustStore);
	}

	private static CIMClient client(String host, File trustStore) throws Exception
	{
		// The URL's host is the name the certificate is checked against, which is why the
		// other-host test passes "localhost".
		CIMNameSpace ns = new CIMNameSpace("https://" + host + ":" + TestServer.port, "\\root\\ibm");
		// With a store, the server certificate must be found in it; without one, server
		// authentication is turned off.
		if (trustStore != null)
			ns.setTrustStore(trustStore.getPath(), "secret");
		else
			ns.setServerAuthentication(false);
		return new CIMClient(ns, null, null);
	}

	@Test
	public void classesAndInstancesOverTls() throws Exception
	{
		CIMClient client = client(serverStore);
		CIMClass cls = new CIMClass("T_Tls");
		cls.addProperty(TestServer.keyProperty("Name"));
		client.createClass(new CIMObjectPath("T_Tls"), cls);
		CIMInstance ci = client.getClass(new CIMObjectPath("T_Tls"), false).newInstance();
		ci.setProperty("Name", new CIMValue("one"));
		CIMObjectPath path = client.createInstance(new CIMObjectPath(ci), ci);
		assertEquals("one", client.getInstance(path, false).getProperty("Name").getValue().getValue());
		client.close();

		// without server authentication: the Null_Trust trust manager accepts the certificate
		client = client(null);
		// The second client, without verification, still reads the instance created over the first
		// connection.
		Enumeration e = client.enumInstances(new CIMObjectPath("T_Tls"), false, false);
		assertEquals("one", ((CIMInstance)e.nextElement()).getProperty("Name").getValue().getValue());
		client.close();
	}

	@Test
	public void untrustedServerIsRefused() throws Exception
	{
		try {
			client(otherStore);
			fail("the handshake succeeded with a trust store that lacks the server certificate");
		} catch (CIMException e) {
			// Ids are compared with those of a freshly built CIMException(119), not by XML code.
			assertEquals(new CIMException(119).getID(), e.getID());
		}
	}

	@Test
	public void certificateForAnotherHostIsRefused() throws Exception
	{
		// the certificate names 127.0.0.1 only, so "localhost" does not match it
		try {
			client("localhost", serverStore);
			fail("the handshake succeeded with a certificate issued for another host");
		} catch (CIMException e) {
			assertEquals(new CIMException(119).getID(), e.getID());
		}
		// without server authentication (Null_Trust) the host is not checked either
		client("localhost", null).close();
	}
}
