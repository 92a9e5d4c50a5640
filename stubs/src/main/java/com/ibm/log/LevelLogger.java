package com.ibm.log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Stand-in for the LevelLogger class of IBM's logging library (com.ibm.log); not the real library.
 * text() writes the text as given, with any inserts applied through java.text.MessageFormat.
 * message() looks the key up in the logger's message file and msg() in the named bundle; the text
 * found is applied to the inserts through MessageFormat, and a key that is not found (or no
 * message file) is written as the key itself.
 */
public class LevelLogger extends LevelLoggerSupport
{
	public LevelLogger ()
	{
	}
	
	
	public void text (Level level, String text)
	{
		log (level, text, null);
	}
	
	
	public void text (Level level, String text, Object insert)
	{
		log (level, text, new Object[] {insert});
	}
	
	
	public void text (Level level, String text, Object insert1, Object insert2)
	{
		log (level, text, new Object[] {insert1, insert2});
	}
	
	
	/**
	 * A null array writes the text unformatted.
	 */
	public void text (Level level, String text, Object[] inserts)
	{
		log (level, text, inserts);
	}
	
	
	public void message (Level level, String key)
	{
		logKey (level, getMessageFile (), key, null);
	}
	
	
	public void message (Level level, String key, Object insert)
	{
		logKey (level, getMessageFile (), key, new Object[] {insert});
	}
	
	
	public void message (Level level, String key, Object insert1, Object insert2)
	{
		logKey (level, getMessageFile (), key, new Object[] {insert1, insert2});
	}
	
	
	public void message (Level level, String key, Object[] inserts)
	{
		logKey (level, getMessageFile (), key, inserts);
	}
	
	
	public void msg (Level level, String key, String bundleName)
	{
		logKey (level, bundleName, key, null);
	}
	
	
	public void msg (Level level, String key, String bundleName, Object insert)
	{
		logKey (level, bundleName, key, new Object[] {insert});
	}
	
	
	public void msg (Level level, String key, String bundleName, Object insert1, Object insert2)
	{
		logKey (level, bundleName, key, new Object[] {insert1, insert2});
	}
	
	
	public void msg (Level level, String key, String bundleName, Object[] inserts)
	{
		logKey (level, bundleName, key, inserts);
	}
	
	
	public void exception (Level level, Throwable t)
	{
		if (isLoggable (level)) fireEvent (level, stackTrace (t));
	}
	
	
	void log (Level level, String text, Object[] inserts)
	{
		if (isLoggable (level)) fireEvent (level, format (text, inserts));
	}
	
	
	private void logKey (Level level, String bundleName, String key, Object[] inserts)
	{
		if (!isLoggable (level)) return;
		String pattern = null;
		try
		{
			if (bundleName != null) pattern = ResourceBundle.getBundle (bundleName).getString (key);
		}
		catch (MissingResourceException e)
		{
		}
		if (pattern == null) fireEvent (level, key);
		else                 fireEvent (level, MessageFormat.format (pattern, inserts));
	}
	
	
	/**
	 * Text that MessageFormat cannot read (an unmatched brace) is written as it stands, so a log
	 * call never throws.
	 */
	static String format (String text, Object[] inserts)
	{
		if (inserts == null) return text;
		try
		{
			return MessageFormat.format (text, inserts);
		}
		catch (IllegalArgumentException e)
		{
			return text;
		}
	}
	
	
	static String stackTrace (Throwable t)
	{
		StringWriter sw = new StringWriter ();
		t.printStackTrace (new PrintWriter (sw, true));
		return sw.toString ().trim ();
	}
}
