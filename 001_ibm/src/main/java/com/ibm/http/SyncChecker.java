package com.ibm.http;

import com.ibm.cimom.CIMServer;
import com.ibm.cimom.util.GlobalParms;

import java.io.File;
import java.util.Vector;

/** 
 * This class watches the sync file and shuts the HTTP Server down once
 * the file is gone; it also toggles debug logging depending on whether
 * the debug file exists.
 */

class SyncChecker extends Thread
{

	//
	// Private attributes
	//

	// The HTTP Server
	private HTTPServer server;

	// The Root Dir
	public String rootDir;

	// The sync file name
	public String syncFile;

	public String debugFile;
	private boolean debugActive = false;

	private Vector slpRegList;
	/**
	 * Constructor for the SyncChecker thread.
	 *
	 * @param	_server		The HTTPServer to watch over
	 */

	public SyncChecker(HTTPServer _server)
	{
		server = _server;
		rootDir = GlobalParms.rootDir;
		// Static paths, relative to rootDir.
		syncFile = _server.syncFile;
		debugFile = _server.debugFile;
		// Same Vector object as the server's, so registrations added after construction are still
		// deregistered.
		slpRegList = _server.slpRegList;
	}

	/**
	 * The thread method.  This method periodically checks the sync and
	 * debug files.
	 */

	public void run()
	{
		// Initialize the file objects that will be checked
		File syncPath = new File (rootDir, syncFile);
		File debugPath = new File (rootDir, debugFile);

		while(true)
		{
			// Sleep for 15 seconds
			try
			{
				// Both files are polled every 15 seconds, so a stop or a debug toggle takes effect
				// up to 15 seconds late.
				Thread.sleep(15000);
			}
			catch (Exception e) {}

			// If the sync file does not exist, shutdown
			if (!syncPath.exists())
			{
				// Stop SLP registration loop
				server.unregSLP(slpRegList);

				TransactionThread.debugger.deactivate();

				TransactionThread.log.message("STOPPED");

				// Clean up the CIMOM then exit the JVM
				CIMServer.cleanup();
				// Exits with status 0 whether or not a restart was requested. Any restart comes
				// from HTTPServer.finalize.
				Runtime.getRuntime().exit(0);
			}

			// Check debug file state
			if (debugActive)
			{
				// Debug logging is on exactly while the debug file exists. debugActive limits
				// activate and deactivate calls to actual changes.
				if (!debugPath.exists())
				{
					TransactionThread.debugger.deactivate();
					debugActive = false;
				}
			}

			else
			{
				if (debugPath.exists())
				{
					TransactionThread.debugger.activate();
					debugActive = true;
				}
			}
		}
	}

}
