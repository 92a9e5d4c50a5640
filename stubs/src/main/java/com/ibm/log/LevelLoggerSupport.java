package com.ibm.log;

/**
 * Stand-in for the LevelLoggerSupport class of IBM's logging library (com.ibm.log); not the real
 * library. A logger writes the entries at its level and at every more severe one; it starts at
 * INFO.
 */
public class LevelLoggerSupport extends Logger
{
	private Level level = Level.INFO;
	
	
	public void setLevel (Level level)
	{
		this.level = level;
	}
	
	
	public boolean isLoggable (Level level)
	{
		return level.rank <= this.level.rank;
	}
}
