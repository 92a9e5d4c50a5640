package com.ibm.http;

import com.ibm.cim.CIMOMServiceProvider;
import com.ibm.cimom.AuthModule;
import com.ibm.cimom.CIMSlp;
import com.ibm.cimom.CIMSlpThread;
import com.ibm.cimom.DefaultAuthModule;
import com.ibm.cimom.tools.SecurityProvider;
import com.ibm.cimom.util.GlobalParms;
import com.ibm.cimom.util.ServiceProvider;
import com.ibm.jsse.JSSEProvider;
import com.ibm.net.ssl.KeyManagerFactory;
import com.ibm.net.ssl.SSLContext;
import com.ibm.net.ssl.TrustManagerFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.BindException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.KeyStore;
import java.security.Security;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLServerSocketFactory;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;

/**
 * This class implements a main process.  
 */

public class HTTPServer
{

	//
	// Private attributes
	//

	// SLP service name
	private final String SLP_SERVICE = "service:wbem";
	/**
	 * Backlog for both listening sockets: up to 16 connections can wait to be accepted before new
	 * ones are refused.
	 */
	private final int QUEUE_DEPTH = 16;
	private SecurityProvider sp;
	private String[] enabledSuites=null;
	/**
	 * Each accepted connection gets the current value, and the value is then incremented. Only the
	 * accept loops change it, so every TID handed out by one server is distinct.
	 */
	private long tid=0;
	public static HTTPCounter globalHeaderNumber;
	public static AuthModule authModule;
	private boolean disconnected = true;
	public String realm;
	public boolean unix = false;
	public static CIMSlp slp = null;
	private static CIMSlpThread slpThread = null;
	/**
	 * SyncChecker holds this same Vector and deregisters every entry in it at shutdown. Only
	 * successful registrations are added.
	 */
	public Vector slpRegList = new Vector();

	// file to check for synchronization purposes
	public static final String syncFile = "temp" + File.separatorChar + "cimomsync.dat";

	/**
	 * File to check for synchronizing the toggling
	 *  of debug logging
	 */
	public static final String debugFile  = "temp" + File.separatorChar + "cimomdebug.dat";


	/**
	 * This method cleans up before exit
	 */
	public void finalize()
	{
		// If restart, launch startcimom script 
		// before exiting
		if(TransactionThread.bRestartCimom)
		{
			// Cleared before the script is launched, so the restart runs at most once even if
			// finalize is called again.
			TransactionThread.bRestartCimom = false;
			String[] params = new String[0];

			// UNIX -------------------------------
			try
			{
				// Check to see if we are UNIX or Windows
				if(unix)
					Runtime.getRuntime().exec("startcimom");
			
				// Windows (NT style or otherwise)
				else
					Runtime.getRuntime().exec("startcimom.bat");
			}
			catch(IOException ioEx)
			{
				TransactionThread.log.fat("CIMOM could not be restarted");
			}
		}
	}
	
	/**
	 * This is the constructor.  It creates global header info, determines
	 * if authorization is being used (and if so, loads the auth module),
	 * constructs the realm based on IP address and port (for authorization),
	 * and instantiates the slp object.
	 */

	public HTTPServer()
	{
		//Initialize static and singleton classes
		globalHeaderNumber = new HTTPCounter(999);


		//Get global instance of the Auth Module from Server
		//if we are using authorization
		if(GlobalParms.authorization){
			TransactionThread.log.message("USINGAUTH");
			authModule = loadAuthModule();
			if(authModule!=null)authModule.init();
		}
		else TransactionThread.log.message("NOTUSINGAUTH");
		

		// Construct the realm from the IP address and port number
		// for use in authorization and the slp URL
		try
		{
			// The configured SLP address is used only when it is not "Off" and passes
			// validateIpAddress. Otherwise the local host address is used.
			boolean takeIPFromProp = false;
			String myIpAddress = "";

			// Validate service location...
			if (!GlobalParms.iPToRegisterWithSLP.equalsIgnoreCase("Off"))
				takeIPFromProp = validateIpAddress(
						GlobalParms.iPToRegisterWithSLP);

			 // internal or external we may need to publish http or https
                        String httpStr = "http://";
                        if(GlobalParms.communicationSSL)
                                httpStr = "https://";

			// Build local ip address information
			if (takeIPFromProp)
				myIpAddress = GlobalParms.iPToRegisterWithSLP;
			else
				myIpAddress = InetAddress.getLocalHost().getHostAddress();

			realm = myIpAddress + ":" + getServerPort();
		}
		catch(Exception e)
		{
			// Any failure, including a non-numeric port, leaves the realm empty. With an empty
			// realm, regSLP registers nothing.
			realm="";
		}


		// Make the SLP object
		slp = new CIMSlp();
	}

	/** 
	 * loadAuthModule loads the global AuthModule named in the
	 * configuration, falling back to the default module
	 *
	 */ 
	public AuthModule loadAuthModule()
	{
		// The named class needs a public no-argument constructor and must implement AuthModule.
		// Any failure falls back to DefaultAuthModule, so this method never returns null.
		AuthModule ret=null;
		String authModuleName=GlobalParms.authModule;
		try{
			Class cp=Class.forName(authModuleName);
			ret= (AuthModule)cp.newInstance();
		}
		catch(Exception e){}
		if(ret!=null) TransactionThread.log.message //Success
			("LOADAUTHMODULE",authModuleName);
		else{ //Failure
			ret=new DefaultAuthModule();
			TransactionThread.log.error("NOLOADAUTHMODULE",authModuleName); 
		}
		return ret;
	}

	/** 
	 * getPassWord is a method that returns the password to be used for the
	 * truststore.
	 *
	 * @return java.lang.String The password to be used for the truststore.
	 */

	private String getPassWord()
	{
		return sp.getPassWord();
	}

	/** 
	 * getTrustStore is a method that returns the pathname of the 
	 * truststore.
	 *
	 * @return java.lang.String The pathname of the truststore.
	 */

	private String getTrustStore()
	{
		return sp.getTrustStore();
	}

	/** 
	 * getServerPort is a method that returns the port configured in the 
	 * configuration file.
	 *
	 * @return int The configured port.
	 */

	public int getServerPort()
	{
		// Throws NumberFormatException if the configured port is not an integer.
		return Integer.parseInt(GlobalParms.port);
	}

	/**
	 * This method determines whether the server runs on Windows or UNIX.
	 */
	private void checkPlatform()
	{
		String osNameKey = "os.name";
		String platform = System.getProperty(osNameKey);
		// Only an os.name starting with "Windows" (any case) counts as Windows. Every other name
		// is treated as UNIX, and that choice decides which restart script finalize runs.
		if (platform.length() >= 7 && platform.substring(0,7).equalsIgnoreCase("Windows"))
			TransactionThread.log.message("WINDOWSPLATFORM");
		else 
		{
			unix=true;
			TransactionThread.log.message("UNIXPLATFORM");
		}
	}


	void regSLP(String protocol, String lang, String attr)
	{
		String service = "service:wbem:" + protocol + "://" + realm;

		// Is there something to register
		if(realm.length()>0)
		{
			// Determine debug
			int debugFlag=0;
			if(GlobalParms.debug)
				debugFlag=1;
	
			if(slp.isLoaded())
			{
				try
				{
					// Defaults used for providers that report no language or attributes, and for
					// the fallback registration.
					if(lang == null)
						lang = "EN";
					if(attr == null)
						attr = "IBM";

					// Only a return code of 0 counts as success, and only successful registrations
					// are recorded for deregistration.
					int rc = slp.registerSlp(service, attr, lang, debugFlag);

					if(rc==0)
					{
						slpRegList.add(new SLPRegInfo(service, lang));
						TransactionThread.log.message("SLPREG", service);
					}
					else
						TransactionThread.log.error("NOSLPREG", service);
				}
				catch (Exception e)
				{
					TransactionThread.log.error("NOSLPREG", service);
				}
			}
			else
				TransactionThread.log.error("NOLOADSLP");
		}
	}

	/**
	 * Each service is deregistered with the language it was registered under. The SLP thread is
	 * stopped afterwards.
	 */
	void unregSLP(Vector slpRegList)
	{
		// determine debug
		int debugFlag=0;
		if(GlobalParms.debug) // show we are debugging
			debugFlag=1;

		// loop through all regstration data and deregister each one
		for (int i=0; i < slpRegList.size(); i++)
		{
			SLPRegInfo slpRegInfo = (SLPRegInfo)slpRegList.elementAt(i);
			String service = slpRegInfo.getService();
			String lang = slpRegInfo.getLang();
			slp.deregisterSlp(service, lang, debugFlag);
		}
		slpRegList = new Vector();
		slpThread.stopSLP();
	}

	private void loadServiceProviders(String protocol)
	{
		//Advertises its service URL using SLP
		Vector spv = GlobalParms.serviceProviders;
		// Counts providers that initialized without an exception, not successful SLP
		// registrations. The default registration happens only when no provider got that far.
		int numRegistered = 0;

		if( spv != null )
		for( int i=0; i < spv.size(); i++ )
		{
			ServiceProvider serviceProvider = (ServiceProvider)spv.elementAt(i);
			String className = serviceProvider.getClassName();
			if( className != null )
			try
			{

				// create instances of ALL provider classes so 
				// they can publish their service attributes to SLP
				Class cp=Class.forName(className);

				CIMOMServiceProvider csp =
				(CIMOMServiceProvider)cp.newInstance();
				// Must run before getLang and getAttr are read.
				csp.initialize();
				String lang = csp.getLang();
				String attr = csp.getAttr();
				regSLP(protocol, lang, attr);
				numRegistered++;
			}
			catch( Exception ex )
			{
				TransactionThread.log.error("NOSVCPROVIDER", className);
				ex.printStackTrace();
			}
		}

		// If no service providers found, register default values
		if (numRegistered == 0)
			regSLP(protocol, null, null);

		// Start SLP thread
		try
		{
			// The thread is static and is created only once per JVM. Later calls only restart its
			// SLP loop.
			if (slpThread == null)
			{
				slpThread = new CIMSlpThread(slp, realm);
				slpThread.start();
			}		
			else
				slpThread.startSLP();
		}
		catch (Exception e)
		{
			TransactionThread.log.exception(e);
		}
	}

	public void SecurityServer()
	{
		// Added before the key manager, trust manager and context factories below are requested.
		Security.addProvider(new JSSEProvider());

		sp = new SecurityProvider();
		// Sets the JVM-wide default trust store to the same file this server loads.
		System.setProperty("javax.net.ssl.trustStore",
		sp.getTrustStore());

		// Log HTTPS start-up
		TransactionThread.log.message("HTTPS_STARTUP",
			String.valueOf(getServerPort()));

		// Sets unix, which finalize reads to choose the restart script.
		checkPlatform();


		SSLServerSocketFactory ssf = null;
		SSLServerSocket serverSocket = null;
		SSLSocket socket = null;
		String[] suites=null;

		// Create the SSL Server Socket.  If the given port is currently
		// being used or another start-up problem occurs, display the error
		// and automatically shutdown
		try
		{
			// One file and one password serve as both the key store (server certificate) and the
			// trust store (accepted client certificates).
			char[] password = getPassWord().toCharArray();
			KeyStore keystore = KeyStore.getInstance("JKS");

			try
			{
			// A missing file ends start-up here. A wrong password or a corrupt store reaches the
			// outer catch instead.
			keystore.load(new FileInputStream(getTrustStore()),
			password);
			}
			catch (FileNotFoundException noFileException)
			{
				TransactionThread.log.error("NO_TRUSTSTORE");
				TransactionThread.log.error("TERMINATING");
				return;
			}

			KeyManagerFactory keyManager =
				KeyManagerFactory.getInstance("IbmX509");
			keyManager.init(keystore, password);

			TrustManagerFactory trustManager =
				TrustManagerFactory.getInstance("IbmX509");
			trustManager.init(keystore);

			SSLContext sslContext = SSLContext.getInstance("TLS");
			sslContext.init(
				keyManager.getKeyManagers(),
				trustManager.getTrustManagers(),
				null);

			ssf = sslContext.getServerSocketFactory();
			suites = sslContext.getSocketFactory().
				getSupportedCipherSuites();

			try
			{
				// BindException means the port is taken. Other socket errors fall through to the
				// outer catch.
				serverSocket = (SSLServerSocket)
				ssf.createServerSocket(getServerPort(), QUEUE_DEPTH);
			}
			catch (java.net.BindException usedPortException)
			{
				TransactionThread.log.error("PORT_IN_USE");
				TransactionThread.log.fatal("TERMINATING");
				return;
			}

			// Set accept timeout (50 secs)
			serverSocket.setSoTimeout(50000);

			// Require client authentication if requested
			if (GlobalParms.clientAuthentication)
				serverSocket.setNeedClientAuth(true);

		}
		catch (Exception e)
		{
			e.printStackTrace();
			TransactionThread.log.fatal("TERMINATING");
			return;
		}
		// Registration happens only after the socket is bound, so SLP never advertises a port that
		// failed to open.
		loadServiceProviders("https");

		// Log that we are waiting for the next connection
		TransactionThread.log.message("WAITING");

		//Obtain the suites we can still use
		String[] usedSuites=
			strongCipherSuites(serverSocket.getEnabledCipherSuites());

		// Launch a thread for sync checking
		SyncChecker sc = new SyncChecker(this);
		sc.start();
		// Create a new HTTPS Transaction Thread for every connection
		String clientHost = null;
		// accept times out every 50 seconds. The timeout lands in the catch and the loop waits
		// again. A failed handshake closes its socket there, and no TID is used up for it.
		while(true)
		{
			try
			{
				socket = null;
				socket = (SSLSocket)serverSocket.accept();
				// Restricts the connection to the filtered suites before the handshake.
				socket.setEnabledCipherSuites(usedSuites);
				// The handshake runs on this thread, so the next accept waits until it finishes.
				socket.startHandshake();

				SSLSession session = socket.getSession();
				// Obtain client host IP address
				clientHost = session.getPeerHost();

				TransactionThread.log.message(
					"SecurityServer: TID Assignment: " + clientHost + " with TID " + tid);
				TransactionThread.log.debugMin(
					tid + " : TID assigned to " + clientHost + " (secure)",
					null);

				// Create a Transaction Thread to service this connection
				TransactionThread tx =
					new TransactionThread(tid++,this, clientHost, socket);

				// Start the transaction thread immediately (in its own thread)
				tx.start();
			}
			catch (Exception e)
			{
				try
				{
					if (socket != null)
						socket.close();
				}
				catch (IOException ce)
				{
				}
			}
		}
	}



	public void StandardServer()
	{

		ServerSocket serverSocket;
		Socket socket;

		// Log HTTP start-up
		TransactionThread.log.message("HTTP_STARTUP",
			String.valueOf(getServerPort()));

		checkPlatform();


		// Establish listening socket.  If the given port is currently being
		// used or another start-up problem occurs, display the error and
		// automatically shutdown
		try
		{
			// Same backlog and 50-second accept timeout as the secure server. The timeouts are
			// absorbed by the loop below.
			serverSocket = new ServerSocket(getServerPort(), QUEUE_DEPTH);
			// Set accept timeout (50 secs)
			serverSocket.setSoTimeout(50000);
		}
		catch (java.net.BindException usedPortException)
		{
			// Print error and shutdown
			TransactionThread.log.error("PORT_IN_USE");
			TransactionThread.log.fatal("TERMINATING");
			return;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			TransactionThread.log.fatal("TERMINATING");
			return;
		}

		loadServiceProviders("http");

		// Create synchronization file (for possible later use)
		try
		{
			// Created under rootDir. SyncChecker shuts the server down within about 15 seconds of
			// finding this file gone, so deleting it is the stop signal.
			File f = new File(GlobalParms.rootDir, syncFile);
			FileOutputStream fos = new FileOutputStream(f);
			fos.close();
		}

		catch (Exception e)
		{
			TransactionThread.log.error("NOSYNC");
		}

		// Log that we are waiting for the next connection
		TransactionThread.log.message("WAITING");

		// Launch a thread for sync checking
		SyncChecker sc = new SyncChecker(this);
		sc.start();

		// Create a new HTTP Transaction Thread for every connection
		String clientHost = null;
		// accept timeouts and per-connection errors are absorbed, and the loop keeps listening.
		while(true)
		{
			try
			{
				socket = serverSocket.accept();
				clientHost = socket.getInetAddress().getHostAddress();

				TransactionThread.log.message(
					"StandardServer: TID Assignment: " + clientHost + " with TID " + tid);
				TransactionThread.log.debugMin(
					tid + " : TID assigned to " + clientHost + " (standard)",
					null);

				// Create a Transaction Thread to service this connection
				TransactionThread tx =
					new TransactionThread(tid++,this, clientHost, socket);

				// Start the transaction thread immediately (in its own thread)
				tx.start();
			}
			catch (Exception e)
			{
			}
		}
	}
/**
	 * validateIpAddress validates a valid IP Address.
	 *
	 * @param	aIPAddress	String	The IP Address to be validated
	 * @returns boolean		Whether this is an IP Address or not
	 *
	 */
	private boolean validateIpAddress(String aIPAddress)
	{
		// At least four dot-separated tokens are required; fewer makes nextElement throw and the
		// result false. Tokens after the fourth are never read. StringTokenizer skips empty
		// tokens, so "1..2.3.4" is read as 1, 2, 3, 4.
		boolean result = true;
		String[] ipQuad = new String[4];

		StringTokenizer quad = new StringTokenizer(aIPAddress,".");
				
		try 
		{
			for (int i = 0; i < ipQuad.length; i++)
			{
				String quadToken = (String)quad.nextElement();
				ipQuad[i] = quadToken;
				if (!validateQuad(ipQuad[i]))
					result = false;
			}
		}
		catch (Exception e)
		{
			return false;
		}

		return result;
	}

	/**
	 * strongCipherSuites keeps the cipher suites that use neither RC4,
	 * MD5, single DES, export grade, null nor anonymous ciphers.
	 *
	 * @param	candidates	String[]	The cipher suites to choose from
	 * @returns String[]	The remaining cipher suites
	 *
	 */
	private String[] strongCipherSuites(String[] candidates)
	{
		Vector strong = new Vector();
		for (int i = 0; i < candidates.length; i++)
		{
			String s = candidates[i];
			// Substring tests on suite names. For example, "SSL_RSA_WITH_RC4_128_MD5" is dropped,
			// and "_DES_" does not match "_3DES_", so 3DES suites are kept.
			if (s.indexOf("_RC4_") < 0 && !s.endsWith("_MD5")
				&& s.indexOf("_DES_") < 0 && s.indexOf("_EXPORT") < 0
				&& s.indexOf("_NULL_") < 0 && s.indexOf("_anon_") < 0)
				strong.add(s);
		}
		// If nothing passes, all candidates are returned, so the socket still offers some suite.
		if (strong.isEmpty())
			return candidates;
		String[] result = new String[strong.size()];
		strong.copyInto(result);
		return result;
	}

	/**
	 * validateQuad  validates a valid IP Address quad.
	 *
	 * @param	aQuad	String	The IP Address quad to be validated
	 * @returns boolean	Whether this is an IP Address quad or not
	 *
	 */
	private boolean validateQuad(String aQuad)
	{
		boolean result = true;

		if (aQuad != null)
		{
			// Surrounding spaces are trimmed, so " 12" is accepted.
			String value = aQuad.trim();

			if (value != null && value.length() > 0)
			{
				// Validate the range of values
				if (!validateInt(value, 0, 255))
					result = false;
			}
			else
				result = false;
		}
		else
			result = false;

		return result;
	}

	/**
	 * validateInt validates a valid int within the given range.
	 *
	 * @param	entry	String	The int to be validated
	 * @param	min		int	    The minimum range
	 * @param	max		int		The maximum range
	 * @returns	boolean	Whether this is valid int
	 *
	 */
	private boolean validateInt(String entry, int min, int max)
	{
		try
		{
			int intVal = Integer.parseInt(entry);

			// Both bounds are inclusive: 0 and 255 pass, 256 fails.
			if (intVal < min || intVal > max)
				return false;
		}
		catch (NumberFormatException nfe)
		{
			return false;
		}

		return true;
	}
}
