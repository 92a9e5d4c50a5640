/*
 * Holds the client settings in static fields that start with defaults, so every user of the class
 * sees the same values. The constructor takes an optional root directory and file name and
 * resolves persistentDir against the root. It then reads name=value lines from the parameter file,
 * and after that a few cimclient.* system properties, which override the file for debug, logOnly
 * and rootDir. Each new instance reruns this sequence and overwrites the shared fields.
 */
package com.ibm.cimom.util;

import java.io.File;
import java.util.StringTokenizer;
import java.util.Vector;

public class GlobalParms {

    public static String persistentDir = ".";
    public static String parmFile = "cimclient.properties";
    public static String debugFile = "cimclient.debug";
    public static String logName = "cimclient.log";
    public static String securityLogName = "security.log";
    public static String logProperties = "logger.properties";
    public static String logMessages = "com.ibm.cim.CimomMessages";
    public static String rootDir = ".";
    public static boolean clientAuthentication = false;
    public static boolean serverAuthentication = true;
    public static boolean communicationSSL = false;
    public static Vector serviceProviders = new Vector();
    public static boolean debug = false;
    public static boolean http = true;
    public static boolean https = false;
    public static boolean indicationHTTP = true;
    public static String port = null;
    public static boolean digestAuthentication = false;
    public static boolean logOnly = false;
    public static boolean authorization = false;
    public static String indicationPort = null;
    public static String trustStore = null;
    public static String trustPassword = null;
    public static int pollInterval = 300;
    public static int maxRetry = 2;
    public static int retryInterval = 0;
    public static int updatePause = 0;
    public static String authModule = "com.ibm.cimom.DefaultAuthModule";
    public static boolean logTransactions = true;
    public static int RefreshESCONInterval = 3600;
    /**
     * Default is 2 * 3600 * 1000 = 7,200,000, and readFromFile restores this value when the
     * setting is not a number.
     */
    public static int cleanupPerformanceInterval = 2 * 3600 * 1000;
    public static int retainPerformanceInterval = 2 * 3600 * 1000;
    public static String iPToRegisterWithSLP = "Off";
    public static boolean initializeSVC = false;  //enables SVC Cluster Initialization Support
    public static Vector perfPorts = new Vector();
    /**
     * Also the floor for cliTimeOut, because readFromFile only accepts a larger value.
     */
    private static long DEFAULT_TIMEOUT = (30 * 1000);  // 30 sec
    public static long cliTimeOut = DEFAULT_TIMEOUT;
    public static int niConnectionPool = 5;
    public static String ConsoleIP = "Off";
    
    
    /**
     * A null argument keeps the current static value. The assignments go to static fields, so they
     * change the settings for all callers.
     */
    public GlobalParms(String rootDir, String parmFile) {
	if (rootDir != null) {
	    this.rootDir = rootDir;
	}
	if (parmFile != null) {
	    this.parmFile = parmFile;
	}
	
		    
	// persistentDir is resolved before the file is read, so a rootdir line in the file can replace
	// it afterwards.
	setPersistentDir(this.rootDir, this.persistentDir);
    	readParms();
    }
    
    public GlobalParms(String parmFile) {
	this(null, parmFile);
    }
    
    /**
     * The file is read first and system properties second, so the cimclient.* properties win where
     * both set the same field.
     */
    private void readParms() {
	readFromFile();
	readFromSystem();
    }
    
    /**
     * Example: rootDir "/opt/cim" with persistentDir "." gives "/opt/cim/." on Unix, while an
     * absolute persistentDir such as "/var/cim" is kept as is.
     */
    private void setPersistentDir(String rootDir, String persistentDir) {
	File file = new File(persistentDir);
	if (!file.isAbsolute()) {
	    if (rootDir != null) {
        	this.persistentDir = rootDir + File.separatorChar + persistentDir;
	    }
	    else {
		this.persistentDir = persistentDir;
	    }
	}
	else {
	    this.persistentDir = persistentDir;
	}
    }
    
    /**
     * Any exception from opening or reading the file leaves every setting at its current value,
     * serviceProviders included, since that list is only reset once the lines are in hand.
     */
    private void readFromFile() {
	String[] lines;
	try {
	    FileReaderWriter frw = new FileReaderWriter(rootDir);
	    lines = frw.readLines(parmFile);
	}
	catch (Exception e) {
	    return;
	}
	serviceProviders = new Vector();
	for (int i=0; i<lines.length; i++) {
	    // Only the text up to the second "=" is used. For "a=b=c" the value is "b". A name with no
	    // value, such as "debug=", leaves parmValue null and the line is skipped.
	    StringTokenizer tokens = new StringTokenizer(lines[i], "=");
	    String parmName = null;
	    String parmValue = null;
	    // StringTokenizer drops empty tokens, so a line "=x" yields the name "x" with no value and
	    // is skipped.
	    while (tokens.hasMoreTokens()) {
		parmName = tokens.nextToken();
		parmName = parmName.trim();
		if (tokens.hasMoreTokens()) {
		    parmValue = tokens.nextToken();
		    parmValue = parmValue.trim();
		}
	        break;
	    }
	    // lines without any token or without a value are skipped
	    if (parmName == null || parmValue == null) {
		continue;
	    }
	    // Names match case-insensitively, and an unknown name is ignored.
	    if (parmName.equalsIgnoreCase("port")) {
		port = parmValue;
	    }
	    else if (parmName.equalsIgnoreCase("log")) {
		logName = parmValue;
	    }
	    else if (parmName.equalsIgnoreCase("securityLog")) {
		securityLogName = parmValue;
	    }
	    else if (parmName.equalsIgnoreCase("logProperties")) {
		logProperties = parmValue;
	    }
	    else if (parmName.equalsIgnoreCase("logMessages")) {
		logMessages = parmValue;
	    }
	    else if (parmName.equalsIgnoreCase("servercommunication")) {
		// Several flags only move away from their default: a value other than HTTPS here leaves
		// communicationSSL as it is rather than setting it false.
		if (parmValue.equalsIgnoreCase("HTTPS")) {
		    communicationSSL = true;
		}
	    }
	    else if (parmName.equalsIgnoreCase("clientauthentication")) {
	    	if (parmValue.equalsIgnoreCase("On")) {
		    clientAuthentication = true;
		}
	    }
	    else if (parmName.equalsIgnoreCase("serverauthentication")) {
		// This flag works the other way round: any value except On, such as Off or yes, turns
		// server authentication off.
		if (!parmValue.equalsIgnoreCase("On")) {
		    serverAuthentication = false;
		}
	    }
	    else if (parmName.equalsIgnoreCase("indicationcommunication")) {
		if (parmValue.equalsIgnoreCase("HTTPS")) {
		    indicationHTTP = false;
		}
	    }
	    else if (parmName.equalsIgnoreCase("debug")) {
		if (parmValue.equalsIgnoreCase("On")) {
		    debug = true;
		}
	    }
	    else if (parmName.equalsIgnoreCase("serviceprovider")) {
		ServiceProvider sp = new ServiceProvider(parmValue);
		serviceProviders.addElement(sp);
	    }
	    else if (parmName.equalsIgnoreCase("digestauthentication")) {
		if (parmValue.equalsIgnoreCase("true")) {
		    digestAuthentication = true;
		}
	    }
	    else if (parmName.equalsIgnoreCase("logonly")) {
		if (parmValue.equalsIgnoreCase("true")) {
		    logOnly = true;
		}
	    }
	    else if (parmName.equalsIgnoreCase("rootdir")) {
		// The rootdir key changes persistentDir, resolved against the current rootDir, and leaves
		// rootDir itself unchanged.
		setPersistentDir(rootDir, parmValue);
	    }
	    else if (parmName.equalsIgnoreCase("authorization")) {
		if (parmValue.equalsIgnoreCase("true")) {
		    authorization = true;
		}
	    }
	    else if (parmName.equalsIgnoreCase("indicationport")) {
		indicationPort = parmValue;
	    }
	    else if (parmName.equalsIgnoreCase("truststore")) {
		trustStore = parmValue;
	    }
	    else if (parmName.equalsIgnoreCase("pollInterval")) {
		// Only positive numbers are taken, so "0" or "-5" keeps the current 300, while a
		// non-number such as "abc" sets Integer.MAX_VALUE.
		try {
		    int interval = Integer.parseInt(parmValue);
		    if (interval > 0) {
			pollInterval = interval;
		    }
		}
		catch (NumberFormatException nfe) {
		    pollInterval = Integer.MAX_VALUE;
		}
	    }
	    else if (parmName.equalsIgnoreCase("maxRetry")) {
		try {
		    int retry = Integer.parseInt(parmValue);
		    if (retry > 0) {
			maxRetry = retry;
		    }
		}
		catch (NumberFormatException nfe) {
		    maxRetry = 2;
		}
	    }
	    else if (parmName.equalsIgnoreCase("retryInterval")) {
		try {
		    int interval = Integer.parseInt(parmValue);
		    if (interval > 0) {
			retryInterval = interval;
		    }
		}
		catch (NumberFormatException nfe) {
		    retryInterval = 0;
		}
	    }
	    else if (parmName.equalsIgnoreCase("updatePause")) {
		try {
		    int pause = Integer.parseInt(parmValue);
		    if (pause > 0) {
			updatePause = pause;
		    }
		}
		catch (NumberFormatException nfe) {
		    updatePause = 0;
		}
	    }
	    else if (parmName.equalsIgnoreCase("trustpassword")) {
		trustPassword = parmValue;
	    }
	    else if (parmName.equalsIgnoreCase("authmodule")) {
		authModule = parmValue;
	    } 
	    else if (parmName.equalsIgnoreCase("logtransactions")) {
		// Unlike most flags this one can be switched either way, and any other value keeps the
		// current setting.
		if (parmValue.equalsIgnoreCase("true")) {
		    logTransactions = true;
		}
		else if (parmValue.equalsIgnoreCase("false")) {
		    logTransactions = false;
		}
	    }
	    else if (parmName.equalsIgnoreCase("ESSNIRefreshESCONConnectivityInterval")) {
		try {
		    // There is no range check here, so zero or a negative value is stored as given.
		    RefreshESCONInterval = Integer.parseInt(parmValue);
		}
		catch (NumberFormatException nfe) {
		    RefreshESCONInterval = 3600;
		}		
	    } 
	    else if (parmName.equalsIgnoreCase("cleanupPerformanceInterval")) {
		try {
		    int cleanup = Integer.parseInt(parmValue);
		    if (cleanup > 0) {
			cleanupPerformanceInterval = cleanup;
		    }		    
		}
		catch (NumberFormatException nfe) {
		    cleanupPerformanceInterval = 2 * 3600 * 1000;
		}
	    }
	    else if (parmName.equalsIgnoreCase("retainPerformanceInterval")) {
		try {
		    int retain = Integer.parseInt(parmValue);
		    if (retain > 0) {
			retainPerformanceInterval = retain;
		    }
		    
		}
		catch (NumberFormatException nfe) {
		    retainPerformanceInterval = 2 * 3600 * 1000;
		}
	    }
	    else if (parmName.equalsIgnoreCase("IPToRegisterWithSLP")) {
		iPToRegisterWithSLP = parmValue;
	    }
	    else if (parmName.equalsIgnoreCase("InitializeSVC")) {
		if (parmValue.equalsIgnoreCase("True")) {
		    initializeSVC = true;
		}
	    }
	    else if (parmName.equalsIgnoreCase("PerfPorts")) {
		// Entries are comma-separated and trimmed, so "5, 6" adds 5 and 6. perfPorts is not
		// cleared first, so each read appends to it.
		if (parmValue != null && !parmValue.equals("")) {
		    StringTokenizer pPorts = new StringTokenizer(parmValue, ",");
	    	while (pPorts.hasMoreTokens()) {
	    		perfPorts.add(new Integer(pPorts.nextToken().trim()));
		}
	    }	
	    }	    
	    else if (parmName.equalsIgnoreCase("cliTimeOut")) {
		try {
		    long timeout = Long.parseLong(parmValue);
		    // The value must exceed 30000: "20000" keeps the current timeout and "60000" sets it.
		    if (timeout > DEFAULT_TIMEOUT) {
			cliTimeOut = timeout;
		    } 
		}
		catch (NumberFormatException nfe) {
		    cliTimeOut = DEFAULT_TIMEOUT;
		}
	    }
	    else if (parmName.equalsIgnoreCase("niConnectionPool")) {
		    try {
			int niConnPool = Integer.parseInt(parmValue);
			if (niConnPool > 0) {
				niConnectionPool = niConnPool;
			    }		    
		    }
		    catch (NumberFormatException nfe) {
			// A non-numeric value sets the pool size to 0, whereas a non-positive number keeps the
			// current size.
			niConnectionPool = 0;
		    }
		}
	    }
    }
    
    /**
     * Boolean.valueOf yields true only for "true" in any case, so -Dcimclient.debug=On sets debug
     * to false.
     */
    private void readFromSystem() {
	String debug = System.getProperty("cimclient.debug");
	String debugfile = System.getProperty("cimclient.debugfile");
	String logonly = System.getProperty("cimclient.logonly");
	String rootdir = System.getProperty("cimclient.rootdir");
	if (debug != null) {
	    this.debug = Boolean.valueOf(debug).booleanValue();
	}
	if (debugfile != null) {
	    this.debugFile = debugfile;
	}
	if (logonly != null) {
	    this.logOnly = Boolean.valueOf(logonly).booleanValue();
	}
	if (rootdir != null) {
	    // This is set after the file has been read and persistentDir resolved, so it changes
	    // neither which file was read nor persistentDir.
	    this.rootDir = rootdir;
	}
    }
}
