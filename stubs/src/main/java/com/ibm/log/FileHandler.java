package com.ibm.log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.Hashtable;

/**
 * Stand-in for the FileHandler class of IBM's logging library (com.ibm.log); not the real
 * library. The file is opened on the first entry. A relative file name is taken from the working
 * directory. When a file would pass maxFileSize kilobytes (0: no limit) it is renamed to name.1,
 * name.1 to name.2 and so on, keeping maxFiles files in all. Handlers that name the same file
 * share it, and the first one to write sets its size limits and appending.
 */
public class FileHandler extends Handler
{
	private static Hashtable openFiles = new Hashtable ();
	
	private String  fileName;
	private Charset charset     = Charset.defaultCharset ();
	private int     maxFiles    = 1;
	private long    maxFileSize = 0;
	private boolean appending   = true;
	private LogFile logFile     = null;
	
	
	/**
	 * The file name is the handler's name until setFileName changes it.
	 */
	public FileHandler (String name)
	{
		fileName = name;
	}
	
	
	public void setFileName (String fileName)
	{
		this.fileName = fileName;
	}
	
	
	/**
	 * An unknown encoding throws here, not when the first entry is written.
	 */
	public void setEncoding (String encoding)
	{
		charset = Charset.forName (encoding);
	}
	
	
	public void setMaxFiles (int maxFiles)
	{
		this.maxFiles = maxFiles;
	}
	
	
	public void setMaxFileSize (long maxFileSize)
	{
		this.maxFileSize = maxFileSize;
	}
	
	
	public void setAppending (boolean appending)
	{
		this.appending = appending;
	}
	
	
	/**
	 * A file that cannot be written is reported on standard error; the caller carries on.
	 */
	void write (String entry)
	{
		try
		{
			if (logFile == null) logFile = getLogFile ();
			logFile.write (entry.getBytes (charset));
		}
		catch (IOException e)
		{
			System.err.println ("Cannot write log file " + fileName + ": " + e);
		}
	}
	
	
	private LogFile getLogFile () throws IOException
	{
		File file = new File (fileName).getAbsoluteFile ();
		synchronized (openFiles)
		{
			LogFile lf = (LogFile) openFiles.get (file.getPath ());
			if (lf == null)
			{
				lf = new LogFile (file, maxFiles, maxFileSize * 1024, appending);
				openFiles.put (file.getPath (), lf);
			}
			return lf;
		}
	}
	
	
	private static class LogFile
	{
		private File         file;
		private int          maxFiles;
		private long         maxBytes;
		private OutputStream out;
		private long         size;
		
		
		LogFile (File file, int maxFiles, long maxBytes, boolean appending) throws IOException
		{
			this.file     = file;
			this.maxFiles = maxFiles;
			this.maxBytes = maxBytes;
			open (appending);
		}
		
		
		private void open (boolean appending) throws IOException
		{
			out  = new FileOutputStream (file, appending);
			size = appending ? file.length () : 0;
		}
		
		
		synchronized void write (byte[] entry) throws IOException
		{
			if ((maxBytes > 0) && (size > 0) && (size + entry.length > maxBytes)) rotate ();
			out.write (entry);
			out.flush ();
			size += entry.length;
		}
		
		
		/**
		 * With maxFiles 1 or less the file just starts again empty.
		 */
		private void rotate () throws IOException
		{
			out.close ();
			for (int i = maxFiles - 1; i > 0; i--)
			{
				File older = new File (file.getPath () + "." + i);
				File newer = (i == 1) ? file : new File (file.getPath () + "." + (i - 1));
				older.delete ();
				newer.renameTo (older);
			}
			open (false);
		}
	}
}
