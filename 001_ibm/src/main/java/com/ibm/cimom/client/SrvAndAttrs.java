package com.ibm.cimom.client;

/**
 * <code>SrvAndAttrs</code> is a helper class to store a slp service string 
 * matched with it's attributes. 
 */
public class SrvAndAttrs
{
  
    // Our slp service string.
    private String slpService = null;
    // Our slp attributes string for the supplied service string.
    private String slpAttribute  = null;


    /**
     * Constructor for SrvAndAttrs.  Set the service and the service's
     * attributes.
     *
     * @param   srv     The service string to associate with this object.
     * @param   attrs   The service attributes string to associate with this
     *                      object.
     */
    public SrvAndAttrs(String srv, String attrs) {
        slpService = srv;
        slpAttribute = attrs;
    }
    
    /**
     * Is supplied object equal to this instance.
     *
     * @param   obj The obj you want to test for equality with.
     * @return          boolean true if service and attributes are equal.
     *                  boolean false otherwise.
     */
    public boolean equals( Object obj ) {
        // Both fields of this object must be non-null; a null field on the other object just
        // yields false.
        if ( obj instanceof SrvAndAttrs ) {
            SrvAndAttrs saaObj = (SrvAndAttrs) obj;
            if ( ( slpService.equals( saaObj.slpService ) ) &&
                ( slpAttribute.equals( saaObj.slpAttribute ) ) ) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Get Service String for this SrvAndAttrs object.
     *
     * @return  String      Service String for this obj.
     */
    public String getService() {
        return slpService;
    }
    
    /**
     * Get Service Attribut string for this SrvAndAttrs object.
     *
     * @return  String      Service Attribute tring for this obj.
     */
    public String getAttributes() {
        return slpAttribute;
    }
	public String getPort() {
		int index = -1;
		int index2 = -1;
		if((index = slpService.indexOf("://")) != -1) {
			index2 = slpService.indexOf(":", index+3);
		}
		if(index2 != -1) {
			return slpService.substring(index2+1);
		} else { return ""; }
	}
	public String getHost() {
		int index = -1;
		int index2 = -1;
		if((index = slpService.indexOf("://")) == -1) {
			return "";
		}
		// Skips the three characters of "://".
		index += 3;
		index2 = slpService.indexOf(":", index);
		if(index2 != -1) {
			return slpService.substring(index, index2);
		} else {
			return slpService.substring(index);
		}
	}
}
