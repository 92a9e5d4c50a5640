/*
 * Runs the HelloCli example as a separate JVM process and checks its exit code, standard output
 * and standard error, then checks two helper classes directly in this JVM. The run helper builds a
 * java command from this JVM's java.home and class path and sends the given text to the child's
 * standard input. It stores the exit code and the captured output in fields that each test reads
 * afterwards. The CliDispMes and CommandOptionsAnalyser tests call those classes without starting
 * a process.
 */
package com.ibm.itccli.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.itccli.utils.CliDispMes;
import com.ibm.itccli.utils.CommandOptionsAnalyser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * Runs the HelloCli example in a child JVM, as a user would: its main ends with System.exit.
 */
public class HelloCliTest {

  /**
   * Expected output uses the platform separator, since the child JVM runs on the same platform and
   * ends its lines with it.
   */
  private static final String NL = System.lineSeparator();

  /**
   * Set by run and meaningful only after a run call returns without throwing.
   */
  private int exitCode;
  private String out;
  private String err;

  private void run(String input, String... args) throws Exception {
    List<String> cmd = new ArrayList<String>();
    cmd.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java");
    cmd.add("-cp");
    cmd.add(System.getProperty("java.class.path"));
    cmd.add(HelloCli.class.getName());
    for (String a : args) {
      cmd.add(a);
    }
    // Output goes to temporary files rather than pipes, so the child cannot block on a full pipe
    // buffer while this thread waits in waitFor.
    File outFile = File.createTempFile("hellocli", ".out");
    File errFile = File.createTempFile("hellocli", ".err");
    try {
      Process p = new ProcessBuilder(cmd).redirectOutput(outFile).redirectError(errFile).start();
      OutputStream stdin = p.getOutputStream();
      stdin.write(input.getBytes("UTF-8"));
      // Closing stdin right after writing gives the child end of input, which is what ends its
      // interactive loop.
      stdin.close();
      // A child still running after 10 seconds is killed and the test fails, so a read loop that
      // never ends cannot hang the build.
      if (!p.waitFor(10, TimeUnit.SECONDS)) {
        p.destroyForcibly();
        throw new AssertionError("HelloCli did not end");
      }
      exitCode = p.exitValue();
      out = new String(Files.readAllBytes(outFile.toPath()), "UTF-8");
      err = new String(Files.readAllBytes(errFile.toPath()), "UTF-8");
    } finally {
      // The finally block removes both temporary files even when the child times out or fails to
      // start.
      outFile.delete();
      errFile.delete();
    }
  }

  @Test
  public void interactiveLinesRunUntilEndOfInput() throws Exception {
    // -nohdr given on the command line holds for every line read at the prompt.
    run("hello ann" + NL + NL + "hello bob carl" + NL, "-nohdr");
    // Passing err as the message shows the child's stderr when the exit code is not 0.
    assertEquals(err, 0, exitCode);
    // Two nonblank lines give three greetings: the empty line adds nothing, and a command with two
    // names greets each one. With -nohdr, stdout holds only the greetings.
    assertEquals("Hello, ann!" + NL + "Hello, bob!" + NL + "Hello, carl!" + NL, out);
    // The interactive banner goes to stderr, so stdout stays limited to command results.
    assertTrue(err, err.startsWith("Interactive mode: type one command a line."));
  }

  @Test
  public void badFlagGivesUsageAndExitCode2() throws Exception {
    run("", "-x", "hello", "ann");
    // A bad flag ends with exit code 2 before the command runs: stdout is empty and stderr holds a
    // two-line error and usage message.
    assertEquals(2, exitCode);
    assertEquals("", out);
    assertEquals("Error: -x is not a valid flag." + NL
        + "Usage: [flags] [command [parameters]]. -h gives help, -h options lists the flags." + NL, err);
  }

  @Test
  public void lineOfMoreThanTwentyWords() throws Exception {
    // The line has 22 words, hello plus 21 names; the last greeting shows the line is not cut at
    // twenty words.
    run("hello n1 n2 n3 n4 n5 n6 n7 n8 n9 n10 n11 n12 n13 n14 n15 n16 n17 n18 n19 n20 n21" + NL);
    assertEquals(err, 0, exitCode);
    assertTrue(out, out.endsWith("Hello, n21!" + NL));
  }

  @Test
  public void askTextNotEmptyAtEndOfInput() {
    // The input is one bare line separator, and the prompt output is thrown away.
    CliDispMes mes = CliDispMes.gi("HelloCliTest", new ByteArrayInputStream(NL.getBytes()),
        new PrintStream(new ByteArrayOutputStream()), null);
    assertEquals("", mes.askText("Name? ", false));
  }

  @Test
  public void invertedOnOffFlag() {
    String[] flags = {"!!mayOnOff!con[nect]", "!!invOnOff!nocon[nect]"};
    // One slot for each flag entry; parse fills the slots.
    int[] present = new int[flags.length];
    // "-connect off" is taken as the inverted entry, which alone is not a valid flag.
    assertEquals(2, CommandOptionsAnalyser.parse(new String[] {"-connect", "off", "x"}, 0, true,
        flags, null, present, null));
    // The first entry is left at 0 and the second is set to 100.
    assertEquals(0, present[0]);
    assertEquals(100, present[1]);
    // -noconnect on its own gives -100.
    assertEquals(-100, CommandOptionsAnalyser.parse(new String[] {"-noconnect"}, 0, true, flags,
        null, present, null));
  }
}
