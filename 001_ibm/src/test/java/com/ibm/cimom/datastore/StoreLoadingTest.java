/*
 * Checks that the qualifier, class and instance stores of namespace ns, built anew after writing,
 * still find what was stored when ten unreadable files lie beside it. Also checks that a
 * DataStoreInstance takes instances again after removeAllInstances. Both tests share the folder
 * set once in GlobalParms.persistentDir.
 */
package com.ibm.cimom.datastore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.ibm.cim.CIMClass;
import com.ibm.cim.CIMDataType;
import com.ibm.cim.CIMException;
import com.ibm.cim.CIMInstance;
import com.ibm.cim.CIMObjectPath;
import com.ibm.cim.CIMQualifierType;
import com.ibm.cim.CIMValue;
import com.ibm.cimom.TestServer;
import com.ibm.cimom.util.GlobalParms;

import java.io.File;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;

/** The repository stores of one namespace, read back from their files. */
public class StoreLoadingTest
{
	@BeforeClass
	public static void newRepository() throws Exception
	{
		// Set before any store is constructed, since the stores place their files under this
		// folder; a new temp folder keeps files from earlier runs out.
		GlobalParms.persistentDir = Files.createTempDirectory("store").toFile().getPath();
	}

	/** Unreadable files named a0..a9 beside the stores' own files. */
	private static void corrupt(String store) throws Exception
	{
		// Writes a0 to a9 into <store>/ns, the folder where that store keeps its files for
		// namespace ns.
		for (int i = 0; i < 10; i++)
			Files.write(new File(GlobalParms.persistentDir, store + "/ns/a" + i).toPath(), "not stored".getBytes());
	}

	@Test
	public void unreadableFilesDoNotHideTheOthers() throws Exception
	{
		CIMOMQualifierStore qualifiers = new CIMOMQualifierStore("ns");
		CIMQualifierType qt = new CIMQualifierType("Kept");
		qt.setType(new CIMDataType(CIMDataType.STRING));
		qualifiers.createQualifier(qt);
		corrupt("qualifiers");
		// A second store object for ns, so Kept has to be found among the corrupt files and not
		// held by the first object.
		assertEquals("Kept", new CIMOMQualifierStore("ns").getQualifier(new CIMObjectPath("Kept")).getName());

		CIMClass cc = new CIMClass("T_Kept");
		cc.addProperty(TestServer.keyProperty("Name"));
		new CIMOMClassStore("ns").createClass(cc);
		CIMOMInstanceStore instances = new CIMOMInstanceStore("ns");
		CIMInstance ci = cc.newInstance();
		ci.setProperty("Name", new CIMValue("k"));
		CIMObjectPath cop = new CIMObjectPath(ci);
		instances.createInstance(cop, ci);
		corrupt("classes");
		corrupt("instances");
		// Compares paths rather than instances: the instance read back must rebuild the same key
		// path from its Name value k.
		assertEquals(cop.toString(), new CIMObjectPath(new CIMOMInstanceStore("ns").getCIMInstance(cop)).toString());
		try {
			// A fresh class store refusing the class with CIM_ERR_ALREADY_EXISTS shows the stored
			// class was still loaded despite the corrupt files.
			new CIMOMClassStore("ns").createClass(cc);
			fail("a stored class was created again");
		} catch (CIMException e) {
			assertEquals(CIMException.CIM_ERR_ALREADY_EXISTS, e.getXmlCode());
		}
	}

	@Test
	public void instancesAreAddedAfterRemoveAll() throws Exception
	{
		DataStoreInstance dsi = new DataStoreInstance("T_Kept");
		CIMInstance ci = new CIMInstance();
		ci.setClassName("T_Kept");
		dsi.addInstance("one", ci);
		// After removing all, adding under a new key must leave a count of exactly one.
		dsi.removeAllInstances();
		dsi.addInstance("two", ci);
		assertEquals(1, dsi.getInstanceCount());
	}
}
