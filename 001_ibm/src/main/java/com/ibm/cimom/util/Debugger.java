package com.ibm.cimom.util;

import java.util.Date;

/**
 * Debug trace of the CIMOM and its clients: while active, each line is appended to the debug
 * file under the root directory and, unless logOnly, echoed on the console.
 */
public class Debugger
{
	private String rootDir;
	private String debugFile;
	private boolean logOnly;
	private FileReaderWriter writer;
	private boolean active = false;

	public Debugger(String rootDir, String debugFile, boolean logOnly)
	{
		this.rootDir = rootDir;
		this.debugFile = debugFile;
		this.logOnly = logOnly;
	}

	public synchronized void activate()
	{
		if (writer == null)
		{
			writer = new FileReaderWriter(rootDir);
			try
			{
				writer.openLog(debugFile);
			}
			catch (Exception e)
			{
				System.out.println("Warning: cannot create debug file " + debugFile);
			}
		}
		active = true;
	}

	public synchronized void deactivate()
	{
		active = false;
	}

	public void Debug(String cls, String method, String msg)
	{
		if (active)
			Debug(cls + "." + method + ": " + msg);
	}

	public synchronized void Debug(String msg)
	{
		if (!active)
			return;
		if (!logOnly)
			System.out.println(msg);
		try
		{
			writer.writeLog(new Date() + " " + Thread.currentThread().getName() + " " + msg);
		}
		catch (Exception e)
		{
		}
	}
}
