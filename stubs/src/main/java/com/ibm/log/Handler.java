package com.ibm.log;

/**
 * Stand-in for the Handler class of IBM's logging library (com.ibm.log); not the real library.
 * A handler formats each entry a logger hands it and writes it out, one entry a line. Without a
 * formatter it uses a plain Formatter.
 */
public abstract class Handler
{
	private Formatter formatter = null;
	
	
	public void setFormatter (Formatter formatter)
	{
		this.formatter = formatter;
	}
	
	
	synchronized void publish (Level level, String text)
	{
		if (formatter == null) formatter = new Formatter ();
		write (formatter.format (level, text) + System.getProperty ("line.separator"));
	}
	
	
	abstract void write (String entry);
}
