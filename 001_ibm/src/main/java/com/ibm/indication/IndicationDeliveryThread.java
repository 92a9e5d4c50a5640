package com.ibm.indication;

import com.ibm.cim.CIMException;
import com.ibm.cim.CIMInstance;
import com.ibm.http.HTTPIndClient;
import com.ibm.http.HTTPOutput;
import com.ibm.http.TransactionThread;
import com.ibm.storage.util.ObjectPipe;
import com.ibm.storage.util.ObjectPipeStateException;

/**
  The IndicationDeliveryThread class implements a delivery
  thread for an indication handler.  Instances of IndicationDeliveryThread 
  are used as the object of a thread.  The run() method will continue
  to loop while the object pipe is active.

  There is a single instance of this class for each destination
  configured for indication delivery.  Any number of subscriptions
  may exist for a destination.

*/


public class IndicationDeliveryThread
    implements Runnable
{
    private HttpData         _httpData;	
    private ObjectPipe       _pipe;

    private long indNum = 0;
    private long retryCount = 0;

    private static final int  PIPE_DEPTH = 1024;
    private static final long RETRY_DELAY_1 = 10000;
    private static final long RETRY_DELAY_2 = 600000;  // 10 min.
    private static final long RETRY_LIMIT = 10;
	
    private IndicationDeliveryThread()
    {
    }

    /**
      Public constructor

      @param aHost     The destination host name
      @param aPort     The port number for the HTTP server
      @param aProtocol The protocol name (HTTPS | HTTP)
	
    */
    public IndicationDeliveryThread(String aHost,int aPort,String aProtocol)
    {
        _httpData = new HttpData(aHost,aPort,aProtocol);
        _pipe = new ObjectPipe(PIPE_DEPTH);
    }
	
    /**
      Get the object pipe used to write indications to this thread

      @return An ObjectPipe object
	
    */
    public ObjectPipe getPipe()
    {
        return(_pipe);
    }

    /**
      Increment the 'use' count for the object.

    */
    public void addHandler()
    {
        _httpData.addHandler();
    }

    /**
      Decrement the 'use' count for the object.

    */
    public long removeHandler()
    {
        return(_httpData.remHandler());
    }

    public void deliverIndication(CIMInstance anIndication)
    {
        if(anIndication != null)
        {
            // The backoff restarts for each indication. While one indication keeps failing, later
            // ones wait in the pipe behind it.
            retryCount = 0;

            do
            {
                if(sendIndication(anIndication))
                {
                    return;
                }
                else
                {
                    retryCount += 1;

                    try
                    {
                        // Failures 1 to 9 each wait RETRY_DELAY_1 (10 s). From the 10th failure
                        // on, each wait is RETRY_DELAY_2 (10 min), so the first 9 retries span
                        // about 90 s.
                        Thread.sleep((retryCount < RETRY_LIMIT) ? RETRY_DELAY_1 : RETRY_DELAY_2);
                    }
                    catch(InterruptedException ive)
                    {
                    }
                }
            } while(_pipe.getState() == ObjectPipe.OPEN);
        }
    }


    private boolean sendIndication(CIMInstance ind)
    {
        // A null output means there is no connection. stopClient sets it to null, so the next
        // attempt reconnects.
        if(_httpData.output == null)
        {
            try
            {
                _httpData.startClient();
                TransactionThread.log.message("IND_CONN_REESTABLISH",
                        _httpData.host);
            }
            catch(CIMException cime)
            {
                // startClient assigns output before the client has started, so output is cleared
                // here to make the next attempt reconnect.
                _httpData.stopClient();
                TransactionThread.log.error("IND_NOT_REACHABLE",
                        _httpData.host);
                return(false);
            }
        }

        try
        {
            // send an HTTP indication to the destination

            _httpData.output.setObjectPath(ind.getClassName());
            _httpData.output.setMethod("Indication");
            _httpData.output.sendRequest(
                indString(ind));

            return(true);
        }
        catch(CIMException cime)
        {
            // The connection is dropped so that the retry opens a fresh client.
            _httpData.stopClient();
            TransactionThread.log.warning("IND_CONN_LOST",_httpData.host);

            return(false);
        }
    }

    /**
      This method is invoked as the thread's execution body.  It
      loops while the pipe is active.  A read of 10 seconds is
      issued to allow inspection of the pipe state.  This allows
      the thread to terminate once the pipe is no longer active.
      In normal operation, a read will not time out.

      @see ObjectPipe

    */
	
    public void run()
    {
        try
        {
            while (_pipe.getState() == ObjectPipe.OPEN)
            {
                try
                {
                    // The 10 s (1000*10 ms) read lets the pipe state be rechecked. A null result
                    // is ignored by deliverIndication.
                    deliverIndication((CIMInstance)_pipe.read(1000*10,false));
                }
                catch(InterruptedException ive)
                {
                }
            }
        }
        catch (ObjectPipeStateException opse)
        {
        }
    }

    private String indString(CIMInstance anIndication)
    {
        String body = "";

        try
        {
	    // indString runs on every attempt, so each retry of the same indication gets a new MESSAGE
	    // ID.
	    indNum = indNum + 1;
            body = "<?xml version=\"1.0\" ?>\n" +
                "<CIM CIMVERSION=\"2.0\" DTDVERSION=\"2.0\">\n" +
                "<MESSAGE ID=\"" + indNum + "\" PROTOCOLVERSION=\"1.0\">\n" +
                "<SIMPLEIND TYPE=\"" + anIndication.getClassName() + "\">\n" +
                anIndication.toXml() + "\n" +
                "</SIMPLEIND>\n";
        }
        catch(Exception e)
        {
        }

        return(body);
    }


    private class HttpData
    {
        public int          port;
        public String       host;
        public String       protocol;
        public HTTPOutput   output = null;
        public long         useCount;
	
        public HttpData(String aHost,int aPort,String aProtocol)
        {
            host     = aHost;
            port     = aPort;
            protocol = aProtocol;
            // The count starts at 1 because the constructor accounts for the handler that created
            // it. addHandler counts each later one.
            useCount = 1;
        }	

        public void startClient()
            throws CIMException
        {
            HTTPIndClient	indClient = new HTTPIndClient(host, port, protocol);

            output = indClient;
            indClient.startClient();
        }

        public void stopClient()
        {
            output = null;
        }
	
        public void addHandler()
        {
            useCount++;
        }

        public long remHandler()
        {
            useCount--;

            // The connection is closed only when the last handler is removed. Close failures are
            // ignored, including when there is no output.
            if (useCount == 0)
                try {
                    output.close();
                } catch (Exception e) {}

            return(useCount);
        }
    }
}
