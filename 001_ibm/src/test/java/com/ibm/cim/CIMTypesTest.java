/*
 * Exercises the com.ibm.cim value types one at a time: lookups on a class, date-time parsing and
 * formatting, equality and hashing, cloning, casting, XML parsing and value formatting. Each test
 * builds its own objects, so the tests can run in any order.
 */
package com.ibm.cim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.xml.XMLParse;

import java.io.StringReader;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Vector;

import org.junit.Test;

/**
 * The CIM value types of com.ibm.cim used on their own, one method per area.
 */
public class CIMTypesTest {

  /**
   * The origin class is set before adding, and assertSame expects the lookup by name and origin to
   * return the very objects that were added.
   */
  @Test
  public void classLooksUpPropertyAndMethodByOriginClass() {
    CIMClass c = new CIMClass("Demo_Disk");
    CIMProperty p = new CIMProperty("Size");
    p.setOriginClass("Demo_Disk");
    c.addProperty(p);
    CIMMethod m = new CIMMethod("Stop");
    m.setOriginClass("Demo_Disk");
    c.addMethod(m);
    assertSame(p, c.getProperty("Size", "Demo_Disk"));
    assertSame(m, c.getMethod("Stop", "Demo_Disk"));
  }

  @Test
  public void dateTimeFractionIsMicroseconds() {
    // The fraction 037579 is in microseconds: 37579 µs divided by 1000 gives 37 ms, so the
    // expected value is truncated, not rounded up to 38.
    Calendar cal = new CIMDateTime("20010611110518.037579+300").getCalendar();
    assertEquals(5, cal.get(Calendar.MINUTE));
    assertEquals(18, cal.get(Calendar.SECOND));
    assertEquals(37, cal.get(Calendar.MILLISECOND));
    // 123 ms after the epoch is 123000 microseconds
    assertEquals("19700101000000.123000-000", new CIMDateTime(new Date(123)).toString());
  }

  @Test
  public void equalElementsAndFlavorsHashAlike() {
    // A flavor from the constructor and one from getFlavor must be equal and hash alike, as must
    // two elements built with the same name.
    HashSet set = new HashSet();
    set.add(new CIMFlavor(CIMFlavor.TOSUBCLASS));
    assertTrue(set.contains(CIMFlavor.getFlavor(CIMFlavor.TOSUBCLASS)));
    set.add(new CIMElement("Name"));
    assertTrue(set.contains(new CIMElement("Name")));
  }

  @Test
  public void clonesKeepNameAndOrigin() throws Exception {
    // The clone keeps the origin class and equals the original, while a clone of a method with
    // another name does not.
    CIMMethod m = new CIMMethod("Stop");
    m.setOriginClass("Demo_Disk");
    CIMMethod copy = (CIMMethod) m.clone();
    assertEquals("Demo_Disk", copy.getOriginClass());
    assertEquals(m, copy);
    assertFalse(copy.equals(new CIMMethod("Start").clone()));

    // The copy's toXml must match the original's, so the type and scope set here survive the
    // clone.
    CIMQualifierType qt = new CIMQualifierType("Key");
    qt.setType(new CIMDataType(CIMDataType.BOOLEAN));
    qt.addScope(new CIMScope(CIMScope.PROPERTY));
    CIMQualifierType qtCopy = (CIMQualifierType) qt.clone();
    assertEquals("Key", qtCopy.getName());
    assertEquals(qt.toXml(), qtCopy.toXml());
  }

  @Test
  public void castConvertsNativeArrayElements() throws Exception {
    // A native int[] cast to UINT32_ARRAY comes back as a Vector of UnsignedInt32 elements.
    CIMValue v = CIMOMCast.castDataType(new CIMValue(new int[] {1, 2}),
        new CIMDataType(CIMDataType.UINT32_ARRAY));
    Vector out = (Vector) v.getValue();
    assertEquals(new UnsignedInt32(1), out.elementAt(0));
    assertEquals(new UnsignedInt32(2), out.elementAt(1));
  }

  @Test
  public void propertyWithoutTypeIsRefused() {
    // The PROPERTY element has no TYPE attribute; the constructor is expected to throw
    // InstantiationError, an Error that a catch on Exception would miss.
    XMLParse parser = new XMLParse(new StringReader("<PROPERTY NAME=\"Size\"><VALUE>5</VALUE></PROPERTY>"));
    try {
      new CIMProperty(parser.parse());
      fail("a PROPERTY without TYPE was accepted");
    } catch (InstantiationError expected) {
    }
  }

  @Test
  public void unsignedInt8ByteValueKeepsLowEightBits() {
    // 200 does not fit a signed byte; byteValue keeps the low eight bits, which read back as
    // (byte) 200, that is -56.
    assertEquals((byte) 200, new UnsignedInt8((short) 200).byteValue());
  }

  @Test
  public void valuesOfJavaArraysAndEmptyValues() throws Exception {
    assertEquals(CIMDataType.SINT32, CIMDataType.getDataType("java.lang.Integer").getType());
    // A String[] gets the STRING_ARRAY type; toString gives a bracketed list, while toMOF gives a
    // brace initializer with quoted elements.
    CIMValue strings = new CIMValue(new String[] {"a", "b"});
    assertEquals(CIMDataType.STRING_ARRAY, strings.getType().getType());
    assertEquals("[a, b]", strings.toString());
    assertEquals("{\"a\",\"b\"}", strings.toMOF());
    assertEquals("[1, 2]", new CIMValue(new int[] {1, 2}).toString());

    // The cast selects the Object constructor. An empty value is unequal to a non-empty one in
    // either direction, but equal to another empty value.
    CIMValue empty = new CIMValue((Object) null);
    assertFalse(empty.equals(new CIMValue("x")));
    assertFalse(new CIMValue("x").equals(empty));
    assertTrue(empty.equals(new CIMValue((Object) null)));
  }
}
