/*
 * Drives instance, association, extrinsic-method and namespace operations through one CIMClient
 * against the shared in-process server. Small builders (qualifier, property, path, create) make
 * classes and instances, and names() reduces results to "Class:firstKeyValue" strings for
 * comparison. Some behaviour comes from providers named in a "provider" qualifier: TestProvider on
 * a property and on a method, and the nested query providers on subclasses. Three tests call
 * CIMServer or a ServerNameSpace directly instead of the client. The tests share one repository
 * and do not clean up, so each uses its own class names.
 */
package com.ibm.cimom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.cim.CIMClass;
import com.ibm.cim.CIMClient;
import com.ibm.cim.CIMDataType;
import com.ibm.cim.CIMException;
import com.ibm.cim.CIMInstance;
import com.ibm.cim.CIMMethod;
import com.ibm.cim.CIMNameSpace;
import com.ibm.cim.CIMObjectPath;
import com.ibm.cim.CIMParameter;
import com.ibm.cim.CIMProperty;
import com.ibm.cim.CIMQualifier;
import com.ibm.cim.CIMValue;
import com.ibm.cim.UnsignedInt32;
import com.ibm.provider.InstanceProvider;

import java.io.File;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Instances and properties, associations, extrinsic methods and namespaces through
 * CIMClient against the in-process CIMOM.
 */
public class InstancesTest
{
	/**
	 * Made once in startServer and shared by every test.
	 */
	static CIMClient client;

	@BeforeClass
	public static void startServer() throws Exception
	{
		TestServer.start();
		client = TestServer.client(null, null);
	}

	private static CIMQualifier qualifier(String name, Object value)
	{
		CIMQualifier q = new CIMQualifier(name);
		// The CIMValue type follows the Java type of the given object.
		q.setValue(new CIMValue(value));
		return q;
	}

	private static CIMProperty property(String name, CIMDataType type, boolean key)
	{
		CIMProperty p = new CIMProperty(name);
		p.setType(type);
		// A key property is marked only by a Key qualifier set to true.
		if (key)
			p.addQualifier(qualifier("Key", Boolean.TRUE));
		return p;
	}

	private static CIMObjectPath path(String className, String key, Object value)
	{
		CIMObjectPath p = new CIMObjectPath(className);
		// Builds a path with a single key, enough for every class here.
		p.addKey(key, new CIMValue(value));
		return p;
	}

	/**
	 * Fetches the class from the server, sets names[i] to values[i] on a new instance, and creates
	 * it at a path built from its key values. It returns the path the server answers with. The
	 * arrays are walked by the length of names, so a shorter values array throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private static CIMObjectPath create(String className, String[] names, Object[] values) throws Exception
	{
		CIMInstance ci = client.getClass(new CIMObjectPath(className), false).newInstance();
		for (int i = 0; i < names.length; i++)
			ci.setProperty(names[i], new CIMValue(values[i]));
		return client.createInstance(new CIMObjectPath(className, ci.getKeyValuePairs()), ci);
	}

	/**
	 * Each result becomes its class name plus the value of its first property (instance) or first
	 * key (path). For example, the T_Ssd instance named s1 gives "T_Ssd:s1". Repeated strings
	 * collapse in the set.
	 */
	private static Set names(Enumeration e)
	{
		Set s = new HashSet();
		while (e.hasMoreElements()) {
			Object o = e.nextElement();
			Vector keys = o instanceof CIMInstance ? ((CIMInstance)o).getProperties() : ((CIMObjectPath)o).getKeys();
			String className = o instanceof CIMInstance ? ((CIMInstance)o).getClassName() : ((CIMObjectPath)o).getObjectName();
			s.add(className + ":" + ((CIMProperty)keys.elementAt(0)).getValue().getValue());
		}
		return s;
	}

	@Test
	public void instancesAndProperties() throws Exception
	{
		CIMClass disk = new CIMClass("T_Disk");
		disk.addProperty(property("Name", new CIMDataType(CIMDataType.STRING), true));
		disk.addProperty(property("Size", new CIMDataType(CIMDataType.UINT32), false));
		CIMProperty label = property("Label", new CIMDataType(CIMDataType.STRING), false);
		// Label names TestProvider as its provider, which is what lets setProperty on it succeed
		// later.
		label.addQualifier(qualifier("provider", TestProvider.class.getName()));
		disk.addProperty(label);
		client.createClass(new CIMObjectPath("T_Disk"), disk);
		CIMClass ssd = new CIMClass("T_Ssd");
		ssd.setSuperClass("T_Disk");
		ssd.addProperty(property("Cells", new CIMDataType(CIMDataType.UINT32), false));
		client.createClass(new CIMObjectPath("T_Ssd"), ssd);

		String[] n = {"Name", "Size"};
		create("T_Disk", n, new Object[] {"d1", new UnsignedInt32(10)});
		create("T_Disk", n, new Object[] {"d2", new UnsignedInt32(20)});
		CIMObjectPath s1 = create("T_Ssd", new String[] {"Name", "Size", "Cells"},
			new Object[] {"s1", new UnsignedInt32(30), new UnsignedInt32(4)});
		assertEquals("T_Ssd", s1.getObjectName());

		// The deep listing under T_Disk counts d1, d2 and the subclass instance s1.
		assertEquals(3, names(client.enumInstanceNames(new CIMObjectPath("T_Disk"), true)).size());
		for (Enumeration e = client.enumInstances(new CIMObjectPath("T_Disk"), true, false); e.hasMoreElements();) {
			CIMInstance ci = (CIMInstance)e.nextElement();
			// A deep enumeration returns subclass instances with their own Cells property, while
			// base instances have none.
			assertEquals(ci.getClassName().equals("T_Ssd"), ci.getProperty("Cells") != null);
		}
		// A shallow enumeration still returns all three instances, s1 included, but none of them
		// carries Cells.
		Enumeration shallow = client.enumInstances(new CIMObjectPath("T_Disk"), false, false);
		for (int i = 0; i < 3; i++)
			assertNull(((CIMInstance)shallow.nextElement()).getProperty("Cells"));
		assertFalse(shallow.hasMoreElements());
		CIMInstance got = client.getInstance(s1, false);
		// The UnsignedInt32 is compared through its string form.
		assertEquals("30", got.getProperty("Size").getValue().getValue().toString());
		assertEquals("20", client.getProperty(path("T_Disk", "Name", "d2"), "Size").getValue().toString());

		// The stored instances do not change (ModifyInstance answers NOT_SUPPORTED); a property
		// with a provider does.
		try {
			client.setProperty(path("T_Disk", "Name", "d2"), "Size", new CIMValue(new UnsignedInt32(21)));
			fail();
		} catch (CIMException e) {
			assertEquals(CIMException.CIM_ERR_NOT_SUPPORTED, e.getXmlCode());
		}
		// The provider takes the new Label, and reading it back through the same path returns
		// "boot".
		client.setProperty(path("T_Disk", "Name", "d2"), "Label", new CIMValue("boot"));
		assertEquals("boot", client.getProperty(path("T_Disk", "Name", "d2"), "Label").getValue());

		client.deleteInstance(path("T_Disk", "Name", "d1"));
		Set left = names(client.enumInstanceNames(new CIMObjectPath("T_Disk"), true));
		assertEquals(2, left.size());
		assertFalse(left.contains("T_Disk:d1"));
		// Instances of the subclass are kept at a path named after the class under
		// instances/root/ibm.
		assertTrue(new File(TestServer.root, "instances/root/ibm/T_Ssd").exists());
	}

	@Test
	public void associations() throws Exception
	{
		CIMClass person = new CIMClass("T_Person");
		person.addProperty(property("Id", new CIMDataType(CIMDataType.STRING), true));
		client.createClass(new CIMObjectPath("T_Person"), person);
		CIMClass boss = new CIMClass("T_Boss");
		boss.setSuperClass("T_Person");
		client.createClass(new CIMObjectPath("T_Boss"), boss);
		CIMClass reports = new CIMClass("T_Reports");
		reports.addQualifier(qualifier("Association", Boolean.TRUE));
		// A type built from a class name makes Manager and Staff references to T_Person, and both
		// are keys of the association.
		reports.addProperty(property("Manager", new CIMDataType("T_Person"), true));
		reports.addProperty(property("Staff", new CIMDataType("T_Person"), true));
		client.createClass(new CIMObjectPath("T_Reports"), reports);

		String[] id = {"Id"};
		CIMObjectPath ann = create("T_Boss", id, new Object[] {"ann"});
		CIMObjectPath bob = create("T_Person", id, new Object[] {"bob"});
		CIMObjectPath cy = create("T_Person", id, new Object[] {"cy"});
		String[] roles = {"Manager", "Staff"};
		// The links are ann→bob, ann→cy and bob→cy, with the manager first.
		create("T_Reports", roles, new Object[] {ann, bob});
		create("T_Reports", roles, new Object[] {ann, cy});
		create("T_Reports", roles, new Object[] {bob, cy});

		// ann is the manager in two links, so bob and cy are its associates.
		Set both = names(client.associatorNames(ann, null, null, null, null));
		assertEquals(2, both.size());
		assertTrue(both.contains("T_Person:bob") && both.contains("T_Person:cy"));
		// bob is staff in one link (under ann) and manager in one (over cy), so either reading of
		// the role pair matches exactly one link.
		assertEquals(1, names(client.associatorNames(bob, "T_Reports", null, "Staff", "Manager")).size());
		// Restricting the result class to T_Boss leaves only ann, and names and instances reduce
		// to the same strings.
		assertEquals(names(client.associatorNames(bob, null, "T_Boss", null, null)),
			names(client.associators(bob, "T_Reports", "T_Boss", null, null, false, false, null)));
		// A property list holding only Id still keeps the key, so ann is still named.
		assertTrue(names(client.associators(bob, "T_Reports", "T_Boss", null, null, false, false,
			new String[] {"Id"})).contains("T_Boss:ann"));
		// bob takes part in two links, ann→bob and bob→cy.
		assertEquals(2, names(client.referenceNames(bob, null, null)).size());
		// cy is staff in both ann→cy and bob→cy.
		assertEquals(2, names(client.references(cy, "T_Reports", "Staff", false, false, null)).size());
		// cy never manages anyone, so the Manager role yields nothing.
		assertFalse(client.referenceNames(cy, "T_Reports", "Manager").hasMoreElements());
		// bob manages only in bob→cy, so the single reference's Staff value is cy's path.
		CIMInstance ref = (CIMInstance)client.references(bob, "T_Reports", "Manager", false, false, null).nextElement();
		assertEquals(cy.toString(), ref.getProperty("Staff").getValue().getValue().toString());
	}

	@Test
	public void methodsReachTheirProvider() throws Exception
	{
		CIMClass calc = new CIMClass("T_Calc");
		calc.addProperty(property("Name", new CIMDataType(CIMDataType.STRING), true));
		CIMMethod add = new CIMMethod("Add");
		add.setType(new CIMDataType(CIMDataType.UINT32));
		Vector q = new Vector();
		q.add(qualifier("provider", TestProvider.class.getName()));
		add.setQualifiers(q);
		Vector params = new Vector();
		String[] pn = {"X", "Y", "Text"};
		for (int i = 0; i < pn.length; i++) {
			CIMParameter p = new CIMParameter(pn[i]);
			p.setType(new CIMDataType(i < 2 ? CIMDataType.UINT32 : CIMDataType.STRING));
			Vector pq = new Vector();
			// X and Y are uint32 input parameters, and Text is a string output parameter.
			pq.add(qualifier(i < 2 ? "IN" : "OUT", Boolean.TRUE));
			p.setQualifiers(pq);
			params.add(p);
		}
		add.setParameters(params);
		calc.addMethod(add);
		client.createClass(new CIMObjectPath("T_Calc"), calc);
		CIMObjectPath one = create("T_Calc", new String[] {"Name"}, new Object[] {"one"});

		Vector in = new Vector();
		in.add(new CIMProperty("X", new CIMValue(new UnsignedInt32(2))));
		in.add(new CIMProperty("Y", new CIMValue(new UnsignedInt32(3))));
		Vector out = new Vector();
		// Called on the class path, the provider answers 2 + 3 = 5 and puts into out a Text that
		// names the method and the target.
		assertEquals("5", client.invokeMethod(new CIMObjectPath("T_Calc"), "Add", in, out).getValue());
		assertEquals("Add on T_Calc", ((CIMProperty)out.elementAt(0)).getValue().getValue());
		// out is cleared so that element 0 is the output of the next call.
		out.clear();
		assertEquals("5", client.invokeMethod(one, "Add", in, out).getValue());
		// Called on the instance path, the target text includes its key.
		assertEquals("Add on T_Calc.Name=\"one\"", ((CIMProperty)out.elementAt(0)).getValue().getValue());
	}

	@Test
	public void namespacesAreListed() throws Exception
	{
		Set listed = new HashSet();
		for (Enumeration e = client.enumNameSpace(new CIMObjectPath("", "\\"), true); e.hasMoreElements();)
			listed.add(((String)e.nextElement()).replace(File.separatorChar, '\\'));
		assertTrue(listed.toString(), listed.contains("\\root") && listed.contains("\\root\\ibm"));

		Enumeration e = client.enumInstanceNames(new CIMObjectPath("__Namespace", "\\root"), true);
		CIMObjectPath ibm = null;
		while (e.hasMoreElements()) {
			CIMObjectPath p = (CIMObjectPath)e.nextElement();
			// Picks the __Namespace instance whose key value ends in "ibm".
			if (((CIMProperty)p.getKeys().elementAt(0)).getValue().getValue().toString().endsWith("ibm"))
				ibm = p;
		}
		// The stored Name uses File.separator, so on Unix it is "/root/ibm".
		String name = File.separator + "root" + File.separator + "ibm";
		assertEquals(name, client.getInstance(ibm, false).getProperty("Name").getValue().getValue());
		// A path written by hand with backslashes finds the same instance.
		CIMObjectPath typed = path("__Namespace", "Name", "\\root\\ibm");
		assertEquals(name, client.getInstance(typed, false).getProperty("Name").getValue().getValue());
	}

	@Test
	public void mistakesAreReported() throws Exception
	{
		CIMClass fan = new CIMClass("T_Fan");
		fan.addProperty(property("Slot", new CIMDataType(CIMDataType.UINT32), true));
		client.createClass(new CIMObjectPath("T_Fan"), fan);
		CIMInstance noKey = client.getClass(new CIMObjectPath("T_Fan"), false).newInstance();
		try {
			// The path has a key but the instance does not, and this must fail with
			// INVALID_PARAMETER.
			client.createInstance(path("T_Fan", "Slot", new UnsignedInt32(1)), noKey);
			fail("an instance without its key was created");
		} catch (CIMException e) {
			assertEquals(CIMException.CIM_ERR_INVALID_PARAMETER, e.getXmlCode());
		}
		// No T_Fan instance exists afterwards, so the failed create stored nothing.
		assertFalse(client.enumInstanceNames(new CIMObjectPath("T_Fan"), true).hasMoreElements());
		try {
			client.getInstance(path("T_Fan", "Slot", new UnsignedInt32(9)), false);
			fail();
		} catch (CIMException e) {
			assertEquals(CIMException.CIM_ERR_NOT_FOUND, e.getXmlCode());
		}
	}

	/** Names, with '\\' for the separator, of the namespaces CIMServer lists under ns. */
	private static Set subNameSpaces(String ns, boolean deep) throws Exception
	{
		Set s = new TreeSet();
		// Unlike the client's listing, CIMServer returns instances, so the name is read from their
		// Name property; the TreeSet gives a stable order for toString.
		for (Enumeration e = CIMServer.CIMServerLocate().enumNameSpace(new CIMObjectPath("", ns), deep); e.hasMoreElements();)
			s.add(((CIMInstance)e.nextElement()).getProperty("Name").getValue().getValue().toString().replace(File.separatorChar, '\\'));
		return s;
	}

	@Test
	public void namespaceTreesAreFollowed() throws Exception
	{
		CIMServer.addNameSpace(new CIMNameSpace("", "\\root\\tree"));
		CIMServer.addNameSpace(new CIMNameSpace("", "\\root\\tree\\leaf"));
		// A deep listing of a namespace without children holds only that namespace itself.
		assertEquals("[\\root\\ibm]", subNameSpaces("\\root\\ibm", true).toString());
		assertEquals("[\\root\\tree, \\root\\tree\\leaf]", subNameSpaces("\\root\\tree", true).toString());
		// A shallow listing of \root leaves out the grandchild \root\tree\leaf.
		assertFalse(subNameSpaces("\\root", false).contains("\\root\\tree\\leaf"));
		try {
			// An unknown namespace raises NAMESPACE_NOT_IN_MANAGER instead of giving an empty
			// list.
			subNameSpaces("\\nowhere", true);
			fail("a missing namespace was listed");
		} catch (CIMException e) {
			assertEquals(CIMException.CIM_ERR_NAMESPACE_NOT_IN_MANAGER, e.getXmlCode());
		}
	}

	/** An instance provider answering a query with one instance of the queried class, named after itself. */
	public static class QueryProvider implements InstanceProvider
	{
		public void initialize(CIMOMHandle ch) {}
		public void cleanup() {}
		public String beginTransaction(long tid, String langTags, String userName, String userPW, int pwEncoding) { return null; }
		public void endTransaction(long tid) {}
		public String getSecurityScope(CIMObjectPath cop) { return null; }
		public CIMObjectPath getSecurityScopeCOP(String scope) { return null; }
		public Vector enumInstances(long tid, CIMObjectPath cop, boolean deep, CIMClass cc) { return new Vector(); }
		public Vector enumInstances(long tid, CIMObjectPath cop, boolean deep, CIMClass cc, boolean localOnly) { return new Vector(); }
		public CIMInstance getInstance(long tid, CIMObjectPath cop, CIMClass cc, boolean localOnly) { return null; }
		public CIMObjectPath createInstance(long tid, CIMObjectPath cop, CIMInstance ci) { return null; }
		public void setInstance(long tid, CIMObjectPath cop, CIMInstance ci) {}
		public void deleteInstance(long tid, CIMObjectPath cop) {}

		/**
		 * Only this method yields an instance; the other instance methods return empty vectors,
		 * null or nothing. The instance's Name is the runtime class's simple name, so a subclass
		 * reports its own name.
		 */
		public Vector execQuery(long tid, CIMObjectPath op, String query, int ql, CIMClass cc)
		{
			CIMInstance ci = cc.newInstance();
			ci.setProperty("Name", new CIMValue(getClass().getSimpleName()));
			Vector v = new Vector();
			v.add(ci);
			return v;
		}
	}

	/**
	 * Inherits execQuery unchanged but reports "OtherQueryProvider", so its result can be told
	 * apart from QueryProvider's.
	 */
	public static class OtherQueryProvider extends QueryProvider
	{
	}

	@Test
	public void queriesCollectEveryProvider() throws Exception
	{
		CIMClass base = new CIMClass("T_Queried");
		base.addProperty(property("Name", new CIMDataType(CIMDataType.STRING), true));
		client.createClass(new CIMObjectPath("T_Queried"), base);
		String[] providers = {"QueryProvider", "OtherQueryProvider"};
		for (int i = 0; i < providers.length; i++) {
			CIMClass sub = new CIMClass("T_Queried" + i);
			sub.setSuperClass("T_Queried");
			// Each subclass names a different nested provider through the "$" binary class name.
			sub.addQualifier(qualifier("provider", InstancesTest.class.getName() + "$" + providers[i]));
			client.createClass(new CIMObjectPath("T_Queried" + i), sub);
		}
		ServerNameSpace sns = CIMServer.CIMServerLocate().findNameSpace(new CIMNameSpace("", "\\root\\ibm"));
		Set found = new TreeSet();
		// A query on the base class must reach both subclass providers and merge their results;
		// the TreeSet sorts them for the comparison.
		for (Enumeration e = sns.execQuery(new CIMObjectPath("T_Queried", "\\root\\ibm"), "SELECT * FROM T_Queried", 0); e.hasMoreElements();)
			found.add(((CIMInstance)e.nextElement()).getProperty("Name").getValue().getValue());
		assertEquals("[OtherQueryProvider, QueryProvider]", found.toString());
	}
}
