package com.ibm.log;

/**
 * Stand-in for the PDLogger class of IBM's logging library (com.ibm.log); not the real library.
 * The exception entry names the class and the method, then the text, then the stack trace on the
 * following lines.
 */
public class PDLogger extends CorporateLevelLogger
{
	public PDLogger ()
	{
	}
	
	
	public void exception (Level level, String className, String methodName, Throwable t, String text)
	{
		if (isLoggable (level))
			fireEvent (level, className + " " + methodName + " " + text + System.getProperty ("line.separator") + stackTrace (t));
	}
}
