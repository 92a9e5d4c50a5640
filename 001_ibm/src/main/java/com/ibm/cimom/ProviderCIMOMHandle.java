package com.ibm.cimom;

import com.ibm.cim.CIMException;
import com.ibm.cim.CIMInstance;
import com.ibm.cim.CIMObjectPath;
import com.ibm.indication.IndicationHandler;
import com.ibm.provider.EventProvider;
import com.ibm.provider.InstanceProvider;

import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;

/**
 * The handle given to providers inside the CIMOM: the CIMOMHandle operations plus access to the
 * internal provider, the event providers and indication delivery.
 */
public interface ProviderCIMOMHandle extends CIMOMHandle
{
   public InstanceProvider getInternalProvider() throws CIMException;

   public EventProvider getEventProvider(String className);

   public Hashtable getAllEventProviders();

   public IndicationHandler getIndicationHandler(String className) throws CIMException;

   public HashSet getChildClassNames(String className) throws CIMException;

   public void deliverEvent(String nameSpace, CIMInstance indication);

   public Enumeration getProviders(CIMObjectPath path) throws CIMException;

   public int getNumberEventSubscribers();
}
