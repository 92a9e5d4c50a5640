/*
 * Sends CIM-XML operation requests to a CIMOM over a plain or SSL socket and returns the parsed
 * XML reply. The full constructor opens the connection. Callers then set the method and object
 * path and queue body lines through makeHeader and println. sendRequest appends the closing tags
 * and calls flush, which writes the HTTP header and body; processHTTP then consumes the status and
 * headers, and HTTPReader parses the body. flush keeps a copy of each first attempt so that
 * redriveRequest can resend it as a plain POST when the server answers 501 or reading the reply
 * fails. The queued lines, their byte count and the redrive copy are shared state, so one request
 * must finish before the next is queued.
 */
package com.ibm.http;

import com.ibm.cim.CIMException;
import com.ibm.cim.CIMNameSpace;
import com.ibm.cimom.client.CIMClientSlp;
import com.ibm.cimom.tools.SecurityProvider;
import com.ibm.cimom.util.Debugger;
import com.ibm.cimom.util.GlobalParms;
import com.ibm.cimom.util.Utils;
import com.ibm.net.ssl.KeyManagerFactory;
import com.ibm.net.ssl.SSLContext;
import com.ibm.net.ssl.TrustManagerFactory;
import com.ibm.xml.XMLNode;

import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Vector;

import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class HTTPClient implements HTTPOutput {

/**
 * Properties file that GlobalParms reads in the full constructor; a change affects only instances
 * built afterwards.
 */
public static String	parmFile="cimclient.properties";
private SecurityProvider sp;

	private InputStream      is              = null;
	private OutputStream     os              = null;
	private BufferedOutputStream bos			= null;
	private Socket		 server         = null;
	private SSLSocket	 secureServer	= null;
	private SSLSocketFactory factory		= null;
	private boolean 	 connected      = false;
	private byte[]           inputBuf;
	private byte[]           copyBuffer;
    private String           line;
    
    private int              bufSize;
    private int              bufPos;
    private String           methodName     = null;
    private String           objectPath     = null;
    private Vector           linesToOutput;
    private int              outputSize;
    /**
     * Shared by every instance and replaced with a new HTTPCounter(999) by each call of the full
     * constructor; getHeader takes its last two decimal digits.
     */
    private static HTTPCounter globalHeaderNumber;
	private String			 langTags;
	private String			 clientHost;
	private boolean			 digestAuthentication;
	private boolean			 http11;
	private String			 credentials	= null;
	private String			 userName = null;
	/**
	 * Set by singleRequestsOnly; flush then sends "Connection: close" under HTTP/1.1 and omits
	 * Keep-Alive under HTTP/1.0.
	 */
	private boolean			 sendClose=false;
	private String			 httpPassWord	= null;
	/**
	 * Set by processHTTP when a Connection header value contains "close"; reset to false at the
	 * start of each response.
	 */
	private boolean	closeConnection;	
	private HTTPReader		httpReader;
	public Debugger debugger;
	public GlobalParms globalParms;
    public boolean unix=false;
    /**
     * Value of the last Content-Length header of the current response, or 0 when the response had
     * none.
     */
    public int contentLength;
    public static CIMClientSlp slp=null;
    public int lineCount;
    private String			 trustStore;
    private String			 trustPassword;
    private boolean			 bServerAuth;
    // Sun provider is used only when requested; the IBM provider is the default
    private boolean			isSunProvider=false;
    /**
     * Set when a 501 arrives or reading a reply fails, and never cleared in this class, so every
     * later flush on an HTTP/1.1 client sends POST instead of M-POST.
     */
    private boolean 		MPostFailed=false;
    /**
     * True while a failed request must be resent; it also stops flush from overwriting the saved
     * copy with the resend itself.
     */
    private boolean 		redrive=false;
    /**
     * The rd fields hold the method, object path, body lines and byte count of the last first
     * attempt, restored by redriveRequest.
     */
    private String			rdMethodName;
    private String			rdObjectPath;
    private Vector			rdLinesToOutput;
    private int				rdOutputSize;
    private boolean						ssl;
    private String					serverName;
    private int						portNumber;
	
	
	/**
	 * Line terminators for outgoing lines: CR LF on Windows, LF alone elsewhere. println counts
	 * the matching 2 or 1 extra bytes, so Content-length agrees with what writeLine sends.
	 */
	static byte[] lineTerm = { 0x0D, 0x0A };
static byte[] unixLineTerm = { 0x0A };

	/**
	 * A negative sServerAuthNeeded takes GlobalParms.serverAuthentication, 0 turns server
	 * authentication off and any positive value turns it on. A null trust store or password falls
	 * back to GlobalParms. The socket is opened last, so a connection failure surfaces as a
	 * CIMException from this constructor.
	 */
	public HTTPClient(String langTags,
					  boolean digestAuthentication,
					  boolean http11,
					  String cimomName,
					  int cimomPort,
					  boolean ssl,
					  String trustStore,
					  String trustPassword,
					  short sServerAuthNeeded,
					  boolean isSun) throws CIMException{

		linesToOutput = new Vector();
		outputSize = 0;
		globalHeaderNumber = new HTTPCounter(999);

		this.langTags = langTags;

		// The local host name is sent in every HOST header; if it cannot be resolved, "localhost"
		// is used.
		try {
			InetAddress thisMachine = InetAddress.getLocalHost();
			clientHost = thisMachine.getHostName();
		}
		catch (Exception e) {
			clientHost = "localhost";
		}

		this.http11 = http11;
		inputBuf = new byte[8192];
		copyBuffer = new byte[8192];

		slp=new CIMClientSlp();
		
		// Default parameter file
		globalParms=new GlobalParms(parmFile);
	
		// Activate debug
		debugger=new Debugger (GlobalParms.rootDir,
			GlobalParms.debugFile,
			GlobalParms.logOnly);
		// Debug output is produced only when GlobalParms.debug is set; the debugger must exist
		// before the Debug calls below.
		if (GlobalParms.debug) {
			debugger.activate();
		}
	
		this.digestAuthentication = digestAuthentication;


		if (trustStore != null){
			this.trustStore= trustStore;
		}
		else{
			this.trustStore= GlobalParms.trustStore;
		}

		if (trustPassword != null){
			this.trustPassword= trustPassword;
		}
		else{
			this.trustPassword= GlobalParms.trustPassword;
		}

		// For example, 0 gives false, 1 or 5 gives true, and -1 defers to the parameter file.
		if (sServerAuthNeeded >= 0){
			bServerAuth= ((sServerAuthNeeded!=0)? true:false);
		}
		else{
			bServerAuth= GlobalParms.serverAuthentication;
		}
		
		String osNameKey= "os.name";
		String platform= System.getProperty(osNameKey);
   		// Any os.name not starting with "Windows" (case-insensitive) counts as Unix; for example,
   		// "Linux" sets unix and "Windows 10" does not. This choice fixes the line terminator for
   		// every line written.
   		if ((!((platform.length() >= 7) && 
   			(platform.substring(0,7).equalsIgnoreCase("Windows")))) ) {
			unix=true;
			debugger.Debug("HTTPServer: Platform is Unix");
		}
		else{
			debugger.Debug("HTTPServer: Platform is Windows");
		}
		
  		this.ssl=ssl;
		
   		serverName=cimomName;
		portNumber=cimomPort;
		
   		// Open connection to the CIMOM server
   		

   		if (!this.ssl){
   			connect (cimomName,cimomPort);
   		}
   		else{
			// The provider flag is set only for SSL, before secureConnect reads it to choose the
			// IBM or Sun setup.
			isSunProvider = isSun;
			secureConnect(cimomName,cimomPort, this.trustStore, this.trustPassword);
   		}
   		
	}


	/**
	 * Creates only the SLP helper and defaults to server authentication with no trust store. No
	 * connection, debugger, output queue or counter is set up here.
	 */
	public HTTPClient(){
		slp=new CIMClientSlp();
		
		trustPassword=null;
		trustStore=null;
		bServerAuth=true;
	}

    /**
     * Returns the current connection's stream, or null before any connection is opened.
     */
    public InputStream getInputStream(){		
			return is;
	}

    public OutputStream getOutputStream(){		
			return os;
	}


	public String getPassword(){
		return trustPassword;
	}

	public String getTrustStore(){
		return trustStore;
	}

	public boolean isServerAuthNeeded(){
		return bServerAuth;
	}


/**
 * This method stores the credentials for this request.
 *
 * @param user the user name or null, if you don't want to send a user name
 * @param password the password or null, if you don't want to "Basic" authentication
 */
	public void setCredentials(String user, String password) {
		HTTPUtilities util = new HTTPUtilities();

		// Basic mode keeps only the encoded user and password. Digest mode keeps the user name
		// separately because flush writes it as its own field. If encoding throws, credentials
		// become null and flush sends no Authorization header.
		if (!digestAuthentication) {
			credentials = util.encodeB64(user,password);
		}
		else {
			try {
				userName = user;
				credentials = util.encodeMD5(password);
			}
			catch (Exception e) {
				credentials = null;
			}
		}
	}



/**
 * This method makes CIM-Operation request using data as the
 * contents of a HTTP Message.
 *
 * @param XMLPayload  This is the XML data that is to be sent with this request.
 */
	public XMLNode sendRequest(String XMLPayload) throws CIMException{
		// Entry point for callers; the body must already have been opened with makeHeader and any
		// println calls.
		return sendRequest(XMLPayload, false);
	}

	private XMLNode sendRequest(String XMLPayload, boolean isFeatures) throws CIMException{


		try {
			// A null payload is allowed; the body then consists only of lines queued earlier plus
			// the closing tags.
			if (XMLPayload != null) {

				// Send XMLPayload to Adapter
				this.println(XMLPayload);
			}

			// Send XML data and HTTP header to cimom server
			this.println ("</MESSAGE></CIM>");

			debugger.Debug("");
			debugger.Debug("HttpClient","sendRequest","  cimXML over HTTP >>>  Sending  R E Q U E S T  to CIM Agent");
			
			this.flush();
		} catch (Exception e){
			debugger.Debug("CIMException occurred");
			// A failure while sending closes the connection and is reported only as
			// CIM_ERR_FAILED.
			this.close();
			throw new CIMException (CIMException.CIM_ERR_FAILED);
		}


		// Process XML data response
		try {
			
			debugger.Debug("");
			debugger.Debug("HttpClient","sendRequest","  cimXML over HTTP <<<  Processing  R E S P O N S E");
			// processHTTP consumes the status line and headers and leaves the body to HTTPReader.
			// A 501 status sets redrive, so the saved request is resent at once and the second
			// reply is read instead.
			processHTTP();
			if (redrive){
				// M-POST Failed if error was occured.
				redriveRequest();
				processHTTP();
				redrive=false;
			}
		}
		catch (Exception e){
			if (e instanceof IOException){
				String except_msg = e.getMessage();
				// Reconnect a plain socket that the server has closed
				if (!ssl && ("Socket is closed".equals(except_msg) ||
						"IO terminated in HTTP headers".equals(except_msg) ||
						"Connection reset".equals(except_msg))){
					try {
						bos.close();
					} catch (Exception ex) {}
					bos = null;
					try {
						server.close();
					} catch (Exception ex) {}
					connected = false;
					try {
						// Open connection to the CIMOM server
						try {
							server = new Socket(serverName, portNumber);
						} catch (UnknownHostException he) {
							throw new CIMException(CIMException.CIM_ERR_UNKNOWN_SERVER);
						}
						// The new socket needs its own reader and buffered stream because the old
						// ones belong to the closed socket.
						httpReader=new HTTPReader(server);
						// Now Open output stream
						os = server.getOutputStream();
						bos = new BufferedOutputStream(os, 8192);
					} catch (CIMException ce) {
						throw ce;
					} catch (Exception ex2) {
						throw new CIMException(CIMException.CIM_ERR_CONNECTION_FAILURE,ex2.getLocalizedMessage());
					}
					connected = true;					
				}
			}
			// Any failure while reading the reply leads to exactly one resend as POST. MPostFailed
			// keeps later requests on POST as well.
			redrive=true;
			MPostFailed=true;
			try {
				// M-POST Failed if error was occured.
				redriveRequest();
				processHTTP();
				redrive=false;
			} catch (HTTPException httpe){
				debugger.Debug("HTTPException occurred" + httpe.toString());
				this.close();
				throw new CIMException (CIMException.CIM_ERR_ACCESS_DENIED);
			} catch (Exception e2) {
				debugger.Debug("CIMException occurred");
				this.close();
				throw new CIMException (CIMException.CIM_ERR_FAILED);
			}
		}
		
		XMLNode node = null;
		try {
			debugger.Debug("Parsing response");
			// HTTPReader parses the body after the headers have been consumed and after it has
			// received any Content-Length from processHTTP.
			node = httpReader.parseRequest();
		}
		catch (Exception e) {
			e.printStackTrace();
			debugger.Debug("CIMException occurred");
			this.close();
			throw new CIMException (CIMException.CIM_ERR_FAILED);
		}

		return node;
	}



	/**
	 * Resets the read position and line count, skips leading blank lines to reach the status line,
	 * checks it, and then scans headers until a null or empty line.
	 */
	private void	 processHTTP() throws Exception {

		String contentLengthString = null;
		closeConnection	= false;

	    bufSize = 0;
	    bufPos = 0;
	    lineCount = 0;

	    // read response status code
	    ignoreLines();

		String[] tokens = Utils.splitStr(line);

		// Fewer than three tokens from Utils.splitStr means there is no usable status line; this
		// is reported as HTTP_ERR_UNKNOWN.
		if (tokens.length > 2) {
			String protocol = tokens[0];
			if (!protocol.equalsIgnoreCase("HTTP/1.0") && !protocol.equalsIgnoreCase("HTTP/1.1")) {
				throw new HTTPException(HTTPException.HTTP_ERR_ILLEGALRESPONSE, HttpURLConnection.HTTP_BAD_REQUEST);
			}
			else {

				// A 401 counts as an authentication failure only when the reason text is
				// "Unauthorized". A 501 requests a resend. Other codes such as 500 pass through,
				// and their body is parsed normally.
				if (tokens[1].equals("401") && tokens[2].equalsIgnoreCase("Unauthorized")) {
					throw new HTTPException(HTTPException.HTTP_ERR_AUTHENTICATE, HttpURLConnection.HTTP_NOT_ACCEPTABLE);
				}
				else if (tokens[1].equals("501")) {
					MPostFailed=true;
					redrive=true;
				}

			}
		}
		else {
			debugger.Debug("HTTPClient: SC_NOT_ACCEPTABLE");
			throw new HTTPException(HTTPException.HTTP_ERR_UNKNOWN, HttpURLConnection.HTTP_NOT_ACCEPTABLE);
		}

		contentLength = 0;

		// Read header lines up to the terminating empty line
		while (true) {

			line = readLine();


			if ((line == null) || (line.length() == 0)) {
				break;
			}

			// Only lines containing ": " are examined, and header names are matched as substrings
			// of the lowercased name. For example, "Content-Length: 512" sets contentLength to 512
			// and passes both "512" and 512 to HTTPReader. A non-numeric value throws, and
			// sendRequest turns that into a resend.
			int colonBlank = line.indexOf(": ");

			if (colonBlank != -1) {
				String name = line.substring(0,colonBlank);
				String lowerName = name.toLowerCase();
				int index = lowerName.indexOf("content-length");

				if (index != -1) {
					// Get Content Length
					contentLengthString = line.substring(colonBlank+2);
					contentLength = new Integer(contentLengthString).intValue();
					// Set Content length to HTTPReader
					httpReader.setContentLength(contentLengthString,contentLength);

				}
				else {
					index = lowerName.indexOf("connection");
					if (index != -1) {
						String connection_action = line.substring(colonBlank+2);
						// Any Connection value containing "close", such as "close" or "Keep-Alive,
						// close", sets the flag.
						if (connection_action.indexOf("close") != -1) {
							closeConnection = true;
						}
					}
				}
                

			}
		}

	}

	/**
	 * Leaves the first non-empty line in line. lineCount rises twice per line read here, because
	 * readLine also counts.
	 */
	public void ignoreLines() throws IOException {

		do {
			lineCount++;
			line = readLine();
			debugger.Debug("->" + lineCount + ":" + line);
		} while ((line == null) || (line.length() == 0));
	}

	/**
	 * Queues the XML prolog and an opening MESSAGE element carrying the given id; sendRequest
	 * queues the matching closing tags.
	 */
	public void makeHeader(String id){
		println(HTTPWriter.XML_CIM_HEADER1);
		println(HTTPWriter.XML_CIM_HEADER2);
		println("<MESSAGE ID=\"" + id + "\" PROTOCOLVERSION=\"1.0\">");
	}






    // Open connection to the CIMOM server
    private void connect (String serverName, int portNumber) throws
	    CIMException {

		try{
				// A null host fails with CIM_ERR_SERVER_NOT_SPECIFIED, and a second call fails
				// with CIM_ERR_ALREADY_CONNECTED. connected becomes true only after the socket,
				// reader and streams all exist.
				if (serverName == null) throw new CIMException(CIMException.CIM_ERR_SERVER_NOT_SPECIFIED);
			if (connected)
			    throw new CIMException (CIMException.CIM_ERR_ALREADY_CONNECTED);
			
			// Open connection to the CIMOM server
			try {
				server= new Socket( serverName, portNumber);
			} catch (UnknownHostException he){
			    throw new CIMException(CIMException.CIM_ERR_UNKNOWN_SERVER);
			}
			
			// Responses are read through HTTPReader on the socket; is is kept only for
			// getInputStream.
			httpReader=new HTTPReader(server);
			
			// Now Open input and output streams
			os = server.getOutputStream();
			is = server.getInputStream();
			// Header and body lines collect in this 8192-byte buffer until flush pushes them out.
			bos = new BufferedOutputStream(os, 8192);
		
		} catch (CIMException ce){
		    throw ce;
		} catch (Exception e){
		    throw new CIMException (CIMException.CIM_ERR_CONNECTION_FAILURE, e.getLocalizedMessage());	
		}
		connected = true;	
    }

	// Open secure connection to the CIMOM server
    private void secureConnect (String serverName, int portNumber,
    			String trustStore, String trustPassword) throws
	    CIMException {

		try{
			if (serverName == null) throw new CIMException(CIMException.CIM_ERR_SERVER_NOT_SPECIFIED);
			if (connected)
			    throw new CIMException (CIMException.CIM_ERR_ALREADY_CONNECTED);

			// Server authentication requires a trust store and its password.
			if (isServerAuthNeeded()){
				// Server authentication cannot proceed without both a trust store path and its
				// password; this is checked before any SSL setup.
				if ((trustStore == null)||(trustPassword==null)){
					// Error on certificate
				    throw new CIMException(CIMException.CIM_ERR_INVALID_TRUSTSTORE);
				}
			}
			

			// Make sure SSL class is in our path
			if (!CIMNameSpace.initializeSslEnvironment(isSunProvider)){
				  throw new CIMException("SSL communication not available.");
			}

			// Each helper leaves an SSL socket factory in factory for the createSocket call below.
			if (isSunProvider==false){
				secureConnectIBM(trustStore, trustPassword);
			}
			else {
				secureConnectSun(trustStore, trustPassword);
			}

			// Open secure connection to the CIMOM server
			try {
				secureServer = (SSLSocket)factory.createSocket(serverName, portNumber);
				
			} catch (UnknownHostException he){
			    throw new CIMException(CIMException.CIM_ERR_UNKNOWN_SERVER);
			}
			
			httpReader=new HTTPReader(secureServer);
			
			// With server authentication the certificate must also name the host connected to
			if (isServerAuthNeeded()){
				SSLParameters sslParms = secureServer.getSSLParameters();
				sslParms.setEndpointIdentificationAlgorithm("HTTPS");
				secureServer.setSSLParameters(sslParms);
			}

			try{
				// An explicit handshake makes certificate problems appear at connect time as
				// CIM_ERR_INVALID_CERTIFICATE, rather than on the first write.
				secureServer.startHandshake();
			} catch (SSLHandshakeException hse){
				throw new CIMException(CIMException.CIM_ERR_INVALID_CERTIFICATE);
			}

			secureServer.getSession();
			
			// Now Open input and output streams
			os = secureServer.getOutputStream();
			is = secureServer.getInputStream();
			bos = new BufferedOutputStream(os, 8192);

		} catch (CIMException ce){
		    throw ce;
		} catch (Exception e){
		    throw new CIMException (CIMException.CIM_ERR_CONNECTION_FAILURE, e.getLocalizedMessage());
		}
		connected = true;
    }


	private void	secureConnectIBM (String trustStore, String trustPassword)throws CIMException {
		
		try{
			TrustManagerFactory tmf	= null;
			KeyManagerFactory kmf	= null;
			SSLContext sslContext	= null;

			// The same JKS file and password supply both the key managers and the trust managers.
			if (isServerAuthNeeded()){
				char[] password	= trustPassword.toCharArray();
				
				KeyStore keystore = KeyStore.getInstance("JKS");
				
				try {
					keystore.load(new FileInputStream(trustStore), password);
				}
				catch (Exception e){
					// Any load failure, such as a missing file or a wrong password, is reported as
					// CIM_ERR_INVALID_TRUSTSTORE.
					throw new CIMException(CIMException.CIM_ERR_INVALID_TRUSTSTORE);
				}
				
				kmf= KeyManagerFactory.getInstance("IbmX509");
				kmf.init(keystore, password);
				
				tmf= TrustManagerFactory.getInstance("IbmX509");
				tmf.init(keystore);
				
				sslContext= SSLContext.getInstance("SSL");
				sslContext.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
			}
			else{
				// Without server authentication no keystore is loaded. The trust managers come
				// from the provider's Null_Trust factory, and no key managers are supplied.
				tmf= TrustManagerFactory.getInstance("Null_Trust");
				tmf.init(null);
	
				sslContext = SSLContext.getInstance("SSL");
				sslContext.init(null, tmf.getTrustManagers(), null);
			}
				
			factory= sslContext.getSocketFactory();
		} catch (CIMException ce){
		    throw ce;
		} catch (Exception e){
		    throw new CIMException (CIMException.CIM_ERR_CONNECTION_FAILURE, e.getLocalizedMessage());
		}
	}


	/**
	 * Follows the same steps as secureConnectIBM but uses the com.sun.net.ssl classes with SunX509
	 * managers from the SunJSSE provider.
	 */
	private void	secureConnectSun (String trustStore, String trustPassword) throws CIMException {
		
		try{
			com.sun.net.ssl.TrustManagerFactory tmf = null;
			com.sun.net.ssl.KeyManagerFactory kmf = null;
			com.sun.net.ssl.SSLContext sslContext = null;

			if (isServerAuthNeeded()){
				char[] password = trustPassword.toCharArray();
				
				KeyStore keystore = KeyStore.getInstance("JKS");
				
				try {
					keystore.load(new FileInputStream(trustStore), password);
				}
				catch (Exception e){
				    throw new CIMException(CIMException.CIM_ERR_INVALID_TRUSTSTORE);
				}
				
				kmf = com.sun.net.ssl.KeyManagerFactory.getInstance("SunX509", "SunJSSE");
				kmf.init(keystore, password);
				
				
				tmf = com.sun.net.ssl.TrustManagerFactory.getInstance("SunX509", "SunJSSE");
				tmf.init(keystore);
				
				sslContext = com.sun.net.ssl.SSLContext.getInstance("SSL");
				sslContext.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);


			}
			else{
				tmf = com.sun.net.ssl.TrustManagerFactory.getInstance("Null_Trust");
				tmf.init(null);
	
				sslContext = com.sun.net.ssl.SSLContext.getInstance("SSL");
				sslContext.init(null, tmf.getTrustManagers(), null);
			}

			factory = sslContext.getSocketFactory();


		} catch (CIMException ce){
		    throw ce;
		} catch (Exception e){
		    throw new CIMException (CIMException.CIM_ERR_CONNECTION_FAILURE, e.getLocalizedMessage());
		}
	}



    /**
     * Closes the streams and both possible sockets, swallowing each exception, including those
     * from null fields, so it can be called from any error path.
     */
    public void close () {	

		try{
		    is.close ();
		    os.close ();
			} catch (Exception e) {}

		
		try{
	    	server.close ();
		} catch (Exception e) {}

		try{
	    	secureServer.close ();
		} catch (Exception e) {}

				
		connected = false;
	}


    /**
     * The line goes to the buffer as UTF-8, followed by the platform terminator. Any failure
     * closes the connection and raises CIM_ERR_FAIL_TO_WRITE_TO_SERVER. lineCount is shared with
     * reads.
     */
    public void writeLine (String line) throws CIMException {
    	
		try {
			lineCount++;
		    
			debugger.Debug( "HttpClient", "writeLine", "  cimXML over HTTP >>>  " + lineCount + ":" + line);


			bos.write(line.getBytes(StandardCharsets.UTF_8));	
		
			if (!unix) bos.write(lineTerm);
			else       bos.write(unixLineTerm);
		
		} catch (Exception e) {

		    try {                               
				this.close ();          
		    } catch (Exception ce) {}

		    throw new CIMException(CIMException.CIM_ERR_FAIL_TO_WRITE_TO_SERVER);
		}
    }

    /**
     * Writes only a terminator; flush uses it to end the header block.
     */
    public void writeLine () throws CIMException {
		try {
			lineCount++;
			debugger.Debug ("<-" + lineCount + ":");


			if (!unix) {
				bos.write(lineTerm);
			}
			else {
				bos.write(unixLineTerm);
			}
		}
		catch (Exception e) {

		    try{
				this.close ();		
			} catch (Exception ce) {}
		    throw new CIMException(CIMException.CIM_ERR_FAIL_TO_WRITE_TO_SERVER);
		}
    }



public	String 	readLine () throws IOException{
    	
		lineCount++;
			
		// Delegates to HTTPReader using its own input stream, so reads stay in step with the body
		// parsing that follows.
		String newLine = httpReader.readLine(httpReader.in);

		debugger.Debug("HttpClient", "readLine", "  cimXML over HTTP <<<  " + lineCount + ":" + newLine);

		return newLine;
	}

	/**
	 * Two-digit namespace prefix from the counter: 123 gives 123%10 = 3 and (123/10)%10 = 2, so
	 * "23"; 7 gives "07".
	 */
	private static String getHeader() {
		int val = globalHeaderNumber.getCounter();
		int headerNumber1 = (val%10);
		int headerNumber2 = ((val/10)%10);
		return headerNumber2 + "" + headerNumber1;

	}

	public void println(String  str) {
		linesToOutput.addElement (str);
		// Adds 1 byte for LF and, on Windows, 1 more for CR. For example, "<CIM>" counts 6 bytes
		// on Unix and 7 on Windows.
		outputSize += (str.getBytes(StandardCharsets.UTF_8).length + 1);
	
		if (!unix) outputSize++;
	}

	public void setMethod(String name) {
		methodName = name;
	}

	public void setObjectPath(String name) {
		objectPath = name;
	}

	/**
	 * Affects only the Connection header that flush writes.
	 */
	public void singleRequestsOnly() {
		sendClose=true;
	}

	/**
	 * Writes the OPTIONS request straight to the socket, bypassing the queued body, then skips to
	 * the first non-empty line. The status line is not checked. Only the
	 * CIMSupportedFunctionalGroups header value is returned, or an empty string if it is absent.
	 */
	public String getOptions() throws HTTPException {

		try {
		    writeLine("OPTIONS /cimom HTTP/1.1");
		    writeLine("HOST: " + clientHost);
		    writeLine();
		    bos.flush ();
				} catch (Exception ove){
			   this.close();
		    throw new HTTPException("I/O error during write");
		}

		
		StringBuffer buf = new StringBuffer();
		String rline = null;
		int colonBlank = 0;

		// Beginning of HTTP message
		do {
			try {
			    rline = readLine();
			} catch (Exception e) {
			    throw new HTTPException(HTTPException.HTTP_ERR_UNKNOWN);
			}
		} while ((rline == null) || (rline.length() < 1));

		while (true) {

			try {
			    rline = readLine();
			} catch (Exception e) {
			    throw new HTTPException(HTTPException.HTTP_ERR_UNKNOWN);
			}

			if ((rline == null) || (rline.length() == 0)) {
				break; 
			}

			colonBlank = rline.indexOf(": ");

			if (colonBlank != -1) {
				String name = rline.substring(0,colonBlank);
				String lowerName = name.toLowerCase();
				int index = lowerName.indexOf("cimsupportedfunctionalgroups");

				if (index != -1) {
					rline = rline.substring(colonBlank+2);
					// While HTTPUtilities.isContinued reports a continuation, each line is trimmed
					// and appended with a trailing space, and the next line is read. The final
					// line is appended as is, and header scanning then resumes.
					while (HTTPUtilities.isContinued(rline) ) {
					    rline = rline.trim ();
					    buf.append(rline + " ");
					    try {
					    	rline = readLine();
					    } catch (Exception e) {
							throw new HTTPException(HTTPException.HTTP_ERR_UNKNOWN);
					    }
					}
				    buf.append(rline);
            	}
			}
		}
		return buf.toString();
	}


    // Write the HTTP header followed by the buffered request body.
	public void flush() throws HTTPException, CIMException {

		// At least one of method name and object path is required. When both are missing, the
		// queue is discarded; a single missing value defaults to "" or "null".
		if ((methodName == null) &&
	  	    (objectPath == null)) {
			purge();
			throw new HTTPException("Operation request missing MethodName or Object Path");
		}

		if (methodName == null) methodName = "";
		if (objectPath == null) objectPath = "null";
	
		// Redrive infrmation
		if (!redrive){
			// The copy is taken only on a first attempt, so a resend always carries the original
			// request.
			rdMethodName=methodName;
			rdObjectPath=objectPath;
			if (rdLinesToOutput == null){
				rdLinesToOutput = new Vector();
			}
			else {
				rdLinesToOutput.removeAllElements();
			}
			rdLinesToOutput.addAll(linesToOutput);
			rdOutputSize=outputSize;
		}
		// End of Redrive infrmation infrmation

		String headerNumber = getHeader();

		
		// M-POST or POST under HTTP/1.1 both send an Opt header and prefix each CIM header, so
		// "23" yields "23-CIMMethod: ...". HTTP/1.0 uses a plain POST with no prefix.
		if (http11 && !MPostFailed) {
			this.writeLine ("M-POST /cimom HTTP/1.1");
			this.writeLine ("Opt: http://www.dmtf.org/cim/mapping/http/v1.0;ns=" + headerNumber);
			headerNumber = headerNumber + "-";

		} else  if (http11 && MPostFailed) {
			this.writeLine ("POST /cimom HTTP/1.1");
			this.writeLine ("Opt: http://www.dmtf.org/cim/mapping/http/v1.0;ns=" + headerNumber);
			headerNumber = headerNumber + "-";

		} else {
			this.writeLine ("POST /cimom HTTP/1.0");
			headerNumber = "";
		}

		this.writeLine("HOST: " + clientHost);


		if (langTags != null) {
		    writeLine("Accept-Language: " + langTags);
		}

		this.writeLine ("Content-type: application/xml; charset=\"utf-8\"");
		// outputSize was built by println to equal the bytes the body lines and their terminators
		// will take.
		this.writeLine ("Content-length: " + outputSize);

		this.writeLine("Cache-Control: no-cache");

		if (!digestAuthentication) {

			if (credentials != null) {
				
				writeLine("Authorization: Basic " + credentials);
			}
		}
		else {	// digestAuthentication

			if (credentials != null) {
				
				writeLine("Authorization: Digest username=" + userName + ",");
				writeLine("     response=" + credentials);
			}
			
		}				// end digest


		// Under HTTP/1.1 only an explicit close is sent. Under HTTP/1.0 Keep-Alive is requested
		// unless singleRequestsOnly was called.
		if (http11 && sendClose){
			this.writeLine ("Connection: close");
		}
		else if (!http11 && !sendClose){
			this.writeLine("Connection: Keep-Alive");
		}



			
		this.writeLine (headerNumber + "CIMOperation: MethodCall");
		this.writeLine (headerNumber + "CIMProtocolVersion: 1.0");
		this.writeLine (headerNumber + "CIMMethod: " + methodName);

		this.writeLine (headerNumber + "CIMObject: " + objectPath);

		// Cleared so the next request must set them again; redriveRequest restores them from the
		// saved copy.
		objectPath = null;
		methodName = null;

	    // Header must end with an empty line
		this.writeLine ();

		// Body lines follow the blank line, so the count in Content-length covers exactly these
		// writes.
		for (int i = 0; i < linesToOutput.size(); i++) {
			writeLine ((String)linesToOutput.elementAt(i));
		}				

		linesToOutput.removeAllElements ();
			
		outputSize = 0;

		try {
			// Errors from the final flush are ignored here.
			bos.flush ();
		} catch (Exception sse) {}

	}

	/**
	 * Discards queued body lines without touching the method, object path or saved redrive copy.
	 */
	public void purge() {
		outputSize = 0;
		linesToOutput.removeAllElements ();
	}
	public Vector findCIMOMSrvAndAttrs()
	{
		// Uses the static SLP helper, which each constructor replaces.
		return slp.findCIMOMSrvAndAttrs();
	}

	private void redriveRequest() throws Exception{
        // flush runs while redrive is still true, so it sends the restored request without
        // overwriting the saved copy. MPostFailed turns the request line into POST. The copy and
        // the flag are cleared afterwards, so each failure is resent at most once.
        if ( redrive) {
			methodName = rdMethodName;
			objectPath = rdObjectPath;
			linesToOutput.removeAllElements ();
			linesToOutput.addAll(rdLinesToOutput);
            outputSize = rdOutputSize;
			flush();
		}
		rdObjectPath=null;
		rdMethodName=null;
		rdLinesToOutput.removeAllElements();
		rdOutputSize=0;
		redrive=false;
	}
			
}
