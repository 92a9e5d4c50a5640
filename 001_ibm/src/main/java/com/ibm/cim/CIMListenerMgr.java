/*
 * Holds a list of CIMListener objects and passes each CIMEvent to every registered listener, in
 * the order they were added. All three methods are synchronized on the manager, so adding or
 * removing a listener cannot interleave with a delivery in progress.
 */
package com.ibm.cim;

import java.util.Vector;

public class CIMListenerMgr
{

    Vector listeners;

    public CIMListenerMgr()
    {
        listeners = new Vector();
    }

    public synchronized void addCIMListener(CIMListener listener)
        throws CIMException
    {
        // Duplicates are checked by reference identity, not equals(), so two distinct but equal
        // listeners can both be registered.
        for (int i = 0; i < listeners.size(); i++)
            if (listeners.elementAt(i) == listener)
                throw new CIMException("Listener already defined");

        listeners.addElement(listener);
    }

    public synchronized void removeCIMListener(CIMListener listener)
        throws CIMException
    {
        // Because addCIMListener rejects duplicates, at most one entry matches; removing a
        // listener that was never added changes nothing and throws nothing.
        for (int i = 0; i < listeners.size(); i++)
            if (listeners.elementAt(i) == listener)
                listeners.removeElementAt(i);

    }

    public synchronized void callCIMListeners(CIMEvent ev)
    {
        if (listeners.size() == 0)
            return;
        for (int i = 0; i < listeners.size(); i++)
        {
            CIMListener cl = (CIMListener)listeners.elementAt(i);
            // Any Exception from one listener is caught and dropped, so the remaining listeners
            // still receive the event.
            try
            {
                cl.indicationOccured(ev);
            }
            catch (Exception e) { }
        }

    }
}
