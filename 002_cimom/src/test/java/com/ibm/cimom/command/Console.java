package com.ibm.cimom.command;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

/**
 * Runs one console line through Command.exec and gives back what it printed, standard output and
 * error together (Command.exec prints a failing command's exception on standard error).
 */
public class Console {

  public static synchronized String run(String line) {
    PrintStream out = System.out;
    PrintStream err = System.err;
    ByteArrayOutputStream buf = new ByteArrayOutputStream();
    PrintStream capture = new PrintStream(buf, true);
    System.setOut(capture);
    System.setErr(capture);
    try {
      Command.exec(line);
    } finally {
      System.setOut(out);
      System.setErr(err);
    }
    return buf.toString();
  }

  /** The 002_cimom folder (surefire's basedir; the tests run in target/test-run). */
  public static File moduleDir() {
    return new File(System.getProperty("basedir", new File(System.getProperty("user.dir"), "../..").getPath()));
  }
}
