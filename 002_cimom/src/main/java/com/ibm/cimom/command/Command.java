/*
 * Parses one console line into a command name and arguments and dispatches it to the matching
 * command class, which parses its arguments in its constructor and does its work in exec. The name
 * constants are the words accepted as the first token. Every exception raised while running a
 * command is caught and printed here, so callers such as the batch runner never see it.
 */
package com.ibm.cimom.command;

public class Command {

  public static final String MINE = "mine";
  public static final String BATCH = "batch";
  public static final String BUILD = "build";
  public static final String COPY = "copy";
  public static final String EXEC = "exec";
  public static final String EXIT = "exit";
  public static final String WAIT = "wait";
  public static final String TEST = "test";
  public static final String HELP = "help";

  /**
   * Execute the command
   * @param str
   */
  public static void exec(String str) {
    try {
      if (str != null) {
        // Trimming and collapsing runs of spaces lets the name and arguments be split on single
        // spaces: '  copy   -sU  a ' becomes 'copy -sU a', giving the name copy and the arguments
        // -sU and a. Tabs are not collapsed.
        str = collapseBlanks(str.trim());
        String cmdName = null;
        String[] args = null;
        // For a line with no space, such as exit, the whole line is the name and args stays null.
        if (str.indexOf(" ") >= 0) {
          cmdName = str.substring(0, str.indexOf(" "));
          String param = str.substring(str.indexOf(" ") + 1, str.length());
          if (param != null) {
            args = param.split(" ");
          }
        } else {
          cmdName = str;
        }
        if (cmdName != null) {
          if (cmdName.equals(MINE)) {
            MineCommand cmd = new MineCommand(args);
            cmd.exec();
            return;
          }
          if (cmdName.equals(BATCH)) {
            BatchCommand cmd = new BatchCommand(args);
            cmd.exec();
            return;
          }
          if (cmdName.equals(BUILD)) {
            BuildMOFCommand cmd = new BuildMOFCommand(args);
            cmd.exec();
            return;
          }
          if (cmdName.equals(COPY)) {
            CopyInstCommand cmd = new CopyInstCommand(args);
            cmd.exec();
            return;
          }
          if (cmdName.equals(EXEC)) {
            ExecCommand cmd = new ExecCommand(args);
            cmd.exec();
            return;
          }
          if (cmdName.equals(EXIT)) {
            ExitCommand cmd = new ExitCommand(args);
            cmd.exec();
            return;
          }
          if (cmdName.equals(HELP)) {
            HelpCommand cmd = new HelpCommand();
            cmd.exec();
            return;
          }
          if (cmdName.equals(WAIT)) {
            WaitCommand cmd = new WaitCommand(args);
            cmd.exec();
            return;
          }
          if (cmdName.equals(TEST)) {
            TestCommand cmd = new TestCommand(args);
            cmd.exec();
            return;
          }
        }
      }
      // Reached for a null line, an empty line or an unknown name.
      System.out.println("Not a valid command!");
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Remove the redundant blank
   * @param str
   * @return
   */
  private static String collapseBlanks(String str) {
    return str.replaceAll("  +", " ");
  }

  /**
   * Copies between two namespaces of the CIMOM on the host named by the system property cimom.host
   * (host or host:port, localhost by default).
   */
  public static void main(String[] args) {
    // Runs a single copy command with fixed credentials and namespaces, which shows the option
    // syntax that exec expects.
    try {
      String host = System.getProperty("cimom.host", "localhost");
      exec("copy -sU sampleuser -sP PASSWORD_PLACEHOLDER -sN root/aristos -sL http://" + host + " -tU aaa -tP aaa -tN root/aristos -tL http://" + host);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
