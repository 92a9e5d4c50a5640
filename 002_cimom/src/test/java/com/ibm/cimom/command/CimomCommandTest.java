/*
 * Starts one CIMOM in a daemon thread for the whole class and fills it through the shared client.
 * It then runs console command lines with Console.run and checks the printed text, the files
 * written and what the server holds afterwards. All tests share the server: copy writes instances
 * into \root\ibm, and two tests add namespaces of their own, \root\cycle and the \root\copysrc and
 * \root\copydst pair. Output is compared after removing carriage returns, so expected text uses
 * "\n" on every platform.
 */
package com.ibm.cimom.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.cim.CIMClass;
import com.ibm.cim.CIMClient;
import com.ibm.cim.CIMDataType;
import com.ibm.cim.CIMInstance;
import com.ibm.cim.CIMMethod;
import com.ibm.cim.CIMNameSpace;
import com.ibm.cim.CIMObjectPath;
import com.ibm.cim.CIMParameter;
import com.ibm.cim.CIMProperty;
import com.ibm.cim.CIMQualifier;
import com.ibm.cim.CIMValue;
import com.ibm.cimom.CIMOM;
import com.ibm.cimom.CIMServer;
import com.ibm.cimom.InstanceCopier;
import com.ibm.cimom.Miner;

import java.io.File;
import java.io.FileWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The console commands against a CIMOM started in this JVM on a free port of 127.0.0.1: test, mine
 * and copy. \root holds a class hierarchy with an association and its instances;
 * \root\ibm, the namespace a CIMObjectPath defaults to, holds the same classes, one more, and no
 * instances: the target of the copy.
 */
public class CimomCommandTest {

  /**
   * As a class rule, one temporary folder tree serves all tests and is removed after the class.
   */
  @ClassRule
  public static TemporaryFolder tmp = new TemporaryFolder();

  /**
   * Set once the server's port accepts a connection and read by every test's command line.
   */
  static String url;
  static CIMClient client;

  /**
   * Binds port 0 on loopback, keeps the port number and closes the socket. The result serves both
   * as the server's port and as an address no server listens on.
   */
  private static int freePort() throws Exception {
    ServerSocket s = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
    int port = s.getLocalPort();
    s.close();
    return port;
  }

  @BeforeClass
  public static void startServerAndFillIt() throws Exception {
    // the server reads logger.properties from the working folder: its logs go to files there, not
    // into the console output the tests read
    Files.copy(new File(Console.moduleDir(), "../001_ibm/root/logger.properties").toPath(), new File("logger.properties").toPath(),
        StandardCopyOption.REPLACE_EXISTING);
    // The CIMOM root folder given by -RootDir, with a temp subfolder.
    final File root = tmp.newFolder("cimom");
    new File(root, "temp").mkdir();
    int port = freePort();
    FileWriter w = new FileWriter(new File(root, "cimclient.properties"));
    // The chosen port goes into cimclient.properties in that root folder; the loop below waits
    // until that port accepts.
    w.write("port=" + port + "\n");
    w.close();
    Thread t = new Thread(new Runnable() {
      public void run() {
        // CIMOM.main runs in its own thread, which is a daemon so it does not keep the JVM alive
        // after the tests.
        CIMOM.main(new String[] {"-RootDir=" + root.getPath()});
      }
    });
    t.setDaemon(true);
    t.start();
    // Tries up to 200 connections 50 ms apart, about ten seconds. url stays null if the port never
    // accepts.
    for (int i = 0; i < 200 && url == null; i++) {
      try {
        new Socket("127.0.0.1", port).close();
        url = "http://127.0.0.1:" + port;
      } catch (Exception e) {
        Thread.sleep(50);
      }
    }
    client = new CIMClient(new CIMNameSpace(url, "\\root\\ibm"), "a", "a");

    // mine reads qualifiers.mof from the working folder: the one shipped beside the console's start
    Files.copy(new File(Console.moduleDir(), "run/qualifiers.mof").toPath(), new File("qualifiers.mof").toPath(),
        StandardCopyOption.REPLACE_EXISTING);

    // This class exists only in \root\ibm, so mining \root must not produce a file for it.
    client.createClass(new CIMObjectPath("Sim_TargetOnly", "\\root\\ibm"), new CIMClass("Sim_TargetOnly"));
    // Both namespaces get the same three classes, so the copy target has a matching class for each
    // source instance.
    for (String ns : new String[] {"\\root\\ibm", "\\root"}) {
      CIMClass disk = new CIMClass("Sim_Disk");
      // The mined Sim_Disk.mof shows neither this description text nor the Vendor qualifier.
      disk.addQualifier(qualifier("Description", new CIMValue("A disk, \"quoted\"")));
      disk.addQualifier(qualifier("Vendor", new CIMValue("dropped by the Miner")));
      // property adds a Key qualifier with value true when a qualifier name is given.
      disk.addProperty(property("Name", new CIMDataType(CIMDataType.STRING), "Key"));
      disk.addProperty(property("Sizes", new CIMDataType(CIMDataType.UINT16_ARRAY), null));
      client.createClass(new CIMObjectPath("Sim_Disk", ns), disk);

      CIMClass big = new CIMClass("Sim_BigDisk");
      // Sim_BigDisk inherits Name and Sizes and declares only Label and the Reset method.
      big.setSuperClass("Sim_Disk");
      big.addProperty(property("Label", new CIMDataType(CIMDataType.STRING), null));
      CIMMethod reset = new CIMMethod("Reset");
      reset.setType(new CIMDataType(CIMDataType.UINT32));
      CIMParameter names = new CIMParameter("Names");
      names.setType(new CIMDataType(CIMDataType.STRING_ARRAY));
      names.getQualifiers().add(qualifier("IN", new CIMValue(Boolean.TRUE)));
      CIMParameter target = new CIMParameter("Target");
      // A CIMDataType built from a class name is a reference, written in the mined MOF as Sim_Disk
      // REF Target.
      target.setType(new CIMDataType("Sim_Disk"));
      Vector params = new Vector();
      params.add(names);
      params.add(target);
      reset.setParameters(params);
      big.addMethod(reset);
      client.createClass(new CIMObjectPath("Sim_BigDisk", ns), big);

      CIMClass link = new CIMClass("Sim_Link");
      link.addQualifier(qualifier("Association", new CIMValue(Boolean.TRUE)));
      link.addProperty(property("Antecedent", new CIMDataType("Sim_Disk"), "Key"));
      link.addProperty(property("Dependent", new CIMDataType("Sim_Disk"), "Key"));
      client.createClass(new CIMObjectPath("Sim_Link", ns), link);
    }

    // Instances exist only in \root, which is the source of the copy.
    CIMObjectPath d1 = createInstance("Sim_Disk", "d1");
    CIMObjectPath d2 = createInstance("Sim_BigDisk", "d2");
    // The Sim_Link instance refers to d1 and d2 through their paths.
    CIMInstance l = client.getClass(new CIMObjectPath("Sim_Link", "\\root"), false).newInstance();
    l.setProperty("Antecedent", new CIMValue(d1));
    l.setProperty("Dependent", new CIMValue(d2));
    client.createInstance(new CIMObjectPath(l, "\\root"), l);
  }

  private static CIMQualifier qualifier(String name, CIMValue value) {
    CIMQualifier q = new CIMQualifier(name);
    q.setValue(value);
    return q;
  }

  private static CIMProperty property(String name, CIMDataType type, String qualifier) {
    CIMProperty p = new CIMProperty(name);
    p.setType(type);
    if (qualifier != null) {
      p.addQualifier(qualifier(qualifier, new CIMValue(Boolean.TRUE)));
    }
    return p;
  }

  /**
   * Every instance gets a Sizes array of one uint16 value, 7, which the copy test expects to find
   * again.
   */
  private static CIMObjectPath createInstance(String className, String name) throws Exception {
    CIMInstance inst = client.getClass(new CIMObjectPath(className, "\\root"), false).newInstance();
    inst.setProperty("Name", new CIMValue(name));
    Vector sizes = new Vector();
    sizes.add(new com.ibm.cim.UnsignedInt16(7));
    inst.setProperty("Sizes", new CIMValue(sizes, new CIMDataType(CIMDataType.UINT16_ARRAY)));
    CIMObjectPath path = new CIMObjectPath(inst, "\\root");
    client.createInstance(path, inst);
    return new CIMObjectPath(inst, "\\root");
  }

  private static String read(File f) throws Exception {
    return new String(Files.readAllBytes(f.toPath()));
  }

  @Test
  public void testConnectsOrReportsTheConnectionError() throws Exception {
    // Console.run returns what the command printed.
    String out = Console.run("test -u a -p secret -n root -l " + url);
    // The password is echoed masked as ****.
    assertEquals("Connecting CIMOM by:a,****,root," + url + "\nConnection is successful!\n", out.replace("\r", ""));

    String wrong = "http://127.0.0.1:" + freePort();
    // freePort gives a port where nothing listens, so the connection must fail.
    out = Console.run("test -u a -p secret -n root/ibm -l " + wrong);
    assertTrue(out, out.contains("java.lang.Exception: The CIMOM connection is not established by:a,****,root/ibm," + wrong));
    // Neither the success message nor the plain password may be printed.
    assertFalse(out, out.contains("successful") || out.contains("secret"));
  }

  @Test
  public void mineWritesOneMOFFilePerClassDependenciesFirst() throws Exception {
    File dir = tmp.newFolder("mined");
    String out = Console.run("mine -u a -p a -n root -l " + url + " -d " + dir).replace("\r", "");
    assertTrue(out, out.startsWith("Mining is starting...\n"));
    assertTrue(out, out.endsWith("Mining is finished, the mined MOF files are under:<" + dir + ">!\n"));
    // A superclass is mined before its subclass.
    assertTrue(out, out.indexOf("Mined class:Sim_Disk!") < out.indexOf("Mined class:Sim_BigDisk!"));

    String header = read(new File(dir, "cimEngineHeader.mof"));
    int q = header.indexOf("#pragma include (\"qualifiers.mof\")");
    int disk = header.indexOf("#pragma include (\"Sim_Disk.mof\")");
    int big = header.indexOf("#pragma include (\"Sim_BigDisk.mof\")");
    int link = header.indexOf("#pragma include (\"Sim_Link.mof\")");
    assertTrue(header, header.startsWith("#pragma locale (\"en_US\")\n") && 0 < q && q < disk && disk < big && big < link);
    // qualifiers.mof is copied unchanged from the working folder.
    assertEquals(read(new File("qualifiers.mof")), read(new File(dir, "qualifiers.mof")));
    assertFalse("a class of another namespace was mined", new File(dir, "Sim_TargetOnly.mof").exists());

    String diskMOF = read(new File(dir, "Sim_Disk.mof"));
    // The whole Sim_Disk.mof: Description holds the class name, the key property carries
    // Key(true), and the array is written with brackets after the name.
    assertEquals("[Description(\"Sim_Disk\")]\nclass Sim_Disk\n{\n    [Key(true)]\n    string Name;\n    uint16 Sizes[];\n};\n", diskMOF);
    String bigMOF = read(new File(dir, "Sim_BigDisk.mof"));
    // Only Label is declared; the superclass follows the colon.
    assertTrue(bigMOF, bigMOF.startsWith("class Sim_BigDisk : Sim_Disk\n{\n    string Label;\n"));
    // Reset is written with Description("Reset"), and its parameters appear as an IN array and a
    // reference.
    assertTrue(bigMOF, bigMOF.contains("    [Description(\"Reset\")]\n    uint32 Reset([IN(true)] string Names[], Sim_Disk REF Target);\n"));
    assertFalse("inherited properties are left to the superclass", bigMOF.contains("Name;") || bigMOF.contains("Sizes"));
    String linkMOF = read(new File(dir, "Sim_Link.mof"));
    assertTrue(linkMOF, linkMOF.startsWith("[Association(true)]\nclass Sim_Link\n{\n"));
    assertTrue(linkMOF, linkMOF.contains("    [Key(true)]\n    Sim_Disk REF Antecedent;\n    [Key(true)]\n    Sim_Disk REF Dependent;\n"));
  }

  @Test
  public void copyCreatesTheInstancesInTheTargetAssociationsLast() throws Exception {
    // Copies from root to root/ibm on the same server.
    String out = Console.run("copy -sU a -sP a -sN root -sL " + url + " -tU a -tP a -tN root/ibm -tL " + url).replace("\r", "");
    assertTrue(out, out.startsWith("Copying is starting...\n"));
    // The association class is copied after the classes its references point to.
    assertTrue(out, out.indexOf("Copying instances for: Sim_BigDisk...") < out.indexOf("Copying instances for: Sim_Link..."));
    assertTrue(out, out.endsWith("Copying instances is finished!\nMining is finished!\n"));

    Map copied = new HashMap();
    // The deep enumeration from Sim_Disk also returns Sim_BigDisk instances; the map keeps each
    // Name with its class.
    for (Enumeration e = client.enumInstances(new CIMObjectPath("Sim_Disk", "\\root\\ibm"), true, false); e.hasMoreElements();) {
      CIMInstance inst = (CIMInstance)e.nextElement();
      copied.put(inst.getProperty("Name").getValue().getValue(), inst.getClassName());
      // The array value survives the copy.
      assertEquals("[7]", inst.getProperty("Sizes").getValue().getValue().toString());
    }
    assertEquals("Sim_Disk", copied.get("d1"));
    assertEquals("Sim_BigDisk", copied.get("d2"));
    assertEquals(2, copied.size());

    Enumeration links = client.enumInstances(new CIMObjectPath("Sim_Link", "\\root\\ibm"), true, false);
    CIMInstance link = (CIMInstance)links.nextElement();
    assertFalse(links.hasMoreElements());
    CIMObjectPath antecedent = (CIMObjectPath)link.getProperty("Antecedent").getValue().getValue();
    assertEquals("Sim_Disk", antecedent.getObjectName());
    // The copied reference points into the target namespace. Changing backslashes to slashes and
    // dropping a leading slash make the check independent of how the namespace is written.
    assertEquals("root/ibm", antecedent.getNameSpace().replace('\\', '/').replaceAll("^/", ""));
  }

  /** A class referring to itself and two classes referring to each other are mined once each; DisplayName qualifiers stay. */
  @Test
  public void mineEndsOnCyclicReferencesAndKeepsDisplayName() throws Exception {
    // The namespace is added on CIMServer directly, in this JVM.
    CIMServer.addNameSpace(new CIMNameSpace("127.0.0.1", "\\root\\cycle"));
    CIMClass node = new CIMClass("Sim_Node");
    node.addQualifier(qualifier("DisplayName", new CIMValue("A node")));
    CIMProperty nodeName = property("Name", new CIMDataType(CIMDataType.STRING), null);
    nodeName.addQualifier(qualifier("DisplayName", new CIMValue("Node name")));
    node.addProperty(nodeName);
    // Parent is a key reference to Sim_Node itself, a cycle of length one.
    node.addProperty(property("Parent", new CIMDataType("Sim_Node"), "Key"));
    client.createClass(new CIMObjectPath("Sim_Node", "\\root\\cycle"), node);
    // Sim_Left and Sim_Right each get a Use method whose parameter refers to the other class, a
    // cycle of length two.
    for (String[] names : new String[][] {{"Sim_Left", "Sim_Right"}, {"Sim_Right", "Sim_Left"}}) {
      CIMClass c = new CIMClass(names[0]);
      CIMMethod use = new CIMMethod("Use");
      use.setType(new CIMDataType(CIMDataType.UINT32));
      use.getQualifiers().add(qualifier("DisplayName", new CIMValue("Use it")));
      CIMParameter other = new CIMParameter("Other");
      other.setType(new CIMDataType(names[1]));
      other.getQualifiers().add(qualifier("DisplayName", new CIMValue("The other")));
      Vector params = new Vector();
      params.add(other);
      use.setParameters(params);
      c.addMethod(use);
      client.createClass(new CIMObjectPath(names[0], "\\root\\cycle"), c);
    }

    File dir = tmp.newFolder("cycle");
    String out = Console.run("mine -u a -p a -n root/cycle -l " + url + " -d " + dir).replace("\r", "");
    assertTrue(out, out.endsWith("Mining is finished, the mined MOF files are under:<" + dir + ">!\n"));
    for (String name : new String[] {"Sim_Node", "Sim_Left", "Sim_Right"}) {
      // Equal first and last positions mean each class is reported at most once; the next line
      // checks it is reported at all.
      assertEquals(out, out.indexOf("Mined class:" + name + "!"), out.lastIndexOf("Mined class:" + name + "!"));
      assertTrue(out, out.contains("Mined class:" + name + "!"));
    }
    String nodeMOF = read(new File(dir, "Sim_Node.mof"));
    // DisplayName is kept on the class, and the mined header also carries association(true).
    assertTrue(nodeMOF, nodeMOF.startsWith("[DisplayName(\"A node\"),association(true)]\nclass Sim_Node\n"));
    assertTrue(nodeMOF, nodeMOF.contains("    [DisplayName(\"Node name\")]\n    string Name;\n"));
    String leftMOF = read(new File(dir, "Sim_Left.mof"));
    assertTrue(leftMOF, leftMOF.contains("    [DisplayName(\"Use it\")]\n    uint32 Use([DisplayName(\"The other\")] Sim_Right REF Other);\n"));
  }

  /** An instance of a class the Miner did not record (made after mining) is skipped; the other instances are copied. */
  @Test
  public void copierSkipsAnInstanceOfAClassNotMined() throws Exception {
    // Separate clients for the source and target namespaces.
    CIMClient src = new CIMClient(new CIMNameSpace(url, "\\root\\copysrc"), "a", "a");
    CIMClient dst = new CIMClient(new CIMNameSpace(url, "\\root\\copydst"), "a", "a");
    for (String ns : new String[] {"\\root\\copysrc", "\\root\\copydst"}) {
      CIMServer.addNameSpace(new CIMNameSpace("127.0.0.1", ns));
      CIMClass item = new CIMClass("Sim_Item");
      item.addProperty(property("Name", new CIMDataType(CIMDataType.STRING), "Key"));
      client.createClass(new CIMObjectPath("Sim_Item", ns), item);
      CIMClass sub = new CIMClass("Sim_SubItem");
      sub.setSuperClass("Sim_Item");
      client.createClass(new CIMObjectPath("Sim_SubItem", ns), sub);
      CIMClass other = new CIMClass("Sim_OtherItem");
      other.setSuperClass("Sim_Item");
      client.createClass(new CIMObjectPath("Sim_OtherItem", ns), other);
    }
    // The miner records the classes of copysrc now, before Sim_LateItem exists.
    Miner miner = new Miner(src);
    miner.mineClasses();
    CIMClass late = new CIMClass("Sim_LateItem");
    late.setSuperClass("Sim_SubItem");
    client.createClass(new CIMObjectPath("Sim_LateItem", "\\root\\copysrc"), late);
    // One instance per class; a belongs to the class made after mining.
    for (String[] inst : new String[][] {{"Sim_LateItem", "a"}, {"Sim_Item", "b"}, {"Sim_SubItem", "c"}, {"Sim_OtherItem", "d"}}) {
      CIMInstance ci = src.getClass(new CIMObjectPath(inst[0], "\\root\\copysrc"), false).newInstance();
      ci.setProperty("Name", new CIMValue(inst[1]));
      src.createInstance(new CIMObjectPath(ci, "\\root\\copysrc"), ci);
    }

    // The copier uses the miner's record of classes.
    new InstanceCopier(src, dst, miner).run();
    Vector names = new Vector();
    for (Enumeration e = dst.enumInstances(new CIMObjectPath("Sim_Item", "\\root\\copydst"), true, false); e.hasMoreElements();) {
      names.add(((CIMInstance)e.nextElement()).getProperty("Name").getValue().getValue());
    }
    // Sorting makes the check independent of enumeration order.
    java.util.Collections.sort(names);
    // a, of the class the miner never saw, is skipped, and b, c and d are copied.
    assertEquals("[b, c, d]", names.toString());
  }
}
