/*
 * Feeds CliDispMes prompts from an in-memory input stream and captures what it prints in a byte
 * buffer. The tests check answers to successive prompts, the result at end of input and table
 * layout. Each mes call creates a new instance and also replaces the shared out buffer, so a test
 * reads out only after its last mes call. Each call passes its own context string.
 */
package com.ibm.itccli.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Vector;

import org.junit.Test;

public class CliDispMesTest {

  private static final String NL = System.lineSeparator();

  private ByteArrayOutputStream out;

  private CliDispMes mes(String context, String input) {
    out = new ByteArrayOutputStream();
    return CliDispMes.gi(context, new ByteArrayInputStream(input.getBytes()), new PrintStream(out),
        null);
  }

  @Test
  public void successivePromptsReadSuccessiveLines() {
    CliDispMes mes = mes("successive", "ann" + NL + "bob" + NL);
    assertEquals("ann", mes.askText("First? "));
    assertEquals("bob", mes.askText("Second? "));
  }

  /**
   * The timeout turns a prompt that keeps asking after input ends into a failure instead of a
   * hang.
   */
  @Test(timeout = 10000)
  public void promptsEndAtEndOfInput() {
    // No input, one empty line, or a password with no confirming line all end with null.
    assertNull(mes("password1", "").askPassword("Password? ", "Again? ", "No match."));
    assertNull(mes("password2", NL).askPassword("Password? ", "Again? ", "No match."));
    assertNull(mes("password3", "secret" + NL).askPassword("Password? ", "Again? ", "No match."));
    // askYesNo gives 0 when input ends at once. askOption gives 0 when the only answer matches
    // neither option and input then ends.
    assertEquals(0, mes("yesno", "").askYesNo("Go on?"));
    assertEquals(0, mes("option", "maybe" + NL).askOption("Pick", new String[] {"red", "green"}));
  }

  @Test
  public void tableOfSixteenColumnsWithEmptyLastColumn() {
    Vector table = new Vector();
    table.addElement(new String[] {"a", "b", "c", "d", "e", "f", "g", "h", "i", "j", "k", "l", "m",
        "n", "o", "p"});
    // Sixteen columns are joined by the separator alone, with no padding.
    mes("wide", "").displayTable(table, ",", false);
    assertEquals("a,b,c,d,e,f,g,h,i,j,k,l,m,n,o,p" + NL, out.toString());

    table = new Vector();
    table.addElement(new String[] {"a", "bb", ""});
    table.addElement(new String[] {"ccc", "d", null});
    mes("emptyLast", "").displayTable(table, "|");
    // Each column is padded to its widest cell with a space on each side, for example a in a
    // three-wide column becomes " a   ". A null cell prints like an empty one, and the empty last
    // column leaves one space after the last separator.
    assertEquals(" a   | bb | " + NL + " ccc | d  | " + NL, out.toString());
  }
}
