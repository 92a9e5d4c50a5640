/*
 * Launches an external program named by -l, either streaming its output or starting it in the
 * background, as -A selects. The constructor parses the options, and exec checks that the location
 * is an existing file and then starts the process. After help or a parse error, exec does nothing.
 */
package com.ibm.cimom.command;

import com.ibm.cimom.Util;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class ExecCommand {

  private String _url = null;
  /**
   * Asynchronous is the default, so the program starts in the background unless -A F is given.
   */
  private boolean _async = true;
  private boolean _continued = true;

  public ExecCommand(String[] args) {
    parse(args);
  }

  public void exec() throws Exception {
    if (_continued) {
      checkPre();
      System.out.println("Executing: " + _url);
      // Synchronous mode echoes the program's standard and error output and returns only when
      // that stream ends. Asynchronous mode starts the program with its output discarded and
      // returns at once.
      if (!_async) {
        // The location is split on whitespace into program and arguments, but Command.exec already
        // splits the line on spaces, so -l arrives here as a single token.
        Process process = new ProcessBuilder(_url.split("\\s+")).redirectErrorStream(true).start();
        BufferedReader br = new BufferedReader(new InputStreamReader(process.getInputStream()));
        String str;
        while ((str = br.readLine()) != null) {
          System.out.println(str);
        }
      } else {
        // Error output is merged into the discarded stream and the Process is not kept, so nothing
        // here waits for the program or checks its result.
        new ProcessBuilder(_url.split("\\s+")).redirectOutput(ProcessBuilder.Redirect.DISCARD).redirectErrorStream(true).start();
      }
    }
  }

  private void checkPre() throws Exception {
    Util.checkAppExistence(_url);
  }

  private void parse(String[] args) {
    if ((args != null) && (args.length != 0)) {
      if (args.length != 1) {
        for (int i = 0; i < args.length; i = i + 2) {
          if (args[i].equals("-A")) {
            String tag = args[i + 1];
            // Only T or F is accepted; any other value, such as true, prints help and stops exec
            // from running.
            if (tag.equals("T")) {
              _async = true;
            } else if (tag.equals("F")) {
              _async = false;
            } else {
              printHelp("exec: " + "Incorrect value '" + tag + "' for option " + args[i] + ".");
              return;
            }
          } else if (args[i].equals("-l")) {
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
          printHelp("exec: " + "Incorrect usage for option " + args[0] + ".");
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
      "Usage: exec  -h \n" +
      "exec  [ -h ] [ -A asynchronized ] [ -l location ]\n" +
      "Options : \n" +
      "-h          - display this help message \n" +
      "-A          - T for asynchronized, F for synchronized \n" +
      "-l          - url location for executable application, example: c:/cimserver.exe -D \n";
    System.out.println(helpStr);
    _continued = false;
  }
}
