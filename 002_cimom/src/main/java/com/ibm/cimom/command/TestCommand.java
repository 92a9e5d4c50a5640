/*
 * Parses CIMOM login flags and, when exec is called, tries a connection through Util.checkCIMOM,
 * reporting success on the console. parse fills the fields. If help is shown or an option is
 * unknown, printHelp clears _continued, and exec then does nothing.
 */
package com.ibm.cimom.command;

import com.ibm.cimom.Util;

public class TestCommand {

	private String _srcUsr = "default";

	private String _srcPwd = "default";

	private String _srcNs = "default";

	private String _srcUrl = "default";

	private boolean _continued = true;

	public TestCommand(String[] paras) {
		parse(paras);
	}

	public void exec() throws Exception {
		if (_continued) {
			// The password is masked as "****" so it never reaches the console output.
			System.out.println("Connecting CIMOM by:" + _srcUsr + ","
					+ "****" + "," + _srcNs + "," + _srcUrl);

			Util.checkCIMOM(_srcUsr, _srcPwd, _srcNs, _srcUrl);

			System.out.println("Connection is successful!");

		}
	}

	/**
	 * Arguments are taken as flag/value pairs; an unrecognized flag prints help and stops parsing,
	 * and any flag not given stays "default".
	 */
	private void parse(String[] paras) {
		if (paras == null || paras.length == 0) {
			printHelp(null);
		} else if (paras.length == 1) {
			if (paras[0].equals("-h")) {
				printHelp(null);
			} else {
				printHelp("test: Incorrect usage for option " + paras[0] + ".");
			}
		} else {
			for (int i = 0; i < paras.length; i += 2) {
				if (paras[i].equals("-u")) {
					_srcUsr = paras[i + 1];
				} else if (paras[i].equals("-p")) {
					_srcPwd = paras[i + 1];
				} else if (paras[i].equals("-n")) {
					_srcNs = paras[i + 1];
				} else if (paras[i].equals("-l")) {
					_srcUrl = paras[i + 1];

				} else {
					printHelp("test: Incorrect for option " + paras[i] + ".");
					break;
				}
			}
		}
	}

	private void printHelp(String errMsg) {
		if (errMsg != null) {
			System.out.println(errMsg);
		}

		String helpStr = "Usage: test  -h \n"
				+ "test  [ -h ] [ -u username ] [ -p password ] [ -n namespace] [ -l location ] \n"
				+ "Options : \n" + "-h          - display this help message \n"
				+ "-u          - user name to log in CIMOM \n"
				+ "-p          - password to log in CIMOM \n"
				+ "-n          - namespace of CIMOM \n"
				+ "-l          - url location to connect CIMOM, example: http://localhost \n";
		System.out.println(helpStr);
		_continued = false;
	}
}
