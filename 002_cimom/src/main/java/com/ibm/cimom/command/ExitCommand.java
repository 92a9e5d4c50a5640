/*
 * Ends the JVM with status 0 when called with no arguments. -h prints usage and any other argument
 * prints an error, and in both of these cases exec does not exit.
 */
package com.ibm.cimom.command;

public class ExitCommand {

  private boolean _continued = true;

  public ExitCommand(String[] args) {
    parse(args);
  }

  public void exec() {
    if (_continued) {
      System.exit(0);
    }
  }

  private void parse(String[] args) {
    if ((args != null) && (args.length != 0)) {
      // A lone -h is the only accepted argument; two or more arguments are always an error.
      if (args.length == 1) {
        if (args[0].equals("-h")) {
          printHelp(null);
        } else {
          printHelp("exit: " + "Incorrect usage for option " + args[0] + ".");
        }
      } else {
        printHelp("exit: " + "Incorrect usage.");
      }
    }
  }

  private void printHelp(String errMsg) {
    if (errMsg != null) {
      System.out.println(errMsg);
    }
    String helpStr =
      "Usage: exit  -h \n" +
      "exit [ -h ] \n" +
      "Options : \n" +
      "-h           - display this help message \n";
    System.out.println(helpStr);
    _continued = false;
  }
}
