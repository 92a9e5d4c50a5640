package com.ibm.cimom;

import com.ibm.cim.CIMClient;
import com.ibm.cim.CIMDataType;
import com.ibm.cim.CIMNameSpace;
import com.ibm.cim.CIMProperty;
import com.ibm.cim.CIMQualifier;
import com.ibm.cim.CIMValue;

import java.io.File;
import java.io.FileWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;

/**
 * Starts the CIMOM of this test JVM in-process (CIMOM.main in a daemon thread) with a new root
 * folder and a free port; each test class runs in its own JVM, so each gets a fresh server.
 */
public class TestServer
{
	public static File root;
	public static int port;

	/** Starts the server once; extra lines are added to its cimclient.properties. */
	public static synchronized int start(String... extraParms) throws Exception
	{
		return start(null, extraParms);
	}

	/** As start, on a root folder the caller prepared beforehand (null: a new one). */
	public static synchronized int start(File rootDir, String... extraParms) throws Exception
	{
		if (root != null)
			return port;
		root = rootDir != null ? rootDir : Files.createTempDirectory("cimom").toFile();
		new File(root, "temp").mkdir();
		port = freePort();
		FileWriter w = new FileWriter(new File(root, "cimclient.properties"));
		w.write("port=" + port + "\n");
		for (String line : extraParms)
			w.write(line + "\n");
		w.close();
		Thread t = new Thread(() -> CIMOM.main(new String[] {"-RootDir=" + root.getPath()}));
		t.setDaemon(true);
		t.start();
		for (int i = 0; i < 200; i++) {
			try {
				new Socket("127.0.0.1", port).close();
				return port;
			} catch (Exception e) {
				Thread.sleep(50);
			}
		}
		throw new IllegalStateException("CIMOM did not start");
	}

	public static CIMClient client(String user, String password) throws Exception
	{
		return new CIMClient(new CIMNameSpace("http://127.0.0.1:" + port, "\\root\\ibm"), user, password);
	}

	/** A free port on 127.0.0.1. */
	public static int freePort() throws Exception
	{
		ServerSocket s = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		int free = s.getLocalPort();
		s.close();
		return free;
	}

	/** A string property carrying the Key qualifier. */
	public static CIMProperty keyProperty(String name)
	{
		CIMProperty p = new CIMProperty(name);
		p.setType(new CIMDataType(CIMDataType.STRING));
		CIMQualifier key = new CIMQualifier("Key");
		key.setValue(new CIMValue(Boolean.TRUE));
		p.addQualifier(key);
		return p;
	}
}
