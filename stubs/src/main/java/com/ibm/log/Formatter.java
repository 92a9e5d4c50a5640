package com.ibm.log;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Stand-in for the Formatter class of IBM's logging library (com.ibm.log); not the real library.
 * An entry is the date, the time and the level, then lineSep, then the text. With the default
 * lineSep the text starts on its own line; a subclass that sets lineSep to "" gets one line per
 * entry.
 */
public class Formatter
{
	protected String lineSep = System.getProperty ("line.separator");
	
	private DateFormat dateFormat = new SimpleDateFormat ("yyyy.MM.dd");
	private DateFormat timeFormat = new SimpleDateFormat ("HH:mm:ss.SSS");
	
	
	public Formatter ()
	{
	}
	
	
	public void setDateFormat (DateFormat dateFormat)
	{
		this.dateFormat = dateFormat;
	}
	
	
	public void setTimeFormat (DateFormat timeFormat)
	{
		this.timeFormat = timeFormat;
	}
	
	
	synchronized String format (Level level, String text)
	{
		Date now = new Date ();
		return dateFormat.format (now) + " " + timeFormat.format (now) + " " + level + lineSep + " " + text;
	}
}
