/*
 * Moves CIM data from a source CIMOM namespace to a target one. The constructor parses the -s and
 * -t options into the eight connection fields. exec probes both CIMOMs, mines classes from the
 * source with a Miner, and then passes both clients and that miner to InstanceCopier.run. If
 * parsing printed help or an error, exec does nothing.
 */
package com.ibm.cimom.command;

import com.ibm.cimom.InstanceCopier;
import com.ibm.cimom.Miner;
import com.ibm.cimom.Util;

import com.ibm.cim.CIMNameSpace;
import com.ibm.cim.CIMClient;

public class CopyInstCommand {

  /**
   * Each connection field starts as the text default and keeps it when its option is not given, so
   * an omitted option is sent to the CIMOM as that literal value.
   */
  private String _srcUsr = "default";
  private String _srcPwd = "default";
  private String _srcNs = "default";
  private String _srcUrl = "default";
  private String _tgrUsr = "default";
  private String _tgrPwd = "default";
  private String _tgrNs = "default";
  private String _tgrUrl = "default";
  private boolean _continued = true;

  public CopyInstCommand(String[] args) {
    parse(args);
  }

  public void exec() throws Exception {
    if (_continued) {
      // Both connections are probed before any mining, so an unreachable source or target stops
      // the command before work starts on either side.
      checkPre();
      System.out.println("Copying is starting...");
      CIMNameSpace ns = new CIMNameSpace(_srcUrl, _srcNs);
      CIMClient sourceClient = new CIMClient(ns, _srcUsr, _srcPwd);
      Miner miner = new Miner(sourceClient);
      // mineClasses runs before the copier is built, and the copier then receives this same miner.
      miner.mineClasses();
      CIMNameSpace tgrNs = new CIMNameSpace(_tgrUrl, _tgrNs);
      CIMClient tgrClient = new CIMClient(tgrNs, _tgrUsr, _tgrPwd);
      InstanceCopier copier = new InstanceCopier(sourceClient, tgrClient, miner);
      copier.run();
      System.out.println("Mining is finished!");
    }
  }

  private void parse(String[] args) {
    if ((args != null) && (args.length != 0)) {
      if (args.length != 1) {
        // Options are read as flag-value pairs in any order, so -sN root/a -tN root/b sets both
        // namespaces; an unknown flag prints help and leaves exec inert.
        for (int i = 0; i < args.length; i = i + 2) {
          if (args[i].equals("-sU")) {
            _srcUsr = args[i + 1];
          } else if (args[i].equals("-sP")) {
            _srcPwd = args[i + 1];
          } else if (args[i].equals("-sN")) {
            _srcNs = args[i + 1];
          } else if (args[i].equals("-sL")) {
            _srcUrl = args[i + 1];
          } else if (args[i].equals("-tU")) {
            _tgrUsr = args[i + 1];
          } else if (args[i].equals("-tP")) {
            _tgrPwd = args[i + 1];
          } else if (args[i].equals("-tN")) {
            _tgrNs = args[i + 1];
          } else if (args[i].equals("-tL")) {
            _tgrUrl = args[i + 1];
          } else {
            printHelp("copy: " + "Incorrect for option " + args[i] + ".");
            return;
          }
        }
      } else {
        if (args[0].equals("-h")) {
          printHelp(null);
        } else {
          printHelp("copy: " + "Incorrect usage for option " + args[0] + ".");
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
      "Usage: copy  -h \n" +
      "copy  [ -h ] [ -sU username ] [ -sP password ] [ -sN namespace] [ -sL location ] \n" +
      "[ -tU username ] [ -tP password ] [ -tN namespace] [ -tL location ] \n" +
      "Options : \n" +
      "-h           - display this help message \n" +
      "-sU          - user name to log in source CIMOM \n" +
      "-sP          - password to log in source CIMOM \n" +
      "-sN          - namespace of source CIMOM \n" +
      "-sL          - url location to connect source CIMOM, example: http://localhost \n" +
      "-tU          - user name to log in target CIMOM \n" +
      "-tP          - password to log in target CIMOM \n" +
      "-tN          - namespace of target CIMOM \n" +
      "-tL          - url location to connect target CIMOM, example: http://localhost \n";
    System.out.println(helpStr);
    _continued = false;
  }

  private void checkPre() throws Exception {
    // The source is probed first; the exception from whichever check fails travels up to
    // Command.exec, which prints it.
    Util.checkCIMOM(_srcUsr, _srcPwd, _srcNs, _srcUrl);
    Util.checkCIMOM(_tgrUsr, _tgrPwd, _tgrNs, _tgrUrl);
  }
}
