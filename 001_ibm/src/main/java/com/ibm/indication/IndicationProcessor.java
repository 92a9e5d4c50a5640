package com.ibm.indication;

import com.ibm.cim.CIMClass;
import com.ibm.cim.CIMDataType;
import com.ibm.cim.CIMDateTime;
import com.ibm.cim.CIMException;
import com.ibm.cim.CIMInstance;
import com.ibm.cim.CIMNameSpace;
import com.ibm.cim.CIMObjectPath;
import com.ibm.cim.CIMProperty;
import com.ibm.cim.CIMValue;
import com.ibm.cimom.CIMOMHandle;
import com.ibm.cimom.CIMServer;
import com.ibm.cimom.ProviderCIMOMHandle;
import com.ibm.cimom.ServerNameSpace;
import com.ibm.http.TransactionThread;
import com.ibm.provider.InstanceProvider;

import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Vector;

/**
 *
 * This is the main processor of the Indications.
 *
 **/

public class IndicationProcessor {

    /**
     * This field is static and is set before the class lookups. Every constructed processor
     * overwrites it, including one whose construction then fails.
     */
    public static CIMOMHandle cimomHdl;
    // Information on the five types of filters
    //
    // In-parse is identified as index 0      (CIM_InstCreation)
    // In-modify is identified as index 1     (CIM_InstModification)
    // In-delete is identified as index 2     (CIM_InstDeletion)
    // Alert is identified as index 3         (CIM_ProcessIndication)
    // All is identified as index 4

    public static IndicationProcessor irh = null;
    private ProviderCIMOMHandle provHdl;
    private IndicationFilter [] filters;
    private IndicationHandler ih;
    /**
     * This maps the key built by normalizeKeysToString to the registered IndicationSubscription.
     */
    private Hashtable ipsubscriptions;
    private InstanceProvider ip;                // Internal Instance Provider
    private CIMNameSpace cns;
    private CIMClass instCreationClass;
    private CIMClass instModificationClass;
    private CIMClass instDeletionClass;
    private CIMClass processIndClass;
    private CIMClass indicationSubscription;
    private ServerNameSpace sns;


    public IndicationProcessor (ServerNameSpace sns, CIMNameSpace cns) throws CIMException {

        /**
         *
         * This is the  IndicationProcessor Processor constructor.
         *
         * @param sns the server namespace providing the CIMOM handle
         * @param cns the CIM namespace in which the processor works
         *
         **/

	long StartTime = System.currentTimeMillis();
        this.sns = sns;
        this.cns = cns;
        cimomHdl = sns.cimomHdl;
        // This cast requires the server namespace's handle to be a ProviderCIMOMHandle. Otherwise
        // a ClassCastException escapes instead of a CIMException.
        provHdl = (ProviderCIMOMHandle) cimomHdl;
        ip = provHdl.getInternalProvider();

        String ns = cns.getNameSpace();

          // Let's set up the filter objects

        filters = new IndicationFilter[IndicationFilter.TOTAL_TYPES];
        // Each filter's index matches its array slot, which is the number newSubscription stores
        // and deleteSubscription reads back.
        filters[IndicationFilter.INSTCREATION] = new IndicationFilter(IndicationFilter.INSTCREATION);
        filters[IndicationFilter.INSTMODIFICATION] = new IndicationFilter(IndicationFilter.INSTMODIFICATION);
        filters[IndicationFilter.INSTDELETION] = new IndicationFilter(IndicationFilter.INSTDELETION);
        filters[IndicationFilter.PROCESSIND] = new IndicationFilter(IndicationFilter.PROCESSIND);
        filters[IndicationFilter.ALLINDICATIONS] = new IndicationFilter(IndicationFilter.ALLINDICATIONS);

           // Get the subscription class

        try {
            // The subscription class is cached for deleteSubscription's lookup through the
            // internal provider.
            indicationSubscription = cimomHdl.getClass(
                                       new CIMObjectPath("CIM_IndicationSubscription", ns),
                                       false );
             //
            // Let's cache some frequently-used class definitions.
             //
            instCreationClass = cimomHdl.getClass(
                                    new CIMObjectPath("CIM_InstCreation", ns),
                                    false );
            instDeletionClass = cimomHdl.getClass(
                                    new CIMObjectPath("CIM_InstDeletion", ns),
                                    false);
            instModificationClass = cimomHdl.getClass(
                                    new CIMObjectPath("CIM_InstModification", ns),
                                    false );
           //
           // This may throw an exception if the class does not exist (ProcessIndication).
           //
            processIndClass = cimomHdl.getClass(
                                    new CIMObjectPath( "CIM_ProcessIndication", ns),
                                    false);
        }
        catch (Exception e) {
            // Any failure while loading the classes is logged, and the constructor returns
            // normally. irh, ih and ipsubscriptions are then left unset.
            TransactionThread.log.error("IND_NOSTART");
            return;
        }

        // irh is assigned only after all five class lookups succeed. Because it is static,
        // isChildOf and the irh check in getNumberEventSubscribers see the last processor that
        // started fully.
        irh = this;
        ih = new IndicationHandler();
        this.ipsubscriptions = new Hashtable();
        TransactionThread.log.message("IND_START");
        TransactionThread.log.getTime("IndicationProcessor.constructor: total ", StartTime, System.currentTimeMillis());

    }

    /**
     * Only slot 3, the process-indication subscribers, is counted. The result is 0 whenever no
     * processor has started fully.
     */
    public int getNumberEventSubscribers() {

        /**
         *
         * This method returns the number of subscriptions in the processor.
         *
         **/


	long StartTime = System.currentTimeMillis();
        if (irh == null) return 0;
        
	TransactionThread.log.getTime("IndicationProcessor.getNumberEventSubscribers(): total ",
			      StartTime, System.currentTimeMillis());
        return filters[IndicationFilter.PROCESSIND].getNumberSubscribers();
    }

    /**
     * Each lookup maps its failure to its own code. A missing or unreadable filter reference gives
     * 111 and a handler reference gives 112. A filter instance that cannot be fetched gives 113
     * and a handler instance gives 114. Both references are forced into this processor's namespace
     * before the fetch. Every refusal first removes the subscription instance from the repository.
     */
    public void newSubscription( CIMInstance si) throws CIMException {
        
	long StartTime = System.currentTimeMillis();
        CIMObjectPath fop = null;
        CIMObjectPath hop = null;
        CIMInstance fci = null;
        CIMInstance hci = null;
        int filterIndex = -1;
        long StartTime1 = System.currentTimeMillis();

        try {
            fop = (CIMObjectPath) si.getProperty("filter").getValue().getValue();
            fop.setNameSpace(cns.getNameSpace());
        }
        catch (Exception e) {
            deleteInstance(si);
            throw new CIMException(CIMException.CIM_ERR_INVALID_FILTER_PATH);
        }
        try {
            hop = (CIMObjectPath) si.getProperty("handler").getValue().getValue();
            hop.setNameSpace(cns.getNameSpace());
        }
        catch (Exception e) {
            deleteInstance(si);
            throw  new CIMException(CIMException.CIM_ERR_INVALID_HANDLER_PATH);
        }
        try {
            fci = cimomHdl.getInstance(fop, false);
        }
        catch (Exception e) {
            deleteInstance(si);
            throw new CIMException(CIMException.CIM_ERR_NO_FILTER_INSTANCE);
        }
        try {
            hci = cimomHdl.getInstance(hop, false);
        }
        catch (Exception e) {
            deleteInstance(si);
            throw new CIMException(CIMException.CIM_ERR_NO_HANDLER_INSTANCE);
        }
        TransactionThread.log.getTime("IndicationProcessor.newSubscription(): checking subscription ", StartTime1, System.currentTimeMillis());
        //
        // first get the filter name value from property name
        //
        long StartTime2 = System.currentTimeMillis();
        // The slot is chosen from the filter's Name value, not from its query. The comparison is
        // case-sensitive, so any other name, including a case variant such as "cim_instcreation",
        // lands in slot 4.
        CIMProperty name = fci.getProperty("Name");
        CIMValue cimv = name.getValue();
        String filterType = (String) cimv.getValue();
           //
           //  Always make room for filters not mentioned here
           //
           if ( filterType.equals("CIM_InstCreation"))
                filterIndex = IndicationFilter.INSTCREATION;
            else if ( filterType.equals("CIM_InstModification"))
                filterIndex = IndicationFilter.INSTMODIFICATION;
            else if ( filterType.equals("CIM_InstDeletion"))
                filterIndex = IndicationFilter.INSTDELETION;
            else if ( filterType.equals("CIM_ProcessIndication"))
                filterIndex = IndicationFilter.PROCESSIND;
            else
                filterIndex = IndicationFilter.ALLINDICATIONS;
            if ( filterIndex == -1) {
                deleteInstance(si);
                throw new CIMException(CIMException.CIM_ERR_UNSUPPPORTED_FILTER);
            }
            // A handler without a destination value causes the subscription instance to be removed
            // from the repository before 110 is thrown.
            CIMProperty cp= hci.getProperty("destination");
            CIMValue cv = cp.getValue();
            if ( cv == null) {
                deleteInstance(si);
                throw new CIMException(CIMException.CIM_ERR_INVALID_SUBSCRIPTION_DEST);
            }
            String dest = (String) cv.getValue();
            if ( dest.toLowerCase().indexOf("http") == -1)
               dest = "http://" + dest;
            IndicationSubscription is = new IndicationSubscription(dest, ih, filterIndex);
            TransactionThread.log.getTime("IndicationProcessor.newSubscription(): creating new IndicationSubscription ", StartTime2, System.currentTimeMillis());
	    long StartTime3 = System.currentTimeMillis();
            // On failure the subscription instance is deleted so the repository does not keep a
            // subscription that delivers nothing. The original exception is then rethrown.
            try {
                filters[filterIndex].addSubscription(is);
                ih.addDestination(dest);
            }
            catch (CIMException e) {
                 deleteInstance(si);
                 throw e;
            }

            // The table entry is stored only after the filter and the handler have both accepted
            // the subscription. deleteSubscription rebuilds the same key from the repository copy
            // of the instance. A second subscription with the same filter and handler keys
            // replaces the earlier table entry.
            String ps = normalizeKeysToString("is", si);
            ipsubscriptions.put(ps, is);
            TransactionThread.log.getTime("IndicationProcessor.newSubscription(): adding subscription ", StartTime3, System.currentTimeMillis());
            TransactionThread.log.message("IND_SUB_CREATE", dest);
            TransactionThread.log.getTime("IndicationProcessor.newSubscription(): total ", StartTime, System.currentTimeMillis());
    }


    /**
     * The path is rebuilt from the class name and keys in this processor's namespace. Any delete
     * failure is ignored, so an instance that is already gone does not cause a second error.
     */
    private void deleteInstance( CIMInstance si){
        /**
         *
         * If a subscription is created, but for some reason, cannot be
         * used, the instance used to create it must be deleted.
         *
         * @param si instance of subscription
         **/

	long StartTime = System.currentTimeMillis();
        CIMObjectPath cop = new CIMObjectPath(si.getClassName());
        cop.setNameSpace(cns.getNameSpace());
        cop.setKeys(si.getKeyValuePairs());
        try {
            cimomHdl.deleteInstance(cop);
            }
            catch (Exception e)
               {}
	TransactionThread.log.getTime("IndicationProcessor.deleteInstance(): ", StartTime, System.currentTimeMillis());
    }

    /**
     * The subscription is read back from the internal provider, so this must run while the
     * instance is still in the repository. An unknown key does nothing and throws no error.
     */
    public void deleteSubscription(CIMObjectPath op) throws CIMException {
        /**
         *
         * If a subscription is deleted, we must remove it from
         * our collection of known subscriptions.
         *
         * @param op CIMObjectPath for subscription
         *
         **/


        // first, find the subscription and the components
          // filter and handler

	long StartTime = System.currentTimeMillis();
        CIMInstance so = ip.getInstance(0, op, indicationSubscription, false);

        // retrieve the subscription from our hashtable

        String ps = normalizeKeysToString( "is", so);
        IndicationSubscription is = (IndicationSubscription) ipsubscriptions.get(ps);
        if ( is != null ) {
            String dest = is.getDest();
            int filterIndex = is.getFilterType();
            filters[filterIndex].removeSubscription(is);
            is.remove();
            ipsubscriptions.remove(ps);
            TransactionThread.log.message("IND_SUB_REMOVE", dest);
        }
	TransactionThread.log.getTime("IndicationProcessor.deleteSubscription(): total ", StartTime, System.currentTimeMillis());
    }



    /**
     * The enumeration uses the namespace passed in here. Each restored subscription's filter and
     * handler paths are still resolved in the processor's own namespace.
     */
    public void restartSubscriptions(CIMNameSpace cns) {
        /**
         *
         * If the CIM Server is taken down, the information about
         * subscriptions still lies in the repository.
         *
         * This method re-instills all the subscriptions, if there are any,
         * in the reopsitory.
         *
         **/

	long StartTime = System.currentTimeMillis();
        String ns = cns.getNameSpace();
        long numSubs = 0;
        long subCan = 0;
        CIMObjectPath op = new CIMObjectPath("CIM_IndicationSubscription", ns);
        CIMClass cls = null;
        try {
            cls = cimomHdl.getClass(
                    new CIMObjectPath("CIM_IndicationSubscription", ns),
                    false );
            // The enumeration yields object paths, so each subscription is fetched separately
            // before it is re-registered.
            Vector env = ip.enumInstances(0, op,false, cls);
            Enumeration en = env.elements();
            if ( en != null) {
                while (en.hasMoreElements()) {
                    CIMObjectPath instp = (CIMObjectPath) en.nextElement();
                    // This fetch is outside the inner try. A failure here ends the whole restart
                    // loop quietly, and the counts then cover only the entries already handled.
                    CIMInstance inst = ip.getInstance(0, instp, cls, false);
                    try {
                        newSubscription(inst);
                        numSubs++;
                    }
                    catch ( Exception e) {
                        // A stored subscription whose filter, handler or destination no longer
                        // resolves is counted as cancelled and removed from the repository.
                        subCan++;
                        deleteInstance(inst);
                    }
                }
            }
        }
        catch (Exception e) {
        //
        // This will happen when the subscription class is unknown, a highly
        // unlikely situation, but the system cannot assume it is guaranteed.
        //
        }
        // Both the cancelled and the restarted messages can be logged. IND_NO_SUBS is logged only
        // when nothing was restarted or cancelled.
        if (subCan >0)
            TransactionThread.log.message("IND_NUM_SUB_CANCELLED", ""+subCan);
        if ( numSubs >0)
            TransactionThread.log.message("IND_NUM_SUB_RESTARTED",""+numSubs);
        else if ( subCan == 0)
            TransactionThread.log.message("IND_NO_SUBS");
	TransactionThread.log.getTime("IndicationProcessor.restartSubscriptions(): total ", StartTime, System.currentTimeMillis());
    }

    /**
     * Only the filter and handler references form the key. Example: "is|if|...|ih|...", with each
     * part built by normalizePathToString.
     */
    private String normalizeKeysToString(String pfx, CIMInstance ci) {
        /**
         *
         * Collects keys to have a string representation we can put
         * in the Hashtable that holdes all our subscriptions.
         *
         *
         * @param pfx  String prefix for the subscription key
         * @param ci   subscription instance from which the filter and handler keys are extracted.
         *
         **/


        return pfx + "|" + normalizePathToString("if", (CIMObjectPath)ci.getProperty("filter").getValue().getValue()) + "|" + normalizePathToString("ih", (CIMObjectPath) ci.getProperty("handler").getValue().getValue());
    }

    /**
     * Only the four named keys are used, and they are matched case-insensitively. Other key
     * properties are ignored.
     */
    private static String normalizePathToString(String pfx, CIMObjectPath op) {
        /**
         *
         * Collects keys to have a string representation we can put
         * in the Hashtable that holdes all our subscriptions.
         *
         * @param pfx  String which is either "if" for an IndicationFilter
         *                       or "ih" for an IndicationHandler
         * @param op   object path from which the keys are extracted.
         *
         **/


	long StartTime = System.currentTimeMillis();
        Vector keys = op.getKeys();
        String sccn = null;
        String sn = null;
        String ccn = null;
        String n = null;
        for (int i = 0; i < keys.size(); i++) {
            CIMProperty cp = (CIMProperty) keys.elementAt(i);
            String name = cp.getName();
            if (name.equalsIgnoreCase("SystemCreationClassName"))
                sccn = (String) cp.getValue().getValue();
            else if (name.equalsIgnoreCase("SystemName"))
                sn = (String) cp.getValue().getValue();
            else if (name.equalsIgnoreCase("CreationClassName"))
                ccn = (String) cp.getValue().getValue();
            else if (name.equalsIgnoreCase("name"))
                n = (String) cp.getValue().getValue();
        }
	TransactionThread.log.getTime("IndicationProcessor.normalizePathToString(): total ", StartTime, System.currentTimeMillis());
        // For keys SystemCreationClassName=CIM_ComputerSystem, SystemName=h1,
        // CreationClassName=CIM_IndicationFilter and Name=f1, this gives
        // "if|CIM_ComputerSystem|h1|CIM_IndicationFilter|f1". An absent key is appended as the
        // text "null".
        return pfx + "|" + sccn + "|" + sn + "|" + ccn + "|" + n;
    }





    /**
     * CIM_ProcessIndication and its subclasses, as deliverEvent routes them, are accepted; any
     * other class gets 7. Slot 3 receives the indication before slot 4, so an exception from
     * slot 3 means slot 4 never sees it.
     */
    public void processAlert(CIMInstance so) throws CIMException {
        /**
         * Here is where we actually deliver alerts.
         *
         * @param so CIMInstance to be evaluated for filtering and alerting
         *
         **/


        String cn = so.getClassName();
        if ( isChildOf(cn, "CIM_ProcessIndication") )  {
            filters[IndicationFilter.PROCESSIND].forwardIndication(so);
            filters[IndicationFilter.ALLINDICATIONS].forwardIndication(so);
        }
        else {
            throw new CIMException(CIMException.CIM_ERR_NOT_SUPPORTED);
        }
    }

    public void processPseudoCreation( CIMInstance so ) throws CIMException {
        /**
         *
         * Indications are implemented in an interoperable manner according to the
         * DMTF standard.  Processing of subscriptions is peformed the same way
         * as the normal interoperable CIMOM would do it.
         *
         * Pseudo Creation indications are generated by clients and include the CIMInstance
         * which is to be used for populating a new CIM_InstCreation indication which is
         * then transmitted to the appropriate clients.
         *
         * No property is sent to this method, so the entire contents of the
         * generated CIMInstance are a result of the SourceInstance property.
         *
         * @param so the CIMInstance which is the currentInstance
         *
         **/

	long StartTime = System.currentTimeMillis();
        processCreation(so);
	TransactionThread.log.getTime("IndicationProcessor.processPseudoCreation(): total ", StartTime, System.currentTimeMillis());
    }

     /**
      * With a property present, subscription instances are registered and filter instances are
      * refused with 7. Without one, everything goes to processCreation, which does not refuse
      * filters.
      */
     public void processPseudoCreation( CIMInstance so, CIMProperty cp) throws CIMException{
         /**
         *
         * Indications are implemented in an interoperable manner according to the
         * DMTF standard.  Processing of subscriptions is peformed the same way
         * as the normal interoperable CIMOM would do it.
         *
         * Pseudo Creation indications are generated by clients and include the CIMInstance
         * which is to be used for populating a new CIM_InstCreation indication which is
         * then transmitted to the appropriate clients.
         *
         * A CIMProperty is available for this method if the CIMInstance indicated
         * by the CIMObjectPath is created with certain properties added.
         *
         * @param so the CIMInstance which is the Source Instance
         * @param cp the CIMProperty to be added to the new indication
         *
         **/

	long StartTime = System.currentTimeMillis();
        if ( cp == null ) {
            processCreation(so);
	    TransactionThread.log.getTime("IndicationProcessor.processPseudoCreation(): total ", StartTime, System.currentTimeMillis());
            return;
        }
        else {
            String cn = so.getClassName();
            if ( cn.equals("CIM_IndicationSubscription")) {
                newSubscription(so);
		TransactionThread.log.getTime("IndicationProcessor.processPseudoCreation(): total ", StartTime, System.currentTimeMillis());
                return;
            }
            else if ( cn.equals("CIM_IndicationFilter") ) {
                throw new CIMException(CIMException.CIM_ERR_NOT_SUPPORTED);
            }
	    long StartTime1 = System.currentTimeMillis();
            // Only the class name and keys are kept, set in this processor's namespace.
            // SourceInstance carries this path as a string, not the instance itself.
            CIMObjectPath icop = new CIMObjectPath(so.getClassName());
            icop.setNameSpace(cns.getNameSpace());
            icop.setKeys(so.getKeyValuePairs());
            String icopId = icop.toString();
            CIMInstance ci = instCreationClass.newInstance();
            ci.setProperty("IndicationTime", new CIMValue(new CIMDateTime()));
            ci.setProperty("SourceInstance", new CIMValue(icopId, new CIMDataType(CIMDataType.STRING)));
            ci.setProperty( cp.getName(), cp.getValue());
            filters[IndicationFilter.INSTCREATION].forwardIndication(ci);
            filters[IndicationFilter.ALLINDICATIONS].forwardIndication(ci);
	    TransactionThread.log.getTime("IndicationProcessor.processPseudoCreation(): creating new COP, Instance and forwardIndication ", StartTime1, System.currentTimeMillis());
	    TransactionThread.log.getTime("IndicationProcessor.processPseudoCreation(): total ", StartTime, System.currentTimeMillis());
        }
     }

    /**
     * Unlike creation, the path is used as given, so SourceInstance carries whatever namespace and
     * keys the caller supplied.
     */
    public void processPseudoDeletion( CIMObjectPath op ) throws CIMException {
        /**
         *
         * Indications are implemented in an interoperable manner according to the
         * DMTF standard.  Processing of subscriptions is peformed the same way
         * as the normal interoperable CIMOM would do it.
         *
         * Pseudo Deletion indications are generated by clients and include the CIMInstance
         * which is to be used to indicate the CIMObjectPath which is to be deleted.  The
         * appropriate filters are to be applied to the proper subscriptions.
         *
         * No property is sent to this method, so the entire contents of the
         * generated CIMInstance are a result of the SourceInstance property.
         *
         * @param op the CIMObjectPath which indicates the instance that was or is to be deleted
         *
         **/

	long StartTime = System.currentTimeMillis();
        String cn = op.getObjectName();
        if ( cn.equals("CIM_IndicationSubscription")) {
            deleteSubscription(op);
	    TransactionThread.log.getTime("IndicationProcessor.processPseudoDeletion(): total ", StartTime, System.currentTimeMillis());
            return;
        }
        else if ( cn.equals("CIM_IndicationFilter") ) {
            // Filter deletions are refused here with 7, whereas processDeletion checks their
            // associations instead.
            throw new CIMException(CIMException.CIM_ERR_NOT_SUPPORTED);
        }
	long StartTime1 = System.currentTimeMillis();
        String copId = op.toString();
        CIMInstance ci = instDeletionClass.newInstance();
        ci.setProperty("IndicationTime", new CIMValue(new CIMDateTime()));
        ci.setProperty("SourceInstance", new CIMValue(copId, new CIMDataType(CIMDataType.STRING)));
        filters[IndicationFilter.INSTDELETION].forwardIndication(ci);
        filters[IndicationFilter.ALLINDICATIONS].forwardIndication(ci);
	TransactionThread.log.getTime("IndicationProcessor.processPseudoDeletion(): creating new Instance and forwardIndication ", StartTime1, System.currentTimeMillis());
	TransactionThread.log.getTime("IndicationProcessor.processPseudoDeletion(): total ", StartTime, System.currentTimeMillis());
     }

    /**
     * A null property falls back to the plain form, so both forms treat subscription and filter
     * paths the same way.
     */
    public void processPseudoDeletion( CIMObjectPath op, CIMProperty cp ) throws CIMException {
        /**
         *
         * Indications are implemented in an interoperable manner according to the
         * DMTF standard.  Processing of subscriptions is peformed the same way
         * as the normal interoperable CIMOM would do it.
         *
         * Pseudo Deletion indications are generated by clients and include the CIMInstance
         * which is to be used to indicate the CIMObjectPath which is to be deleted.  The
         * appropriate filters are to be applied to the proper subscriptions.
         *
         * A CIMProperty is available for this method if the CIMObjectPath is
         * deleted with certain property value conditions.
         *
         * @param op the CIMObjectPath of the Source Instance which is to be, or has been, deleted.
         * @param cp a CIMProperty indicating a value to be added as an indication property
         *
         **/

        long StartTime  = System.currentTimeMillis();
        if ( cp == null) {
            processPseudoDeletion(op);
            TransactionThread.log.getTime("IndicationProcessor.processPseudoDeletion(): total ", StartTime, System.currentTimeMillis());
            return;
        }
        else {
            String cn = op.getObjectName();
            if ( cn.equals("CIM_IndicationSubscription")) {
                deleteSubscription(op);
		TransactionThread.log.getTime("IndicationProcessor.processPseudoDeletion(): total ", StartTime, System.currentTimeMillis());
                return;
            }
            else if ( cn.equals("CIM_IndicationFilter") ) {
                throw new CIMException(CIMException.CIM_ERR_NOT_SUPPORTED);
            }
	    long StartTime1 = System.currentTimeMillis();
            String copId = op.toString();
            CIMInstance ci = instDeletionClass.newInstance();
            ci.setProperty("IndicationTime", new CIMValue(new CIMDateTime()));
            ci.setProperty("SourceInstance", new CIMValue(copId, new CIMDataType(CIMDataType.STRING)));
            ci.setProperty(cp.getName(), cp.getValue());
            filters[IndicationFilter.INSTDELETION].forwardIndication(ci);
            filters[IndicationFilter.ALLINDICATIONS].forwardIndication(ci);
	    TransactionThread.log.getTime("IndicationProcessor.processPseudoDeletion(): creating new Instance and forwardIndication ", StartTime1, System.currentTimeMillis());
	    TransactionThread.log.getTime("IndicationProcessor.processPseudoDeletion(): total ", StartTime, System.currentTimeMillis());
        }
    }

    /**
     * No class is special-cased and nothing is thrown to the caller. A modified subscription only
     * yields a modification indication, and PreviousInstance is built from pi.
     */
    public void processPseudoModification( CIMInstance so, CIMInstance pi) {
        /**
         *
         * Indications are implemented in an interoperable manner according to the
         * DMTF standard.  Processing of subscriptions is peformed the same way
         * as the normal interoperable CIMOM would do it.
         *
         * Pseudo Modification indications are generated by clients and include the CIMInstance
         * to be used as the Source Instance sent with the indication and the CIMInstance to
         * be used as the Previous Object sent with the indication.
         *
         * This method is used to specify the entire two objects, rather than
         * just the properties that were changed.
         *
         *
         * @param so the CIMInstance for the newly changed object
         * @param pi the CIMInstance for the formerly-valued object
         *
         **/

	long StartTime = System.currentTimeMillis();
        CIMObjectPath icop = new CIMObjectPath(so.getClassName());
        icop.setNameSpace(cns.getNameSpace());
        icop.setKeys(so.getKeyValuePairs());
        String icopId = icop.toString();
        CIMObjectPath pcop = new CIMObjectPath(pi.getClassName());
        pcop.setNameSpace(cns.getNameSpace());
        pcop.setKeys(pi.getKeyValuePairs());
        String pcopId = pcop.toString();
        CIMInstance ci = instModificationClass.newInstance();
        ci.setProperty("IndicationTime", new CIMValue(new CIMDateTime()));
        ci.setProperty("SourceInstance", new CIMValue(icopId, new CIMDataType(CIMDataType.STRING)));
        ci.setProperty("PreviousInstance", new CIMValue(pcopId, new CIMDataType(CIMDataType.STRING)));
        filters[IndicationFilter.INSTMODIFICATION].forwardIndication(ci);
        filters[IndicationFilter.ALLINDICATIONS].forwardIndication(ci);
	TransactionThread.log.getTime("IndicationProcessor.processPseudoModification(): total ", StartTime, System.currentTimeMillis());
    }

    /**
     * A null property falls back to the two-argument form, so the result is the same as calling it
     * directly.
     */
    public void processPseudoModification( CIMInstance so, CIMInstance pi, CIMProperty cp) {
        /**
         *
         * Indications are implemented in an interoperable manner according to the
         * DMTF standard.  Processing of subscriptions is peformed the same way
         * as the normal interoperable CIMOM would do it.
         *
         * Pseudo Modification indications are generated by clients and include the CIMInstance
         * to be used as the Source Instance sent with the indication and the CIMInstance to
         * be used as the Previous Object sent with the indication.
         *
         * A CIMProperty is available for this method if the CIMInstance indicated
         * by the CIMObjectPath is created with certain properties added.
         *
         * This method is used to specify the entire two objects, rather than
         * just the properties that were changed.
         *
         * @param so CIMInstance for the newly-changed object
         * @param pi CIMInstance for the formerly-valued object
         * @param cp CIMProperty to be added to the generated indication
         *
         **/

	long StartTime = System.currentTimeMillis();
        if ( cp == null ) {
            processPseudoModification(so, pi);
	    TransactionThread.log.getTime("IndicationProcessor.processPseudoModification(): total ", StartTime, System.currentTimeMillis());
            return;
        }
        else {
            CIMObjectPath icop = new CIMObjectPath(so.getClassName());
            icop.setNameSpace(cns.getNameSpace());
            icop.setKeys(so.getKeyValuePairs());
            String icopId = icop.toString();
            CIMObjectPath pcop = new CIMObjectPath(pi.getClassName());
            pcop.setNameSpace(cns.getNameSpace());
            pcop.setKeys(pi.getKeyValuePairs());
            String pcopId = pcop.toString();
            CIMInstance ci = instModificationClass.newInstance();
            ci.setProperty("IndicationTime", new CIMValue(new CIMDateTime()));
            ci.setProperty("SourceInstance", new CIMValue(icopId, new CIMDataType(CIMDataType.STRING)));
            ci.setProperty("PreviousInstance", new CIMValue(pcopId, new CIMDataType(CIMDataType.STRING)));
            ci.setProperty(cp.getName(), cp.getValue());
            filters[IndicationFilter.INSTMODIFICATION].forwardIndication(ci);
            filters[IndicationFilter.ALLINDICATIONS].forwardIndication(ci);
	    TransactionThread.log.getTime("IndicationProcessor.processPseudoModification(): total ", StartTime, System.currentTimeMillis());
        }
    }


    /**
     * A created subscription is registered and no creation indication is sent for it. Created
     * filters and handlers are not special-cased and do produce indications.
     */
    public void processCreation(CIMInstance so) throws CIMException {
        /**
         *
         * Object creations are sent to this method, to have subscriptions parsed for
         * actual delivery of the indication.
         *
         * @param so CIMInstance just added to the repository
         *
         **/

	long StartTime = System.currentTimeMillis();
        String cn = so.getClassName();

        if ( cn.equals("CIM_IndicationSubscription") ) {
            newSubscription(so);
            TransactionThread.log.getTime("IndicationProcessor.processCreation(): total ", StartTime, System.currentTimeMillis());
            return;
        }

	long StartTime1 = System.currentTimeMillis();
        CIMObjectPath icop = new CIMObjectPath(so.getClassName());
        icop.setNameSpace(cns.getNameSpace());
        icop.setKeys(so.getKeyValuePairs());
        String icopId = icop.toString();
        CIMInstance ci = instCreationClass.newInstance();
        ci.setProperty("IndicationTime", new CIMValue(new CIMDateTime()));
        ci.setProperty("SourceInstance", new CIMValue(icopId, new CIMDataType(CIMDataType.STRING)));
        // Every event goes first to its type's slot and then to slot 4. An exception from the
        // first call stops delivery to slot 4.
        filters[IndicationFilter.INSTCREATION].forwardIndication(ci);
        filters[IndicationFilter.ALLINDICATIONS].forwardIndication(ci);
	TransactionThread.log.getTime("IndicationProcessor.processCreation(): creating new COP, Instance and forwardIndication ", StartTime1, System.currentTimeMillis());
	TransactionThread.log.getTime("IndicationProcessor.processCreation(): total ", StartTime, System.currentTimeMillis());
    }

    /**
     * The order of the checks matters. A subscription path is handled first and produces no
     * deletion indication. A filter still tied to a listener destination through a subscription is
     * refused with 109. A handler of either named class that is still tied to a filter is refused
     * with 109. Every refusal happens before anything is forwarded.
     */
    public void processDeletion(CIMObjectPath op) throws CIMException{
        /**
         *
         * Object deletions are sent to this method, to have subscriptions parsed for
         * actual delivery of the indication.
         *
         * @param op CIMObjectPath of object just deleted from the repository
         *
         **/

	long StartTime = System.currentTimeMillis();
        String cn = op.getObjectName();
        if ( cn.equals("CIM_IndicationSubscription") ) {
            deleteSubscription(op);
	    TransactionThread.log.getTime("IndicationProcessor.processDeletion(): total ", StartTime, System.currentTimeMillis());
            return;
        }

        if ( cn.equals("CIM_IndicationFilter") ) {
            CIMServer cs = CIMServer.CIMServerLocate();
            Enumeration listeners = cs.associatorNames(op, "CIM_IndicationSubscription", "CIM_ListenerDestination", null, null);
            if ( listeners.hasMoreElements())
                throw new CIMException(CIMException.CIM_ERR_SUBSCRIPTION_EXISTS);

            }
        
	if ( cn.equals("CIM_ListenerDestinationCIMXML") || cn.equals("CIM_IndicationHandlerCIMXML")) {
            CIMServer cs = CIMServer.CIMServerLocate();
            Enumeration filters = cs.associatorNames(op, "CIM_IndicationSubscription", "CIM_IndicationFilter", null, null);
            if ( filters.hasMoreElements())
                throw new CIMException(CIMException.CIM_ERR_SUBSCRIPTION_EXISTS);
        }


	long StartTime1 = System.currentTimeMillis();

        // The class and the instance must still resolve when this runs. If either lookup throws,
        // the CIMException propagates and no deletion indication is sent.
        CIMClass cls = cimomHdl.getClass(op, false);
        CIMInstance ci = ip.getInstance(0, op, cls, false);
        ci = instDeletionClass.newInstance();
        String copId = op.toString();
        ci.setProperty("IndicationTime", new CIMValue(new CIMDateTime()));
        ci.setProperty("SourceInstance", new CIMValue(copId, new CIMDataType(CIMDataType.STRING)));
        filters[IndicationFilter.INSTDELETION].forwardIndication(ci);
        filters[IndicationFilter.ALLINDICATIONS].forwardIndication(ci);
	TransactionThread.log.getTime("IndicationProcessor.processDeletion(): get Class, Instance and forwardIndication ", StartTime1, System.currentTimeMillis());
	TransactionThread.log.getTime("IndicationProcessor.processDeletion(): total ", StartTime, System.currentTimeMillis());
    }

    /**
     * A modified subscription is not re-registered here. It is treated like any other instance.
     */
    public void processModification(CIMInstance so, CIMInstance pi) {
        /**
         *
         * Object modifications are sent to this method, to have subscriptions parsed for
         * actual delivery of the indication.
         *
         * @param so CIMInstance for source instance just modified
         * @param pi CIMInstance for previous instance just modified
         *
         **/

	long StartTime = System.currentTimeMillis();
        CIMObjectPath icop = new CIMObjectPath(so.getClassName());
        icop.setNameSpace(cns.getNameSpace());
        icop.setKeys(so.getKeyValuePairs());
        String icopId = icop.toString();
        CIMObjectPath pcop = new CIMObjectPath(pi.getClassName());
        pcop.setNameSpace(cns.getNameSpace());
        pcop.setKeys(pi.getKeyValuePairs());
        CIMInstance ci = instModificationClass.newInstance();
        ci.setProperty("IndicationTime", new CIMValue(new CIMDateTime()));
        ci.setProperty("SourceInstance", new CIMValue(icopId, new CIMDataType(CIMDataType.STRING)));
        ci.setProperty("PreviousInstance", new CIMValue(pcop.toString(), new CIMDataType(CIMDataType.STRING)));
        filters[IndicationFilter.INSTMODIFICATION].forwardIndication(ci);
        filters[IndicationFilter.ALLINDICATIONS].forwardIndication(ci);
	TransactionThread.log.getTime("IndicationProcessor.processModification(): total ", StartTime, System.currentTimeMillis());
    }

    /**
     * Class events are always refused with 7.
     */
    public void processClsCreation(CIMClass so) throws CIMException {
        /**
         *
         * Class creations and deletions not implemented for this version.
         *
         **/

        throw new CIMException(CIMException.CIM_ERR_NOT_SUPPORTED);
    }

    public void processClsDeletion(CIMClass so) throws CIMException {
        /**
         *
         * Class creations and deletions not implemented for this version.
         *
         **/

        throw new CIMException(CIMException.CIM_ERR_NOT_SUPPORTED);
    }
    public void processClsModification(CIMClass so) throws CIMException {
        /**
         *
         * Class modifications not implemented for this version.
         *
         **/

        throw new CIMException(CIMException.CIM_ERR_NOT_SUPPORTED);
    }

    /**
     * The order of the tests matters: process indications are checked before the three
     * instance-event hierarchies. An indication outside all four hierarchies is ignored without
     * error.
     */
    public void deliverEvent( String ns, CIMInstance ind) throws CIMException {
        /**
         *
         * This is a generalization method for forming the appropriate call
         * to process the event, based upon the derivation of the incoming
         * indication, whose class is provided by this method.
         *
         * @param ns   namespace of the event
         * @param ind  CIMInstance which represents the generic event
         *
         **/


	long StartTime = System.currentTimeMillis();
        String cn = ind.getClassName();
        CIMInstance source = null;
        CIMInstance previous = null;
        if ( isChildOf( cn, "CIM_ProcessIndication"))
            processAlert(ind);
        else if ( isChildOf( cn, "CIM_InstCreation")) {
            source = (CIMInstance)ind.getProperty("sourceinstance").getValue().getValue();
            processCreation(source);
        }
        else if ( isChildOf( cn, "CIM_InstDeletion")) {
            // The path carries only the class name, with no keys or namespace, so processDeletion
            // receives a keyless path.
            source = (CIMInstance)ind.getProperty("sourceinstance").getValue().getValue();
            CIMObjectPath cop = new CIMObjectPath(source.getClassName());
            processDeletion( cop);
        }
        else if ( isChildOf( cn, "CIM_InstModification")) {
            source = (CIMInstance)ind.getProperty("sourceinstance").getValue().getValue();
            previous = (CIMInstance)ind.getProperty("previousinstance").getValue().getValue();
            processModification( source, previous);
        }
	TransactionThread.log.getTime("IndicationProcessor.deliverEvent(): total ", StartTime, System.currentTimeMillis());
    }

    /**
     * An equal name returns true without a lookup. Otherwise this relies on the static irh being
     * set. Any CIMException from the lookup is reported as false. The comparison is
     * case-sensitive.
     */
    static boolean isChildOf( String className, String parentName) {

        /**
         *
         * This static method determines if the incoming parameter
         * is ia child of the parent, indicated by the second parameter.
         *
         * @param className the class name to be verified
         * @param parentName the class name of the parent, to be checked
         *
         * @return (boolean) indicate if className is a child of parentName
         *
         */


	long StartTime = System.currentTimeMillis();
        HashSet hs = null;
        if (className.equals(parentName)) return true;
        try {
          hs = irh.provHdl.getChildClassNames(parentName);
        }
        catch (CIMException e) {
            return false;
        }
	TransactionThread.log.getTime("IndicationProcessor.isChildOf(): total ", StartTime, System.currentTimeMillis());
        return hs.contains(className);
    }

}
