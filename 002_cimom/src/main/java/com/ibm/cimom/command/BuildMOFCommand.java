/*
 * Compiles MOF files into a CIM repository by launching an external MOF compiler. The constructor
 * parses -m, -r, -n and -d into fields. exec checks that the compiler file exists and then runs it
 * once on cimEngineHeader.mof in the -d directory. buildMOF streams the compiler's output to the
 * console and to a log. If parsing ended in help or an error, exec does nothing.
 */
package com.ibm.cimom.command;

import com.ibm.cimom.Util;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;

public class BuildMOFCommand {

  private String _mofToolUrl = null;
  private String _repositoryDir = null;
  private String _destDir = null;
  private String _tgrNs = null;
  private boolean _continued = true;

  public BuildMOFCommand(String[] args) {
    parse(args);
  }

  public void exec() throws Exception {
    if (_continued) {
      checkPre();
      System.out.println("Building is starting...");
      // Only the compiler path is checked beforehand; an option left unset reaches the command
      // line as the text null, for example -nnull when -n is missing.
      buildMOF(_mofToolUrl, _tgrNs, _repositoryDir, _destDir, "cimEngineHeader.mof");
      System.out.println("Building is finished, MOF files have been built into:<" + _tgrNs + ">!");
    }
  }

  private void parse(String[] args) {
    if ((args != null) && (args.length != 0)) {
      if (args.length != 1) {
        // Each recognised flag consumes the next argument as its value, so options must come in
        // pairs but may appear in any order; a repeated flag keeps its last value.
        for (int i = 0; i < args.length; i = i + 2) {
          if (args[i].equals("-m")) {
            _mofToolUrl = args[i + 1];
          } else if (args[i].equals("-r")) {
            _repositoryDir = args[i + 1];
          } else if (args[i].equals("-n")) {
            _tgrNs = args[i + 1];
          } else if (args[i].equals("-d")) {
            _destDir = args[i + 1];
          } else {
            printHelp("build: " + "Incorrect for option " + args[i] + ".");
            return;
          }
        }
      } else {
        if (args[0].equals("-h")) {
          printHelp(null);
        } else {
          printHelp("build: " + "Incorrect usage for option " + args[0] + ".");
        }
      }
    } else {
      printHelp(null);
    }
  }

  private void checkPre() throws Exception {
    Util.checkAppExistence(_mofToolUrl);
  }

  private void printHelp(String errMsg) {
    if (errMsg != null) {
      System.out.println(errMsg);
    }
    String helpStr =
      "Usage: build  -h \n" +
      "build  [ -h ] [ -m mof tool ] [ -r repository dir ] [ -n namespace] [ -d dir ]\n" +
      "Options : \n" +
      "-h          - display this help message \n" +
      "-m          - the complete url of mof compile tool \n" +
      "-r          - the parent directory of repository, example: c:/pegasus \n" +
      "-n          - target namespace to compile mof into \n" +
      "-d          - directory of MOF files \n";
    System.out.println(helpStr);
    _continued = false;
  }

  /**
   * Runs the MOF compiler and echoes its standard output both to the console and to buildMOF.log
   * in destDir. The command is split on whitespace, so none of the paths may contain spaces. Error
   * output is merged into standard output. A non-zero exit code of the compiler is thrown as an
   * exception.
   */
  private void buildMOF(String mofToolUrl, String tgrNs, String repositoryDir, String destDir, String headMOFFile) throws Exception {
    // With -m /opt/cimmof, -n root/test, -r /pegasus and -d /mofs the command is /opt/cimmof -aEV
    // -nroot/test -R/pegasus /mofs/cimEngineHeader.mof, which splits into five tokens.
    System.out.println(mofToolUrl + " -aEV -n" + tgrNs + " -R" + repositoryDir + " " + destDir + "/" + headMOFFile);
    Process process = new ProcessBuilder((mofToolUrl + " -aEV -n" + tgrNs + " -R" + repositoryDir + " " + destDir + "/" + headMOFFile).split("\\s+")).redirectErrorStream(true).start();
    // The log is opened without append, so each build replaces the previous buildMOF.log;
    // writeBytes keeps only the low byte of each character.
    DataOutputStream os = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(destDir + "/buildMOF.log")));
    BufferedReader br = new BufferedReader(new InputStreamReader(process.getInputStream()));
    String str;
    // Reading to the end of the output before waitFor keeps the compiler from stalling on a full
    // pipe, and the exit code is checked only after all output has been logged.
    while ((str = br.readLine()) != null) {
      System.out.println(str);
      os.writeBytes(str + "\n");
    }
    os.close();
    if (process.waitFor() != 0) {
      throw new Exception("The MOF compiler failed with exit code " + process.exitValue() + ", see " + destDir + "/buildMOF.log");
    }
  }
}
