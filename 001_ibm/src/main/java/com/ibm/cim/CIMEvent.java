package com.ibm.cim;

import java.util.EventObject;

/**
 * Class CIMEvent
 *
 * <br>The CIM Event simply extends the Java eventObject and
 * returns the CIMInstance that was just modified which causes the event to be
 * generated.  Depending on the CIM server the CIMInstance could be a empty
 * CIMInstance and it is up to the listener to refresh the changed Instance if the data is needed.</br>
 */
public class CIMEvent extends EventObject {

/**
 * CIMEvent Constructor
 *
 * <br>
 *<p>   The Constructor for this CIM Event class</p>
 *       @param indication the source of the Event (CIMInstance object)
 */
public CIMEvent(CIMInstance indication) {
    // EventObject rejects a null source with IllegalArgumentException.
    super(indication);
}

/**
 * getIndication returns CIMInstance representation of the instance that caused the event.
 *
 * <br>
 * @return com.ibm.cim.CIMInstance CIMInstance of the changed instance
 */
public CIMInstance getIndication() {
    // The constructor only accepts a CIMInstance, so this cast holds. EventObject's source is
    // transient, so it is null after deserialization.
    return (CIMInstance) source;
}
}
