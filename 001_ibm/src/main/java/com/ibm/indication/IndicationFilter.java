/*
 * Keeps a list of subscriptions for one indication type and sends each incoming instance to all of
 * them. Subscriptions are identified by destination alone, compared without regard to case. Adding
 * a subscription whose type differs from the filter's type is silently ignored, and so is removing
 * one. The public methods that use the list are synchronized on the filter, and each add or remove
 * logs its elapsed time.
 */
package com.ibm.indication;

import com.ibm.cim.CIMException;
import com.ibm.cim.CIMInstance;
import com.ibm.http.TransactionThread;

import java.util.Vector;

/** 
    An indication filter is a collection of indication subscriptions
    for a given indication type:
    (0 - Instance creation
     1 - Instance modification
     2 - Instance deletion
     3 - Process indication)
 */
   
public class IndicationFilter {

    private Vector subscriptions; 
    private int filterType;

  // Allows the indication type to be specified

  public static final int INSTCREATION     = 0;
  public static final int INSTMODIFICATION = 1;
  public static final int INSTDELETION     = 2;
  public static final int PROCESSIND       = 3;
  public static final int ALLINDICATIONS   = 4;

  /**
   * Counts the five values 0 through 4, including ALLINDICATIONS.
   */
  public static final int TOTAL_TYPES      = 5;

  // Creates an indication filter based on the type

  public IndicationFilter(int filterType){
    this.filterType = filterType;
    subscriptions = new Vector();
  }   

  // Accessor method for the filter type

  public int getFilterType (){
    return filterType;
  }

  private int getIndex(IndicationSubscription is){
        long StartTime;
        StartTime = System.currentTimeMillis();

    // return the index of IndSubsc, -1 if not found

    for (int i = 0; i < subscriptions.size(); i++) 
      if (((IndicationSubscription) subscriptions.get(i)).getDest().equalsIgnoreCase(is.getDest()))
        {
                TransactionThread.log.getTime("IndicationFilter.getIndex(): total ", StartTime, System.currentTimeMillis());
        return i;
        }

        TransactionThread.log.getTime("IndicationFilter.getIndex(): total ", StartTime, System.currentTimeMillis());
    return -1;
  }

  public synchronized void addSubscription(IndicationSubscription is) 
    throws CIMException{
        long StartTime;
        StartTime = System.currentTimeMillis();

    // The duplicate check runs before the type check, so a destination already present throws even
    // when the new subscription's type differs from this filter's.
    if (getIndex(is) >= 0) throw new CIMException(CIMException.CIM_ERR_SUBSCRIPTION_EXISTS);
    if (is.getFilterType() == filterType)
        subscriptions.addElement(is);  
        TransactionThread.log.getTime("IndicationFilter.addSubscription(): total ", StartTime, System.currentTimeMillis());
  }

  public synchronized void removeSubscription(IndicationSubscription is){
        long StartTime;
        StartTime = System.currentTimeMillis();

    int index = getIndex(is);
    if (index < 0) {
        TransactionThread.log.getTime("IndicationFilter.removeSubscription(): total ", StartTime, System.currentTimeMillis());
                return;
        }
    // The index was found by destination only, so an entry with that destination stays in place
    // when the type passed in differs.
    if (is.getFilterType() == filterType)
        subscriptions.removeElementAt(index);
        TransactionThread.log.getTime("IndicationFilter.removeSubscription(): total ", StartTime, System.currentTimeMillis());
  }

  public synchronized void forwardIndication(CIMInstance si){
    
    for (int i = 0;i < subscriptions.size(); i++)
        {
            // A failure in one subscription is swallowed here, so the remaining subscriptions
            // still receive the indication.
            try
            {
            IndicationSubscription is = (IndicationSubscription) subscriptions.elementAt(i);
            is.forwardIndication(si);
            }
            catch(Exception e)
            {
            }
        }
    
  }

  public synchronized int getNumberSubscribers(){
    return subscriptions.size();
  }
}
