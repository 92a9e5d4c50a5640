/*
 * Command-line tool that reads user:password entries from cimom.passwd in the output directory. It
 * writes each entry as AccountInstance text to a .mof file, and writes a matching entry to a log
 * file when one can be created. It exits with 0 when at least one account was written, 1 when none
 * were, and 4 on any exception.
 */
package com.ibm.cimom.util;

import com.ibm.itccli.cimom.UserReader;

import java.io.File;
import java.io.FileWriter;
import java.util.StringTokenizer;

public class MigrateAccounts {
	
	public static void main(String args[]) {
		
		try {
			String defaultOutFileName = "ibmaccount.mof";
			String defaultLogFileName = "account_backup.log";
			
			String outFileName = null;
			if (args.length > 0) {
				outFileName = args[0].trim();
			}
			
			if (outFileName == null || outFileName.length() == 0) {
				outFileName = defaultOutFileName;
			}
			
			// A name that does not end in .mof is taken as a directory, so "/tmp/out" becomes
			// "/tmp/out/ibmaccount.mof".
			if (!outFileName.toLowerCase().endsWith(".mof")) {
				outFileName += "/" + defaultOutFileName;
			}
			
			outFileName = new File(outFileName).getAbsolutePath();
			String outDirName = new File(outFileName).getParent();
			
			String logFileName = null;
			if (args.length > 1) {
				logFileName = args[1].trim();
			}
			
			if (logFileName == null || logFileName.length() == 0) {
				logFileName = defaultLogFileName;
			}
			
			if (!logFileName.toLowerCase().endsWith(".log")) {
				logFileName += "/" + defaultLogFileName;
			}
			
			logFileName = new File(logFileName).getAbsolutePath();
			String logDirName = new File(logFileName).getParent();
			
			if (outDirName != null && outDirName.length() > 0) {
				if (!new File(outDirName).exists()) {
					new File(outDirName).mkdirs();
				}
			}
			
			FileWriter staticMof = new FileWriter(new File(outFileName));
			FileWriter log = null;
			// The log is optional: if it cannot be created, log stays null and only the MOF file
			// is written.
			try {
				if (logDirName != null && logDirName.length() > 0) {
					if (!new File(logDirName).exists()) {
						new File(logDirName).mkdirs();
					}
				}
				log = new FileWriter(new File(logFileName));
			}
			catch (Exception e) {
			}
			
			// The password file is read from the same directory as the MOF output.
			UserReader userReader = new UserReader(outDirName + File.separator + "cimom.passwd");
			String users[] = userReader.getUsers(false);
			int count = 0;
			for (int i=0; i<users.length; i++) {
				StringTokenizer fields = new StringTokenizer(users[i], ":");
				// Each entry needs at least a user field and a password field separated by ':',
				// and fewer fields throw, which ends in exit code 4.
				String user = fields.nextToken();
				String passwd = fields.nextToken();
					
				count++;
				AccountInstance accountInstance = new AccountInstance(user, passwd);
				staticMof.write(accountInstance.toString());
				try {
					if (log != null) {
						log.write(accountInstance.toLog());
					}
				}
				catch (Exception e) {
				}
			}
			staticMof.close();
			try {
				if (log != null) {
					log.close();
				}
			}
			catch (Exception e) {
			}
			// Exit code 1 means no accounts were written and 0 means at least one was; 4 comes
			// from the outer catch.
			System.exit(count > 0 ? 0 : 1);
		} 
		catch (Exception e) {
			e.printStackTrace();
			System.exit(4);
		}
	}	
}
