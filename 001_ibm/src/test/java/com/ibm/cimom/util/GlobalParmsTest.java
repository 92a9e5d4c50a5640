/*
 * Writes a cimclient.properties with an empty debug value, a comma-and-space port list and a port,
 * and checks the static GlobalParms fields that the constructor fills from it.
 */
package com.ibm.cimom.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;

import org.junit.Test;

/** Reading cimclient.properties. */
public class GlobalParmsTest
{
	@Test
	public void emptyValuesAndSpacedPortListsAreRead() throws Exception
	{
		File root = Files.createTempDirectory("parms").toFile();
		FileWriter w = new FileWriter(new File(root, "cimclient.properties"));
		w.write("debug=\nPerfPorts=6000, 6001\nport=5988\n");
		w.close();
		// The constructor fills static fields, so the object itself is not kept.
		new GlobalParms(root.getPath(), "cimclient.properties");
		assertFalse(GlobalParms.debug);
		assertEquals("[6000, 6001]", GlobalParms.perfPorts.toString());
		assertEquals("5988", GlobalParms.port);
	}
}
