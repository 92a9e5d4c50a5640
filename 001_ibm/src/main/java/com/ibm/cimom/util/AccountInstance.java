package com.ibm.cimom.util;

/**
 * One user account of cimom.passwd as MigrateAccounts writes it: toString gives the MOF
 * instance of CIM_Account, toLog the backup line in the cimom.passwd format (the password stays
 * in its Coder form; CIM_Account declares UserPassword as an array).
 */
public class AccountInstance {

	private String user;
	private String passwd;

	public AccountInstance(String user, String passwd) {
		this.user = user;
		this.passwd = passwd;
	}

	private static String mofString(String s) {
		StringBuffer buf = new StringBuffer("\"");
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '"' || c == '\\')
				buf.append('\\');
			buf.append(c);
		}
		return buf.append('"').toString();
	}

	public String toString() {
		return "instance of CIM_Account\n{\n"
			+ "\tCreationClassName = \"CIM_Account\";\n"
			+ "\tName = " + mofString(user) + ";\n"
			+ "\tUserID = " + mofString(user) + ";\n"
			+ "\tUserPassword = { " + mofString(passwd) + " };\n"
			+ "};\n\n";
	}

	public String toLog() {
		return user + ":" + passwd + "\n";
	}
}
