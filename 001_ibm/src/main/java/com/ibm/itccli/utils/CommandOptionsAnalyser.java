package com.ibm.itccli.utils;

/**
 * <h1>CommandOptionsAnalyser</h1><br/>
 *
 */
public class CommandOptionsAnalyser {

	/**
	 * Parse the tokens, starting with the specified index, looking only for words that represent flags.
	 * The starting index, which is inclusive, is clamped to a value between 0 and the length of the tokens array.
	 * Flags are evidenced by the leading character '-' of the current array element.
	 * Parsing stops at the first word that is not a flag.
	 * A command flag must match a valid flag from validFlagList (see {@link #checkMatch(String, String, boolean)}),
	 * ignoring case or not, depending on the specified value for ignoreCase.
	 * Valid flags may begin with a special prefix to enable on/off handling:<br/>
	 * "!!mayOnOff!" means that the flag may be followed by 'on' / 'y[es]' or 'of[f]' / 'n[o]';
	 * when followed by 'off' or 'no', the flag is looked up again with a "no" prefix
	 * (for example '-connect off' is handled as '-noconnect').<br/>
	 * "!!mstOnOff!" means the same thing and, in addition,
	 * forces the user to always specify 'on' or 'off' after the flag.
	 * "!!invOnOff!" marks a "no" form that is valid only when reached through 'off' / 'no' after its flag
	 * (for example "!!invOnOff!noconnect" takes '-connect off' but refuses '-noconnect').
	 *
	 * @param args Command options arguments
	 * @param argStartOffset The start offset in args (inclusive)
	 * @param ignoreCase <code>true</code> if case of letters should be ignored, <code>false</code> otherwise
	 * @param validFlagList A list with the valid flag names
	 * @param validFlagParameterNumberList The number of parameters associated with each of the supported flags
	 * @param flagPresentList The output information about flag presence (boolean[] or int[])
	 * @param flagParameterList The list of parameters set for flags, if any
	 * @return The offset pointing to the first word that is not a flag
	 * (and is not skipped, if the flag requires specified number of parameters), or
	 *
	 * <ul>
	 * <li><code>-1000</code> If the validFlagList or the flagPresentList parameter is missing,
	 * or if flagPresentList is neither a boolean[] nor an int[]</li>
	 * <li><code>-1001</code> If the lengths of the arrays involved in processing are inconsistent.</li>
	 * <li>A negative value <code>-(k+100)</code> indicating that the flag at index <code>k</code>
	 * is not in the list of valid flags.</li>
	 * <li>A negative value <code>-(k+200)</code> indicating that the flag at index <code>k</code> was not specified correctly
	 * (a required on/off word or required parameters are missing)</li>
	 * </ul>
	 */
	public static int parse(String[] args, int argStartOffset, boolean ignoreCase, String[] validFlagList, int[] validFlagParameterNumberList,
			Object flagPresentList, String[][] flagParameterList) {
		// Switch for the "!!mayOnOff!"/"!!mstOnOff!" prefixes; while true, those prefixes are
		// stripped from valid flags before matching.
		boolean flexibleOnOffSyntax = true;
		boolean[] flagPresentListBool = null;
		int[] flagPresentListInt = null;
		if (validFlagList == null || flagPresentList == null) {
			return -1000;
		}
		int nrValidFlags = validFlagList.length;
		// Whichever output type the caller passes, a scratch array of the other type is made, so
		// the loop below can write both kinds without checking.
		if (flagPresentList instanceof boolean[]) {
			flagPresentListBool = (boolean[]) flagPresentList;
			flagPresentListInt = new int[nrValidFlags];
		} else if (flagPresentList instanceof int[]) {
			flagPresentListInt = (int[]) flagPresentList;
			flagPresentListBool = new boolean[nrValidFlags];
		} else {
			return -1000;
		}
		if (args == null) {
			args = new String[0];
		}
		// Without parameter counts, every flag takes no parameters.
		if (validFlagParameterNumberList == null) {
			validFlagParameterNumberList = new int[nrValidFlags];
			for (int i = 0; i < nrValidFlags; i++) {
				validFlagParameterNumberList[i] = 0;
			}
		}
		// Without an output for parameters, they are still collected into a local array and then
		// discarded.
		if (flagParameterList == null) {
			flagParameterList = new String[nrValidFlags][];
		}
		// Parameter counts must match the flag list exactly; output arrays may be longer, and only
		// their first nrValidFlags entries are touched.
		if (validFlagParameterNumberList.length != nrValidFlags || flagPresentListBool.length < nrValidFlags ||
				flagPresentListInt.length < nrValidFlags || flagParameterList.length < nrValidFlags) {
			return -1001;
		}
		// Outputs are reset on every call, so a flag not seen stays false / 0 and its parameter
		// slots are fresh.
		for (int i = 0; i < nrValidFlags; i++) {
			flagPresentListBool[i] = false;
			flagPresentListInt[i] = 0;
			flagParameterList[i] = validFlagParameterNumberList[i] > 0 ? new String[validFlagParameterNumberList[i]] : null;
		}
		int argsLength = args.length;
		int poz, pozOpt;
		// Clamp the start, e.g. -3 becomes 0, and 10 with 4 args becomes 4, which returns 4 at
		// once.
		poz = (argStartOffset < 0) ? 0 : argStartOffset;
		if (poz > argsLength) {
			poz = argsLength;
		}
		String flg;
		while (poz < argsLength) {
			pozOpt = poz;
			flg = args[pozOpt];
			// A null, empty or non-'-' word ends the flag section; a lone "-" is a flag with an
			// empty name.
			if (flg == null || flg.length() == 0 || flg.charAt(0) != '-') {
				break;
			}
			poz++;
			// Only one '-' is removed, so "--x" is matched as "-x".
			flg = flg.substring(1);
			int k = -1;
			boolean internallyGenerated = false;
			for (int i = 0; i < nrValidFlags; i++) {
				String checkedPattern = validFlagList[i];
				if (checkedPattern == null) {
					continue;
				}
				int specialCase = 0;
				if (flexibleOnOffSyntax) {
					if (checkedPattern.startsWith("!!mayOnOff!")) {
						specialCase = 1;
						checkedPattern = checkedPattern.substring(11);
					} else if (checkedPattern.startsWith("!!mstOnOff!")) {
						specialCase = 2;
						checkedPattern = checkedPattern.substring(11);
					} else if (checkedPattern.startsWith("!!invOnOff!")) {
						specialCase = 3;
						checkedPattern = checkedPattern.substring(11);
					}
				}
				if (internallyGenerated) {
					specialCase = 0;
				}
				if (checkMatch(flg, checkedPattern, ignoreCase)) {
					if (specialCase == 0) {
						k = i;
						break;
					}
					if (specialCase == 3 && !internallyGenerated) {
						break;
					}
					// The on/off word is optional and case-insensitive: on, y, ye, yes turn it on;
					// of, off, n, no turn it off. It is consumed when present.
					int nextWordOnOff = 0;
					if (poz < argsLength) {
						if (checkMatch(args[poz], "on", true) || checkMatch(args[poz], "y[es]", true)) {
							nextWordOnOff = 1;
							poz++;
						} else if (checkMatch(args[poz], "of[f]", true) || checkMatch(args[poz], "n[o]", true)) {
							nextWordOnOff = 2;
							poz++;
						}
					}
					// For "off", the list is scanned again from index 0 for "no" + flag; if that
					// name is not listed, the result is -(pozOpt+100).
					if (nextWordOnOff == 2) {
						flg = "no" + flg;
						internallyGenerated = true;
						// restart the scan with the first valid flag
						i = -1;
						continue;
					} else if (nextWordOnOff == 0 && specialCase == 2) {
						return -(pozOpt + 200);
					} else {
						k = i;
						break;
					}
				}
			}
			if (k < 0) {
				return -(pozOpt + 100);
			}
			flagPresentListBool[k] = true;
			// Stored as position + 100, so a flag at position 0 still reads non-zero (position 3
			// gives 103). A repeated flag overwrites the earlier entry.
			flagPresentListInt[k] = pozOpt + 100;
			int requiredParameters = validFlagParameterNumberList[k];
			if (requiredParameters > 0) {
				// Parameters are the next words taken verbatim, even if they start with '-'.
				// Example: "-port 80 x" with one parameter stores "80" and returns 2.
				if (poz + requiredParameters > argsLength) {
					return -(pozOpt + 200);
				}
				for (int l = 0; l < requiredParameters; l++) {
					flagParameterList[k][l] = args[poz++];
				}
			}
		}
		// Index of the first word that is neither a flag nor consumed by one, or args.length.
		return poz;
	}

	/**
	 *
	 * @param flag Flag name
	 * @param pattern Pattern name
	 * @param ignoreCase <code>true</code> if case of letters should be ignored, <code>false</code> otherwise
	 * @return <code>true</code> if the flag matches given pattern
	 */
	public static boolean checkMatch(String flag, String pattern, boolean ignoreCase) {
		if (flag == null || pattern == null) {
			return false;
		}
		if (ignoreCase) {
			flag = flag.toLowerCase();
			pattern = pattern.toLowerCase();
		}
		/* Parts in brackets are optional: any prefix of them may be given.
		 * Example: "com[ponents]" matches "com", "comp", ..., "components".
		 **/
		int q, l, k, p;
		// Split the pattern into fixed parts and bracketed optional parts, then try every
		// combination of optional prefixes. At most 10 bracketed groups fit these arrays.
		q = pattern.indexOf('[');
		if (q < 0) {
			return flag.equals(pattern);
		}
		// Quick reject when the leading fixed part does not match.
		if (!flag.startsWith(pattern.substring(0, q))) {
			return false;
		}
		String[] fixParts = new String[11];
		String[] varParts = new String[10];
		int[] varLength = new int[10];
		int[] varIndex = new int[10];
		k = 0;
		l = pattern.length();
		p = 0;
		while (true) {
			if (q < 0) {
				q = l;
			}
			fixParts[k] = pattern.substring(p, q);
			p = q + 1;
			// A '[' as the last character is dropped, so "ab[" matches only "ab".
			if (p >= l) {
				break;
			}
			q = pattern.indexOf(']', p);
			// An unclosed '[' makes the rest of the pattern optional.
			if (q < 0) {
				q = l;
			}
			varParts[k] = pattern.substring(p, q);
			varLength[k] = varParts[k].length();
			varIndex[k] = 0;
			k++;
			p = q + 1;
			// A pattern ending in ']' gets an empty trailing fixed part.
			if (p >= l) {
				fixParts[k] = "";
				break;
			}
			q = pattern.indexOf('[', p);
		}
		StringBuffer sb = new StringBuffer();
		while (true) {
			int i = 0;
			sb.setLength(0);
			for (i = 0; i < k; i++) {
				sb.append(fixParts[i]).append(varParts[i].substring(0, varIndex[i]));
			}
			sb.append(fixParts[k]);
			if (flag.equals(sb.toString())) {
				return true;
			}
			// Odometer step: raise the first optional length that can grow and reset the ones
			// before it. Once all wrap, every one of the product of (length+1) candidates has been
			// tried.
			for (i = 0; i < k; i++) {
				if (varIndex[i] < varLength[i]) {
					varIndex[i]++;
					break;
				} else {
					varIndex[i] = 0;
				}
			}
			if (i >= k) {
				return false;
			}
		}
	}

	/**
	 *
	 * @param arg    Argument
	 * @param validCmdList    List of valid commands
	 * @param ignoreCase    <code>true</code> if case of letters should be ignored, <code>false</code> otherwise
	 * @return The index of the argument value in the list of valid commands, or -1 if not found
	 */
	public static int checkCmd(String arg, String[] validCmdList, boolean ignoreCase) {
		boolean matched = false;
		int poz = 0;
		// validCmdList must not be null; the first matching entry wins, so list order resolves
		// ambiguous abbreviations.
		for (poz = 0; poz < validCmdList.length; poz++) {
			matched = checkMatch(arg, validCmdList[poz], ignoreCase);
			if (matched) {
				break;
			}
		}
		if (matched) {
			return poz;
		}
		return -1;
	}
}
