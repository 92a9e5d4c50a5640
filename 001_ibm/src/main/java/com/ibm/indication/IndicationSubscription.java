/*
 * Ties one destination and filter type to an IndicationHandler, so removing or forwarding reaches
 * that handler for this destination, with each call timed into TransactionThread.log.
 */
package com.ibm.indication;

import com.ibm.cim.CIMException;
import com.ibm.cim.CIMInstance;
import com.ibm.http.TransactionThread;

  public class IndicationSubscription {
    private String dest;
    private IndicationHandler ihandler;
    private int filterType;

    public IndicationSubscription(String dest, IndicationHandler ihandler, int filterType) {
      this.dest= dest;
      this.ihandler= ihandler;
      this.filterType = filterType;
    }
    
    /**
     * Synchronized with forwardIndication, so on one subscription a removal never runs at the same
     * time as a forward.
     */
    public synchronized void remove() {
			long StartTime =System.currentTimeMillis();
      ihandler.removeDestination(dest);
			TransactionThread.log.getTime("IndicationSubscription.remove(): total ", StartTime, System.currentTimeMillis());
    }
    
    public synchronized void forwardIndication(CIMInstance si) throws CIMException {
			// Taken before the handler call, so the logged total includes the handler's own time.
			long StartTime =System.currentTimeMillis();
      ihandler.forwardIndication(dest, si);
			TransactionThread.log.getTime("IndicationSubscription.forwardIndication(): total ", StartTime, System.currentTimeMillis());
    }
    
    public String getDest() {
    	return dest;
    }
	    
    public int getFilterType() {
			return filterType;
    }
  }
