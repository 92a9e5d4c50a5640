package com.ibm.log;

/**
 * Stand-in for the ConsoleHandler class of IBM's logging library (com.ibm.log); not the real
 * library. It writes to standard output.
 */
public class ConsoleHandler extends Handler
{
	public ConsoleHandler ()
	{
	}
	
	
	void write (String entry)
	{
		System.out.print (entry);
		System.out.flush ();
	}
}
