/*
 * Writes log lines to a file opened through FileReaderWriter and, unless logOnly is set, echoes
 * each message to standard output. A message is either a raw string or a resource-bundle key that
 * MessageFormat fills with arguments. Each file line holds a timestamp, a one-letter severity and
 * the text. Writing is synchronized, and a failing write is reported to the console only once.
 */
package com.ibm.cimom.util;

import java.text.DateFormat;
import java.text.MessageFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Log {

	public static final String SEV_INFORMATIONAL = "I";
	public static final String SEV_WARNING = "W";
	public static final String SEV_ERROR = "E";
	public static final String SEV_SEVERE = "S";
	
	private static String defaultBundleName = "com.ibm.cim.CimomResourceBundle";
	private ResourceBundle defaultResourceBundle = null;
	
	private Locale locale = null;
	private String logFile;
	private String rootDir;
    private boolean logOnly;
	private FileReaderWriter outWriter;
	private DateFormat df;
	private Calendar timeStamp;
	/**
	 * Set after the first failed write so the console warning appears only once.
	 */
	private boolean warning;

    public Log(String rootDir, String logFile, Locale locale, boolean logOnly) {
    	this.logFile = logFile;
		this.logOnly = logOnly;
		this.locale = locale;
		this.df = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM);
		this.timeStamp = Calendar.getInstance();
		this.outWriter = new FileReaderWriter(rootDir);
		this.warning = false;
		try {
			// A failure here only prints a warning, and later writes then fail inside printLog,
			// where they are caught.
			outWriter.openLog(logFile);
		}
		catch (Exception e) {
			System.out.println("Warning: cannot create log file " + logFile);
		}
		this.defaultResourceBundle = getBundle(defaultBundleName);
    }
    
    public Log(String rootDir, String logFile, boolean logOnly) {
    	this(rootDir, logFile, new Locale("en", "US"), logOnly);
    }
    
	/**
	 * Returns null when no bundle with that name can be found for the locale.
	 */
	private synchronized ResourceBundle getBundle(String bundle) {
		ResourceBundle resBundle = null;

		try {
			resBundle = ResourceBundle.getBundle(bundle, locale);
		}
		catch (MissingResourceException mre) {
		}
		catch (NullPointerException npe) {
		}
		return resBundle;
	}
	
	/**
	 * Format is yyyyMMddHHmmss followed by a sign and a three-digit minute offset: 60 minutes east
	 * gives "+060" and 300 west gives "-300". ZONE_OFFSET excludes daylight saving and comes from
	 * the Calendar taken at construction.
	 */
	private String getFormattedDate() {
		NumberFormat nf = NumberFormat.getInstance();
		nf.setMinimumIntegerDigits(3);
		nf.setMaximumIntegerDigits(3);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");                                  
		String date = sdf.format(new Date());
		int utcOffset = timeStamp.get(Calendar.ZONE_OFFSET) / (1000 * 60);
		if (utcOffset >= 0) {
			date += "+";
		}
		else {
			date += "-";
		}
		date += nf.format(Math.abs(utcOffset));
		return date;
	}

	/**
	 * A null rb falls back to the default bundle, and args fill the {0}, {1} placeholders of the
	 * pattern stored under msgId.
	 */
	public String translate(ResourceBundle rb, String msgId, Object[] args) {
		if (rb == null) {
			rb = defaultResourceBundle;
		}
		MessageFormat formatter = new MessageFormat("");
      	formatter.setLocale(locale);
      	formatter.applyPattern(rb.getString(msgId));
      	return formatter.format(args);
	}

	public synchronized void writeLog(String msgId, ResourceBundle rb, String severity, Object[] args) {
		String msgStr = translate(rb, msgId, args);
		printLog(msgStr, severity);
	}
	
	public void writeLogI(String id, ResourceBundle rb) {
		writeLog(id, rb, SEV_INFORMATIONAL, null);
	}

	public void writeLogW(String id, ResourceBundle rb) {
		writeLog(id, rb, SEV_WARNING, null);
	}

	public void writeLogE(String id, ResourceBundle rb) {
		writeLog(id, rb, SEV_ERROR, null);
	}

	public void writeLogS(String id, ResourceBundle rb) {
		writeLog(id, rb, SEV_SEVERE, null);
	}

	public void writeLog(String id, ResourceBundle rb, String severity) {
		writeLog(id, rb, severity, null);
	}
	
	public void writeLog(String id, String arg, ResourceBundle rb, String severity) {
		Object[] obj = new Object[1];
		obj[0] = arg;
		writeLog(id, rb, severity, obj);
	}
	
	public void writeLog(String logString) {
		printLog(logString, SEV_INFORMATIONAL);
	}
	
	private synchronized void printLog(String msgStr, String severity) {
		try {
			if (!logOnly) {
				System.out.println(msgStr);
			}
			// The file line is the timestamp, the severity letter and the message, separated by
			// spaces.
			outWriter.writeLog(getFormattedDate() + " " + severity + " " + msgStr);
		}
		catch (Exception e) {
			if (!warning) {
				System.out.println("Warning: cannot write to log file " + logFile);
				warning = true;
			}
		}
	}
}
