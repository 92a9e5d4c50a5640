/*
 * Wraps four shared loggers (message, security, trace and service) behind per-class instances that
 * prefix entries with a severity letter, the owning class name and the caller's stack frame. The
 * first constructor call runs init, which reads the logger configuration file and falls back to
 * built-in file loggers when a logger is missing or loading throws. Later constructors reuse those
 * loggers but still overwrite the shared message-bundle settings. Coded methods (message, warning,
 * error, fatal, securityLog) ask getBundleForMsgcode which bundle holds a code, then call the
 * logger's message or msg; text methods build the string themselves. toString renders inserts,
 * including arrays and collections, before they reach a logger.
 */
package com.ibm.cimom.util;

import com.ibm.http.TransactionThread;
import com.ibm.log.ConsoleHandler;
import com.ibm.log.FileHandler;
import com.ibm.log.Formatter;
import com.ibm.log.Level;
import com.ibm.log.LevelLogger;
import com.ibm.log.PDLogger;
import com.ibm.log.mgr.LogManager;
import com.ibm.log.mgr.PropertyFileDataStore;

import java.lang.reflect.Array;
import java.text.SimpleDateFormat;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

/**
 * Each instance holds only its className; everything else is static, so all instances write
 * through the same loggers and share one message-bundle setup. A change made through one instance,
 * by setMessageFile or a new constructor call, is seen by every other instance.
 */
public class LogHelper {
	/**
	 * The four logger fields are assigned once by init or the initDefault methods, and every
	 * logging method assumes they are non-null, which holds once any constructor has returned.
	 */
	private static LevelLogger messageLogger;
	private static LevelLogger securityLogger;
	private static PDLogger       traceLogger;
	/**
	 * Overwritten by both initDefaultMessageLogger and initDefaultSecurityLogger, so after a full
	 * fallback it refers to the security handler's formatter; each handler keeps the instance it
	 * was given.
	 */
	private static Formatter      messageFormatter;
	private static LevelLogger    serviceLogger;
	/**
	 * Fixed at construction and used as the class label in prefixed entries; the four-argument
	 * error overload hides it with a parameter of the same name.
	 */
	private        String         className;
	private        String         packageName   = null;
	/**
	 * Set true at the end of init on both the success and the failure path, so configuration is
	 * attempted at most once per class load and a failed load is never retried.
	 */
	private static boolean        initialized   = false;
	private static LogManager     manager       = null;
	private static final String   defaultPropFileName = "logger.properties";
	/**
	 * Written by every constructor but read only inside init, so only the value from the
	 * constructor that actually runs init has any effect.
	 */
	private static String         propFileName;
	/**
	 * Bundle of the first or only message file; a code found here is logged through the loggers'
	 * own message file rather than by naming a bundle.
	 */
	private static ResourceBundle defaultMessagesResourceBundle;
	/**
	 * Extra bundles keyed by bundle name, searched by getBundleForMsgcode only while
	 * isMultiMessageFiles is true.
	 */
	private static Hashtable      messageFiles;
	private static boolean        isMultiMessageFiles;
	
	
	
	/**
	 * Installs messageFile as either one bundle name or a semicolon-separated list whose first
	 * entry becomes the default for both the message and security loggers, with the rest kept as
	 * extra bundles. A null or blank messageFile leaves any earlier default bundle and logger
	 * message file in place and only clears the multi-file flag.
	 */
	public LogHelper (String clName, String propertiesFile, String messageFile)  
	{
		// Stored before init so that init reads this caller's properties file; once init has run,
		// the assignment changes nothing further.
		if (propertiesFile != null) propFileName = propertiesFile;
		else                propFileName = defaultPropFileName;
		
		if (!initialized) init();
		
		className = clName;
		
		// The trim means a value of only spaces counts as empty.
		if ((messageFile == null) || (messageFile.trim().length() <= 0)) 
		{
			isMultiMessageFiles = false;
			return;
		}
		
		// Example: "base;extra1;extra2" gives three tokens, so base is installed as the default
		// and extra1 and extra2 go into messageFiles. StringTokenizer skips empty tokens, so
		// "base;;extra1" gives two, and "base;" gives one with an empty table but the multi-file
		// flag still set.
		if (messageFile.indexOf(';') != -1)
		{
			StringTokenizer st = new StringTokenizer(messageFile, ";");
			String fileName;
			ResourceBundle rb;
			// The count is taken before the loop, so the table is sized once and the loop consumes
			// exactly n tokens.
			int n = st.countTokens();
			// Replaces any table built by an earlier constructor, so only the latest list of extra
			// bundles is searched.
			messageFiles = new Hashtable(n);
			for (int i = 0; i < n; i++)
			{
				fileName = st.nextToken();
				if (i == 0)
				{
					messageLogger.setMessageFile (fileName);
					securityLogger.setMessageFile (fileName);
					// ResourceBundle.getBundle throws MissingResourceException when no bundle of
					// that name exists, which ends the constructor after the loggers' message file
					// has already been changed.
					defaultMessagesResourceBundle = ResourceBundle.getBundle (fileName);
				}
				else
				{
					messageFiles.put(fileName, ResourceBundle.getBundle (fileName));
				}
			}
			isMultiMessageFiles = true;
		}
		else 
		{
			// Single-name case: the same name serves as the message file of both loggers and as
			// the default bundle, and no extra bundles are searched.
			messageLogger.setMessageFile (messageFile);
			securityLogger.setMessageFile (messageFile);
			defaultMessagesResourceBundle = ResourceBundle.getBundle (messageFile);
			isMultiMessageFiles = false;
		}
	}
	
	
	
	/**
	 * Uses the default properties file and leaves the shared message-file setup as it was.
	 */
	public LogHelper (String clName) 
	{
		this (clName, null, null);
	}
	
	
	
	/**
	 * Reports only the message logger's file; the security logger is set alongside it but is not
	 * queried.
	 */
	public String getMessageFile ()
	{
		return messageLogger.getMessageFile ();
	}
	
	
	
	/**
	 * Changes only the loggers' message file, not defaultMessagesResourceBundle, so
	 * getBundleForMsgcode keeps searching the bundle set by the constructor.
	 */
	public void setMessageFile (String messageFile)
	{
		messageLogger.setMessageFile (messageFile);
		securityLogger.setMessageFile (messageFile);
	}	
	
	
	
	/**
	 * Probes by lookup: getString throws MissingResourceException for an absent key, which becomes
	 * false. A null bundle gives false; a null msgCode with a non-null bundle makes getString
	 * throw NullPointerException, which is not caught here.
	 */
	private boolean isInBundle (ResourceBundle rb, String msgCode)
	{
		try
		{
			if (rb == null) return false;
			rb.getString(msgCode);
			return true;
		}
		catch (java.util.MissingResourceException e)
		{
			return false;
		}
	} 	  
	
	
	
	/**
	 * Returns null when the code is in the default bundle, the name of an extra bundle holding it,
	 * or an empty string when none does. The coded log methods treat null and empty alike and log
	 * through the logger's own message file; only securityLog handles the two differently.
	 */
	private synchronized String getBundleForMsgcode (String msgCode)
	{
		String bundleFileName = "";
		
		if (isInBundle (defaultMessagesResourceBundle, msgCode))
		{
			return null;
		}
		
		if (isMultiMessageFiles)
		{
			// Hashtable key order is unspecified, so if two extra bundles define the same code,
			// which name comes back is not fixed.
			java.util.Enumeration enumeration = messageFiles.keys();			
			ResourceBundle rb;
			
			while (enumeration.hasMoreElements())
			{
				bundleFileName = (String)enumeration.nextElement();
				rb = (ResourceBundle)messageFiles.get(bundleFileName);
				if (isInBundle (rb, msgCode)) return bundleFileName;  			  									
			}
		}
		else return "";
		
		return "";    	
		
	} 
	
	
	
	/**
	 * Looks up each of the four loggers by name from the configuration and replaces any missing
	 * one with its built-in default, then notes the substitution through that same logger.
	 */
	private static synchronized void init ()
	{
		// Rechecked under the class lock because the constructor tests the flag without locking,
		// so two threads can both reach this call.
		if (initialized) return;
		
		try
		{
			// If creating the manager or any lookup throws, control jumps to the catch block,
			// which rebuilds all four loggers, including ones already obtained.
			manager = LogManager.getManager (new PropertyFileDataStore (propFileName));
			
			// The cast throws ClassCastException if the configured logger has another type, which
			// also lands in the catch block.
			messageLogger = (LevelLogger)manager.getLogger("message.logger");
			if (messageLogger == null)
			{
				initDefaultMessageLogger ();
				messageLogger.text (Level.ERROR, "ERROR ocured while obtaining message logger! Default message logger was created");
			}
			
			securityLogger = (LevelLogger)manager.getLogger("security.logger");
			if (securityLogger == null)
			{
				initDefaultSecurityLogger ();
				securityLogger.text (Level.ERROR, "ERROR ocured while obtaining security logger! Default security logger was created");
			}
			
			traceLogger = (PDLogger)manager.getLogger("trace.logger");
			if (traceLogger == null)
			{
				initDefaultTraceLogger ();
				traceLogger.text (Level.DEBUG_MIN, "LogHelper", "LogManager.getLogger(\"trace.logger\")", "ERROR ocured while obtaining message logger! Default message logger was created");			
			}
			
			// A missing service logger is noted at DEBUG_MIN; a configured one logs that it
			// started.
			serviceLogger = (LevelLogger)manager.getLogger("service.logger");
			if (serviceLogger == null)
			{
				initDefaultPerformanceLogger ();
				serviceLogger.text (Level.DEBUG_MIN, "Service logger not configured");
			}
			else serviceLogger.text (Level.DEBUG_MIN, "Service logger started");  
			initialized = true;  	    	  
		} 
		catch (Exception ex)
		{                     		
			// All four defaults are recreated whichever step failed, and initialized is still set,
			// so later constructions do not retry the properties file.
			initDefaultMessageLogger();
			initDefaultSecurityLogger();
			initDefaultTraceLogger();
			initDefaultPerformanceLogger();
			messageLogger.text (Level.ERROR, "ERROR ocured while loggers' initializing from properties file! Default message logger was created");
			traceLogger.exception (Level.DEBUG_MIN, "LogHelper", "LogManager.getManager(new PropertyFileDataStore("+propFileName+"))", ex, "ERROR ocured while loggers' initializing from properties file! Default message logger was created");
			initialized = true;
		}
	}
	
	
	
	/**
	 * This default writes to "cimom.log" and keeps up to 5 files with appending on. It sets the
	 * level to INFO and replaces the shared messageFormatter.
	 */
	private static void initDefaultMessageLogger ()
	{
		FileHandler fileHandler = new FileHandler ("message.file");
		fileHandler.setFileName("cimom.log");
		fileHandler.setEncoding("UTF8");
		fileHandler.setMaxFiles(5);
		fileHandler.setMaxFileSize(1024L);
		fileHandler.setAppending(true);
		
		// The formatter is stored in the shared field as well as given to this handler.
		messageFormatter = new Formatter ();
		SimpleDateFormat sf = new SimpleDateFormat ("yyyy:MM:dd");
		messageFormatter.setDateFormat(sf);
		sf = new SimpleDateFormat ("HH.mm.ss,zzz");
		messageFormatter.setTimeFormat(sf);
		
		fileHandler.setFormatter (messageFormatter);
		
		messageLogger = new LevelLogger ();
		messageLogger.setLevel (Level.INFO);
		
		messageLogger.addLogEventListener (fileHandler);
	}
	
	
	
	/**
	 * Same rotation settings as the message default but writing to security.log, with a fresh
	 * Formatter that again replaces the shared messageFormatter.
	 */
	private static void initDefaultSecurityLogger ()
	{
		FileHandler fileHandler = new FileHandler ("security.file");
		fileHandler.setFileName("security.log");
		fileHandler.setEncoding("UTF8");
		fileHandler.setMaxFiles(5);
		fileHandler.setMaxFileSize(1024L);
		fileHandler.setAppending(true);
		
		messageFormatter = new Formatter ();
		SimpleDateFormat sf = new SimpleDateFormat ("yyyy:MM:dd");
		messageFormatter.setDateFormat(sf);
		sf = new SimpleDateFormat ("HH.mm.ss,zzz");
		messageFormatter.setTimeFormat(sf);
		
		fileHandler.setFormatter (messageFormatter);
		
		securityLogger = new LevelLogger ();
		securityLogger.setLevel (Level.INFO);
		
		securityLogger.addLogEventListener (fileHandler);
	}
	
	
	
	/**
	 * Writes to the same cimom.log file name as the default message logger and also to the
	 * console; no Formatter is attached here, unlike the message and security defaults.
	 */
	private static void initDefaultTraceLogger ()
	{
		FileHandler fileHandler = new FileHandler ("trace.file");
		fileHandler.setFileName("cimom.log");
		fileHandler.setEncoding("UTF8");
		fileHandler.setMaxFiles(5);
		fileHandler.setMaxFileSize(1024L);
		fileHandler.setAppending(true);
		
		traceLogger = new PDLogger ();
		traceLogger.setLevel (Level.DEBUG_MID);
		
		traceLogger.addLogEventListener (new ConsoleHandler());
		traceLogger.addLogEventListener (fileHandler);
	}
	/**
	 * Builds the service logger used by getTime and getMemory, writing to provider.log at INFO.
	 */
	private static void initDefaultPerformanceLogger ()
	{
		FileHandler fileHandler = new FileHandler ("service.file");
		fileHandler.setFileName("provider.log");
		fileHandler.setEncoding("UTF8");
		fileHandler.setMaxFiles(5);
		fileHandler.setMaxFileSize(1024L);
		fileHandler.setAppending(true);
		
		serviceLogger = new LevelLogger ();
		serviceLogger.setLevel (Level.INFO);
		
		serviceLogger.addLogEventListener (fileHandler);
	}
	
	
	/**
	 * Every trace-logger call in the instance methods is gated on this check, including those
	 * logging at ERROR or FATAL, so whether they appear depends on DEBUG_MID being loggable rather
	 * than on their own level.
	 */
	public boolean isDebugEnabled ()
	{
		return traceLogger.isLoggable (Level.DEBUG_MID);
	}
	
	
	/**
	 * Reflects only the message logger's level; the methods here do not consult it before writing.
	 */
	public boolean isInfoEnabled ()
	{
		return messageLogger.isLoggable (Level.INFO);
	}
	
	
	/**
	 * Depth 3 skips the getCallingMethod and debug frames, so for a call from Foo.bar the method
	 * argument becomes "Foo.bar(Foo.java:N)".
	 */
	public void debug (Object o)
	{
		if (isDebugEnabled ())
			traceLogger.text (Level.DEBUG_MID, className, getCallingMethod(3), toString (o));
	}
	
	
	/**
	 * Hands the exception to the trace logger with the rendered object as the message text.
	 */
	public void debug (Object o, Exception e)
	{
		if (isDebugEnabled ())
			traceLogger.exception (Level.DEBUG_MID, className, getCallingMethod(3), e, toString (o));
	}
	
	
	/**
	 * Unlike the two overloads above, the rendered object takes the class-name position and msg
	 * becomes the message text.
	 */
	public void debug (Object o, Exception e, String msg)
	{
		if (isDebugEnabled ())
			traceLogger.exception (Level.DEBUG_MID, toString (o), getCallingMethod(3), e, msg);
	}	
	
	
	/**
	 * Logs at DEBUG_MAX although gated on DEBUG_MID; the rendered object fills the class position
	 * and the method position carries the composed "I Class[frame]: Entry" label.
	 */
	public void debugEntry (String msg, Object o)
	{
		if (isDebugEnabled ())
			traceLogger.text (Level.DEBUG_MAX, toString (o), SEV_INFORMATIONAL + ' ' + className + '[' + getCallingMethod(3) + "]: Entry", msg);
	}
	
	
	/**
	 * Mirror of the one-insert debugEntry with an Exit label.
	 */
	public void debugExit (String msg, Object o)
	{
		if (isDebugEnabled ())
			traceLogger.text (Level.DEBUG_MAX, toString (o), SEV_INFORMATIONAL + ' ' + className + '[' + getCallingMethod(3) + "]: Exit", msg);
	}
	
	
	/**
	 * The second insert is rendered with toString and passed after msg.
	 */
	public void debugEntry (String msg, Object insert1, Object insert2)
	{
		if (isDebugEnabled ())
			traceLogger.text (Level.DEBUG_MAX, toString (insert1), SEV_INFORMATIONAL + ' ' + className + '[' + getCallingMethod(3) + "]: Entry", msg, toString (insert2));
	}
	
	
	public void debugExit (String msg, Object insert1, Object insert2)
	{
		if (isDebugEnabled ())
			traceLogger.text (Level.DEBUG_MAX, toString (insert1), SEV_INFORMATIONAL + ' ' + className + '[' + getCallingMethod(3) + "]: Exit", msg, toString (insert2));
	}


	public void debugEntry (String msg, Object insert1, Object insert2, Object insert3)
	{
		if (isDebugEnabled ())
			traceLogger.text (Level.DEBUG_MAX, toString (insert1), SEV_INFORMATIONAL + ' ' + className + '[' + getCallingMethod(3) + "]: Entry", msg, toString (insert2), toString (insert3));
	}
	
	
	public void debugExit (String msg, Object insert1, Object insert2, Object insert3)
	{
		if (isDebugEnabled ())
			traceLogger.text (Level.DEBUG_MAX, toString (insert1), SEV_INFORMATIONAL + ' ' + className + '[' + getCallingMethod(3) + "]: Exit", msg, toString (insert2), toString (insert3));
	}
	
	
	/**
	 * The inserts array is passed as-is, without toString rendering of its elements.
	 */
	public void debugEntry (String msg, Object insert1, Object[] inserts)
	{
		if (isDebugEnabled ())
			traceLogger.text (Level.DEBUG_MAX, toString (insert1), SEV_INFORMATIONAL + ' ' + className + '[' + getCallingMethod(3) + "]: Entry", msg, inserts);
	}
	
	
	public void debugExit (String msg, Object insert1, Object[] inserts)
	{
		if (isDebugEnabled ())
			traceLogger.text (Level.DEBUG_MAX, toString (insert1), SEV_INFORMATIONAL + ' ' + className + '[' + getCallingMethod(3) + "]: Exit", msg, inserts);
	}
	
	
	/**
	 * Same layout as debugEntry but with an empty label after the frame.
	 */
	public void debugMessage (String msg, Object o)
	{
		if (isDebugEnabled ())
			traceLogger.text (Level.DEBUG_MAX, toString (o), SEV_INFORMATIONAL + ' ' + className + "[" + getCallingMethod(3) + "]: ", msg);
	}
	
	
	/**
	 * Writes to the message logger at DEBUG_MIN without any gate and, when tracing is on, also to
	 * the trace logger. Depth 3 names the direct caller of logError, which is debugMin's frame
	 * when entered through debugMin.
	 */
	public void logError (String msg, Object o)
	{
		messageLogger.text (Level.DEBUG_MIN, SEV_ERROR + ' ' + className + "[" + getCallingMethod(3) + "]: " + msg + ' ' + toString (o));
		if (isDebugEnabled ())
			traceLogger.text (Level.DEBUG_MIN, toString (o), SEV_ERROR + ' ' + className + "[" + getCallingMethod(3) + "]: ", msg);
	}
	
	
	/**
	 * Delegates, so the frame reported is this method's own frame, one level below the real
	 * caller.
	 */
	public void debugMin (String msg, Object o)
	{
		logError (msg, o);
	}
	
	
	public void traceLoggerDEBUG_MID (String msg, Object o)
	{
		if (isDebugEnabled())
		{
			Thread thread = Thread.currentThread();
			long t = -1;
			if (thread instanceof TransactionThread)
			{
				t = ((TransactionThread)thread).tid;
			}
			
			traceLogger.text (Level.DEBUG_MID, "I tid:" + t + " " + msg,
			                                                        toString (o), " " + className + "[" + getCallingMethod(3) + "]");
		}
	}
	
	
	/**
	 * Same layout as traceLoggerDEBUG_MID, with an "E" prefix and logged at ERROR.
	 */
	public void debugError (String msg, Object o)
	{
		if (isDebugEnabled())
		{
			Thread thread = Thread.currentThread();
			long t = -1;
			if (thread instanceof TransactionThread)
			{
				t = ((TransactionThread)thread).tid;
			}
			
			traceLogger.text (Level.ERROR, "E tid:" + t + " " + msg,
			                                                        toString (o), " " + className + "[" + getCallingMethod(3) + "]");
		}
	}
	
	
	/**
	 * insert2 is passed unrendered, unlike the three-insert form, which renders both extra
	 * inserts.
	 */
	public void debugMessage (String msg, Object insert1, Object insert2)
	{
		if (isDebugEnabled ())
			traceLogger.text (Level.DEBUG_MAX, toString (insert1), SEV_INFORMATIONAL + ' ' + className + "[" + getCallingMethod(3) + "]: ", msg, insert2);
	}
	
	
	/**
	 * Same shape as the matching debugMessage but at ERROR with an E prefix.
	 */
	public void debugError (String msg, Object insert1, Object insert2)
	{
		if (isDebugEnabled ())
			traceLogger.text (Level.ERROR, toString (insert1), SEV_ERROR + ' ' + className + "[" + getCallingMethod(3) + "]: ", msg, insert2);
	}
	
	
	public void debugMessage (String msg, Object insert1, Object insert2, Object insert3)
	{
		if (isDebugEnabled ())
			traceLogger.text (Level.DEBUG_MAX, toString (insert1), SEV_INFORMATIONAL + ' ' + className + "[" + getCallingMethod(3) + "]: ", msg, toString (insert2), toString (insert3));
	}
	
	
	public void debugError (String msg, Object insert1, Object insert2, Object insert3)
	{
		if (isDebugEnabled ())
			traceLogger.text (Level.ERROR, toString (insert1), SEV_ERROR + ' ' + className + "[" + getCallingMethod(3) + "]: ", msg, toString (insert2), toString (insert3));
	}
	
	
	public void debugMessage (String msg, Object insert1, Object[] inserts)
	{
		if (isDebugEnabled ())
			traceLogger.text (Level.DEBUG_MAX, toString (insert1), SEV_INFORMATIONAL + ' ' + className + "[" + getCallingMethod(3) + "]: ", msg, inserts);
	}
	
	
	public void debugError (String msg, Object insert1, Object[] inserts)
	{
		if (isDebugEnabled ())
			traceLogger.text (Level.ERROR, toString (insert1), SEV_ERROR + ' ' + className + "[" + getCallingMethod(3) + "]: ", msg, inserts);
	}
	
	
	/**
	 * Goes to the message logger, not the trace logger, and is not gated by isDebugEnabled; the
	 * message logger's own level decides whether DEBUG_MID entries appear.
	 */
	public void entry ()
	{
		messageLogger.text (Level.DEBUG_MID, SEV_INFORMATIONAL + ' ' + className + '[' + getCallingMethod(3) + "]: Entry");
	}
	
	
	/**
	 * The parameter is rendered through toString, so null shows the null marker and arrays show
	 * their elements.
	 */
	public void entry (Object param)
	{
		messageLogger.text (Level.DEBUG_MID, SEV_INFORMATIONAL + ' ' + className + '[' + getCallingMethod(3) + "]: Entry, parameter: " + toString (param));
	}
	
	
	public void exit()
	{
		messageLogger.text (Level.DEBUG_MID, SEV_INFORMATIONAL + ' ' + className + '[' + getCallingMethod(3) + "]: Exit");
	}
	
	
	public void exit (Object retValue)
	{
		messageLogger.text (Level.DEBUG_MID, SEV_INFORMATIONAL + ' ' + className + '[' + getCallingMethod(3) + "]: Exit, return value: " + toString (retValue));
	}
	
	
	private void f (String messageText)
	{
		messageLogger.text (Level.FATAL, SEV_SEVERE + ' ' + className + "[" + getCallingMethod(3) + "]: " + messageText);
	}
	
	
	/**
	 * Free-text FATAL entry with severity prefix S; no bundle lookup, unlike fatal.
	 */
	public void fat (String messageText)
	{
		messageLogger.text (Level.FATAL, SEV_SEVERE + ' ' + className + "[" + getCallingMethod(3) + "]: " + messageText);
	}
	
	
	/**
	 * Inserts are rendered with toString and passed to the logger separately from the prefixed
	 * text.
	 */
	public void fat (String messageText, Object insert)
	{
		messageLogger.text (Level.FATAL, SEV_SEVERE + ' ' + className + "[" + getCallingMethod(3) + "]: " + messageText, toString(insert));
	}
	
	
	public void fat (String messageText, Object insert1, Object insert2) 
	{
		messageLogger.text (Level.FATAL, SEV_SEVERE + ' ' + className + "[" + getCallingMethod(3) + "]: " + messageText, toString(insert1), toString(insert2));
	}
	
	
	public void fat (String messageText, Object[] inserts)
	{
		messageLogger.text (Level.FATAL, SEV_SEVERE + ' ' + className + "[" + getCallingMethod(3) + "]: " + messageText, inserts);
	}
	
	
	/**
	 * When msgCode is in the default bundle or in none, message uses the logger's own message
	 * file; otherwise msg names the owning bundle. With tracing on, the raw code is also written
	 * to the trace logger at FATAL.
	 */
	public void fatal (String msgCode)
	{
		String msgFile = getBundleForMsgcode (msgCode);
		if ((msgFile == null) || (msgFile.length() == 0))
			messageLogger.message (Level.FATAL, msgCode);
		else
			messageLogger.msg (Level.FATAL, msgCode, msgFile);
		
		if (isDebugEnabled ())
			traceLogger.text (Level.FATAL, className, SEV_SEVERE + ' ' + className + "[" + getCallingMethod(3) + "]: ", msgCode);
	}	
	
	
	public void fatal (String msgCode, Object insert)
	{
		String msgFile = getBundleForMsgcode (msgCode);
		if ((msgFile == null) || (msgFile.length() == 0))
			messageLogger.message (Level.FATAL, msgCode, toString(insert));
		else messageLogger.msg (Level.FATAL, msgCode, msgFile, toString(insert));
		
		if (isDebugEnabled ())
			traceLogger.text (Level.FATAL, toString (insert), SEV_SEVERE + ' ' + className + "[" + getCallingMethod(3) + "]: ", msgCode);
	}	
	
	
	public void fatal (String msgCode, Object insert1, Object insert2)
	{
		String msgFile = getBundleForMsgcode (msgCode);
		if ((msgFile == null) || (msgFile.length() == 0))
			messageLogger.message (Level.FATAL, msgCode, toString(insert1), toString(insert2));
		else messageLogger.msg (Level.FATAL, msgCode, msgFile, toString(insert1), toString(insert2));
		
		if (isDebugEnabled ())
			traceLogger.text (Level.FATAL, toString (insert1), SEV_SEVERE + ' ' + className + "[" + getCallingMethod(3) + "]: ", msgCode, insert2);
	}	
	
	
	/**
	 * The inserts array reaches both loggers unrendered.
	 */
	public void fatal (String msgCode, Object[] inserts)
	{
		String msgFile = getBundleForMsgcode (msgCode);
		if ((msgFile == null) || (msgFile.length() == 0))
			messageLogger.message (Level.FATAL, msgCode, inserts);
		else
			messageLogger.msg (Level.FATAL, msgCode, msgFile, inserts);
		
		if (isDebugEnabled ())
			traceLogger.text (Level.FATAL, className, SEV_SEVERE + ' ' + className + '[' + getCallingMethod(3) + "]: Entry", msgCode, inserts);
	}
	
	
	/**
	 * Skips the bundle search and names the bundle directly, so fileName must be a bundle the
	 * logger can load.
	 */
	public void fatalFile (String fileName, String msgCode)
	{
		messageLogger.msg (Level.FATAL, msgCode, fileName);
	}	
	
	
	public void fatalFile (String fileName, String msgCode, Object insert)
	{
		messageLogger.msg (Level.FATAL, msgCode, fileName, toString(insert));
	}	
	
	
	public void fatalFile (String fileName, String msgCode, Object insert1, Object insert2)
	{
		messageLogger.msg (Level.FATAL, msgCode, fileName, toString(insert1), toString(insert2));
	}	
	
	
	public void fatalFile (String fileName, String msgCode, Object[] inserts)
	{
		messageLogger.msg (Level.FATAL, msgCode, fileName, inserts);
	}
	
	
	private void e (String messageText)
	{
		messageLogger.text (Level.ERROR, SEV_ERROR + ' ' + className + "[" + getCallingMethod(3) + "]: " + messageText);
	}
	
	
	public void err (String messageText) 
	{
		messageLogger.text (Level.ERROR, SEV_ERROR + ' ' + className + "[" + getCallingMethod(3) + "]: " + messageText);
	}
	
	
	public void err (String messageText, Object insert)
	{
		messageLogger.text (Level.ERROR, SEV_ERROR + ' ' + className + "[" + getCallingMethod(3) + "]: " + messageText, toString(insert));
	}
	
	
	public void err (String messageText, Object insert1, Object insert2) 
	{
		messageLogger.text (Level.ERROR, SEV_ERROR + ' ' + className + "[" + getCallingMethod(3) + "]: " + messageText, toString(insert1), toString(insert2));
	}
	
	
	public void err (String messageText, Object[] args)
	{
		messageLogger.text (Level.ERROR, SEV_ERROR + ' ' + className + "[" + getCallingMethod(3) + "]: " + messageText, args);
	}
	
	
	/**
	 * ERROR counterpart of fatal: the same bundle choice and the same gated trace copy.
	 */
	public void error (String msgCode)
	{
		String msgFile = getBundleForMsgcode (msgCode);
		if ((msgFile == null) || (msgFile.length() == 0))
			messageLogger.message (Level.ERROR, msgCode);
		else messageLogger.msg (Level.ERROR, msgCode, msgFile);
		
		if (isDebugEnabled ())
			traceLogger.text (Level.ERROR, className, SEV_ERROR + ' ' + className + "[" + getCallingMethod(3) + "]: ", msgCode);
	}
	
	
	public void error (String msgCode, Object insert)
	{
		String msgFile = getBundleForMsgcode (msgCode);
		if ((msgFile == null) || (msgFile.length() == 0))
			messageLogger.message (Level.ERROR, msgCode, toString(insert));
		else messageLogger.msg (Level.ERROR, msgCode, msgFile, toString(insert));
		
		if (isDebugEnabled ())
			traceLogger.text (Level.ERROR, toString (insert), SEV_ERROR + ' ' + className + "[" + getCallingMethod(3) + "]: ", msgCode);
	}
	
	
	/**
	 * The className parameter hides the field, and methName replaces the stack-frame lookup, so
	 * the trace entry carries exactly the names the caller gives.
	 */
	public void error (String msgCode, String className, String methName, Object insert)
	{
		String msgFile = getBundleForMsgcode (msgCode);
		if ((msgFile == null) || (msgFile.length() == 0))
			messageLogger.message (Level.ERROR, msgCode, toString(insert));
		else messageLogger.msg (Level.ERROR, msgCode, msgFile, toString(insert));
		
		if (isDebugEnabled ())
			traceLogger.text (Level.ERROR, toString (insert), SEV_ERROR + ' ' + className + "[" + methName + "]: ", msgCode);
	}
	
	
	public void error (String msgCode, Object insert1, Object insert2)
	{
		String msgFile = getBundleForMsgcode (msgCode);
		if ((msgFile == null) || (msgFile.length() == 0))
			messageLogger.message (Level.ERROR, msgCode, toString(insert1), toString(insert2));
		else messageLogger.msg (Level.ERROR, msgCode, msgFile, toString(insert1), toString(insert2));
		
		if (isDebugEnabled ())
			traceLogger.text (Level.ERROR, toString (insert1), SEV_ERROR + ' ' + className + "[" + getCallingMethod(3) + "]: ", msgCode, insert2);
	}
	
	
	public void error (String msgCode, Object[] inserts)
	{
		String msgFile = getBundleForMsgcode (msgCode);
		if ((msgFile == null) || (msgFile.length() == 0))
			messageLogger.message (Level.ERROR, msgCode, inserts);
		else
			messageLogger.msg (Level.ERROR, msgCode, msgFile, inserts);
		
		if (isDebugEnabled ())
			traceLogger.text (Level.ERROR, className, SEV_ERROR + ' ' + className + '[' + getCallingMethod(3) + "]: Entry", msgCode, inserts);
	}
	
	
	/**
	 * Names the bundle directly, with no lookup and no trace copy.
	 */
	public void errorFile (String fileName, String msgCode)
	{
		messageLogger.msg (Level.ERROR, msgCode, fileName);
	}	
	
	
	public void errorFile (String fileName, String msgCode, Object insert)
	{
		messageLogger.msg (Level.ERROR, msgCode, fileName, toString(insert));
	}	
	
	
	public void errorFile (String fileName, String msgCode, Object insert1, Object insert2)
	{
		messageLogger.msg (Level.ERROR, msgCode, fileName, toString(insert1), toString(insert2));
	}	
	
	
	public void errorFile (String fileName, String msgCode, Object[] inserts)
	{
		messageLogger.msg (Level.ERROR, msgCode, fileName, inserts);
	}
	
	
	/**
	 * Informational text logged at DEBUG_MID, not INFO; info, by contrast, logs at INFO without a
	 * stack lookup.
	 */
	public void i (String messageText)
	{
		messageLogger.text (Level.DEBUG_MID, SEV_INFORMATIONAL + ' ' + className + "[" + getCallingMethod(3) + "]: " + messageText);
	}
	
	
	/**
	 * The depth parameter lets a wrapper add one frame; writeLog(String) passes 4 so the frame
	 * reported is still writeLog's caller.
	 */
	private void i (String messageText, int depth)
	{
		messageLogger.text (Level.DEBUG_MID, SEV_INFORMATIONAL + ' ' + className + "[" + getCallingMethod(depth) + "]: " + messageText);
	}
	
	
	/**
	 * The caller supplies class and method names, so no stack trace is captured.
	 */
	public void info (String clName, String methodName, String messageText)
	{
		messageLogger.text (Level.INFO, SEV_INFORMATIONAL + ' ' + clName + "[" + methodName + "]: " + messageText);
	}
	
	
	/**
	 * A null insert replaces the whole entry with a fixed note, dropping messageText and the
	 * names.
	 */
	public void info (String clName, String methodName, String messageText, Object insert)
	{
		if (insert != null) messageLogger.text(Level.INFO, SEV_INFORMATIONAL + ' ' + clName + "[" + methodName + "]: " + messageText, toString(insert));
		else                messageLogger.text(Level.INFO, "object insert = null");
	}
	
	
	/**
	 * If either insert is null, the entry is replaced by the fixed note.
	 */
	public void info (String clName, String methodName, String messageText, Object insert1, Object insert2)
	{
		if ((insert1 != null) && (insert2 != null)) messageLogger.text (Level.INFO, SEV_INFORMATIONAL + ' ' + clName + "[" + methodName + "]: " + messageText, toString(insert1), toString(insert2));
		else                messageLogger.text (Level.INFO, "object insert1 = null or insert2 = null");
	}
	
	
	/**
	 * A null array gives the fixed note; null elements inside a non-null array are passed on
	 * as-is.
	 */
	public void info (String clName, String methodName, String messageText, Object[] inserts)
	{
		if (inserts != null) messageLogger.text (Level.INFO, SEV_INFORMATIONAL + ' ' + clName + "[" + methodName + "]: " + messageText, inserts);
		else                 messageLogger.text (Level.INFO, "object inserts = null");
	}
	
	/**
	 * INFO counterpart of the coded warning, error and fatal methods, without a trace-logger copy.
	 */
	public void message (String msgCode)
	{
		String msgFile = getBundleForMsgcode (msgCode);
		if ((msgFile == null) || (msgFile.length() == 0))
			messageLogger.message (Level.INFO, msgCode);
		else
			messageLogger.msg (Level.INFO, msgCode, msgFile);
	}
	
	
	public void message (String msgCode, Object insert)
	{
		String msgFile = getBundleForMsgcode (msgCode);
		if ((msgFile == null) || (msgFile.length() == 0))
			messageLogger.message (Level.INFO, msgCode, toString(insert));
		else messageLogger.msg (Level.INFO, msgCode, msgFile, toString(insert));
	}
	
	
	public void message (String msgCode, Object insert1, Object insert2)
	{
		String msgFile = getBundleForMsgcode (msgCode);
		if ((msgFile == null) || (msgFile.length() == 0))
			messageLogger.message (Level.INFO, msgCode, toString(insert1), toString(insert2));
		else messageLogger.msg (Level.INFO, msgCode, msgFile, toString(insert1), toString(insert2));
	}
	
	
	/**
	 * args are passed unrendered to whichever logger call is chosen.
	 */
	public void message (String msgCode, Object[] args)
	{
		String msgFile = getBundleForMsgcode (msgCode);
		if ((msgFile == null) || (msgFile.length() == 0))
			messageLogger.message (Level.INFO, msgCode, args);
		else messageLogger.msg (Level.INFO, msgCode, msgFile, args);
	}
	
	
	public void messageFile (String fileName, String msgCode)
	{
		messageLogger.msg (Level.INFO, msgCode, fileName);
	}	
	
	
	public void messageFile (String fileName, String msgCode, Object insert)
	{
		messageLogger.msg (Level.INFO, msgCode, fileName, toString(insert));
	}	
	
	
	public void messageFile (String fileName, String msgCode, Object insert1, Object insert2)
	{
		messageLogger.msg (Level.INFO, msgCode, fileName, toString(insert1), toString(insert2));
	}	
	
	
	public void messageFile (String fileName, String msgCode, Object[] inserts)
	{
		messageLogger.msg (Level.INFO, msgCode, fileName, inserts);
	}
	
	
	/**
	 * Produces the same entry as warn(String).
	 */
	public void w (String messageText)
	{
		messageLogger.text (Level.WARN, SEV_WARNING + ' ' + className + "[" + getCallingMethod(3) + "]: " + messageText);
	}
	
	
	public void warn (String messageText)
	{
		messageLogger.text (Level.WARN, SEV_WARNING + ' ' + className + "[" + getCallingMethod(3) + "]: " + messageText);
	}
	
	
	public void warn (String messageText, Object insert)
	{
		messageLogger.text (Level.WARN, SEV_WARNING + ' ' + className + "[" + getCallingMethod(3) + "]: " + messageText, toString(insert));
	}
	
	
	public void warn (String messageText, Object insert1, Object insert2) 
	{
		messageLogger.text (Level.WARN, SEV_WARNING + ' ' + className + "[" + getCallingMethod(3) + "]: " + messageText, toString(insert1), toString(insert2));
	}
	
	
	public void warn (String messageText, Object[] inserts)
	{
		messageLogger.text (Level.WARN, SEV_WARNING + ' ' + className + "[" + getCallingMethod(3) + "]: " + messageText, inserts);
	}
	
	
	/**
	 * Same bundle choice as error, at WARN, and with no trace copy.
	 */
	public void warning (String msgCode)
	{
		String msgFile = getBundleForMsgcode (msgCode);
		if ((msgFile == null) || (msgFile.length() == 0))
			messageLogger.message (Level.WARN, msgCode);
		else
			messageLogger.msg (Level.WARN, msgCode, msgFile);
	}
	
	
	public void warning (String msgCode, Object insert)
	{
		String msgFile = getBundleForMsgcode (msgCode);
		if ((msgFile == null) || (msgFile.length() == 0))
			messageLogger.message (Level.WARN, msgCode, toString(insert));
		else messageLogger.msg (Level.WARN, msgCode, msgFile, toString(insert));
	}
	
	
	public void warning (String msgCode, Object insert1, Object insert2)
	{
		String msgFile = getBundleForMsgcode (msgCode);
		if ((msgFile == null) || (msgFile.length() == 0))
			messageLogger.message (Level.WARN, msgCode, toString(insert1), toString(insert2));
		else messageLogger.msg (Level.WARN, msgCode, msgFile, toString(insert1), toString(insert2));
	}
	
	
	public void warning (String msgCode, Object[] inserts)
	{
		String msgFile = getBundleForMsgcode (msgCode);
		if ((msgFile == null) || (msgFile.length() == 0))
			messageLogger.message (Level.WARN, msgCode, inserts);
		else
			messageLogger.msg (Level.WARN, msgCode, msgFile, inserts);
	}
	
	
	public void warningFile (String fileName, String msgCode)
	{
		messageLogger.msg (Level.WARN, msgCode, fileName);
	}	
	
	
	public void warningFile (String fileName, String msgCode, Object insert)
	{
		messageLogger.msg (Level.WARN, msgCode, fileName, toString(insert));
	}	
	
	
	public void warningFile (String fileName, String msgCode, Object insert1, Object insert2)
	{
		messageLogger.msg (Level.WARN, msgCode, fileName, toString(insert1), toString(insert2));
	}	
	
	
	public void warningFile (String fileName, String msgCode, Object[] inserts)
	{
		messageLogger.msg (Level.WARN, msgCode, fileName, inserts);
	}
	
	
	/**
	 * Passes the throwable to the message logger at ERROR with no class prefix or frame.
	 */
	public void exception (java.lang.Throwable ex)
	{
		messageLogger.exception (Level.ERROR, ex);
	}
	
	/**
	 * Treats the three results of getBundleForMsgcode separately: null logs the code through the
	 * security logger's message file, a bundle name logs it from that bundle, and an empty string
	 * logs aMessage as literal text with a severity prefix. Example: securityWarning("login
	 * failed", inserts) with no bundle holding that key writes "W Class[frame]: login failed".
	 */
	private synchronized void securityLog (Level aLevel, String aMessage, Object[] aInserts)
	{
		String msgFile = getBundleForMsgcode (aMessage);
		if (msgFile == null ) securityLogger.message (aLevel, aMessage, aInserts);
		else
			if (msgFile.length() > 0)
				securityLogger.msg (aLevel, aMessage, msgFile, aInserts);
			else
			{
				// Maps the level back to a severity letter, the reverse of writeLog's mapping; any
				// level other than WARN, ERROR or FATAL gets I.
				final String levelChar = aLevel.equals (com.ibm.log.Level.WARN) ? SEV_WARNING :
				    aLevel.equals (com.ibm.log.Level.ERROR) ? SEV_ERROR :
				    aLevel.equals (com.ibm.log.Level.FATAL) ? SEV_SEVERE : SEV_INFORMATIONAL;
				// Depth 4 accounts for securityLog sitting between the public security method and
				// getCallingMethod.
				securityLogger.text (aLevel, levelChar + ' ' + className + "[" + getCallingMethod(4) + "]: " + aMessage, aInserts);
			}
	}
	
	/**
	 * Each public security method calls securityLog directly; adding another layer would shift the
	 * depth-4 frame lookup by one.
	 */
	public void securityInfo(String aMessage, Object[] aInserts)
	{
		securityLog(com.ibm.log.Level.INFO, aMessage, aInserts);
	}
	
	public void securityWarning(String aMessage, Object[] aInserts)
	{
		securityLog(com.ibm.log.Level.WARN, aMessage, aInserts);
	}
	
	public void securityError(String aMessage, Object[] aInserts)
	{
		securityLog(com.ibm.log.Level.ERROR, aMessage, aInserts);
	}
	
	public void securityFatal(String aMessage, Object[] aInserts)
	{
		securityLog(com.ibm.log.Level.FATAL, aMessage, aInserts);
	}
	
	
	// Extracts the "Class.method(File:line)" frame at the given depth from the current stack trace
	private String getCallingMethod (int depth)
	{
		java.io.StringWriter sw = new java.io.StringWriter();
		java.io.PrintWriter pw = new java.io.PrintWriter(sw);
		// The printed trace starts with "java.lang.Throwable", then one "at" line per frame, the
		// first being this method.
		new java.lang.Throwable().printStackTrace(pw);
		String st = sw.toString();
		int start = 0;
		// Each pass moves just past the next "at ", so depth 1 lands on this method, 2 on the
		// LogHelper method that called it, and 3 on that method's caller.
		for (int i=0; i<depth; i++) start = st.indexOf ("at ", start) + 3;
		// end keeps the closing parenthesis, so the result reads like "Class.method(File.java:N)".
		int end = st.indexOf(")", start) + 1;
		return st.substring (start, end);
	}	  
	
	
	/**
	 * Renders inserts for log text: null as a fixed marker, strings unchanged, collections as
	 * their element array in square brackets, arrays as element type plus braces with ';'
	 * separators, and anything else through its own toString. Example: an int[] {1, 2} gives
	 * "int{1;2}", and a List of "a" and "b" gives "[java.lang.Object{a;b}]" because toArray
	 * returns Object[].
	 */
	private static String toString (Object o)
	{
		if (o == null) return "[Object is null -> Null Pointer]";
		
		if (o  instanceof String) return (String) o;
		
		if (o  instanceof java.util.Collection) return "[" + toString (((java.util.Collection)o).toArray()) + "]";
		
		Class type = o.getClass();
		
		if (type.isArray())
		{
			int length = Array.getLength (o);
			StringBuffer sb = new StringBuffer (100);
			
			sb.append (getClassNameExt (type.getName())).append ("{");
			for (int i=0; i<length; i++)
			{
				// Elements are rendered recursively; Array.get boxes primitives, so they print
				// through their wrapper's toString. For example, String[][] {{"x"}} yields
				// "java.lang.String{java.lang.String{x}}".
				sb.append (toString(Array.get (o, i))).append (";");
			}
			// drop the trailing separator
			if (length > 0) sb.deleteCharAt (sb.length()-1);
			return sb.append ("}").toString();
		}
		else
			if (type.isPrimitive()) return String.valueOf(o);
			else                                                                        return o.toString();
	}
	
	
	// Maps a JVM array class name to the element type name
	private static String getClassNameExt (String name)
	{    
		if (name == null) return name;
		
		char[] nameChar = name.toCharArray();    
		
		// Only the last character is examined, so array depth is lost: "[[I" and "[I" both yield
		// int.
		char type = nameChar[nameChar.length-1];
		
		if (type == ';')
		{
			// For "[Ljava.lang.String;" begin is 0, and for "[[Ljava.lang.String;" it is 1; both
			// give java.lang.String.
			int begin = name.indexOf("[L");
			int end   = name.indexOf(";", begin);
			
			return name.substring (begin+2, end);
		}
		else
			if (type == 'I') return "int";
			else
				if (type == 'J')                           return "long";
				else
					if (type == 'B')                           return "byte";
					else
						if (type == 'C')                           return "char";
						else
							if (type == 'D')                           return "double";
							else
								if (type == 'F')                           return "float";
								else
									if (type == 'S')                           return "short";
									else
										if (type == 'Z')                           return "boolean";
										else                                       return "unknown";
	}
	
	
	/**
	 * Maps the first character of severity to a level (W to WARN, E to ERROR, S to FATAL, anything
	 * else to INFO); an empty severity makes charAt throw StringIndexOutOfBoundsException. With a
	 * bundle, the text is looked up here and logged as text with args; without one, the id goes
	 * through the message logger's own message file.
	 */
	public synchronized void writeLog (String msgId, java.util.ResourceBundle rb, String severity, Object[] args) 
	{
		char levelChar = severity.charAt(0);
		Level level =  (levelChar == 'W') ? Level.WARN :
		    (levelChar == 'E') ? Level.ERROR :
		    (levelChar == 'S') ? Level.FATAL : Level.INFO; 
		
		if (rb != null) 
		{
			// getString throws MissingResourceException if msgId is absent; it is not caught here.
			String msg = rb.getString(msgId);
			messageLogger.text (level, msg, args);
		}
		else messageLogger.message (level, msgId, args);     
	}
	
	
	/**
	 * The four single-letter wrappers pass the matching SEV_ constant and no arguments.
	 */
	public void writeLogI(String id, java.util.ResourceBundle rb)
	{
		writeLog (id, rb, SEV_INFORMATIONAL, null);
	}    
	
	
	public void writeLogW(String id, java.util.ResourceBundle rb)
	{
		writeLog (id, rb, SEV_WARNING, null);
	}    
	
	
	public void writeLogE(String id, java.util.ResourceBundle rb)
	{
		writeLog (id, rb, SEV_ERROR, null);
	}    
	
	
	public void writeLogS(String id, java.util.ResourceBundle rb)
	{
		writeLog (id, rb, SEV_SEVERE, null);
	}    
	
	
	public void writeLog (String id, java.util.ResourceBundle rb, String severity)
	{
		writeLog (id, rb, severity, null);
	}    
	
	
	/**
	 * Wraps the single argument in a one-element array for the four-argument form.
	 */
	public void writeLog (String id, String arg, java.util.ResourceBundle rb, String severity)
	{
		Object[] obj = new Object[1];
		
		obj[0] = arg;
		
		writeLog (id, rb, severity, obj);
	}    
	
	
	/**
	 * Logs at DEBUG_MID through i with depth 4, so the frame named is this method's caller rather
	 * than writeLog itself.
	 */
	public void writeLog (String logString)
	{
		i (logString, 4);
	}    
	
	
	/**
	 * Logs currentTime minus startTime to the service logger in whatever unit the two readings
	 * share; start 1500 and current 1750 log "... elapsed time:250", and a later start gives a
	 * negative value.
	 */
	public void getTime (String location, long startTime, long currentTime)
	{
		long time = currentTime - startTime;
		
		serviceLogger.text (Level.DEBUG_MID, location + " elapsed time:" + time);
	}  
	
	
	/**
	 * Used memory is total minus free heap as Runtime reports it at this moment, both in bytes.
	 */
	public void getMemory (String location)
	{
		Runtime runtime = Runtime.getRuntime();
		
		serviceLogger.text (Level.DEBUG_MID, location + " ; Total memory: " + runtime.totalMemory() + " ; Used memory: " + (runtime.totalMemory() - runtime.freeMemory()));
	}    
	
	
	/**
	 * Severity prefixes written before class names; writeLog reads only the first character of its
	 * severity argument, which these single letters supply.
	 */
	public static final String SEV_INFORMATIONAL = "I";
	public static final String SEV_WARNING       = "W";
	public static final String SEV_ERROR         = "E";
	public static final String SEV_SEVERE        = "S";           
	
}
