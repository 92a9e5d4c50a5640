package com.ibm.cimom;

import com.ibm.cimom.util.Debugger;

/**
* CIM Service Location Protocol utility class
* This class implements the CIM Groups Service Location Protocol operations.
* It allows the CIMOM to be registered and deregistered with SLP; during 
* registration a string containing a list of wbemAttributes describing the CIMOM
* in attribute/value pair form is added. 
*/

public class CIMSlp {

	private int rc = 0;
	private int debug = 0;	// 1 when constructed with a Debugger
	private static boolean byp_slp = false;  
	private String default_lang;

	/* Load the native SLP library; if it is missing, the SLP calls are bypassed.
	*/
	static {
		try {
			System.loadLibrary("CIMSlp");
		} catch (UnsatisfiedLinkError e) {
			byp_slp = true;
		}
	}

    
	private native int regSLP (String cimomURL, String wbemAttributes, 
			String default_lang, int debug);
	private native int deregSLP (String cimomURL, String default_lang, 
			int debug);

	public boolean isLoaded()
	{
		return !byp_slp;
	}
	/**
	 *  Constructors for instantiating a CIMSlp object
	 */
	public CIMSlp() {
		default_lang = "EN"; // Default is English
	}

	public CIMSlp(Debugger dbx) {
		default_lang = "EN"; // Default is English 
        this.debug = 1;
	}

	public CIMSlp(String lang) {
		default_lang = lang; // Explicitly provide language specification
	}

	public CIMSlp(String lang, Debugger dbx) {
		default_lang = lang; // Explicitly provide language specification 
        this.debug = 1;
	}

    /**
	 * Description: registerSlp() Register CIMOM with SLP providing url,
	 *    attributes and language preference for registration
     * @param String url - location of CIMOM as an SLP service:cimom URL
	 * @param String wbemAttrs - wbemAttributes in attribute/value pair format
	 * @param String default_lang - 2-character language specification
	 * @return int - Error code (if any) returned from SLP
	 */	
	public int registerSlp (String url, String wbemAttrs, String default_lang) {
		rc = registerSlp(url, wbemAttrs, default_lang, this.debug);
		return rc;
	}
	/**
	 * Description: deregisterSlp() Deregister CIMOM
     * @param String url - location of CIMOM as an SLP service:cimom URL
	 * @return int - Error code, if any, returned from SLP
	 */	
	public int deregisterSlp (String url, String default_lang) {
		rc = deregisterSlp(url, default_lang, this.debug);
		return rc;
	}

	/**
	 * Description: regSLP registers the wbemAttributes of this CIMOM
	 *
	 * @return int - Error code returned by SLP.
	 */
    public int registerSlp (String url, String wbemAttrs, String lang, int debg)
	{
		if (!byp_slp) {
			rc = regSLP(url, wbemAttrs, lang, debg);
		}
		else { // If no SLP Library, don't crash
			rc = 0;
		}
		return rc;
	}

	/**
	 * Description: deregSLP deregisters the CIMoM
	 *
	 * @return int - Error code returned by SLP.
	 */
    public int deregisterSlp (String url, String lang, int debg)
	{
		if (!byp_slp) {
			rc = deregSLP(url, lang, debg);
		}
		else { // If no SLP Library, don't crash
			rc = 0;
		}
		return rc;
	}
}
