/*
 * Defines Q_Disk with a key and five typed properties, stores four instances through disk(), then
 * runs WQL queries through execQuery. Each check compares the sorted names of the matches and the
 * number of properties on every returned instance, which tests projection. Everything sits in one
 * test method because the server is started there and the field ns is changed part-way, which
 * moves both disk() and query() to \root.
 */
package com.ibm.cimom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.ibm.cim.CIMClass;
import com.ibm.cim.CIMClient;
import com.ibm.cim.CIMDataType;
import com.ibm.cim.CIMDateTime;
import com.ibm.cim.CIMException;
import com.ibm.cim.CIMInstance;
import com.ibm.cim.CIMObjectPath;
import com.ibm.cim.CIMProperty;
import com.ibm.cim.CIMValue;
import com.ibm.cim.UnsignedInt32;
import com.ibm.cim.UnsignedInt64;

import java.util.Enumeration;
import java.util.TreeSet;

import org.junit.Test;

/** WQL query: ExecQuery (WBEMSQL1) through CIMClient against the in-process CIMOM. */
public class ExecQueryTest
{
	static CIMClient client;
	/**
	 * Namespace read by disk() and query(); after it is reassigned, both work in the new
	 * namespace.
	 */
	static String ns = "\\root\\ibm";

	private static CIMProperty property(String name, int type)
	{
		CIMProperty p = new CIMProperty(name);
		p.setType(new CIMDataType(type));
		return p;
	}

	private static void disk(String name, long size, String capacity, boolean online, String installed, String note)
		throws Exception
	{
		// Starts from the class's newInstance so the instance has the class's properties, then
		// builds the creation path from the instance's own key values.
		CIMInstance ci = client.getClass(new CIMObjectPath("Q_Disk", ns), false).newInstance();
		ci.setProperty("Name", new CIMValue(name));
		ci.setProperty("Size", new CIMValue(new UnsignedInt32(size)));
		ci.setProperty("Capacity", new CIMValue(new UnsignedInt64(capacity)));
		ci.setProperty("Online", new CIMValue(Boolean.valueOf(online)));
		ci.setProperty("Installed", new CIMValue(new CIMDateTime(installed)));
		// A null note leaves Note unset, which the IS NULL and IS NOT NULL queries rely on (sdb
		// and tape1 have none).
		if (note != null)
			ci.setProperty("Note", new CIMValue(note));
		client.createInstance(new CIMObjectPath("Q_Disk", ci.getKeyValuePairs(), ns), ci);
	}

	/** The names of the instances returned, sorted; each must hold exactly props properties. */
	private static String query(String q, int props) throws Exception
	{
		TreeSet names = new TreeSet();
		// The path names the class and the namespace, and the query is sent as WQL1.
		for (Enumeration e = client.execQuery(new CIMObjectPath("Q_Disk", ns), q, CIMClient.WQL1); e.hasMoreElements();) {
			CIMInstance ci = (CIMInstance)e.nextElement();
			assertEquals(q, props, ci.getProperties().size());
			names.add(ci.getProperty("Name").getValue().getValue());
		}
		// The TreeSet sorts the names, so matches sdb and nvme0 give "nvme0,sdb", and no match
		// gives "".
		return String.join(",", names);
	}

	@Test
	public void queriesReturnMatchingInstancesProjected() throws Exception
	{
		TestServer.start();
		client = TestServer.client(null, null);
		CIMClass c = new CIMClass("Q_Disk");
		c.addProperty(TestServer.keyProperty("Name"));
		c.addProperty(property("Size", CIMDataType.UINT32));
		c.addProperty(property("Capacity", CIMDataType.UINT64));
		c.addProperty(property("Online", CIMDataType.BOOLEAN));
		c.addProperty(property("Installed", CIMDataType.DATETIME));
		c.addProperty(property("Note", CIMDataType.STRING));
		client.createClass(new CIMObjectPath("Q_Disk"), c);
		disk("sda", 100, "500", true, "20200101000000.000000+000", "boot");
		// 18446744073709551615 is the largest unsigned 64-bit value and 9223372036854775808 is one
		// above Long.MAX_VALUE. The Capacity > 9223372036854775807 query therefore selects nvme0
		// and sdb only if the comparison does not wrap them to negative longs.
		disk("sdb", 2000, "18446744073709551615", false, "20230615120000.000000+000", null);
		disk("nvme0", 300, "9223372036854775808", true, "20240301080000.000000+000", "it's fast");
		disk("tape1", 5, "0", false, "20190101000000.000000+000", null);

		assertEquals("nvme0,sda,sdb,tape1", query("SELECT * FROM Q_Disk", 6));
		// Sizes 2000 (sdb) and 300 (nvme0) exceed 200; two columns are selected, so each instance
		// carries 2 properties.
		assertEquals("nvme0,sdb", query("SELECT Name, Size FROM Q_Disk WHERE Size > 200", 2));
		assertEquals("sda", query("select Name from Q_Disk where Name = 'sda'", 1));
		assertEquals("nvme0,sdb,tape1", query("SELECT Name FROM Q_Disk WHERE Name <> \"sda\"", 1));
		assertEquals("nvme0,sda", query("SELECT Name FROM Q_Disk WHERE Size != 5 AND Size <= 300", 1));
		assertEquals("sdb,tape1", query("SELECT Name FROM Q_Disk WHERE Size < 100 OR Size >= 2000", 1));
		// Online = TRUE matches sda and nvme0, and Size = 5 matches tape1; NOT leaves only sdb.
		assertEquals("sdb", query("SELECT Name FROM Q_Disk WHERE NOT (Online = TRUE OR Size = 5)", 1));
		assertEquals("sda,sdb", query("SELECT Name FROM Q_Disk WHERE Name LIKE 's%'", 1));
		assertEquals("sdb,tape1", query("SELECT Name FROM Q_Disk WHERE Note IS NULL", 1));
		assertEquals("nvme0,sda", query("SELECT Name, Note FROM Q_Disk WHERE Note IS NOT NULL", 2));
		assertEquals("nvme0,sdb", query("SELECT Name FROM Q_Disk WHERE Capacity > 9223372036854775807", 1));
		assertEquals("nvme0,sda", query("SELECT Name FROM Q_Disk WHERE Online IS TRUE", 1));
		// The datetime comparison keeps the instances installed after 2021: sdb (2023) and nvme0
		// (2024).
		assertEquals("nvme0,sdb", query("SELECT Name FROM Q_Disk WHERE Installed > '20210101000000.000000+000'", 1));
		assertEquals("", query("SELECT Name FROM Q_Disk WHERE Installed IS NULL", 1));
		// Signed literals: only tape1 (size 5) lies between -1 and +10.
		assertEquals("tape1", query("SELECT Name FROM Q_Disk WHERE Size > -1 AND Size < +10", 1));
		try {
			// A WHERE clause cut off after the operator must be rejected as INVALID_QUERY.
			query("SELECT Name FROM Q_Disk WHERE Size >", 1);
			fail("a query that does not parse was answered");
		} catch (CIMException e) {
			assertEquals(CIMException.CIM_ERR_INVALID_QUERY, e.getXmlCode());
		}

		// The query runs in the request's namespace, not in \root\ibm.
		ns = "\\root";
		// The same class is defined again in \root, and two disks are stored there. Size > 5 then
		// returns only usb1 (8), not sdb or nvme0 from \root\ibm, though they also match.
		client.createClass(new CIMObjectPath("Q_Disk", ns), c);
		disk("usb1", 8, "0", true, "20250101000000.000000+000", null);
		disk("usb2", 3, "0", true, "20250101000000.000000+000", null);
		assertEquals("usb1", query("SELECT Name FROM Q_Disk WHERE Size > 5", 1));
	}
}
