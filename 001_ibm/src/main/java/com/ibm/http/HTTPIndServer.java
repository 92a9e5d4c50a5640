/*
 * Runs as a thread that listens on one port, plain or TLS, and reads CIM-XML indication requests
 * sent over HTTP, one connection at a time. For each request, processHTTP checks the request line
 * and headers and passes the body length to the HTTPReader. serverProcess then parses the XML
 * body, checks its version attributes, builds a CIMInstance, writes an IndicationResponse and
 * hands a CIMEvent to the listener manager. Response body lines are queued with println, which
 * counts their bytes, so sendIndicationResponse can emit Content-length before writing them. The
 * socket, stream, reader and queued-output fields are shared instance state, replaced for each
 * accepted connection and cleared for each request by purge.
 */
package com.ibm.http;

import com.ibm.cim.CIMEvent;
import com.ibm.cim.CIMException;
import com.ibm.cim.CIMInstance;
import com.ibm.cim.CIMListenerMgr;
import com.ibm.cim.CIMProperty;
import com.ibm.cimom.util.GlobalParms;
import com.ibm.cimom.util.Utils;
import com.ibm.net.ssl.KeyManagerFactory;
import com.ibm.net.ssl.SSLContext;
import com.ibm.net.ssl.TrustManagerFactory;
import com.ibm.xml.XMLNode;

import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Vector;

import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLServerSocketFactory;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;

public class HTTPIndServer extends Thread
{

  static final String CIMVERSION      = "CIMVERSION";
  static final String DTDVERSION      = "DTDVERSION";
  static final String MSG_ID          = "ID";
  static final String PROTOCOLVERSION = "PROTOCOLVERSION";

  static final String CIMVERSION_VALUE      = "2.0";
  static final String DTDVERSION_VALUE      = "2.0";
  static final String PROTOCOLVERSION_VALUE = "1.0";

  static final String INDICATION_TYPE = "TYPE";

  /**
   * Backlog passed to the server socket when it is created.
   */
  private final int    QUEUE_DEPTH    = 10;
  private String[]     enabledSuites  = null;
  private long           tid            = 0;
  /**
   * Source of the counter value whose last two decimal digits become the namespace prefix in each
   * response's headers.
   */
  private HTTPCounter    globalHeaderNumber = new HTTPCounter( 999 );
  private HTTPClient     httpclient;
  private boolean        ssl             = false;
  private CIMListenerMgr lmgr;
  private HTTPReader     httpReader;
  private OutputStream   os;
  private BufferedOutputStream bos;
  private HTTPWriter     httpWriter;

  /**
   * Response body lines queued by println and written by sendIndicationResponse after the headers.
   */
  private Vector linesToOutput;

  private SSLSocket sslsocket  = null;
  private Socket    socket;
  /**
   * Set by processHTTP when the request line names HTTP/1.1.
   */
  private boolean   http11     = false;
  /**
   * Value of the last Content-Length header read, or 0 when the request has none.
   */
  private int       contentLength;
  /**
   * Numbers written lines in the debug output; restarted before each request.
   */
  private int       lineCount;
  /**
   * UTF-8 byte count of the queued body lines including their terminators, sent as Content-length.
   */
  private int       outputSize;
  private int       serverPort;
  /**
   * Last line read from the connection, shared by ignoreLines, readLine and processHTTP.
   */
  private String    line;
  private String    protocol;

  /**
   * CRLF terminator, used when httpclient.unix is false; unixLineTerm below is LF alone.
   */
  static byte[] lineTerm     = { 13 , 10 };
  static byte[] unixLineTerm = { 10 };

  

  /**
   * Only stores the collaborators; no socket is opened until the thread runs.
   */
  public HTTPIndServer( HTTPClient client , CIMListenerMgr listenerMgr , int port , boolean secure )
  {
	httpclient = client;
	lmgr       = listenerMgr;
	serverPort = port;
	ssl        = secure;
	linesToOutput = new Vector();
  }

  /**
   * Chooses the TLS or plain loop by the ssl flag; an exception that escapes either loop is
   * logged, the current connection socket is closed and the thread ends.
   */
  public void run()
  {
    httpclient.debugger.Debug( "HTTPIndServer" , "run" , "HTTPIndServer: Indication Server started" );
    try
    {
      if( ssl == true )
      {  
        SecurityServer();
      }
      else
      {
        StandardServer();
      }    
    }
    catch( Exception e )
    {
      httpclient.debugger.Debug( "HTTPIndServer" , "run" , "HTTPIndServer: Exception thrown "+e );
      close();
    }

    httpclient.debugger.Debug( "HTTPIndServer" , "run" , "HTTPIndServer: Indication Server terminated" );
    return;
  }

  /**
   * The keystore at httpclient.getTrustStore() is opened with the client password and used both as
   * server key material and as trust anchors. If any setup step throws, the catch block builds a
   * context from the "Null_Trust" trust manager with no key managers and a backlog of 0.
   */
  private void SecurityServer() throws Exception
  {
    httpclient.debugger.Debug( "HTTPIndServer" , "SecurityServer" , "Entry" );
    SSLServerSocketFactory ssf = null;
    SSLServerSocket serverSocket = null;
    String[] suites = null;
    
    // set up key manager to do server authentication
    try
    {
      char[] password    = httpclient.getPassword().toCharArray();
      KeyStore keystore  = KeyStore.getInstance( "JKS" );
      keystore.load( new FileInputStream( httpclient.getTrustStore() ), password );
      KeyManagerFactory keyManager = KeyManagerFactory.getInstance( "IbmX509" );
      keyManager.init( keystore , password );

      TrustManagerFactory trustManager = TrustManagerFactory.getInstance( "IbmX509" );
      trustManager.init( keystore );

      SSLContext sslContext = SSLContext.getInstance( "SSL" );
      sslContext.init( keyManager.getKeyManagers() , trustManager.getTrustManagers() , null );

      ssf   = sslContext.getServerSocketFactory();
      suites  = sslContext.getSocketFactory().getSupportedCipherSuites();

      serverSocket = (SSLServerSocket)ssf.createServerSocket( serverPort , QUEUE_DEPTH );     
      // The 15-second accept timeout makes accept throw regularly, so the loop's catch block can
      // check for an interrupt and then accept again.
      serverSocket.setSoTimeout( 15000 );
      
      // Client certificates are demanded only when the global clientAuthentication flag is set.
      if( GlobalParms.clientAuthentication == true )
      {  
        serverSocket.setNeedClientAuth(true);
      }
    }
    catch( Exception e ) 
    {
      httpclient.debugger.Debug( "HTTPIndServer" , "SecurityServer" , "Ran into exception "+e );
      httpclient.debugger.Debug( "HTTPIndServer" , "SecurityServer" , "Trying NULL_Trust " );
      TrustManagerFactory trustManager = TrustManagerFactory.getInstance( "Null_Trust" );
      trustManager.init( (KeyStore)null );
      SSLContext sslContext = SSLContext.getInstance( "SSL" );
      sslContext.init( null , trustManager.getTrustManagers() , null );
      ssf   = sslContext.getServerSocketFactory();
      suites  = sslContext.getSocketFactory().getSupportedCipherSuites();

      serverSocket = (SSLServerSocket)ssf.createServerSocket( serverPort , 0 );     
      serverSocket.setSoTimeout( 15000 );
      
      if( GlobalParms.clientAuthentication == true )
      {  
        serverSocket.setNeedClientAuth(true);
      }
    }

    String clientHost = null;
   
    // Each pass accepts one connection. Any exception, whether an accept timeout, a failed
    // handshake or a failed request, closes that connection and, unless the thread was
    // interrupted, leads back to accept.
    for( ;; )
    { 
      try
      { 
        sslsocket = (SSLSocket)serverSocket.accept();
        sslsocket.setSoLinger( false , 0 );    

        // The explicit handshake makes TLS failures show up here, before any request data is read.
        sslsocket.startHandshake();

        SSLSession session = sslsocket.getSession();  
        clientHost = session.getPeerHost();
        
        os             = sslsocket.getOutputStream();
        // Response bytes collect in this 8192-byte buffer and reach the socket only at the flush
        // in sendIndicationResponse.
        bos            = new BufferedOutputStream( os , 8192 );
        httpReader   = new HTTPReader( sslsocket );

        // Requests are served one after another on the same connection until an interrupt. At end
        // of stream the reader throws, so the loop is left through the catch block rather than the
        // while test.
        do
        {
          // Drops any response lines left from the previous request and restarts the debug line
          // numbering.
          purge();
          lineCount = 0;
          serverProcess();
        }
        while( Thread.interrupted() == false );

        serverSocket.close();
        close();
        httpclient.debugger.Debug( "HTTPIndServer" , "SecurityServer" , "Interrupted" );
        return;
      }
      catch( Exception e )
      {
        httpclient.debugger.Debug( "HTTPIndServer" , "SecurityServer" , "Exception occured. Possibly socked timed out. Trying again!" );
        close();
        // Thread.interrupted tests and clears the interrupt flag; when it is set, the listening
        // socket is closed and the server ends.
        if( Thread.interrupted() == true )
        {
          httpclient.debugger.Debug( "HTTPIndServer" , "SecurityServer" , "Security Server interrupted " + e );
          serverSocket.close();
          close();
          return;
        }
        if( Thread.interrupted() == true )
        {
          httpclient.debugger.Debug( "HTTPIndServer" , "SecurityServer" , "Security Server will be closed"  );
          serverSocket.close();
          close();
          return;
        }
      }
    }
  }

  /**
   * Same accept-and-serve loop as the TLS server, over a plain ServerSocket. If the port cannot be
   * bound, it logs and returns, which ends the thread with no retry.
   */
  private void StandardServer() throws Exception
  {
    httpclient.debugger.Debug( "HTTPIndServer" , "StandardServer" , "Entry" );
    ServerSocket serverSocket = null;
    String clientHost = null;
     
    try
    {
      serverSocket = new ServerSocket( serverPort , QUEUE_DEPTH );
      serverSocket.setSoTimeout( 15000 );    
    }
    catch( Exception e )
    {
      httpclient.debugger.Debug( "HTTPIndServer" , "StandardServer" , "Ran into Exception "+e );
      return;
    }
 
    for( ;; )
    { 
      try
      { 
        socket = serverSocket.accept();
        socket.setSoLinger( false , 0 );     
      
        clientHost = socket.getInetAddress().getHostAddress();
        
        os             = socket.getOutputStream();
        bos            = new BufferedOutputStream( os , 8192 );
        httpReader  = new HTTPReader( socket );

        do
        {
          purge();
          lineCount = 0;
          serverProcess();
        }
        while( Thread.interrupted() == false );

        serverSocket.close();
        close();
        httpclient.debugger.Debug( "HTTPIndServer" , "StandardServer" , "Interrupted" );
        return;
      }
      catch( Exception e )
      {
        httpclient.debugger.Debug( "HTTPIndServer" , "StandardServer" , "Exception occured. Possibly socked timed out. Trying again!" );
        close();
        if( Thread.interrupted() == true )
        {
          httpclient.debugger.Debug( "HTTPIndServer" , "StandardServer" , "StandardServer interrupted "+e );
          serverSocket.close();
          close();
          return;
        }
        if( Thread.interrupted() == true )
        {
          httpclient.debugger.Debug( "HTTPIndServer" , "StandardServer" , "StandardServer will be closed"  );
          serverSocket.close();
          close();
          return;
        }
      }
    }
  }

  /**
   * Handles one request: headers first, then the XML body, then a chain of checks in which the CIM
   * element must carry CIMVERSION and DTDVERSION "2.0" and the MESSAGE child must carry an ID and
   * PROTOCOLVERSION "1.0". Any failure after parsing is logged and rethrown as
   * CIM_ERR_INDICATION_ERROR, which makes the server loop close the connection.
   */
  private void serverProcess() throws Exception
  {
    httpclient.debugger.Debug( "HTTPIndServer" , "serverProcess" , "Entry" );
    httpclient.debugger.Debug( "HTTPIndServer" , "serverProcess" , "====== Processing new indication ======" );
    httpclient.debugger.Debug( "" );

    processHTTP(); 

    // An HTTP/1.1 request whose Content-Length is 0 or missing has no body to parse, so nothing is
    // answered and the loop reads the next request.
    if( ( http11 == true ) && ( contentLength == 0 ) )
    {
      return;
    }

    XMLNode node = null;

    try
    {
      httpclient.debugger.Debug( "HTTPIndServer" , "serverProcess" , "Parsing indication message" );
      // A parse error or timeout is only logged, so the connection stays open for the next
      // request.
      node = httpReader.parseRequest();
    }
    catch( Exception e )
    {
      httpclient.debugger.Debug( "HTTPIndServer" , "serverProcess" , "Error or time out while parsing message "+e );
      return;
    }

    try
    {
      node = node.mustFindElement( XMLNode.XML_ELEMENT_CIM );

      String cimattr = node.mustGetAttribute( CIMVERSION );
      if( !cimattr.equals( CIMVERSION_VALUE ) )
      {
        httpclient.debugger.Debug( "HTTPIndServer" , "serverProcess" , "4 Return is for " + CIMVERSION + " " + cimattr );
        throw new CIMException( CIMException.CIM_ERR_INVALID_PARAMETER , "Return is for " + CIMVERSION + " " + cimattr );
      }

      cimattr = node.mustGetAttribute( DTDVERSION );
      if( !cimattr.equals( DTDVERSION_VALUE ) )
      {
        httpclient.debugger.Debug( "HTTPIndServer" , "serverProcess" , "4 Return is for " + DTDVERSION + " " + cimattr );
        throw new CIMException( CIMException.CIM_ERR_INVALID_PARAMETER , "Return is for " + DTDVERSION + " " + cimattr );
      }

      node = node.mustChildFindElement( XMLNode.XML_ELEMENT_MESSAGE );
      String id = node.mustGetAttribute( MSG_ID );

      cimattr = node.mustGetAttribute( PROTOCOLVERSION );
      if( !cimattr.equals( PROTOCOLVERSION_VALUE ) )
      {
        httpclient.debugger.Debug( "HTTPIndServer" , "serverProcess" , "4 Return is for " + PROTOCOLVERSION + " " + cimattr );
        throw new CIMException( CIMException.CIM_ERR_INVALID_PARAMETER , "Return is for " + PROTOCOLVERSION + " " + cimattr );
      }
      String type;
      // Two layouts are accepted: SIMPLEIND with a TYPE attribute, or SIMPLEEXPREQ, then
      // EXPMETHODCALL, then EXPPARAMVALUE. If the SIMPLEIND lookup throws, node still refers to
      // MESSAGE, so the export-request path is searched from there.
      try
      {
        node = node.mustChildFindElement( XMLNode.XML_ELEMENT_SIMPLEIND );
        cimattr = node.mustGetAttribute( INDICATION_TYPE );
      }
      catch( Exception e )
      {
        node = node.mustChildFindElement( XMLNode.XML_ELEMENT_SIMPLEEXPREQ );
        node = node.mustChildFindElement( XMLNode.XML_ELEMENT_EXPMETHODCALL );
        node = node.mustChildFindElement( XMLNode.XML_ELEMENT_EXPPARAMVALUE );
      }
      // The first child of the matched element is taken as the instance XML; without one the
      // request is rejected.
      node = node.getChild();
 
      if( node == null )
      {
        httpclient.debugger.Debug( "HTTPIndServer" , "serverProcess" , "4 No XML_ELEMENT_IRETURNVALUE (22)" );
        throw new CIMException( CIMException.CIM_ERR_INVALID_PARAMETER , "No XML_ELEMENT_IRETURNVALUE (22)" );
      }

      CIMInstance ci = new CIMInstance( node );
      // The response TYPE is the instance's class name, not the TYPE attribute read above.
      type           = ci.getClassName();
	
      // The acknowledgment is written before the listeners run, so an exception from a listener
      // still comes after the sender has its response.
      sendIndicationResponse( this , id , type );

      if( GlobalParms.debug == true )
      {
        httpclient.debugger.Debug( "HTTPIndServer" , "serverProcess" , "> > > > Printing Indication > > > >" );
        Vector propertiesV = ci.getProperties();
        for ( int i=0; i<propertiesV.size(); i++)
        {
          CIMProperty cp = (CIMProperty)propertiesV.elementAt(i);
          String value = "null";
          if  (cp.getValue() != null) 
          {
            value = cp.getValue().toString();
          }
          httpclient.debugger.Debug("HTTPIndServer", "serverProcess", cp.getName()+"= "+value );
        }
        httpclient.debugger.Debug( "HTTPIndServer" , "serverProcess" , "< < < < < < < < Done <  < < < < < < " );
      }

      CIMEvent ev = new CIMEvent( ci );
      // An exception from any listener is caught below and rethrown as CIM_ERR_INDICATION_ERROR.
      lmgr.callCIMListeners( ev );
    }
    catch( Exception e )
    {
      httpclient.debugger.Debug( "HTTPIndServer" , "serverProcess" , "Exception while processing indication "+e );
      throw new CIMException(CIMException.CIM_ERR_INDICATION_ERROR);
    }

    httpclient.debugger.Debug( "HTTPIndServer" , "serverProcess" , "====== Processing new indication complete ======" );
    httpclient.debugger.Debug( "HTTPIndServer" , "serverProcess" , "Exit" );
    return;
  }

  /**
   * Skips blank lines up to the request line, which must split into exactly three tokens: POST or
   * M-POST as the method and HTTP/1.0 or HTTP/1.1 as the version, all compared ignoring case.
   * Anything else throws an HTTPException carrying 400. Header lines are then read until an empty
   * or null line.
   */
  private void processHTTP() throws Exception
  {
    httpclient.debugger.Debug( "HTTPIndServer" , "processHTTP" , "Entry" );
    httpclient.debugger.Debug( "" );

    String contentLengthString = null;
    String[] tokens;
    
    ignoreLines( this );
    tokens = Utils.splitStr( line );
    if( tokens.length == 3 )
    {
      protocol = tokens[2];
      if( protocol.equalsIgnoreCase( "HTTP/1.0" ) || protocol.equalsIgnoreCase( "HTTP/1.1" ) )
      {
         if( tokens[0].equalsIgnoreCase( "M-POST" ) || tokens[0].equalsIgnoreCase( "POST" ) )
         {
         }
         else
         {
           httpclient.debugger.Debug( "HTTPIndServer" , "processHTTP" , "HTTP_ERR_UNKNOWN " + HttpURLConnection.HTTP_BAD_REQUEST );
           throw new HTTPException(HTTPException.HTTP_ERR_UNKNOWN, HttpURLConnection.HTTP_BAD_REQUEST );
         }
      }
      else
      {
        httpclient.debugger.Debug( "HTTPIndServer" , "processHTTP" , "HTTP_ERR_ILLEGALRESPONSE " + HttpURLConnection.HTTP_BAD_REQUEST );
        throw new HTTPException(HTTPException.HTTP_ERR_ILLEGALRESPONSE, HttpURLConnection.HTTP_BAD_REQUEST );
      }
      if( protocol.equalsIgnoreCase( "HTTP/1.1" ) ) 
      {
        http11 = true;
      }
    }
    else
    {
      httpclient.debugger.Debug( "HTTPIndServer" , "processHTTP" , "TransactionThread: "+"SC_BAD_REQUEST" );
      throw new HTTPException(HTTPException.HTTP_ERR_UNKNOWN, HttpURLConnection.HTTP_BAD_REQUEST );
    }

    // Reset first, so a request without the header counts as having no body.
    contentLength = 0;
    do 
    {
      line = readLine(this);
      if(line != null && line.length() > 0)
      {
        // Only headers written with ": " are recognised; "Content-Length:5", with no space, is
        // ignored.
        int colonBlank = line.indexOf( ": " );
        if( colonBlank != -1 )
        {
          String name = line.substring( 0 , colonBlank );
          String lowerName = name.toLowerCase();
          // Any header name that contains "content-length" in any letter case matches, since the
          // name is lowercased before the search.
          int index = lowerName.indexOf( "content-length" ); 
          if( index != -1 )
          {
            contentLengthString = line.substring( colonBlank+2 );
            // A value that is not a decimal integer throws NumberFormatException, which fails the
            // request.
            contentLength = new Integer( contentLengthString ).intValue();
            // Passing the length puts the reader into bounded mode, so the XML parse stops at the
            // end of the body instead of waiting for more data.
            httpReader.setContentLength( contentLengthString , contentLength );
          }
        }
      }
    }
    while( line != null && line.length() > 0 );

    httpclient.debugger.Debug( "HTTPIndServer" , "processHTTP" , "Exit" );
    return;
  }


  /**
   * Closes whichever connection socket matches the mode. Every exception is swallowed, including
   * the one raised when no connection has been accepted yet.
   */
  private void close()
  {
    try
    {
      if( ssl == true )
      {  
        sslsocket.close(); 
      }
      else
      {
        socket.close();
      }
    }
    catch( Exception e ) {;}
    return;
  }

    /**
     * HTTPReader.readLine returns null for an empty line, so this loop stops at the first line
     * with content. At end of stream the reader throws instead.
     */
    private static void ignoreLines(HTTPIndServer server ) throws IOException
  {
    // skip blank lines preceding the request line
    do {
      server.line = server.httpReader.readLine(server.httpReader.in);
      server.httpclient.debugger.Debug( "->" + server.line );
    } while(server.line == null || server.line.length() == 0);
  }

  private static String readLine(HTTPIndServer server) throws IOException
  {
    String newLine = server.httpReader.readLine( server.httpReader.in );
    server.httpclient.debugger.Debug( "->" + newLine );
    return newLine;
  }

  /**
   * Writes one line as UTF-8 into the buffered stream, ending it with CRLF or LF according to
   * httpclient.unix. A write failure closes the connection and throws
   * CIM_ERR_FAIL_TO_WRITE_TO_CIMOM.
   */
  private static void writeLine(HTTPIndServer server, String wline) throws CIMException
  {
    try 
    {
      server.lineCount++;
      server.httpclient.debugger.Debug( "<-" + server.lineCount + ":" + wline );
      server.bos.write( wline.getBytes( StandardCharsets.UTF_8 ) );
      if( server.httpclient.unix == false )
      {
        server.bos.write( lineTerm );
      }
      else
      {
        server.bos.write( unixLineTerm );
      }
    }
    catch( Exception e )
    {
      e.printStackTrace();
      server.close();
      throw new CIMException( CIMException.CIM_ERR_FAIL_TO_WRITE_TO_CIMOM );
    }
  }

  /**
   * Writes only a terminator; sendIndicationResponse uses it for the blank line that ends the
   * headers.
   */
  private static void writeLine(HTTPIndServer server) throws CIMException
  {
    try 
    {
      server.lineCount++;
      server.httpclient.debugger.Debug( "<-" + server.lineCount + ": blank" );
      if( server.httpclient.unix == false )
      {
        server.bos.write( lineTerm );
      }
      else
      {
        server.bos.write( unixLineTerm );
      }
    }
    catch( Exception e )
    {
      e.printStackTrace();
      server.close();
      throw new CIMException( CIMException.CIM_ERR_FAIL_TO_WRITE_TO_CIMOM );
    }
  }

  /**
   * The body is queued before the headers are written because Content-length needs the finished
   * outputSize. The order is then status line, headers, blank line, queued body and flush.
   */
  private static void sendIndicationResponse( HTTPIndServer server , String id , String type ) throws Exception
  {
    String headerNumber;
    int digitA;
    int digitB;
    int val = server.globalHeaderNumber.getCounter();		  
	
    // Keeps the last two decimal digits as a zero-padded prefix: val 1234 gives digitA 4 and
    // digitB 3, so "34"; val 7 gives "07".
    digitA = val % 10;
    digitB = ( val / 10 ) % 10;
    headerNumber = digitB + "" + digitA;
    
    println( server , "<?xml version=\"1.0\" ?>" );
    println( server , "<CIM CIMVERSION=\"2.0\" DTDVERSION=\"2.0\">" );
    // The request's MESSAGE ID is echoed back so the sender can match the response to its request.
    println( server , "<MESSAGE ID=\"" + id + "\" PROTOCOLVERSION=\"1.0\">" );
    println( server , "<SIMPLERSP><INDICATIONRESPONSE TYPE=\"" + type + "\">" +
                      "</INDICATIONRESPONSE></SIMPLERSP></MESSAGE></CIM>" );
    writeLine( server , "HTTP/1.1 200 OK" );
    writeLine( server , "Content-type: application/xml; charset=\"utf-8\"" );
    writeLine( server , "Content-length: " + server.outputSize );
    writeLine( server , "Ext:" );
    writeLine( server , "Cache-Control: no-cache" );
    // The same two-digit prefix is declared as ns in the Man header and starts the two CIM header
    // names that follow.
    writeLine( server , "Man: http://www.dmtf.org/cim/mapping/http/v1.0;ns=" + headerNumber );
    writeLine( server ,  headerNumber + "-CIMOperation: IndicationResponse" );
    writeLine( server ,  headerNumber + "-CIMProtocolVersion: 1.0" );
    writeLine( server );
	
    for( int i=0; i<server.linesToOutput.size(); i++ )
    {
      writeLine( server , (String)server.linesToOutput.elementAt( i ) );
    }
    
    // Clearing after the write keeps the next response on this connection from repeating these
    // lines.
    server.linesToOutput.removeAllElements();
    server.outputSize  = 0;

    try
    {
      server.bos.flush();
    }
    catch( Exception e ) {;}
  }

  /**
   * Discards queued response lines and their byte count.
   */
  public void purge() 
  {
    outputSize  = 0;
    linesToOutput.removeAllElements();
  }

  /**
   * Queues a body line and adds its UTF-8 length plus its terminator: 1 byte for LF, 2 when CR is
   * also written. For example, the XML declaration line is 22 bytes and counts as 24 with CRLF.
   * The count must match what writeLine emits, or Content-length will be wrong.
   */
  public static void println( HTTPIndServer server , String str ) 
  {
    server.linesToOutput.addElement( str );
    server.outputSize = server.outputSize + str.getBytes( StandardCharsets.UTF_8 ).length + 1;
    if( server.httpclient.unix == false )
    {
      server.outputSize++;
    }
  }

}
