package com.ibm.log.mgr;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Stand-in for the PropertyFileDataStore class of IBM's logging library (com.ibm.log.mgr); not the
 * real library. It reads a java.util.Properties file, a relative name being taken from the working
 * directory. A missing file gives an empty store, in which no logger is configured.
 */
public class PropertyFileDataStore
{
	private Properties properties = new Properties ();
	
	
	public PropertyFileDataStore (String fileName) throws IOException
	{
		File file = new File (fileName);
		if (!file.isFile ()) return;
		InputStream in = new FileInputStream (file);
		try
		{
			properties.load (in);
		}
		finally
		{
			in.close ();
		}
	}
	
	
	Properties getProperties ()
	{
		return properties;
	}
}
