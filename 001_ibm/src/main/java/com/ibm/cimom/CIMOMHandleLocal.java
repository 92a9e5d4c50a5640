package com.ibm.cimom;

import com.ibm.cim.CIMException;
import com.ibm.cim.CIMInstance;
import com.ibm.cim.CIMNameSpace;
import com.ibm.cim.CIMObjectPath;
import com.ibm.indication.IndicationHandler;
import com.ibm.indication.IndicationProcessor;
import com.ibm.provider.EventProvider;
import com.ibm.provider.InstanceProvider;

import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;

/**
 * This call is the wrapper for the local (pass by reference) implementation.
 * Most calls are simply passed through to the CIMServer; the provider and
 * event related calls go to the server namespace and indication processor.
 *  
 */
public class CIMOMHandleLocal extends CIMOMHandleGeneric implements
	ProviderCIMOMHandle
{
	/**
	 * Shared by every handle. The first handle constructed becomes its owner, and later handles
	 * only add their namespace.
	 */
	private static InternalProvider internalProvider;

	/**
	 * Setup the connection to the server as well as initializing members
	 */
	public CIMOMHandleLocal(CIMNameSpace ns) throws CIMException
	{
		if (internalProvider == null)
			internalProvider = new InternalProvider(this);

		// The namespace is registered before the server lookup, so it stays registered even if the
		// constructor then throws.
		internalProvider.addNameSpace(ns);

		// CIMServerLocate returning null aborts construction with CIMException code 3.
		cs = CIMServer.CIMServerLocate();
		if (cs == null)
			throw new CIMException(CIMException.CIM_ERR_INVALID_NAMESPACE);
	}
	
	/**
		 * Internal Provider needs to be able to get back to the server for access
		 * to the CIMClass objects
		 */
	public InstanceProvider getInternalProvider() throws CIMException
	{
		return internalProvider;
	}

	/**
	 * Get the provider associated with a given event
	 */
	public EventProvider getEventProvider(String className)
	{
		// Lookups go to the shared ServerNameSpace.serverNameSpace, not to the namespace given to
		// the constructor.
		return ServerNameSpace.serverNameSpace.getEventProvider(className);
	}

    /**
     * Obtains a hash table containing the name of every class which can generate an event, and the
     * corresponding provider which handles the necessary subscription requests.
     *
     * Note: For the CIMOMHandleLocal, this is essentially a passthrough to ServerNameSpace method.
     */
    public Hashtable getAllEventProviders()
    {
	    return ServerNameSpace.serverNameSpace.getAllEventProviders();	
    }
    
	/**
	 * Get the indication handler for a given event
	 */
	public IndicationHandler getIndicationHandler(String className)
		throws CIMException
	{
		return ServerNameSpace.serverNameSpace.getIndicationHandler(className);
	}

	/**
	 * Get a list of child event classes
	 */
	public HashSet getChildClassNames(String className) throws CIMException
	{
		return ServerNameSpace.serverNameSpace.getChildClassNames(className);
	}

	/**
	 * Deliver an event
	 */
	public void deliverEvent(String nameSpace, CIMInstance indication)
	{
		// irh stays null until startup creates the indication processor. Events sent before then,
		// or whose delivery throws, are dropped without notice.
		if (IndicationProcessor.irh != null)
		{
			try
			{
				IndicationProcessor.irh.deliverEvent(nameSpace, indication);
			}
			catch (Exception e)
			{
			}
		}
		return;
	}

	/**
	 * Get the providers for a class
	 */
	public Enumeration getProviders(CIMObjectPath path) throws CIMException
	{
		return ServerNameSpace.serverNameSpace.getInstanceProviders(path);		
	}

    public int getNumberEventSubscribers()
    {
    	int number = 0;

        // Gives 0 both when no processor exists and when the count fails, so 0 does not prove
        // there are no subscribers.
        if (IndicationProcessor.irh != null)
        {
            try
            {
            	number = IndicationProcessor.irh.getNumberEventSubscribers();
            }
            catch (Exception e)
            {
            }
        }
        return number;
    }
}
