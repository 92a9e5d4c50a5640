package com.ibm.cimom.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Vector;

/**
 * Reads and appends the text files kept under the CIMOM's root directory (the parameter file,
 * the logs). A null root directory leaves file names as given.
 */
public class FileReaderWriter
{
	private String rootDir;
	private PrintWriter logWriter;

	public FileReaderWriter(String rootDir)
	{
		this.rootDir = rootDir;
	}

	private File getFile(String fileName)
	{
		return (rootDir == null) ? new File(fileName) : new File(rootDir, fileName);
	}

	/**
	 * Returns every line of the file.
	 */
	public String[] readLines(String fileName) throws IOException
	{
		Vector lines = new Vector();
		BufferedReader in = new BufferedReader(new FileReader(getFile(fileName)));
		try
		{
			String line;
			while ((line = in.readLine()) != null)
				lines.addElement(line);
		}
		finally
		{
			in.close();
		}
		String[] ret = new String[lines.size()];
		lines.copyInto(ret);
		return ret;
	}

	/**
	 * Opens the file for appending; writeLog adds lines to it.
	 */
	public void openLog(String fileName) throws IOException
	{
		logWriter = new PrintWriter(new FileWriter(getFile(fileName), true));
	}

	public synchronized void writeLog(String line) throws IOException
	{
		if (logWriter == null)
			throw new IOException("log file not open");
		logWriter.println(line);
		logWriter.flush();
	}
}
