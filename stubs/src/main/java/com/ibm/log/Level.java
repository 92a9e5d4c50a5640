package com.ibm.log;

/**
 * Stand-in for the Level class of IBM's logging library (com.ibm.log); not the real library.
 * The levels run from the most severe, FATAL, to the least, DEBUG_MAX.
 */
public class Level
{
	public static final Level FATAL     = new Level ("FATAL", 0);
	public static final Level ERROR     = new Level ("ERROR", 1);
	public static final Level WARN      = new Level ("WARN", 2);
	public static final Level INFO      = new Level ("INFO", 3);
	public static final Level DEBUG_MIN = new Level ("DEBUG_MIN", 4);
	public static final Level DEBUG_MID = new Level ("DEBUG_MID", 5);
	public static final Level DEBUG_MAX = new Level ("DEBUG_MAX", 6);
	
	private String name;
	
	/**
	 * 0 is the most severe. A logger set to a level writes that level and every lower rank.
	 */
	int rank;
	
	
	private Level (String name, int rank)
	{
		this.name = name;
		this.rank = rank;
	}
	
	
	public String toString ()
	{
		return name;
	}
}
