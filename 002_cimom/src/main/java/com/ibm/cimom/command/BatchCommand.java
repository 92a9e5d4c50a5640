/*
 * Runs a text file as a script of console commands. The constructor parses -l into the file
 * location, and exec checks that the file exists and then passes each line, in order, to
 * Command.exec. When parsing prints help or an error, _continued is cleared and exec does nothing.
 */
package com.ibm.cimom.command;

import com.ibm.cimom.Util;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;

public class BatchCommand {

  private String _url = null;
  private boolean _continued = true;

  public BatchCommand(String[] args) {
    parse(args);
  }

  public void exec() throws Exception {
    if (_continued) {
      checkPre();
      System.out.println("Executing batch file: " + _url);
      File inputFile = new File(_url);
      DataInputStream is = new DataInputStream(new BufferedInputStream(new FileInputStream(inputFile)));
      String str;
      // Command.exec catches its own exceptions, so a failing line is reported and the next one
      // still runs; only an exit line stops the batch, by ending the JVM.
      while ((str = is.readLine()) != null) {
        Command.exec(str);
      }
      System.out.println("Batch file is completed!");
    }
  }

  private void checkPre() throws Exception {
    Util.checkAppExistence(_url);
  }

  private void parse(String[] args) {
    if ((args != null) && (args.length != 0)) {
      if (args.length != 1) {
        // Options come as flag-value pairs, hence the step of two; with a single argument only -h
        // is accepted.
        for (int i = 0; i < args.length; i = i + 2) {
          if (args[i].equals("-l")) {
            _url = args[i + 1];
          } else {
            printHelp("exec: " + "Incorrect for option " + args[i] + ".");
            return;
          }
        }
      } else {
        if (args[0].equals("-h")) {
          printHelp(null);
        } else {
          printHelp("batch: " + "Incorrect usage for option " + args[0] + ".");
        }
      }
    } else {
      printHelp(null);
    }
  }

  private void printHelp(String errMsg) {
    if (errMsg != null) {
      System.out.println(errMsg);
    }
    String helpStr =
      "Usage: batch  -h \n" +
      "batch  [ -h ] [ -l location ]\n" +
      "Options : \n" +
      "-h          - display this help message \n" +
      "-l          - url location for batch file, example: c:/myBatch.txt \n";
    System.out.println(helpStr);
    _continued = false;
  }
}
