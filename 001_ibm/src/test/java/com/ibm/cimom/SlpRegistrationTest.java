package com.ibm.cimom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.cim.CIMClient;
import com.ibm.cim.CIMOMServiceProvider;
import com.ibm.cimom.client.SrvAndAttrs;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * A CIMOM started with a service provider registers its service URL with SLP (here the
 * stand-in libCIMSlp of stubs/), a client finds it and its attributes, and it is gone after stop.
 * The CIMOM runs as its own process, since stopping ends the JVM.
 */
public class SlpRegistrationTest
{
	static final String ATTRS = "(service-hi-name=Test CIMOM),(CommunicationMechanism=CIM-XML)";

	/** The service provider a deployer would hand in. */
	public static class Provider implements CIMOMServiceProvider
	{
		private String attr;

		public void initialize() { attr = ATTRS; }
		public String getLang() { return "EN"; }
		public String getAttr() { return attr; }
	}

	/** A new root folder with cimclient.properties for a free port and the given lines. */
	static File root(int port, String... parms) throws Exception
	{
		File root = Files.createTempDirectory("cimom").toFile();
		new File(root, "temp").mkdir();
		FileWriter w = new FileWriter(new File(root, "cimclient.properties"));
		w.write("port=" + port + "\n");
		for (String line : parms)
			w.write(line + "\n");
		w.close();
		return root;
	}


	static Process java(File dir, String libraryPath, String regFile, String... args) throws Exception
	{
		Vector cmd = new Vector();
		cmd.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java");
		cmd.add("-cp");
		cmd.add(System.getProperty("java.class.path"));
		cmd.add("-Djava.library.path=" + libraryPath);
		cmd.add("-Dcimslp.file=" + regFile);
		for (int i = 0; i < args.length; i++)
			cmd.add(args[i]);
		return new ProcessBuilder(cmd).directory(dir).redirectErrorStream(true)
			.redirectOutput(new File(dir, "out.txt")).start();
	}

	static SrvAndAttrs find(String service) throws Exception
	{
		Vector services = CIMClient.getCIMOMServices();
		for (int i = 0; i < services.size(); i++)
			if (((SrvAndAttrs) services.get(i)).getService().equals(service))
				return (SrvAndAttrs) services.get(i);
		return null;
	}

	@Test
	public void registersIsFoundAndDeregistersAtStop() throws Exception
	{
		int port = TestServer.freePort();
		// an address other than the one this machine gives for itself
		File root = root(port, "serviceprovider=" + Provider.class.getName(), "IPToRegisterWithSLP=127.0.0.2");
		String regFile = new File(root, "slp.reg").getPath();
		System.setProperty("cimslp.file", regFile);
		String service = "service:wbem:http://127.0.0.2:" + port;

		Process cimom = java(root, System.getProperty("java.library.path"), regFile,
			"com.ibm.cimom.CIMOM", "-RootDir=" + root.getPath());
		try {
			SrvAndAttrs found = null;
			for (int i = 0; i < 300 && found == null; i++) {
				Thread.sleep(100);
				found = find(service);
			}
			assertTrue("not registered: " + new String(Files.readAllBytes(new File(root, "out.txt").toPath())),
				found != null);
			assertEquals(ATTRS, found.getAttributes());
			assertEquals("127.0.0.2", found.getHost());
			assertEquals(String.valueOf(port), found.getPort());
			assertTrue(CIMClient.getCIMOMServices("127.0.0.1").contains(found));
			String log = new String(Files.readAllBytes(new File(root, "cimom.log").toPath()));
			assertTrue(log, log.contains("Registered with SLP: " + service));

			new File(root, "temp/cimomsync.dat").delete();
			assertTrue("CIMOM did not stop", cimom.waitFor(40, TimeUnit.SECONDS));
			assertEquals(null, find(service));
			assertEquals(0, CIMClient.getCIMOMServices().size());
		} finally {
			cimom.destroyForcibly();
		}
	}
}
