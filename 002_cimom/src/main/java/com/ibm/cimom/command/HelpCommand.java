/*
 * Prints a fixed list of command names and the -h hint; it takes no arguments and keeps no state.
 */
package com.ibm.cimom.command;

public class HelpCommand {

  public void exec() {
    String helpStr =
      "The commands supported are: \n" +
      "1.build\n" +
      "2.copy\n" +
      "3.mine\n" +
      "4.exit\n" +
      "5.test\n" +
      "[-h] can be used after each command to display command format. ";

    System.out.println(helpStr);
  }
}
