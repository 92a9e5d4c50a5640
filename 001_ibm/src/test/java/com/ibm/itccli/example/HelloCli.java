package com.ibm.itccli.example;

import com.ibm.itccli.common.CliProc;
import com.ibm.itccli.utils.CliDispMes;
import com.ibm.itccli.utils.CommandOptionsAnalyser;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Vector;

/**
 * A short example of a program built on CliProc, with one command:
 *
 *   hello [-hdr on|off | -nohdr] [name ...]
 *
 * greets each name, and with the global flag -file each name listed in that file (one a line).
 * Without a command, commands are read one a line at the ">>> " prompt until "exit" or the end of
 * the input. Greetings go to standard output, the framework's messages to standard error.
 */
public class HelloCli extends CliProc {

  protected int execEfectiveCommand(String args[], int start) {
    // A line holding only an unclosed quote comes with no words.
    if (start >= args.length) {
      return doNothing;
    }
    String cmd = args[start];
    if (interactive) {
      if (CommandOptionsAnalyser.checkMatch(cmd, "-h[elp]", ignoreCase) || cmd.equals("-?")) {
        printHelp(true, args, start + 1);
        return happyCase;
      }
      if (CommandOptionsAnalyser.checkMatch(cmd, "exit", ignoreCase)) {
        interactive = false;
        return doNothing;
      }
      // Each line starts from the flags given on the command line.
      copyGlobalFlagsToLocalFlags();
    }
    if (CommandOptionsAnalyser.checkCmd(cmd, new String[] {"hel[lo]"}, ignoreCase) < 0) {
      CliDispMes.gi().displayError("Unknown command " + cmd + "." + resolveUsage());
      return cmdError;
    }
    // hello takes only the header flags (slots 8 and 9) after it.
    int rez = parseOption(args, start + 1, new int[] {8, 9}, cmd);
    if (rez != happyCase) {
      return rez;
    }

    Vector names = new Vector();
    for (int i = argStartOffset; i < args.length; i++) {
      names.addElement(args[i]);
    }
    if (fileFlag) {
      try {
        BufferedReader br = new BufferedReader(new FileReader(filePar));
        String ln;
        while ((ln = br.readLine()) != null) {
          if (ln.trim().length() > 0) {
            names.addElement(ln.trim());
          }
        }
        br.close();
      } catch (IOException e) {
        CliDispMes.gi().displayError(e.toString());
        return executionError;
      }
    }
    if (names.size() == 0) {
      CliDispMes.gi().displayWarning("Nobody to greet.");
      return executionWarning;
    }

    if (!nohdrFlag) {
      System.out.println("Greetings");
    }
    for (int i = 0; i < names.size(); i++) {
      System.out.println("Hello, " + names.elementAt(i) + "!");
    }
    if (!quietFlag) {
      System.out.println(names.size() + " greeted.");
    }
    return happyCase;
  }

  protected int postParseOptions() {
    // The names file must exist.
    if (fileFlag && !checkFileExists(true)) {
      return fileNotExistsError;
    }
    return happyCase;
  }

  protected String[] getValidCmdListForDisplay(boolean interactiveMode) {
    return interactiveMode ? new String[] {"hello", "exit"} : new String[] {"hello"};
  }

  public static void main(String[] args) {
    // Before the first CliDispMes.gi(), so every message instance reads this bundle.
    CliDispMes.setBundleDefName("com.ibm.itccli.common.CliMessages");
    System.exit(new HelloCli().execCmd(args));
  }
}
