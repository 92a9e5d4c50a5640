/*
 * Runs qualifier-type and class operations through one CIMClient against the in-process server,
 * which is started once in startServer. The tests share that server's repository, so each test
 * uses its own class names and leaves what it created in place. Results of enumerations are
 * compared as sets of names built by names(). Error cases are checked by the XML error code
 * carried in the CIMException the client throws.
 */
package com.ibm.cimom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.cim.CIMClass;
import com.ibm.cim.CIMClient;
import com.ibm.cim.CIMDataType;
import com.ibm.cim.CIMException;
import com.ibm.cim.CIMMethod;
import com.ibm.cim.CIMNameSpace;
import com.ibm.cim.CIMObjectPath;
import com.ibm.cim.CIMParameter;
import com.ibm.cim.CIMProperty;
import com.ibm.cim.CIMQualifierType;
import com.ibm.cim.CIMScope;
import com.ibm.cim.CIMValue;

import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

/** Qualifier types and classes through CIMClient against the in-process CIMOM. */
public class ClassesAndQualifiersTest
{
	/**
	 * Set once in startServer and used by every test, so no test closes it.
	 */
	static CIMClient client;

	@BeforeClass
	public static void startServer() throws Exception
	{
		TestServer.start();
		client = TestServer.client(null, null);
	}

	/**
	 * Turns an enumeration into a set of names: qualifier types and classes by getName, and
	 * anything else by casting to CIMObjectPath and taking its object name, so an element of
	 * another type throws ClassCastException. Repeated names collapse, so the size counts distinct
	 * names.
	 */
	private static Set names(Enumeration e)
	{
		Set s = new HashSet();
		while (e.hasMoreElements()) {
			Object o = e.nextElement();
			s.add(o instanceof CIMQualifierType ? ((CIMQualifierType)o).getName()
				: o instanceof CIMClass ? ((CIMClass)o).getName() : ((CIMObjectPath)o).getObjectName());
		}
		return s;
	}

	@Test
	public void qualifierTypesAreStoredListedAndRemoved() throws Exception
	{
		CIMQualifierType size = new CIMQualifierType("MaxSize");
		size.setType(new CIMDataType(CIMDataType.UINT32));
		size.addScope(CIMScope.getScope(CIMScope.PROPERTY));
		// The default is given as the string "12" on a uint32 qualifier; the test later compares
		// only its string form.
		size.setDefaultValue(new CIMValue("12", new CIMDataType(CIMDataType.STRING)));
		client.createQualifierType(new CIMObjectPath("MaxSize"), size);
		CIMQualifierType map = new CIMQualifierType("Values");
		map.setType(new CIMDataType(CIMDataType.STRING_ARRAY, 2));
		map.addScope(CIMScope.getScope(CIMScope.PROPERTY));
		Vector v = new Vector();
		v.add("on");
		v.add("off");
		map.setDefaultValue(new CIMValue(v, new CIMDataType(CIMDataType.STRING_ARRAY)));
		client.createQualifierType(new CIMObjectPath("Values"), map);

		CIMQualifierType back = client.getQualifierType(new CIMObjectPath("Values"));
		// The XML form must mark the type as a string array, which shows the array flag survives
		// storing and reading back.
		assertTrue(back.toXml().contains("TYPE=\"string\" ISARRAY=\"true\""));
		assertEquals(v, back.getDefaultValue().getValue());
		assertEquals("12", client.getQualifierType(new CIMObjectPath("MaxSize")).getDefaultValue().getValue().toString());
		// An empty object path enumerates the qualifier types of the client's namespace.
		assertTrue(names(client.enumQualifierTypes(new CIMObjectPath(""))).contains("MaxSize"));

		// Only the deleted type disappears; "Values" must still be listed afterwards.
		client.deleteQualifierType(new CIMObjectPath("MaxSize"));
		Set left = names(client.enumQualifierTypes(new CIMObjectPath("")));
		assertFalse(left.contains("MaxSize"));
		assertTrue(left.contains("Values"));
	}

	@Test
	public void classesHonourInheritance() throws Exception
	{
		CIMClass base = new CIMClass("T_Base");
		base.addProperty(TestServer.keyProperty("Name"));
		client.createClass(new CIMObjectPath("T_Base"), base);

		CIMClass sub = new CIMClass("T_Sub");
		sub.setSuperClass("T_Base");
		CIMProperty tags = new CIMProperty("Tags");
		tags.setType(new CIMDataType(CIMDataType.STRING_ARRAY));
		sub.addProperty(tags);
		CIMMethod ping = new CIMMethod("Ping");
		ping.setType(new CIMDataType(CIMDataType.UINT32));
		CIMParameter count = new CIMParameter("Counts");
		count.setType(new CIMDataType(CIMDataType.UINT32_ARRAY, 3));
		Vector params = new Vector();
		params.add(count);
		ping.setParameters(params);
		sub.addMethod(ping);
		client.createClass(new CIMObjectPath("T_Sub"), sub);

		// With true the class comes back local only, so the inherited key Name is missing; with
		// false it is present.
		CIMClass local = client.getClass(new CIMObjectPath("T_Sub"), true);
		assertEquals("T_Base", local.getSuperClass());
		assertNull(local.getProperty("Name"));
		CIMParameter back = (CIMParameter)local.getMethod("Ping").getParameters().elementAt(0);
		// The parameter's uint32 array type must survive the round trip through the server.
		assertEquals(CIMDataType.UINT32_ARRAY, back.getType().getType());
		assertNotNull(client.getClass(new CIMObjectPath("T_Sub"), false).getProperty("Name"));

		// The deep enumeration from T_Base must reach T_Sub.
		Set deep = names(client.enumClass(new CIMObjectPath("T_Base"), true, false));
		assertTrue(deep.contains("T_Sub"));
		// The shallow name listing under T_Base must hold exactly one name, T_Sub being the only
		// subclass created.
		assertEquals(1, names(client.enumClassNames(new CIMObjectPath("T_Base"), false)).size());
		// A second create of the same name must fail with ALREADY_EXISTS.
		try {
			client.createClass(new CIMObjectPath("T_Sub"), sub);
			fail("a second class of the same name was created");
		} catch (CIMException e) {
			assertEquals(CIMException.CIM_ERR_ALREADY_EXISTS, e.getXmlCode());
		}
		Vector all = new Vector();
		for (Enumeration e = client.enumClassNames(new CIMObjectPath(""), true); e.hasMoreElements();)
			all.add(((CIMObjectPath)e.nextElement()).getObjectName());
		// indexOf equals lastIndexOf only when the name occurs at most once; for example, if T_Sub
		// stood at positions 3 and 7, they would differ. This shows the failed create left no
		// duplicate.
		assertEquals(all.indexOf("T_Sub"), all.lastIndexOf("T_Sub"));

		client.deleteClass(new CIMObjectPath("T_Sub"));
		// After deleteClass the deep listing from the empty path no longer holds T_Sub.
		assertFalse(names(client.enumClassNames(new CIMObjectPath(""), true)).contains("T_Sub"));
	}

	@Test
	public void errorsReachTheClient() throws Exception
	{
		try {
			// A class that was never created must answer NOT_FOUND.
			client.getClass(new CIMObjectPath("T_Missing"), false);
			fail();
		} catch (CIMException e) {
			assertEquals(CIMException.CIM_ERR_NOT_FOUND, e.getXmlCode());
		}
		client.createClass(new CIMObjectPath("T_Fixed"), new CIMClass("T_Fixed"));
		try {
			// Replacing even an existing class is refused with SET_CLASS_NOT_SUPPORTED.
			client.setClass(new CIMObjectPath("T_Fixed"), new CIMClass("T_Fixed"));
			fail();
		} catch (CIMException e) {
			assertEquals(CIMException.CIM_ERR_SET_CLASS_NOT_SUPPORTED, e.getXmlCode());
		}
	}

	@Test
	public void classNamesWithoutAPath() throws Exception
	{
		client.createClass(new CIMObjectPath("T_Named"), new CIMClass("T_Named"));
		// Bypasses the client and asks the server's namespace object directly, checking that
		// enumClass with a null path still lists the namespace's classes.
		ServerNameSpace sns = CIMServer.CIMServerLocate().findNameSpace(new CIMNameSpace("", "\\root\\ibm"));
		assertTrue(names(sns.enumClass(null, false)).contains("T_Named"));
	}
}
