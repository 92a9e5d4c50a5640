package com.ibm.itccli.common;

import com.ibm.itccli.utils.CliDispMes;
import com.ibm.itccli.utils.CommandOptionsAnalyser;
import com.ibm.itccli.utils.Validater;

import java.io.File;
import java.util.StringTokenizer;

/**
 *
 * common class of command line interface processing.
 *
 *
 */

public class CliProc {

  protected boolean listDecrypted = false;

  protected boolean helpFlag = false;
  protected boolean creFlag = true;
  protected boolean equivFlag = false;
  protected boolean quietFlag = true;
  protected boolean nohdrFlag = false;

  protected boolean fileFlag = false;  // True if the file flag was given
  protected int helpFlagOffset = -1;
  protected int creFlagOffset = -1;
  protected int equivFlagOffset = -1;
  protected int quietFlagOffset = -1;
  protected int nohdrFlagOffset = -1;

  protected boolean globalHelpFlag = true;
  protected boolean globalCreFlag = true;
  protected boolean globalEquivFlag = false;
  protected boolean globalQuietFlag = true;
  protected boolean globalNohdrFlag = false;

  protected boolean interactive = false;

  protected String filePar = null; // Stores the value of the file flag parameter
  protected String cliPrompt = ">>> "; // Prompt for interactive mode

  protected String bundle;
  protected int argStartOffset = 0;

  protected boolean ignoreCase = true; // Set the case sensitiveness

  protected int doNothing = -1; // code retured by a definition of command that is reserved for
                                // other command processing
  protected int happyCase = 0;
  /**
   * Exit codes: 0 success, 1 warning, 2 flag, file or parameter error, 3 missing file or execution
   * error.
   */
  protected int flagError = 2;
  protected int fileError = 2;
  protected int fileNotExistsError = 3;
  protected int paramError = 2;
  protected int cmdError = 2;
  protected int executionError = 3;
  protected int executionWarning = 1;


  //*****************************************************
  // This section should be coded in concrete class for each command procesed
  protected String[] validFlagList = null;
  // numbers of parameters for each flag, -1 means variable number of parameters, no parameters may follow a flag with -1
  // in flagParameterNumber vector.
  int[] validFlagParameterNumberList;
  protected int[] flagPresentList; // NB :  initialise to new int[flag-list.length]
  protected String[][] flagParameterList; // NB : initialise to new String[flag-list.length][]
  //*****************************************************


  protected void initialize() {
    helpFlag =false;
    creFlag =true;
    equivFlag = false;
    quietFlag = true;
    fileFlag = false;
    nohdrFlag = false;
    filePar = null;
    interactive = false;

    argStartOffset = 0;

    ignoreCase = true;

    // Runs after the local flags are reset, so every execCmd starts the global flags from the same
    // defaults.
    copyLocalFlagsToGlobalFlags();
    // Order matters. parseOption reads flagPresentList by fixed slots: 0-1 help/?, 2-3 create, 4-5
    // equiv, 6-7 quiet, 8-9 nohdr/hdr, 10 file. Note that slot 8 is "nohdr", so "hdr" is the
    // negating form there.
    validFlagList= new String[] {"h[elp]","?",
                      "!!mstOnOff!cre[ate]", "nocre[ate]",
                      "!!mstOnOff!e[quiv]", "noe[quiv]",
                      "!!mstOnOff!q[uiet]", "noq[uiet]",
                      "nohdr",
                      "!!mstOnOff!hdr",
                      "file",
    };
    helpFlagOffset = 0;
    creFlagOffset = 2;
    equivFlagOffset = 4;
    quietFlagOffset = 6;
    nohdrFlagOffset = 8;
    // "file" must stay last, because it is the only flag given a parameter.
    int fileFlagOffset= validFlagList.length - 1;

    validFlagParameterNumberList= new int[validFlagList.length];
    for (int i=0;i<validFlagParameterNumberList.length;i++) {
      validFlagParameterNumberList[i]= 0;
    }
    validFlagParameterNumberList[fileFlagOffset]= 1;
    flagPresentList= new int[validFlagList.length]; // NB
    flagParameterList= new String[validFlagList.length][]; // NB
  }

  protected int execEfectiveCommand(String args[], int start) {
    // dummy when no command defined
    return happyCase;
  }

  public int execCmd(String args[]) {
    initialize();

    // Specific options processing for each command
    int rez = parseOption(args, this.argStartOffset, null, null);

    // update global flags processing
    copyLocalFlagsToGlobalFlags();

    if (rez != happyCase) {
      return rez;
    }

    if (helpFlag) {
      printHelp(false, args, this.argStartOffset);
      return happyCase;
    }

    // A null from checkFile for an explicitly given name is reported as a bad file name.
    if (fileFlag && !(Validater.checkFile(filePar) != null)) {
      CliDispMes.gi().displayError(
          CliDispMes.gi().resolve1("CLI.FileNameSpecificationError", filePar));
      return fileError;
    }

    // if fileFlag is false the file parameter has the default value that does not need to be
    // verified.
    filePar = com.ibm.itccli.utils.Validater.checkFile(filePar);

    // here the command is properly parsed  and the info is stored in the attributes.

    // Specific checks for each command
    rez = postParseOptions();

    if (rez != happyCase) {
      return rez;
    }

    // No words remain after the flags, so commands are read from the prompt instead.
    if (this.argStartOffset >= args.length) { // enter in interactive mode
      interactive = true;
      CliDispMes.gi().display(
          CliDispMes.gi().resolve0("CLI.AntetInteractive", ""));
      return loopCmdInteractive();
    } else {
      int localCode = execEfectiveCommand(args, this.argStartOffset);
      // A reserved doNothing result is reported to the caller as success.
      if (localCode == doNothing) {
        // substitue this code from execEfectiveCommand with one of global definitions here
        localCode = happyCase;
      }
      return localCode;
    }
  }

  protected void copyGlobalFlagsToLocalFlags() {
    helpFlag = globalHelpFlag;
    creFlag = globalCreFlag ;
    equivFlag = globalEquivFlag;
    quietFlag = globalQuietFlag;
    nohdrFlag = globalNohdrFlag;
  }

  protected void copyLocalFlagsToGlobalFlags() {
    globalHelpFlag = helpFlag;
    globalCreFlag = creFlag ;
    globalEquivFlag = equivFlag;
    globalQuietFlag = quietFlag;
    globalNohdrFlag = nohdrFlag;
  }

  protected int parseOption(String[] args, int start, int[] validFlagOffset, String cmd) {
    // Works on a copy, so masking does not alter validFlagList for later calls.
    String[] localValidFlagList = validFlagList.clone();
    // When offsets are given, only those slots stay valid, and out-of-range offsets are ignored.
    // For example, {0, 1, 10} allows only help, ? and file.
    if (validFlagOffset != null) {
      for (int i = 0; i < localValidFlagList.length; i++) {
        localValidFlagList[i] = null;
      }
      for (int i = 0; i < validFlagOffset.length; i++) {
        int j = validFlagOffset[i];
        if ((j >= 0) && (j < localValidFlagList.length)) {
          localValidFlagList[j] = validFlagList[j];
        }
      }
    }

    int i = CommandOptionsAnalyser.parse(args, start, ignoreCase, localValidFlagList,
        validFlagParameterNumberList, flagPresentList, flagParameterList);

    // A negative result is an encoded error decoded by flagErrorMess.
    if (i < 0) {
      // print message
      return flagErrorMess(i, args, cmd);
    }

    // here the commandArgs are analised, store in the attributes and taken from there for furhter processing.
    argStartOffset = i;

    // extract option analysis values to local attributes
    // TODO : see resolve of priority when variety of settings alike ...flagPresentList[helpFlagOffset + 1]=0, ...flagPresentList[helpFlagOffset + 2] =1
    //        either first or last count.
    int k = 0;
    if ((flagPresentList[k] > 0) || (flagPresentList[k + 1] > 0)) {
      helpFlag = true;
    }

    k += 2;
    if (flagPresentList[k] > 0) {
      creFlag = true;
    }
    // The negating form wins only when it was counted more often. A tie such as "cre nocre" leaves
    // create on. If neither form appears, the flag keeps its previous value.
    if (flagPresentList[k + 1] > flagPresentList[k]) {
      creFlag = false;
    }

    k += 2;
    if (flagPresentList[k] > 0) {
      equivFlag = true;
    }
    if (flagPresentList[k + 1] > flagPresentList[k]) {
      equivFlag = false;
    }

    k += 2;
    if (flagPresentList[k] > 0) {
      quietFlag = true;
    }
    if (flagPresentList[k + 1] > flagPresentList[k]) {
      quietFlag = false;
    }

    k += 2;
    if (flagPresentList[k] > 0) {
      nohdrFlag = true;
    }
    if (flagPresentList[k + 1] > flagPresentList[k]) {
      nohdrFlag = false;
    }

    k += 2;
    if (flagPresentList[k] > 0) {
      fileFlag = true;
      // The file flag takes exactly one parameter, so only index 0 is read.
      filePar = flagParameterList[k][0];
    }
    k++;

    return happyCase;
  }

  protected int flagErrorMess(int i, String[] args, String cmd) {
    if (i >= 0) {
      return happyCase;
    }
    // Error encoding: -200 minus n means args[n] lacks its parameter, and -100 minus n means
    // args[n] is an invalid flag. For example, -203 refers to args[3] and -105 to args[5]. Values
    // at or below -1000 fall through as internal errors.
    if ((i > -1000) && (i <= -100)) {
      if (i <= -200) {
        i = -i - 200;
        // flag " " requires a parameter
        CliDispMes.gi().displayError(
            CliDispMes.gi().resolve1("CLI.FlagParameterMissing", args[i]) + 
            resolveUsage());
      } else if (i <= -100) {
        i = -i - 100;
        if (cmd == null) {
          CliDispMes.gi().displayError(
              CliDispMes.gi().resolve1("CLI.InvalidFlag", args[i]) + 
              resolveUsage());
        } else {
          CliDispMes.gi().displayError(
              CliDispMes.gi().resolve2("CLI.InvalidFlagForCommand", args[i], cmd) + 
              resolveUsage());
        }
      }
    } else {
      CliDispMes.gi().displayError("CLI.InternalError");
    }

    return flagError;
  }


  protected int postParseOptions() {
    // dummy - here may be checked for range of values for options specific to certain command.
    return happyCase;
  }

  protected int loopCmdInteractive() {
    // read command from stdin, execute ...
    int lastCommandExitCode = happyCase;
    // Room for 20 words, grown for a longer line.
    String[] splitCommand = new String[20];

    // The loop ends when a command clears interactive, or at the end of the input.
    while (interactive) {

      String[] cmdWords;
      int n = 0;
      int localCode;

      char apostroph = 0;

      // Blank input is skipped and the prompt is shown again.
      CliDispMes.gi().display(cliPrompt);
      String cmdString = CliDispMes.gi().readText();
      if (cmdString == null) {
        CliDispMes.gi().display("", true);
        break;
      }
      if (cmdString.trim().length() != 0) {
        cmdString = cmdString.trim();
        StringTokenizer st = new StringTokenizer(cmdString, " \t");
        if (st.countTokens() > splitCommand.length) {
          splitCommand = new String[st.countTokens()];
        }
        while (st.hasMoreTokens()) {
          String ct = st.nextToken();
          int ctln = ct.length();

          // delimited arguments are kept together in this order
          if (apostroph == 0) {
            // A word opening with " or ' collects later tokens, joined by single spaces, until a
            // token ends with the same quote. For example, say 'a b' c gives {say, a b, c}. A
            // quote left open at the end of the line drops that word.
            if (ct.startsWith("\"") || ct.startsWith("'")) {
              apostroph = ct.charAt(0);
              ct = ct.substring(1);
              --ctln;
              // The length check keeps a lone quote token from opening and closing at once.
              if ((ctln > 0) && (ct.charAt(ctln - 1) == apostroph)) {
                apostroph = 0;
                --ctln;
                ct=ct.substring(0,ctln);
              }
            }

            splitCommand[n] = ct;
            if (apostroph == 0){
              n++; // reset array index to next element
            }

          } else { // must continue previous argument, minus  the apostroph that ended the previous word
            if (ctln > 0 && ct.charAt(ctln - 1) == apostroph) {
              apostroph = 0;
              ctln--;
              ct=ct.substring(0,ctln);
            }
            // just add the text to the previous argument
            String s=splitCommand[n];
            splitCommand[n]=s+" "+ct;
            if (apostroph == 0){
              n++; // reset array index to next element
            }
          }
        }

        cmdWords = new String[n];
        System.arraycopy(splitCommand, 0, cmdWords, 0, n);

        localCode = execEfectiveCommand(cmdWords, 0);
        // A doNothing result keeps the previous exit code.
        if (localCode != doNothing) {
          lastCommandExitCode = localCode;
        }
      }
    }

    return lastCommandExitCode;
  }
  
  protected String resolveUsage(boolean interactiveMode) {
    return "\n" + CliDispMes.gi().resolve0("CLI.Usage" + (interactiveMode ? "Interactive" : "ProgramCommand"));
  }

  /*
   *  Method that shall be overridden for each type of command to give the usage for the command
   */
  protected String resolveUsage() {
      return resolveUsage(this.interactive);
  }

  /*
   *  Method that shall be overridden for each type of command
   */
  protected String[] getValidCmdListForDisplay(boolean interactiveMode) {
    return new String[] {};
  }

  protected String getCmdHelpAbbr(String cmd) {
    // used to obtain string to be used as a suffix for help text
    return null;
  }

  protected void printHelp(boolean interactiveMode, String[] args, int start) {
    // get command or flag if any
    String cmd = (start < args.length) ? args[start] : null;
    String text = "";
    
    if (cmd != null) {
      if (CommandOptionsAnalyser.checkMatch(cmd, "opt[ions]", true)) {
        text = CliDispMes.gi().resolve0("CLI.HelpOptions", "");
      } else {
        String abbr = getCmdHelpAbbr(cmd);
        if (abbr != null) {
          text = CliDispMes.gi().resolve0("CLI.Help" + abbr, "");
        }
      }
    }
    
    // When no specific help text resolves, the known commands are listed instead.
    if ((text == null) || (text.length() == 0)) {
      text = "";
      String[] listCmdToDisplay = getValidCmdListForDisplay(interactiveMode);
      int ncmds = listCmdToDisplay.length;
      if (ncmds > 0) {
           int ncolumns = 4; // number of collumns to display in output
          // Commands fill the grid column by column. For example, 9 commands in 4 columns give 3
          // lines, read downward. Each name is padded or cut to 14 characters.
          int nlines = (ncmds + ncolumns - 1) / ncolumns; // ceil
          int arr[][] = new int[nlines][ncolumns];
          int i, j, k;
          // fill array
          k = 0;
          for (j = 0; j < ncolumns; j++) {
            for (i = 0; i < nlines; i++) {
              arr[i][j] = (k < ncmds) ? k++ : -1;
            }
          }
          // display array
          String line;
          for (i = 0; i < nlines; i++) {
            line = "";
            for (j = 0; j < ncolumns; j++) {
              if (arr[i][j] >= 0) {
                line += (listCmdToDisplay[arr[i][j]] + "              ").substring(0, 14);
              }
            }
            text += "\n  " + line.trim();
          }
      }
      text =
          CliDispMes.gi().resolve1("CLI.Help" + (interactiveMode ? "Interactive" : "ProgramCommand"),
              text, "");
    }
    
    // Drops a leading newline so the help starts on the first output line.
    if (text.startsWith("\n")) {
      text = text.substring(1);
    }
    
    CliDispMes.gi("HELP").display(text, true);
  }

  protected boolean checkFileExists(boolean mustExists) {
    // The path is made absolute first, so the error message shows the full path.
    filePar = new File(filePar).getAbsolutePath();
    // When creation is on and existence is not required, a missing file is accepted.
    if (!mustExists && this.creFlag) {
      return true;
    }
    if (new File(filePar).exists()) {
      return true;
    }
    CliDispMes.gi().displayError(
        CliDispMes.gi().resolve1("CLI.FileDoesNotExist", filePar));

    return false;
  }

}
