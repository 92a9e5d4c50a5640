package com.ibm.cimom.client;

import java.util.Vector;

/**
 * The <code>CIMClientSlp</code> class looks up CIMOMs through SLP using a
 * native library.
 * <p>
 * The example below shows <code>CIMClientSlp</code> being used to find a
 * CIMOM via SLP.
 * <pre>
 * CIMClientSlp slp = new CIMClientSlp();
 * String serv = slp.findCIMOM();
 * </pre>
 */

public class CIMClientSlp {

	/**
	 * Passed to System.loadLibrary, which maps it to the platform file name, such as libCIMSlp.so
	 * or CIMSlp.dll.
	 */
	private static final String LibName = "CIMSlp";

	// true when the native library could not be loaded; SLP lookups are then skipped
	private static boolean byp_slp;

	static {
		// load the native SLP library
		byp_slp = false;
		// A missing library is reported but not rethrown, so the class still loads and the lookups
		// quietly return nothing.
		try {
			System.loadLibrary(LibName);
		} catch (UnsatisfiedLinkError e) {
			byp_slp = true;
			System.err.println("Unable to load shared library or DLL: " + LibName);
		}
	}
	
	/**
	 * Native lookup of the first CIMOM service found.
	 */	
	private native String findcimom(int debug);

	/**
	 * Native lookup of all CIMOM services found.
	 * The returned array is fixed size; the list may be terminated by a
	 * null entry or by "end_url_list".
	 */			
	private native String[] findcimomX(int debug);
	/**
	 * Native lookup of the attributes of a service.
	 */	
	private native String findattr(String locobj, int debug);
	
	private native int setproperty(String strProp, String strVal, int iDebug);

	/**
	 * Tells whether the native SLP library was loaded.
	 */
	public boolean slpLoaded() {
		return !byp_slp;
	}
	
	/**
	 * Lookup CIMOM providers. The first service found is returned.
	 *
	 * @return The service found. If no service is found a <code>null</code>
	 *	   value is returned.
	 */
	public String findCIMOM() { return findCIMOM(0); }

	/**
	 * Lookup CIMOM providers. The first service found is returned.
	 *
	 * @return The service found. If no service is found a <code>null</code>
	 *    	   value is returned.
	 */
	public String findCIMOM(int idebug) {
		String serv = null;
		// Returns null without a native call when the library is not loaded.
		if (!byp_slp) {
			serv = this.findcimom(idebug);
		}
		return serv;
	}

	public void findCIMOMall(Vector v) { findCIMOMall(v, 0); }
	/**
	 * Lookup all CIMOM providers. All services found are added to the
	 * supplied vector.
	 *
	 * @param v the vector that receives the services found
	 */
	public void findCIMOMall(Vector v, int idebug) {
		String[] allserv = null;
		if (!byp_slp) {
			allserv = this.findcimomX(idebug);
			int idx = 0;
			// The native lookup may return null, in which case v is left unchanged.
			if (allserv != null)  {
				// Stops at the array end, at the first null entry or at the "end_url_list" marker,
				// whichever comes first; later entries are ignored. Found services are appended to
				// v without clearing it first.
				while ((idx< allserv.length) &&
					      (allserv[idx] != null) &&
				         (!allserv[idx].equals("end_url_list"))) {
					v.add(allserv[idx]);     
					idx++;
				}
			}
		}
		return;
	}
	
	/**
	* Return the CIMOM attributes.
	*
	* @param	The Service found.
	* @return	The Attributes found. If no Attributes are found a <code>null</code>
	*      		value is returned.
	*/
	public String findCIMOMattr(String locobj) { return findCIMOMattr(locobj, 0); }

	public String findCIMOMattr(String locobj, int idebug) {
		String attr = null;
		if (!byp_slp) {
			attr = this.findattr(locobj, idebug);
		}
		return attr;
	}

	/**
     	 * Lookup the CIMOM providers and their attributes.
     	 *
     	 * @return	    A <code>Vector</code> of <code>SrvAndAttrs</code> holding
     	 *		    the CIMOM providers and their attributes.
     	 */	
	public Vector findCIMOMSrvAndAttrs() {
		Vector services = new Vector();
		Vector srvAndAttrs = new Vector();
		// Both lookups here run with debug 0.
		findCIMOMall(services, 0);

		int i = 0;
		for (i = 0; i < services.size(); i++) {
			String service = (String) services.elementAt(i);
			// Makes one native attribute lookup per service. The attribute string may be null when
			// the library is not loaded.
			SrvAndAttrs saa = new SrvAndAttrs(service, findCIMOMattr(service));
			srvAndAttrs.add(saa);
		}

		return srvAndAttrs;

	}

	/**
	 * Set or change the SLP properties.
	 *
	 * @return		    the return code of the native call
	 */
	public int setSlpProperty(String strProp, String strVal) {
		int iRcode = 0;

		if (!byp_slp) iRcode = this.setproperty(strProp, strVal, 0);
		return iRcode;
	}

	public int setSlpProperty(String strProp, String strVal, boolean bDebug) {
		int iRcode = 0;

		// The debug flag reaches the native call as 1 or 0.
		if (!byp_slp) iRcode = this.setproperty(strProp, strVal, bDebug ? 1 : 0);
		return iRcode;
	}
	
}
