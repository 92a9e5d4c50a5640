package com.ibm.log.mgr;

import com.ibm.log.ConsoleHandler;
import com.ibm.log.FileHandler;
import com.ibm.log.Formatter;
import com.ibm.log.Handler;
import com.ibm.log.Level;
import com.ibm.log.Logger;
import com.ibm.log.PDLogger;

import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * Stand-in for the LogManager class of IBM's logging library (com.ibm.log.mgr); not the real
 * library. It builds the loggers a properties file describes (see the shipped logger.properties):
 *
 *   LOGGER.level        FATAL, ERROR, WARN, INFO, DEBUG_MIN, DEBUG_MID or DEBUG_MAX (default INFO)
 *   LOGGER.handlers     handler names, parted by commas; a logger without this line is not configured
 *   HANDLER.type        file or console
 *   HANDLER.fileName    file handlers: the file (default the handler name)
 *   HANDLER.encoding    file handlers: the charset (default the platform's)
 *   HANDLER.maxFiles    file handlers: files kept, the current one included (default 1)
 *   HANDLER.maxFileSize file handlers: kilobytes a file may grow to, 0 for no limit (default 0)
 *   HANDLER.appending   file handlers: true to add to an existing file (default true)
 *   HANDLER.formatter   class name of a com.ibm.log.Formatter (default a plain Formatter)
 *
 * Every logger it builds is a PDLogger, so it serves as a LevelLogger too.
 */
public class LogManager
{
	private Properties config;
	private Hashtable  loggers = new Hashtable ();
	
	
	private LogManager (Properties config)
	{
		this.config = config;
	}
	
	
	public static LogManager getManager (PropertyFileDataStore dataStore)
	{
		return new LogManager (dataStore.getProperties ());
	}
	
	
	/**
	 * Null when the file has no handlers line for the logger. A bad level, handler type, number,
	 * encoding or formatter class throws IllegalArgumentException.
	 */
	public synchronized Logger getLogger (String name)
	{
		Logger logger = (Logger) loggers.get (name);
		if (logger != null) return logger;
		
		String handlers = get (name + ".handlers", null);
		if (handlers == null) return null;
		
		PDLogger pdLogger = new PDLogger ();
		pdLogger.setLevel (toLevel (get (name + ".level", "INFO")));
		StringTokenizer st = new StringTokenizer (handlers, ", ");
		while (st.hasMoreTokens ()) pdLogger.addLogEventListener (makeHandler (st.nextToken ()));
		loggers.put (name, pdLogger);
		return pdLogger;
	}
	
	
	private Handler makeHandler (String name)
	{
		String type = get (name + ".type", "");
		Handler handler;
		if (type.equals ("console")) handler = new ConsoleHandler ();
		else if (type.equals ("file"))
		{
			FileHandler fileHandler = new FileHandler (name);
			fileHandler.setFileName (get (name + ".fileName", name));
			if (get (name + ".encoding", null) != null) fileHandler.setEncoding (get (name + ".encoding", null));
			fileHandler.setMaxFiles (Integer.parseInt (get (name + ".maxFiles", "1")));
			fileHandler.setMaxFileSize (Long.parseLong (get (name + ".maxFileSize", "0")));
			fileHandler.setAppending (Boolean.valueOf (get (name + ".appending", "true")).booleanValue ());
			handler = fileHandler;
		}
		else throw new IllegalArgumentException ("Log handler " + name + ": type must be file or console, not \"" + type + "\"");
		
		String formatter = get (name + ".formatter", null);
		if (formatter != null)
		{
			try
			{
				handler.setFormatter ((Formatter) Class.forName (formatter).getDeclaredConstructor ().newInstance ());
			}
			catch (Exception e)
			{
				throw new IllegalArgumentException ("Log handler " + name + ": cannot make formatter " + formatter + ": " + e);
			}
		}
		return handler;
	}
	
	
	private static Level toLevel (String name)
	{
		Level[] levels = {Level.FATAL, Level.ERROR, Level.WARN, Level.INFO, Level.DEBUG_MIN, Level.DEBUG_MID, Level.DEBUG_MAX};
		for (int i = 0; i < levels.length; i++)
			if (levels[i].toString ().equals (name)) return levels[i];
		throw new IllegalArgumentException ("Unknown log level \"" + name + "\"");
	}
	
	
	private String get (String key, String defaultValue)
	{
		String value = config.getProperty (key);
		return (value == null) ? defaultValue : value.trim ();
	}
}
