package com.ibm.cim;

import java.util.EventListener;

/**
 * A client's listener for indications: CIMClient.addListener registers it, and it is called
 * with each indication that reaches the client's indication server.
 */
public interface CIMListener extends EventListener
{
   public void indicationOccured(CIMEvent e);
}
