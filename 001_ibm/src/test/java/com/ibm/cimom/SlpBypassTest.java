package com.ibm.cimom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.cim.CIMClient;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.lang.management.ThreadMXBean;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * Without the native SLP library the CIMOM and the client bypass SLP: the server logs NOLOADSLP
 * and serves, the SLP thread waits instead of spinning, lookups find nothing and throw nothing.
 * Runs in its own JVM whose java.library.path holds no libCIMSlp.
 */
public class SlpBypassTest
{
	/** The JVM without the library: an in-process CIMOM with a service provider, then the client. */
	public static void main(String[] args) throws Exception
	{
		TestServer.start("serviceprovider=" + SlpRegistrationTest.Provider.class.getName(),
			"IPToRegisterWithSLP=127.0.0.1");
		System.out.println("options " + (TestServer.client(null, null).getCIMOMOptions() != null));
		System.out.println("services " + CIMClient.getCIMOMServices().size()
			+ " " + CIMClient.getCIMOMServices("127.0.0.1").size());
		Thread slpThread = null;
		for (int i = 0; i < 100 && slpThread == null; i++) {
			for (Thread t : Thread.getAllStackTraces().keySet())
				if (t instanceof CIMSlpThread) slpThread = t;
			Thread.sleep(50);
		}
		ThreadMXBean mx = ManagementFactory.getThreadMXBean();
		long before = mx.getThreadCpuTime(slpThread.getId());
		Thread.sleep(2000);
		System.out.println("slp thread cpu ms " + (mx.getThreadCpuTime(slpThread.getId()) - before) / 1000000);
		System.exit(0);
	}

	@Test
	public void bypassedWithoutLibrary() throws Exception
	{
		File dir = Files.createTempDirectory("noslp").toFile();
		File regFile = new File(dir, "slp.reg");
		Process p = SlpRegistrationTest.java(dir, dir.getPath(), regFile.getPath(), SlpBypassTest.class.getName());
		assertTrue(p.waitFor(60, TimeUnit.SECONDS));
		String out = new String(Files.readAllBytes(new File(dir, "out.txt").toPath()));
		assertEquals(out, 0, p.exitValue());
		assertTrue(out, out.contains("options true"));
		assertTrue(out, out.contains("services 0 0"));
		int cpu = Integer.parseInt(out.substring(out.indexOf("slp thread cpu ms ") + 18).trim());
		assertTrue(out, cpu < 500);
		String log = new String(Files.readAllBytes(new File(dir, "cimom.log").toPath()));
		assertTrue(log, log.contains("The SLP library could not be loaded"));
		assertFalse(regFile.exists());
	}
}
