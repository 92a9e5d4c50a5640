/*
 * Checks CIMObjectPath equality, hashing, text form and XML parsing, and how CIMNameSpace derives
 * its port from a host URL. Each test builds its own objects and shares no state with the others.
 */
package com.ibm.cim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.xml.XMLParse;

import java.io.StringReader;
import java.util.HashSet;

import org.junit.Test;

/** CIMObjectPath and the CIMNameSpace it carries. */
public class CIMObjectPathTest
{
	/**
	 * Builds a path with one key, so a pair of paths can differ in class-name case, key name or
	 * value alone.
	 */
	private static CIMObjectPath path(String className, String key, String value)
	{
		CIMObjectPath p = new CIMObjectPath(className);
		p.addKey(key, new CIMValue(value));
		return p;
	}

	@Test
	public void equalPathsHaveEqualHashCodes()
	{
		// The first pair differs only in class-name case, and the second also in key name with the
		// same value; the assertions expect both pairs to be equal.
		CIMObjectPath[][] pairs = {
			{ new CIMObjectPath("Demo_Disk"), new CIMObjectPath("DEMO_disk") },
			{ path("Demo_Disk", "Name", "sda"), path("demo_disk", "DeviceID", "sda") } };
		for (CIMObjectPath[] pair : pairs) {
			assertEquals(pair[0], pair[1]);
			assertEquals(pair[0].hashCode(), pair[1].hashCode());
			// A new set for each pair, so the lookup can only succeed if equal paths also hash
			// alike.
			HashSet set = new HashSet();
			set.add(pair[0]);
			assertTrue(set.contains(pair[1]));
		}
	}

	@Test
	public void classPathsFromXml()
	{
		// Two NAMESPACE elements, root then ibm, shared by both XML forms.
		String nsPath = "<LOCALNAMESPACEPATH><NAMESPACE NAME=\"root\"/><NAMESPACE NAME=\"ibm\"/></LOCALNAMESPACEPATH>";
		String[] xml = {
			"<CLASSPATH><NAMESPACEPATH><HOST>h1</HOST>" + nsPath + "</NAMESPACEPATH><CLASSNAME NAME=\"Demo_Disk\"/></CLASSPATH>",
			"<LOCALCLASSPATH>" + nsPath + "<CLASSNAME NAME=\"Demo_Disk\"/></LOCALCLASSPATH>" };
		// Index 0 is a CLASSPATH with host h1; index 1 is a LOCALCLASSPATH, which has no HOST and
		// is expected to give an empty host.
		for (int i = 0; i < xml.length; i++) {
			CIMObjectPath p = new CIMObjectPath(new XMLParse(new StringReader(xml[i])).parse());
			assertEquals(i == 0 ? "h1" : "", p.getHost());
			// The text form holds the class name alone, with neither host nor namespace.
			assertEquals("Demo_Disk", p.toString());
			assertEquals(new CIMObjectPath("Demo_Disk", p.getNameSpace()), p);
		}
	}

	@Test
	public void keyWithoutValue()
	{
		// A key added with a null value prints as an empty quoted string.
		CIMObjectPath p = new CIMObjectPath("Demo_Disk");
		p.addKey("Name", null);
		assertEquals("Demo_Disk.Name=\"\"", p.toString());
		CIMObjectPath q = new CIMObjectPath("DEMO_DISK");
		q.addKey("Id", null);
		// q differs from p in class-name case and key name, and both keys are null, yet the paths
		// are expected to be equal with the same hash.
		assertEquals(q, p);
		assertEquals(q.hashCode(), p.hashCode());
	}

	@Test
	public void nameSpaceObjectGivesTheNameSpace()
	{
		CIMObjectPath p = new CIMObjectPath("Demo_Disk", new CIMNameSpace("h", "\\root\\demo", false));
		assertEquals("\\root\\demo", p.getNameSpace());
		assertEquals("\\root\\demo", ((CIMObjectPath)p.clone()).getFullNameSpace().getNameSpace());
		// Paths that differ only in namespace must not be equal.
		assertTrue(!p.equals(new CIMObjectPath("Demo_Disk", "\\root\\other")));
	}

	@Test
	public void hostUrlWithoutPortUsesProtocolDefault()
	{
		// With no port in the URL, the port comes from the scheme; each setHostURL call derives it
		// again on the same object, and an explicit :6000 wins.
		CIMNameSpace ns = new CIMNameSpace("http://127.0.0.1", "\\root\\ibm");
		assertEquals(CIMNameSpace.DEFAULT_NONSSL_PORT, ns.getPort());
		ns.setHostURL("https://127.0.0.1/cimom");
		assertEquals(CIMNameSpace.DEFAULT_SSL_PORT, ns.getPort());
		ns.setHostURL("http://127.0.0.1:6000");
		assertEquals(6000, ns.getPort());
	}
}
