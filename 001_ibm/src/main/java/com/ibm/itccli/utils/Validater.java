package com.ibm.itccli.utils;

import java.io.File;
import java.util.StringTokenizer;

/**
 * <h1>Validater</h1><br/>
 *
 */
public class Validater {

	/**
	 *
	 * @param fileName file name
	 * @return absolute path, or null if the name is empty
	 */
	public static String checkFile(String fileName) {
		if (fileName != null) {
			fileName = fileName.trim();
			if (fileName.length() == 0) {
				return null;
			}
			// A relative name is resolved against the current working directory.
			File file = new File(fileName);
			return file.getAbsolutePath();
		}
		return fileName;
	}

	/**
	 *
	 * @param userName user name
	 * @return trimmed user name, or null if empty
	 */
	public static String checkUser(String userName) {
		if (userName != null) {
			userName = userName.trim();
			if (userName.length() == 0) {
				return null;
			}
		}
		return userName;
	}

	/**
	 *
	 * @param port port number
	 * @return trimmed port, or null if it is not a number between 1 and 65535
	 */
	public static String checkPort(String port) {
		if (port != null) {
			port = port.trim();
			try {
				// Any parse failure gives null. Example: " 8080 " returns "8080", and "0" or
				// "70000" return null.
				int portNumber = Integer.parseInt(port);
				if (portNumber <= 0 || portNumber > 65535) {
					port = null;
				}
			} catch (Exception e) {
				port = null;
			}
		}
		return port;
	}

	/**
	 *
	 * @param ip dotted IPv4 address
	 * @return normalized IP address, or null if invalid or reserved
	 */
	public static String checkIP(String ip) {
		if (ip == null) {
			return null;
		}
		ip = ip.trim();

		int octet;
		int i = 0;
		StringTokenizer strTok;
		int[] octets = new int[4];
		int[][] reserved = {new int[4],
									{255, 255, 255, 255}
								 };

		// Empty tokens are skipped, so "1..2.3.4" is accepted as 1.2.3.4.
		strTok = new StringTokenizer(ip, ".");
		while (strTok.hasMoreTokens()) {
			octet = -1;
			try {
				octet = Integer.parseInt(strTok.nextToken().trim());
			} catch (NumberFormatException e) {
			}
			// An unparsable token stays -1 and is rejected, as is a fifth token.
			if (octet < 0 || octet > 255 || i >= 4) {
				return null;
			}
			octets[i++] = octet;
		}
		if (i != 4) {
			return null;
		}

		for (i = 0; i < reserved.length; i++) {
			if ((reserved[i][0] < 0 || octets[0] == reserved[i][0]) &&
					(reserved[i][1] < 0 || octets[1] == reserved[i][1]) &&
					(reserved[i][2] < 0 || octets[2] == reserved[i][2]) &&
					(reserved[i][3] < 0 || octets[3] == reserved[i][3])) {
				return null;
			}
		}

		return octets[0] + "." + octets[1] + "." + octets[2] + "." + octets[3];
	}

	/**
	 *
	 * @param pwd password
	 * @return trimmed password, or null if empty
	 */
	public static String checkPwd(String pwd) {
		if (pwd != null) {
			pwd = pwd.trim();
			if (pwd.length() == 0) {
				return null;
			}
		}
		return pwd;
	}

	/**
	 *
	 * @return <code>TRUE</code> if the operating system is Windows
	 */
	public static boolean isWindows() {
		return (System.getProperty("os.name", "").toUpperCase().startsWith("WINDOWS"));
	}

	/**
	 *
	 * @return <code>TRUE</code> if the operating system is Windows 2000
	 */
	public static boolean isWindows2K() {
		String os = System.getProperty("os.name", "").toUpperCase();
		// NT with a version starting with "5" also counts as 2000.
		if (os.startsWith("WINDOWS NT") && System.getProperty("os.version", "").startsWith("5")) {
			os = "WINDOWS 2000";
		}
		return (os.startsWith("WINDOWS 2000"));
	}

	/**
	 *
	 * @return <code>TRUE</code> if the operating system is not Windows
	 */
	public static boolean isUnix() {
		return !isWindows();
	}

	/**
	 *
	 * @param word text to split at the first ':'
	 * @return  split text
	 */
	public static String[] split2(String word) {
		// A null word gives two empty strings; without a colon, the trimmed text goes in the first
		// slot.
		String[] rez = {"", ""};
		if (word != null) {
			int colon = word.indexOf(':');
			if (colon < 0) {
				rez[0] = word.trim();
			} else {
				rez[0] = word.substring(0, colon).trim();
				rez[1] = word.substring(colon + 1).trim();
			}
		}
		return rez;
	}

	/**
	 *
	 * @param word text to split at the first two ':'
	 * @return  split text
	 */
	public static String[] split3(String word) {
		// Only the first two colons split: "a:b:c:d" gives "a", "b", "c:d".
		String[] rez = {"", "", ""};
		if (word != null) {
			int colon = word.indexOf(':');
			if (colon < 0) {
				rez[0] = word.trim();
			} else {
				rez[0] = word.substring(0, colon).trim();
				int secondColon = word.indexOf(':', colon + 1);
				if (secondColon < 0) {
					rez[1] = word.substring(colon + 1).trim();
				} else {
					rez[1] = word.substring(colon + 1, secondColon).trim();
					rez[2] = word.substring(secondColon + 1).trim();
				}
			}
		}
		return rez;
	}

}
