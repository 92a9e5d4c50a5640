/*
 * Runs one in-process CIMOM with authorization on, against a cimom.passwd that the class writes
 * before the server starts and deletes afterwards. The server's log properties are rewritten into
 * a temporary folder, so the test can read the security log the server writes. The tests then
 * connect as the listed users with Basic or Digest, or send raw HTTP requests over sockets, and
 * check which requests are refused and how. The last test defines role qualifier types and
 * classes, and checks that an Administrator is denied where a role's value or its type's default
 * is CIMOM. The passwd file, log file and server port are static state shared by all the tests.
 */
package com.ibm.cimom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.cim.CIMClass;
import com.ibm.cim.CIMClient;
import com.ibm.cim.CIMDataType;
import com.ibm.cim.CIMException;
import com.ibm.cim.CIMInstance;
import com.ibm.cim.CIMNameSpace;
import com.ibm.cim.CIMObjectPath;
import com.ibm.cim.CIMQualifier;
import com.ibm.cim.CIMQualifierType;
import com.ibm.cim.CIMScope;
import com.ibm.cim.CIMValue;
import com.ibm.itccli.utils.Coder;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Base64;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * authorization=true with the DefaultAuthModule, which reads ./cimom.passwd (the working
 * directory, 001_ibm in tests): the test writes that file with two users and deletes it after.
 */
public class AuthenticationTest
{
	/**
	 * A relative path, so it resolves against the working directory, where the server looks for
	 * this file.
	 */
	static File passwd = new File("cimom.passwd");
	/**
	 * Set in startServer; the first test reads it to check that a refusal was logged.
	 */
	static File securityLog;

	@BeforeClass
	public static void startServer() throws Exception
	{
		// If a cimom.passwd already exists, the whole class is skipped rather than overwritten,
		// since removePasswd would delete it.
		Assume.assumeFalse("a cimom.passwd already lies in the working directory", passwd.exists());
		// Also removes the file when the JVM exits without reaching removePasswd.
		passwd.deleteOnExit();
		FileWriter w = new FileWriter(passwd);
		// Each line holds a user name and its Coder.encrypt password after a colon, and a # line
		// is mixed in among them; ann-marie covers a name with a hyphen.
		w.write("# test users\nalice:" + Coder.encrypt("wonder") + "\nbob:" + Coder.encrypt("builder")
			+ "\nann-marie:" + Coder.encrypt("lee") + "\n");
		w.close();
		File logs = Files.createTempDirectory("cimomlog").toFile();
		securityLog = new File(logs, "security.log");
		String props = new String(Files.readAllBytes(new File("root/logger.properties").toPath()), "UTF-8");
		File logProps = new File(logs, "logger.properties");
		// Every fileName= value is prefixed with the temporary folder, so the server's log files,
		// security.log among them, are written there.
		Files.write(logProps.toPath(), props.replace("fileName=", "fileName=" + logs.getPath() + "/").getBytes("UTF-8"));
		// TestServer.start returns at once if a server is already running, so these options only
		// apply when this class starts the JVM's first server.
		TestServer.start("authorization=true", "logProperties=" + logProps.getPath());
	}

	@AfterClass
	public static void removePasswd()
	{
		// Only the password file is removed; the server thread is a daemon and ends with the JVM.
		passwd.delete();
	}

	/**
	 * Digest is turned on only when asked for; otherwise the namespace keeps its default scheme.
	 */
	private static CIMClient client(String user, String password, boolean digest) throws Exception
	{
		CIMNameSpace ns = new CIMNameSpace("http://127.0.0.1:" + TestServer.port, "\\root\\ibm");
		if (digest)
			ns.setDigest();
		return new CIMClient(ns, user, password);
	}

	/**
	 * The request must fail with CIM_ERR_ACCESS_DENIED; a success fails the test, and any other
	 * exception type propagates.
	 */
	private static void refused(String user, String password, boolean digest) throws Exception
	{
		try {
			// enumClassNames on an empty path serves as a request that has to pass authentication.
			client(user, password, digest).enumClassNames(new CIMObjectPath(""), true);
			fail(user + " was let in with " + password);
		} catch (CIMException e) {
			assertEquals(CIMException.CIM_ERR_ACCESS_DENIED, e.getXmlCode());
		}
	}

	@Test
	public void rightPasswordsPassWrongOnesAreRefused() throws Exception
	{
		// alice uses the default scheme, while bob and ann-marie use Digest.
		client("alice", "wonder", false).enumClassNames(new CIMObjectPath(""), true);
		client("bob", "builder", true).enumClassNames(new CIMObjectPath(""), true);
		client("ann-marie", "lee", true).enumClassNames(new CIMObjectPath(""), true);
		// A wrong password, another user's password and an unknown user, carol, must all be
		// refused.
		refused("alice", "builder", false);
		refused("bob", "wonder", true);
		refused("carol", "wonder", false);
		// The log is read after the refusals and must name the user and the client address.
		String log = new String(Files.readAllBytes(securityLog.toPath()), "UTF-8");
		assertTrue(log, log.contains("User alice not authenticated (client 127.0.0.1)"));
	}

	@Test
	public void credentialsThatDoNotDecodeGet401() throws Exception
	{
		// The Basic credentials decode to "alicewonder", which has no colon to split into user and
		// password; the Digest header carries a bare "username" with no value. Both must give 401.
		String[] headers = {"Basic " + Base64.getEncoder().encodeToString("alicewonder".getBytes()), "Digest username"};
		for (int i = 0; i < headers.length; i++) {
			// A new connection for each header, with a 10 s timeout so that a silent server fails
			// the test instead of hanging it.
			Socket s = new Socket("127.0.0.1", TestServer.port);
			s.setSoTimeout(10000);
			OutputStream out = s.getOutputStream();
			out.write(("POST /cimom HTTP/1.1\r\nHost: 127.0.0.1\r\nContent-length: 0\r\nAuthorization: "
				+ headers[i] + "\r\n\r\n").getBytes());
			out.flush();
			BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
			assertEquals(headers[i], "HTTP/1.1 401 Unauthorized", in.readLine());
			s.close();
		}
	}

	/** The 401 names its realm and is framed, and the refused body is skipped: the next request is answered. */
	@Test
	public void refusalNamesItsRealmAndKeepsTheConnection() throws Exception
	{
		// Both requests share one connection; the second is answered only if the server skipped
		// the first refused body and kept the connection open.
		Socket s = new Socket("127.0.0.1", TestServer.port);
		s.setSoTimeout(5000);
		OutputStream out = s.getOutputStream();
		BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
		String body = "<?xml version=\"1.0\" encoding=\"utf-8\" ?><CIM CIMVERSION=\"2.0\" DTDVERSION=\"2.0\"/>";
		for (int i = 0; i < 2; i++) {
			out.write(("POST /cimom HTTP/1.1\r\nHost: 127.0.0.1\r\nContent-length: " + body.length() + "\r\n\r\n" + body).getBytes());
			out.flush();
			assertEquals("HTTP/1.1 401 Unauthorized", in.readLine());
			int length = -1;
			String challenge = null;
			// Reads headers up to the blank line. "content-length: " is 16 characters, matched in
			// lower case, and "WWW-Authenticate: " is 18.
			for (String line = in.readLine(); line.length() > 0; line = in.readLine()) {
				if (line.toLowerCase().startsWith("content-length: "))
					length = Integer.parseInt(line.substring(16));
				if (line.startsWith("WWW-Authenticate: "))
					challenge = line.substring(18);
			}
			assertTrue("no Content-length", length >= 0);
			// read can return fewer characters than asked for, so the loop keeps reading until the
			// whole body is in.
			char[] reply = new char[length];
			for (int n = 0; n < length; )
				n += in.read(reply, n, length - n);
			assertTrue(new String(reply), new String(reply).trim().endsWith("</BODY></HTML>"));
			// The challenge must be Basic, with a quoted realm that contains no quote.
			assertTrue(challenge, challenge.matches("Basic realm=\"[^\"]*\""));
		}
		s.close();
	}

	/**
	 * A string qualifier type scoped to classes; with a null defaultRole it gets no default value.
	 */
	private static CIMQualifierType roleType(String name, String defaultRole)
	{
		CIMQualifierType qt = new CIMQualifierType(name);
		qt.setType(new CIMDataType(CIMDataType.STRING));
		qt.addScope(CIMScope.getScope(CIMScope.CLASS));
		if (defaultRole != null)
			qt.setDefaultValue(new CIMValue(defaultRole, new CIMDataType(CIMDataType.STRING)));
		return qt;
	}

	/**
	 * Creates the instance with key Name = "one" and returns its path, so the caller can delete it
	 * later.
	 */
	private static CIMObjectPath create(CIMClient c, String className) throws Exception
	{
		CIMInstance ci = c.getClass(new CIMObjectPath(className), false).newInstance();
		ci.setProperty("Name", new CIMValue("one"));
		CIMObjectPath path = new CIMObjectPath(className);
		path.addKey("Name", new CIMValue("one"));
		c.createInstance(path, ci);
		return path;
	}

	/** alice is an Administrator (DefaultAuthModule); the CIMOM role is above it. */
	@Test
	public void rolesComeFromQualifiersOrTheirTypeDefaults() throws Exception
	{
		CIMClient c = client("alice", "wonder", false);
		c.createQualifierType(new CIMObjectPath("CreateRole"), roleType("CreateRole", null));
		c.createQualifierType(new CIMObjectPath("DeleteRole"), roleType("DeleteRole", "CIMOM"));
		// T_Open carries no role qualifier; T_Guarded names CIMOM in its CreateRole qualifier.
		CIMClass open = new CIMClass("T_Open");
		open.addProperty(TestServer.keyProperty("Name"));
		c.createClass(new CIMObjectPath("T_Open"), open);
		CIMClass guarded = new CIMClass("T_Guarded");
		guarded.addProperty(TestServer.keyProperty("Name"));
		CIMQualifier role = new CIMQualifier("CreateRole");
		role.setValue(new CIMValue("CIMOM"));
		guarded.addQualifier(role);
		c.createClass(new CIMObjectPath("T_Guarded"), guarded);

		// CreateRole's type has no default: no role is required
		CIMObjectPath path = create(c, "T_Open");
		// alice, an Administrator, ranks below CIMOM, so creating a T_Guarded instance must be
		// denied.
		try {
			create(c, "T_Guarded");
			fail("an Administrator created an instance of a class that needs the CIMOM role");
		} catch (CIMException e) {
			assertEquals(CIMException.CIM_ERR_ACCESS_DENIED, e.getXmlCode());
		}
		// T_Open has no DeleteRole qualifier, yet the default CIMOM of DeleteRole's type must
		// still apply and deny the delete.
		try {
			c.deleteInstance(path);
			fail("DeleteRole's default CIMOM was not required");
		} catch (CIMException e) {
			assertEquals(CIMException.CIM_ERR_ACCESS_DENIED, e.getXmlCode());
		}
		// The refused create must have left no T_Guarded instance behind.
		assertFalse(c.enumInstanceNames(new CIMObjectPath("T_Guarded"), true).hasMoreElements());
	}
}
