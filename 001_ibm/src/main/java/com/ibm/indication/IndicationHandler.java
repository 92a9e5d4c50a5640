package com.ibm.indication;

import com.ibm.cim.CIMException;
import com.ibm.cim.CIMInstance;
import com.ibm.storage.util.ObjectPipeStateException;

import java.util.Hashtable;
import java.util.StringTokenizer;

public class IndicationHandler {
  private Hashtable handlers;

  public IndicationHandler() {
        handlers = new Hashtable();
  }

  public void addDestination(String dest) 
    throws CIMException
    {
        StringTokenizer st = new StringTokenizer(dest, ":");
        int n = st.countTokens();
        if (n < 3)
            throw new CIMException(CIMException.CIM_ERR_INVALID_SUBSCRIPTION_DEST);

        String protocol = st.nextToken();
        // This strips the leading "//" from the host part.
        String host = st.nextToken().substring(2);
        int port = -1;
        try {
            // A path after the port ("5990/listener") is dropped. An unparsable port leaves the
            // value at -1.
            String p = st.nextToken();
            port = Integer.valueOf(p.indexOf('/') < 0 ? p : p.substring(0, p.indexOf('/'))).intValue();
        }
        catch (Exception e) {
        }

        //  See if we have this destination registered.

        IndicationDeliveryThread idt = (IndicationDeliveryThread) handlers.get(dest);
        if (idt == null)
        {
            //  First time - start delivery thread.

            idt = new IndicationDeliveryThread(host,port,protocol);
            Thread iThread = new Thread(idt, "Indication Delivery");
            // As a daemon, the delivery thread does not keep the JVM alive.
            iThread.setDaemon(true);
            iThread.setPriority(Thread.MIN_PRIORITY);
            iThread.start();

            //  Insert new delivery thread object in table

            handlers.put(dest, idt);
        }
        else
        {
            //  Already there - Increment use count

            idt.addHandler();
        }
    }

    
    public void removeDestination(String dest) {
        IndicationDeliveryThread idt = (IndicationDeliveryThread) handlers.get(dest);

        //  Check to see if this is the last reference to the thread.

        if (idt != null)
        {
            long    useCount = idt.removeHandler();

            if (useCount == 0)
            {
                //  Remove this object from the hashtable and kill thread

                handlers.remove(dest);
                // The delivery thread's loop runs only while the pipe state is 1.
                idt.getPipe().drain();
            }
        }
    }

    
    /**
      Forward the indication to the given destination (if necessary)
    */
    public void forwardIndication(String dest, CIMInstance ind)
    throws CIMException
    {
        IndicationDeliveryThread idt = (IndicationDeliveryThread) handlers.get(dest);

        try
        {
            // dest must already have been added, or idt is null. Pipe state errors are swallowed
            // and the indication is dropped.
            idt.getPipe().write(ind);
        }
        catch (ObjectPipeStateException opse) 
        {
        }
    }

}
