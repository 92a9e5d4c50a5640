/*
 * Parses a "-t" millisecond value and, when exec is called, sleeps the current thread for that
 * long. A help request or a bad option clears _continued, which makes exec a no-op. A non-positive
 * time makes exec throw before sleeping.
 */
package com.ibm.cimom.command;

public class WaitCommand {

	private long _time;

	private boolean _continued = true;

	public WaitCommand(String[] paras) {
		parse(paras);
	}

	public void exec() throws Exception {
		if (_continued) {
			checkPre();
			System.out.println("Waiting...");
			Thread.sleep(_time);
			System.out.println("Waiting is end!");
		}
	}

	/**
	 * Also catches _time still at its initial 0, as with "-t 0"; "-t -5" parses but fails here.
	 */
	private void checkPre() throws Exception {
		if (_time <= 0) {
			throw new Exception("Time to wait should be bigger than Zero!");
		}
	}

	private void parse(String[] paras) {
		if (paras == null || paras.length == 0) {
			printHelp(null);
		} else if (paras.length == 1) {
			if (paras[0].equals("-h")) {
				printHelp(null);
			} else {
				printHelp("wait: Incorrect usage for option " + paras[0] + ".");
			}
		} else {
			String time;
			for (int i = 0; i < paras.length; i += 2) {
				if (paras[i].equals("-t")) {
					time = paras[i + 1];
					try {
						// For "-t 500" this gives 500, so exec sleeps half a second; a repeated -t
						// keeps the last value, and a non-number such as "abc" lands in the catch
						// and shows help.
						_time = Long.parseLong(time);
					} catch (Exception e) {
						printHelp("wait: Incorrect value '" + time
								+ "' for option " + paras[i] + ".");
						break;
					}
				} else {
					printHelp("wait: Incorrect for option " + paras[i] + ".");
					break;
				}
			}
		}
	}

	private void printHelp(String errMsg) {
		if (errMsg != null) {
			System.out.println(errMsg);
		}

		String helpStr = "Usage: wait  -h \n"
				+ "wait  [ -h ] [ -t time in millisecond ] \n"
				+ "Options : \n" + "-h          - display this help message \n"
				+ "-t          - time in millisecond to wait \n";
		System.out.println(helpStr);
		_continued = false;

	}
}
