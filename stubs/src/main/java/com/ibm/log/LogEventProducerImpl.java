package com.ibm.log;

import java.util.Vector;

/**
 * Stand-in for the LogEventProducerImpl class of IBM's logging library (com.ibm.log); not the real
 * library. It hands every entry to each handler added to it, in the order they were added.
 */
public class LogEventProducerImpl
{
	private Vector handlers = new Vector ();
	
	
	public void addLogEventListener (Handler handler)
	{
		handlers.addElement (handler);
	}
	
	
	void fireEvent (Level level, String text)
	{
		for (int i = 0; i < handlers.size (); i++)
			((Handler) handlers.elementAt (i)).publish (level, text);
	}
}
