package com.ibm.log;

/**
 * Stand-in for the CorporateLevelLogger class of IBM's logging library (com.ibm.log); not the real
 * library. An entry names the class and the method, then the text with any inserts applied through
 * java.text.MessageFormat, all three parted by a space.
 */
public class CorporateLevelLogger extends LevelLogger
{
	public void text (Level level, String className, String methodName, String text)
	{
		logIn (level, className, methodName, text, null);
	}
	
	
	public void text (Level level, String className, String methodName, String text, Object insert)
	{
		logIn (level, className, methodName, text, new Object[] {insert});
	}
	
	
	public void text (Level level, String className, String methodName, String text, Object insert1, Object insert2)
	{
		logIn (level, className, methodName, text, new Object[] {insert1, insert2});
	}
	
	
	public void text (Level level, String className, String methodName, String text, Object[] inserts)
	{
		logIn (level, className, methodName, text, inserts);
	}
	
	
	private void logIn (Level level, String className, String methodName, String text, Object[] inserts)
	{
		if (isLoggable (level))
			fireEvent (level, className + " " + methodName + " " + format (text, inserts));
	}
}
