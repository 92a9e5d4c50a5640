package com.ibm.cimom.util;

import java.io.File;
import java.util.StringTokenizer;

/**
 * String helpers shared by the HTTP and repository code.
 */
public class Utils
{
	/**
	 * Splits a line at white space; a null line gives an empty array.
	 */
	public static String[] splitStr(String line)
	{
		if (line == null)
			return new String[0];
		StringTokenizer st = new StringTokenizer(line);
		String[] tokens = new String[st.countTokens()];
		for (int i = 0; i < tokens.length; i++)
			tokens[i] = st.nextToken();
		return tokens;
	}

	/**
	 * Gives a namespace or path with both slash kinds turned into the platform's file
	 * separator, so "/root/ibm" and "\root\ibm" name the same store.
	 */
	public static String parseFileSeparator(String path)
	{
		if (path == null)
			return null;
		return path.replace('\\', File.separatorChar).replace('/', File.separatorChar);
	}
}
