/*
 * Checks indication delivery against one CIMOM shared by the three tests. startServer fills a
 * fresh repository by posting every file of root/schema to a separate CIMOM process and stops it.
 * It then starts the in-process server on the same folder and registers a CIMClient listener whose
 * indications go into the shared events queue. Each test creates handlers, filters and
 * subscriptions through the client and triggers instance or process events. It then reads the
 * queue with next or a timed poll.
 */
package com.ibm.indication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.ibm.cim.CIMClass;
import com.ibm.cim.CIMClient;
import com.ibm.cim.CIMDataType;
import com.ibm.cim.CIMException;
import com.ibm.cim.CIMInstance;
import com.ibm.cim.CIMNameSpace;
import com.ibm.cim.CIMObjectPath;
import com.ibm.cim.CIMValue;
import com.ibm.cimom.TestServer;

import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Indications. The indication classes are loaded from root/schema by a first CIMOM (its own
 * JVM, stopped afterwards); the in-process CIMOM then starts on that repository with the
 * indication processor running, and a CIMClient listener receives what it delivers.
 */
public class IndicationTest
{
	/**
	 * Connected with indications on, so it both sends requests and takes deliveries on
	 * listenerPort.
	 */
	static CIMClient client;
	static int listenerPort;
	/**
	 * Filled by the listener callback and drained by the tests; poll on a LinkedBlockingQueue
	 * waits with a timeout.
	 */
	static BlockingQueue events = new LinkedBlockingQueue();

	@BeforeClass
	public static void startServer() throws Exception
	{
		File root = Files.createTempDirectory("cimom").toFile();
		new File(root, "temp").mkdir();
		// The first CIMOM gets a port of its own; TestServer.start later picks a second one and
		// rewrites cimclient.properties with it.
		int first = TestServer.freePort();
		FileWriter w = new FileWriter(new File(root, "cimclient.properties"));
		w.write("port=" + first + "\n");
		w.close();
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
			System.getProperty("java.class.path"), "com.ibm.cimom.CIMOM", "-RootDir=" + root.getPath())
			.directory(root).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
		try {
			// Relative to the test JVM's working folder; sorting posts the files in name order.
			File[] schema = new File("root/schema").listFiles();
			Arrays.sort(schema);
			for (File f : schema)
				assertFalse(f.getName(), post(first, Files.readAllBytes(f.toPath())).contains("<ERROR"));
		} finally {
			// Stopped and awaited before the in-process CIMOM opens the same root folder, so the
			// two never use it at once.
			p.destroy();
			p.waitFor();
		}

		// Starts CIMOM.main in this JVM on the repository just loaded.
		TestServer.start(root);
		CIMNameSpace ns = new CIMNameSpace("http://127.0.0.1:" + TestServer.port, "\\root\\ibm");
		// The namespace is marked for indications and given the free listener port before the
		// client is built from it.
		ns.setIndications();
		listenerPort = TestServer.freePort();
		ns.setIndPort(listenerPort);
		client = new CIMClient(ns, null, null);
		// Only the indication instance is queued, so the tests read CIMInstance objects.
		client.addListener(e -> events.add(e.getIndication()));

		CIMClass watched = new CIMClass("T_Watched");
		watched.addProperty(TestServer.keyProperty("Name"));
		// T_Watched is the class whose instances the tests create and delete to cause creation and
		// deletion indications.
		client.createClass(new CIMObjectPath("T_Watched"), watched);
	}


	/** Posts one CIM-XML request file, as curl would, once the first CIMOM answers. */
	private static String post(int port, byte[] body) throws Exception
	{
		// Only refused connections are retried, 50 ms apart, while the first CIMOM starts; the
		// 201st refusal and any other failure go to the caller.
		for (int i = 0; ; i++) {
			try {
				HttpURLConnection c = (HttpURLConnection)new URL("http://127.0.0.1:" + port + "/cimom").openConnection();
				c.setDoOutput(true);
				c.setRequestProperty("Content-Type", "application/xml; charset=\"utf-8\"");
				OutputStream out = c.getOutputStream();
				out.write(body);
				out.close();
				InputStream in = c.getInputStream();
				String answer = new String(in.readAllBytes(), "UTF-8");
				in.close();
				return answer;
			} catch (java.net.ConnectException e) {
				if (i == 200)
					throw e;
				Thread.sleep(50);
			}
		}
	}

	private static CIMInstance instance(String className, String name) throws CIMException
	{
		// Fetches the class from the server so the instance carries its properties; this suits
		// only classes with a Name property, as all those used here have.
		CIMInstance ci = client.getClass(new CIMObjectPath(className), false).newInstance();
		ci.setProperty("Name", new CIMValue(name));
		return ci;
	}

	private static CIMObjectPath create(CIMInstance ci) throws CIMException
	{
		// The path built from the instance's keys is both sent with createInstance and returned
		// for later deletes or subscription references.
		CIMObjectPath cop = new CIMObjectPath(ci);
		client.createInstance(cop, ci);
		return cop;
	}

	private static CIMObjectPath subscribe(CIMObjectPath filter, CIMObjectPath handler) throws CIMException
	{
		CIMInstance ci = client.getClass(new CIMObjectPath("CIM_IndicationSubscription"), false).newInstance();
		// Filter and Handler are references, so their values are object paths typed by the
		// referenced class.
		ci.setProperty("Filter", new CIMValue(filter, new CIMDataType("CIM_IndicationFilter")));
		ci.setProperty("Handler", new CIMValue(handler, new CIMDataType("CIM_IndicationHandler")));
		return create(ci);
	}

	/** Creates and deletes one T_Watched instance. */
	private static void watched(String name) throws CIMException
	{
		client.deleteInstance(create(instance("T_Watched", name)));
	}

	private static String next() throws Exception
	{
		// Waits up to 20 seconds for each indication; the text joins class name and
		// SourceInstance, as in CIM_InstCreation T_Watched.Name="a".
		CIMInstance ind = (CIMInstance)events.poll(20, TimeUnit.SECONDS);
		assertNotNull("no indication arrived", ind);
		return ind.getClassName() + " " + ind.getProperty("SourceInstance").getValue().getValue();
	}

	@Test
	public void creationAndDeletionReachTheListener() throws Exception
	{
		CIMInstance listener = instance("CIM_IndicationHandler", "listener");
		listener.setProperty("Destination", new CIMValue("http://127.0.0.1:" + listenerPort + "/cimlistener"));
		CIMObjectPath handler = create(listener);
		// A filter's Name picks the indications it passes. Filters and handlers are created first:
		// once subscribed, their own creation would be delivered too.
		CIMObjectPath creationFilter = create(instance("CIM_IndicationFilter", "CIM_InstCreation"));
		CIMObjectPath deletionFilter = create(instance("CIM_IndicationFilter", "CIM_InstDeletion"));
		CIMObjectPath creations = subscribe(creationFilter, handler);
		CIMObjectPath deletions = subscribe(deletionFilter, handler);

		// Each call creates then deletes, so a and b give four indications, expected in the order
		// of the operations.
		watched("a");
		watched("b");
		assertEquals("CIM_InstCreation T_Watched.Name=\"a\"", next());
		assertEquals("CIM_InstDeletion T_Watched.Name=\"a\"", next());
		assertEquals("CIM_InstCreation T_Watched.Name=\"b\"", next());
		assertEquals("CIM_InstDeletion T_Watched.Name=\"b\"", next());

		// With the creation subscription gone, only the deletion of c arrives.
		client.deleteInstance(creations);
		watched("c");
		assertEquals("CIM_InstDeletion T_Watched.Name=\"c\"", next());
		client.deleteInstance(deletions);
		watched("d");
		// With both subscriptions gone, a second with no indication stands for none being
		// delivered for d.
		assertNull(events.poll(1, TimeUnit.SECONDS));
	}

	@Test
	public void subscriptionToAMissingHandlerIsRefused() throws Exception
	{
		CIMObjectPath filter = create(instance("CIM_IndicationFilter", "CIM_InstModification"));
		// A path built without creating the instance, so no handler named nobody exists.
		CIMObjectPath missing = new CIMObjectPath(instance("CIM_IndicationHandler", "nobody"));
		try {
			subscribe(filter, missing);
			fail("a subscription to a missing handler was accepted");
		} catch (CIMException e) {
			assertEquals(CIMException.CIM_ERR_NO_HANDLER_INSTANCE, e.getXmlCode());
		}
		// The refused subscription must not have been stored either.
		Enumeration e = client.enumInstanceNames(new CIMObjectPath("CIM_IndicationSubscription"), false);
		while (e.hasMoreElements())
			assertFalse(e.nextElement().toString().contains("nobody"));
	}

	@Test
	public void processIndicationSubclassesReachTheListener() throws Exception
	{
		CIMClass alert = new CIMClass("T_Alert");
		// T_Alert derives from CIM_ProcessIndication, so a filter named CIM_ProcessIndication must
		// pass it.
		alert.setSuperClass("CIM_ProcessIndication");
		client.createClass(new CIMObjectPath("T_Alert"), alert);
		CIMInstance handler = instance("CIM_IndicationHandler", "alerts");
		handler.setProperty("Destination", new CIMValue("http://127.0.0.1:" + listenerPort + "/cimlistener"));
		CIMObjectPath alerts = subscribe(create(instance("CIM_IndicationFilter", "CIM_ProcessIndication")), create(handler));

		// No instance operation causes a process indication, so one is handed straight to the
		// processor's static handler in this JVM.
		IndicationProcessor.irh.deliverEvent("\\root\\ibm", client.getClass(new CIMObjectPath("T_Alert"), false).newInstance());
		CIMInstance ind = (CIMInstance)events.poll(20, TimeUnit.SECONDS);
		assertNotNull("no indication arrived", ind);
		assertEquals("T_Alert", ind.getClassName());
		// Removed so the alerts subscription does not outlast this test.
		client.deleteInstance(alerts);
	}
}
