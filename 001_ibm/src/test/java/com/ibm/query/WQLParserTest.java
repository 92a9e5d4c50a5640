/*
 * Parses WQL statements with WQLParser.make and evaluates their WHERE clauses against one fixed
 * instance built by item. check passes each condition to where, which puts a SELECT over Q_Item in
 * front of it, builds a new instance and applies the parsed clause. Every condition in the first
 * list must be true and every one in the second list false. Other tests look at the FROM table and
 * select list, at an UPDATE parsed by QueryParser, and at statements that must be rejected with
 * QueryWqlParsingException carrying CIM_ERR_INVALID_QUERY.
 */
package com.ibm.query;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.cim.CIMDataType;
import com.ibm.cim.CIMDateTime;
import com.ibm.cim.CIMException;
import com.ibm.cim.CIMInstance;
import com.ibm.cim.CIMValue;
import com.ibm.cim.UnsignedInt32;
import com.ibm.cim.UnsignedInt64;

import org.junit.Test;

/**
 * WHERE clauses parsed by WQLParser.make and applied to one instance, grouped by rule.
 */
public class WQLParserTest {

  /** Name 'disk one', Count 42, Big 2^63 + 5, Flag true, Stamp 2024-01-15 10:30, Note null. */
  private static CIMInstance item() {
    CIMInstance ci = new CIMInstance("Q_Item");
    ci.setProperty("Name", new CIMValue("disk one"));
    ci.setProperty("Count", new CIMValue(new UnsignedInt32(42)));
    // This value is above Long.MAX_VALUE, 2^63 - 1, so read as a signed 64-bit number it would be
    // negative; uint64AboveLongMax depends on it.
    ci.setProperty("Big", new CIMValue(new UnsignedInt64("9223372036854775813")));
    ci.setProperty("Flag", new CIMValue(Boolean.TRUE));
    ci.setProperty("Stamp", new CIMValue(new CIMDateTime("20240115103000.000000+000")));
    // Note exists with type STRING but no value, unlike Missing, which is never set; the null
    // tests use both.
    ci.setProperty("Note", new CIMValue((Object) null, new CIMDataType(CIMDataType.STRING)));
    return ci;
  }

  private static boolean where(String cond) throws CIMException {
    // A new instance on each call keeps one condition from seeing another's effects.
    return WQLParser.make("SELECT * FROM Q_Item WHERE " + cond).getWhereClause().apply(item());
  }

  private static void check(String[] match, String[] noMatch) throws CIMException {
    for (String c : match) {
      // The message names the condition that failed.
      assertTrue("should match: " + c, where(c));
    }
    for (String c : noMatch) {
      assertTrue("should not match: " + c, !where(c));
    }
  }

  @Test
  public void comparisons() throws CIMException {
    // Value comparison is case-sensitive ('Disk one' fails) while property names are not (name
    // matches). Strings may use single or double quotes, the literal may stand on the left, !=
    // equals <>, and Stamp compares with a datetime string. Comparing Missing or the null Note
    // gives false.
    check(new String[] {
        "Name = 'disk one'", "Name = \"disk one\"", "'disk one' = Name", "Count = 42",
        "Count <> 41", "Count != 41", "Name <> 'disk two'", "Count < 43", "Count <= 42",
        "Count > 41", "Count >= 42", "Count > -1", "Count = +42", "Name < 'disk two'",
        "Name > 'disk'", "Flag = TRUE", "Flag <> false", "Stamp > '20231231000000.000000+000'",
        "Stamp = '20240115103000.000000+000'", "Count=42", "name = 'disk one'"},
      new String[] {
        "Name = 'Disk one'", "Name = 'disk'", "Count = 41", "Count <> 42", "Count < 42",
        "Count > 42", "Count >= 43", "Count <= 41", "Count < -1", "Flag = FALSE",
        "Stamp < '20240101000000.000000+000'", "Missing = 1", "Note = 'x'"});
  }

  @Test
  public void logic() throws CIMException {
    // Keywords are case-insensitive. "Count = 42 OR Count = 1 AND Flag = FALSE" is true only when
    // AND groups first, 42 OR (1 AND FALSE); grouped the other way, (42 OR 1) AND FALSE, it is
    // false and sits in the second list.
    check(new String[] {
        "Count = 42 AND Name = 'disk one'", "Count = 1 OR Name = 'disk one'", "NOT Count = 1",
        "NOT (Count = 1 OR Count = 2)", "Count = 1 OR Count = 2 OR Flag = TRUE",
        // AND binds tighter than OR
        "Count = 42 OR Count = 1 AND Flag = FALSE", "(Count = 42) AND ((Name = 'x') OR Flag = TRUE)",
        "count = 42 and not flag = false"},
      new String[] {
        "Count = 42 AND Name = 'x'", "Count = 1 OR Name = 'x'", "NOT Count = 42",
        "(Count = 42 OR Count = 1) AND Flag = FALSE", "NOT (Count = 42 AND Flag = TRUE)"});
  }

  @Test
  public void likeAndNull() throws CIMException {
    // % matches any run of characters, including none, and a pattern without % must match the
    // whole string. IS NULL is true both for the unset Missing and for the null-valued Note.
    check(new String[] {
        "Name LIKE 'disk%'", "Name LIKE '%one'", "Name LIKE '%k o%'", "Name LIKE 'd%k%e'",
        "Name LIKE 'disk one'", "Name NOT LIKE 'tape%'", "Note IS NULL", "Missing IS NULL",
        "Name IS NOT NULL", "Count IS NOT NULL"},
      new String[] {
        "Name LIKE 'tape%'", "Name LIKE '%two'", "Name LIKE 'disk'", "Name NOT LIKE 'd%'",
        "Note IS NOT NULL", "Name IS NULL", "Count IS NULL"});
  }

  @Test
  public void isTruthValue() throws CIMException {
    check(new String[] {"Flag IS TRUE", "Flag IS NOT FALSE"},
        new String[] {"Flag IS FALSE", "Flag IS NOT TRUE"});
  }

  @Test
  public void uint64AboveLongMax() throws CIMException {
    // Big is greater than Long.MAX_VALUE and than 0, so the comparison must treat it as unsigned
    // rather than as a negative long.
    check(new String[] {"Big > 9223372036854775807", "Big > 0", "Big <> 5"},
        new String[] {"Big < 0", "Big = 5", "Big <= 9223372036854775807"});
  }

  @Test
  public void datetimeNullAndOtherTypes() throws CIMException {
    // A datetime compared with a number is false rather than an error.
    check(new String[] {"Stamp IS NOT NULL"}, new String[] {"Stamp IS NULL", "Stamp = 5"});
  }

  @Test
  public void selectList() throws CIMException {
    CIMInstance ci = item();
    WQLParser p = WQLParser.make("select Name, Count from Q_Item");
    // A single-table FROM parses to a NonJoinExp.
    assertEquals("Q_Item", ((NonJoinExp) p.getFromClause()).getTableName());
    // Without a WHERE part there is still a where clause, and it accepts the instance.
    assertTrue(p.getWhereClause().apply(ci));
    // The select list gives a new instance holding only the two listed properties.
    CIMInstance r = (CIMInstance) p.getSelectList().apply(ci);
    assertEquals(2, r.getProperties().size());
    assertNotNull(r.getProperty("Name"));
    assertNotNull(r.getProperty("Count"));
    assertNull(r.getProperty("Flag"));
    // SELECT * gives back the same instance object.
    assertSame(ci, WQLParser.make("SELECT * FROM Q_Item").getSelectList().apply(ci));
  }

  @Test
  public void updateSetsSeveralProperties() throws CIMException {
    UpdateExp u = new QueryParser("UPDATE Q_Item SET Name = 'x', Count = 3 WHERE Count = 42", false).getUpdateExp();
    // props and vals hold the SET assignments in their written order.
    assertEquals("[Name, Count]", u.props.toString());
    assertEquals(2, u.vals.size());
  }

  @Test
  public void invalidQueries() {
    // Covers an empty statement, missing keywords or parts, an unclosed quote or parenthesis, a
    // stray parenthesis, and a dangling operator. It also covers a number above even the unsigned
    // 64-bit maximum, dotted names, and statements other than SELECT.
    String[] bad = {
        "", "SELECT", "SELECT * FROM", "SELECT * Q_Item", "SELECT FROM Q_Item",
        "SELECT * FROM Q_Item WHERE", "SELECT * FROM Q_Item Name = 1",
        "SELECT * FROM Q_Item WHERE Name =", "SELECT * FROM Q_Item WHERE Name = 'disk",
        "SELECT * FROM Q_Item WHERE (Count = 1", "SELECT * FROM Q_Item WHERE Count = 1)",
        "SELECT * FROM Q_Item WHERE Count 1", "SELECT * FROM Q_Item WHERE Count = 1 AND",
        "SELECT * FROM Q_Item WHERE Count = 99999999999999999999",
        "SELECT * FROM Q_Item WHERE Name.Sub = 1", "SELECT Name. FROM Q_Item",
        "DELETE FROM Q_Item", "SHOW Q_Item"};
    for (String q : bad) {
      try {
        WQLParser.make(q);
        fail("parsed: " + q);
      } catch (CIMException e) {
        // The exception must be the specific parsing subclass; the class name in the message shows
        // which one came instead.
        assertTrue(q + ": " + e.getClass().getName(), e instanceof QueryWqlParsingException);
        assertEquals(q, CIMException.CIM_ERR_INVALID_QUERY, e.getXmlCode());
      }
    }
  }
}
