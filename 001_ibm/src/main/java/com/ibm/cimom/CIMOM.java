package com.ibm.cimom;

import com.ibm.cim.CIMClass;
import com.ibm.cim.CIMNameSpace;
import com.ibm.cim.CIMObjectPath;
import com.ibm.cimom.util.Debugger;
import com.ibm.cimom.util.GlobalParms;
import com.ibm.cimom.util.LogHelper;
import com.ibm.http.HTTPServer;
import com.ibm.http.TransactionThread;
import com.ibm.indication.IndicationProcessor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Random;
import java.util.StringTokenizer;

/**
 * The CIMOM Class is the container for the Common Information Model Object
 * Manager. It initializes the global parameters, logging and the CIMServer,
 * starts the indication processor and then runs the HTTP server.
 *  
 */
public class CIMOM
{
	public static CIMNameSpace	root	= null;
	private static String		serviceID = null;
		
	public CIMOM()
	{
	}

	public static void main(String args[])
	{
		// Set first so getServiceID is non-null for everything started afterwards.
		serviceID = createServiceID();
		
		HTTPServer httpServer = null;
		String buildversion = null;
		String builddate = null;
		String buildtime = null;
		String buildosname =  null;
		String buildosversion = null;
		CIMOM server = new CIMOM();
		boolean prime = false;
		
		try
		{
			Properties props = new Properties();
			// A missing resource yields null, and load then throws NullPointerException. It is
			// caught below, and the banner values stay null.
			InputStream input = CIMOM.class.getResourceAsStream("/com/ibm/cim/version.txt");
			props.load(input);
			input.close();
		
			buildversion = props.getProperty("VERSION");
			builddate = props.getProperty("DATE");
			buildtime = props.getProperty("TIME");
			buildosname = props.getProperty("OSNAME");
			buildosversion = props.getProperty("OSVERSION");
		}
		catch (IOException ioe)
		{
			System.out.println("IO Exception. Error loading the version information: " + ioe.getMessage());	
		}
		catch (NullPointerException npe)
		{
			System.out.println("Null Pointer Exception. Error loading the version information.");
		}
		
		/*
		 * Initialize the global parms (The argument list will contain
		 * -RootDir = rootDirValue
		 */
		String rootDirValue = null;
		String parmsFileValue = null;

		for (int i = 0; i < args.length; i++)
		{
			// Each argument is split on space, '-' and '=', so "-RootDir=/x" gives key RootDir and
			// value "/x". A '-' inside a value also splits it: "/opt/my-dir" becomes "/opt/my".
			StringTokenizer st = new StringTokenizer(args[i], " -=");
			String key = null;
			String value = null;

			if (st.hasMoreTokens())
			{
				key = st.nextToken();

				if (st.hasMoreTokens())
				{
					value = st.nextToken();
				}
			}

			if (key.equalsIgnoreCase("Parms"))
			{
				parmsFileValue = value;
			}
			else if (key.equalsIgnoreCase("RootDir"))
			{
				rootDirValue = value;
			}
			else if (key.equalsIgnoreCase("Prime"))
			{
				// Prime is a flag; any value after it is ignored.
				prime = true;
			}
		}

		// GlobalParms must be built first, because the logger and debugger below read its static
		// fields.
		TransactionThread.globalParms = new GlobalParms(rootDirValue,
			parmsFileValue);

		TransactionThread.log = new LogHelper("CIMOM",
			GlobalParms.logProperties, GlobalParms.logMessages);

		TransactionThread.debugger = new Debugger(GlobalParms.rootDir,
			GlobalParms.debugFile, GlobalParms.logOnly);

		// Start logging any output
		if (GlobalParms.debug)
		{
			TransactionThread.debugger.activate();
		}

		// Log a starting message
		TransactionThread.log.message("BANNER_START");
		TransactionThread.log.message("BANNER_VERSION", buildversion);
		TransactionThread.log.message("BANNER_DATE", builddate, buildtime);
		TransactionThread.log.message("BANNER_OS_INFO", buildosname, buildosversion);
		TransactionThread.log.message("HEADER");

		// Start all the servers
		CIMServer cs = null;
		try
		{
			// If the server cannot start, main returns before the sync file or the HTTP server
			// exist.
			cs = CIMServer.initializeServer();
		}
		catch (Exception e)
		{
			TransactionThread.log.message("NOSTART");
			e.printStackTrace();
			return;
		}

		/*
		 * Create the sync file as a marker that the startup of the CIMOM
		 * has reached this point.
		 */
		httpServer = new HTTPServer();
		try
		{
			// The sync file is empty and only marks that server initialisation succeeded. Failing
			// to write it is logged, and startup continues.
			File f = new File(GlobalParms.rootDir,HTTPServer.syncFile);
			FileOutputStream fos = new FileOutputStream(f);
			fos.close();
		}
		catch (Exception e)
		{
			TransactionThread.log.error("NOSYNC");
		}
	
		// Start the indication metaprovider
		try
		{
			CIMNameSpace dns = new CIMNameSpace("\\root\\ibm");
			ServerNameSpace sns = cs.findNameSpace(dns);
			// ServerNameSpace and IndicationProcessor share one instance bound to \root\ibm. The
			// constructor sets IndicationProcessor.irh only when the indication classes exist;
			// otherwise the server runs without indications. Any failure here ends main before
			// the HTTP server runs.
			ServerNameSpace.irh = new IndicationProcessor(sns,dns);
			if (IndicationProcessor.irh != ServerNameSpace.irh)
				ServerNameSpace.irh = null;
			else
				IndicationProcessor.irh.restartSubscriptions(dns);
		}
		catch (Exception e)
		{
			TransactionThread.log.fatal("NOSTART");
			e.printStackTrace();
			return;
		}
		
		if (prime)
		{
			// Each class is enumerated in its own try, so one failing class does not stop the
			// rest. The results are discarded.
			try{server.enumInstances(cs,"CIM_ComputerSystem");}catch (Exception e){}
			try{server.enumInstances(cs,"CIM_StorageVolume");}catch (Exception e){}
			try{server.enumInstances(cs,"CIM_StoragePool");}catch (Exception e){}
			try{server.enumInstances(cs,"CIM_SCSIProtocolController");}catch (Exception e){}
			try{server.enumInstances(cs,"CIM_DiskDrive");}catch (Exception e){}
		}

		// Figure out which kind of protocol we want
		if (GlobalParms.communicationSSL)
		{
			httpServer.SecurityServer();
		}
		else
		{
			httpServer.StandardServer();
		}
	}

	/**
	 * Returns null when the enumeration fails.
	 */
	private Enumeration enumInstances(CIMServer cs, String className)
	{
		CIMObjectPath cop = new CIMObjectPath(className);
		cop.setNameSpace("\\root\\ibm");
		Enumeration e = null;
		try{e = cs.enumInstances(cop, false);}catch (Exception ex){}
		return e;
	}

	/**
	 * Returns null when the class cannot be read.
	 */
	private CIMClass getClass(CIMServer cs, String className)
	{
		CIMClass cc = null;
		CIMObjectPath cop = new CIMObjectPath(className);
		cop.setNameSpace("\\root\\ibm");
		
		try{cc=cs.getClass(cop, false);}catch (Exception e){}
		return(cc);		
	}
	
	/**
	 * Builds "IBM_CIMOM_<millis>_<random>", e.g. IBM_CIMOM_1000_42. Negating Integer.MIN_VALUE
	 * leaves it negative, so that one value keeps its sign.
	 */
	private static String createServiceID()
	{
		String serviceid = "";

				/*
		 	* Start with the name of the CIMOM
		 	*/				
		 	
		serviceid += "IBM_CIMOM";
		
		/*
		 	* Get the current time in millis
		 	* starting with January 1, 1970
		 	*/
		 	
		long curTime = System.currentTimeMillis();
		Random random = new Random();
		int randomint = random.nextInt();
		if (randomint < 0)
			randomint *= -1;
		
		serviceid += "_";
		serviceid += Long.toString(curTime);
		serviceid += "_";
		serviceid += Integer.toString(randomint);
		
		return serviceid;
		 
	}
	
	public static String getServiceID()
	{
		return serviceID;	
	}
}
