/*
 * Keeps this server's WBEM endpoint advertised through SLP from a background thread. The
 * constructor stores the SLP wrapper and a host taken from the realm. run() first builds the
 * service URL from the global SSL flag, the host and the configured port. Then, every 30 seconds
 * while the shared check flag is set and the wrapper reports it is loaded, it asks CIMClient for
 * discovered CIMOM services and registers again when none of them is on this host. All fields are
 * static, so every instance of the thread shares them.
 */
package com.ibm.cimom;

import com.ibm.cim.CIMClient;
import com.ibm.cim.CIMOMServiceProvider;
import com.ibm.cimom.client.SrvAndAttrs;
import com.ibm.cimom.util.GlobalParms;
import com.ibm.cimom.util.ServiceProvider;
import com.ibm.http.TransactionThread;

import java.net.InetAddress;
import java.util.Vector;

public class CIMSlpThread extends Thread {
	private static final String SLP_SERVICE = "service:wbem";
	private static final int SLP_SLEEP = 30;
	/**
	 * Shared on/off switch. While it is false the inner polling loop is skipped and the outer loop
	 * only sleeps, so calling startSLP later resumes polling without restarting the thread.
	 */
	private static boolean check = true;
	private static String protocol; // http or https
	private static String host;
	private static int port;  // GlobalParms.port is a string
	private static String service;
	private static CIMSlp slp;
	private static CIMClient client;
	/**
	 * Set when registerSlp returns 0 or when a lookup finds a local service, and cleared when a
	 * lookup finds none.
	 */
	private static boolean registered = false;

	public CIMSlpThread(CIMSlp s, String realm) {
		slp = s;
		// the address HTTPServer registers (IPToRegisterWithSLP or this machine's)
		if (realm.indexOf(':') > 0) host = realm.substring(0, realm.lastIndexOf(':'));
	}

	/**
	 * Any exception inside a pass is logged and the outer loop starts polling again; initialize is
	 * not repeated.
	 */
	public void run() {
		initialize();
		while (true) {
			try {
				while (true) {
				  if (slp.isLoaded()) {
					  while (check) {
						  Vector services = getLocalServices();
						  // An empty list, which is also what a failed lookup returns, triggers a
						  // fresh registration.
						  if (services.isEmpty()) {
					      if (registered) registered = false;
  						registerServiceProviders();
						  } else { registered = true; }
						  Thread.sleep(SLP_SLEEP * 1000);
					  }
				  }
				  Thread.sleep(SLP_SLEEP * 1000);
				}
			} catch (Exception e) {TransactionThread.log.exception(e);}
		}
	}

	public void startSLP() { check = true; }
	public void stopSLP() { check = false; }

	/**
	 * The debug flag is passed as 1 when global debug is on. A null language becomes "EN" and null
	 * attributes become "IBM". Only a return code of 0 marks the service as registered.
	 */
	private void registerSLP(String lang, String attr) {
		int debugFlag = 0;
		if (GlobalParms.debug) {
			debugFlag = 1;
		}
		try {
			if (lang == null) lang = "EN";
			if (attr == null) attr = "IBM";
			int rc = slp.registerSlp(service, attr, lang, debugFlag);
			if (rc == 0) { registered = true; }
		} catch (Exception e) { TransactionThread.log.exception(e); }
	}

	/**
	 * Each provider with a class name is loaded by reflection, cast to CIMOMServiceProvider and
	 * initialized to obtain its language and attributes. A failure is logged with NOSVCPROVIDER
	 * and the loop continues. numRegistered counts providers that reached registerSLP, whatever
	 * that call returned.
	 */
	private void registerServiceProviders() {
		int numRegistered = 0;
		Vector spv = getServiceProviders();
		for (int i=0; i<spv.size(); i++) {
		  ServiceProvider sp = (ServiceProvider) spv.elementAt(i);
		  String className = sp.getClassName();
		  if (className != null) {
		  	try {
				Class cp = Class.forName(className);
				CIMOMServiceProvider csp = (CIMOMServiceProvider) cp.newInstance();
				csp.initialize();
				String lang = csp.getLang();
				String attr = csp.getAttr();
				registerSLP(lang, attr);
				numRegistered++;
				} catch (Exception e) {
				TransactionThread.log.exception(e);
				TransactionThread.log.error("NOSVCPROVIDER", className);
			}
		  }
		}
		if (numRegistered == 0) {
		  registerSLP(null, null); // all nulls (register default provider)
		}
	}

  private Vector getServiceProviders() {
	Vector sp = GlobalParms.serviceProviders;
	if (sp != null) {
	  return sp;
	} else {
	  sp = new Vector();
	}
	return sp;
  }

	/**
	 * Keeps services whose host equals this host, ignoring case. A null result or an exception
	 * both yield an empty list.
	 */
	private Vector getLocalServices() {
		Vector localServices = new Vector();
		try {
			Vector services = CIMClient.getCIMOMServices();
			if (services != null) {
      			for (int i=0; i<services.size(); i++) {
        			SrvAndAttrs sa = (SrvAndAttrs) services.get(i);
        			if (sa.getHost().equalsIgnoreCase(host)) {
          				localServices.add(sa);
        			}
      			}
				return localServices;
   		}
		} catch (Exception e) {TransactionThread.log.exception(e);}
		return localServices;
	}

  private void initialize() {
    protocol = getProtocol();
    if (host == null) host = getHostName();
    port = getServerPort();
    service = SLP_SERVICE + ":" + protocol + "://" + host + ":" + port;
    if (slp == null) {slp = new CIMSlp();}
    client = new CIMClient();
  }

  private String getHostName() {
	try
	{
		// The textual IP address is used, so the comparison in getLocalServices is against
		// addresses. The fallback is the loopback address.
		InetAddress thisMachine = InetAddress.getLocalHost();
		return thisMachine.getHostAddress();
	}
	catch (Exception e)
	{
		TransactionThread.log.exception(e);
		return "127.0.0.1";
	}
  }

  /**
   * Integer.parseInt throws on a non-numeric port. initialize runs before the try block in run, so
   * that exception ends the thread.
   */
  private int getServerPort() { return Integer.parseInt(GlobalParms.port); }

  private String getProtocol() {
	if (GlobalParms.communicationSSL) return "https";
	return "http";
  }
}
