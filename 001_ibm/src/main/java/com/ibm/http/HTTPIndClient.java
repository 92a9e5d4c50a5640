/*
 * Sends CIM-XML operation requests over a plain or SSL socket as HTTP M-POST messages and parses
 * the reply. A caller constructs it, calls startClient to open the connection, queues body lines
 * with makeHeader and println, names the operation with setMethod or setObjectPath, then calls
 * sendRequest. That call appends the closing tags, writes headers and body through flush, reads
 * the status line and headers in processHTTP, and hands the body to the HTTPReader for parsing.
 * Body lines wait in linesToOutput while outputSize tracks their encoded length, so Content-length
 * can be written before the body.
 */
package com.ibm.http;

import com.ibm.cim.CIMException;
import com.ibm.cimom.security.IBMNullTrustProvider;
import com.ibm.cimom.tools.SecurityProvider;
import com.ibm.cimom.util.Debugger;
import com.ibm.cimom.util.GlobalParms;
import com.ibm.cimom.util.Utils;
import com.ibm.jsse.IBMJSSEProvider;
import com.ibm.net.ssl.SSLContext;
import com.ibm.net.ssl.TrustManagerFactory;
import com.ibm.xml.XMLNode;

import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.Security;
import java.util.Vector;

import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class HTTPIndClient implements HTTPOutput {

	/**
	 * Name of the properties file handed to GlobalParms on each construction.
	 */
	private static String parmFile = "cimom.properties";
	/**
	 * Shared by all instances through getHeader; each constructor replaces it with a fresh counter
	 * built with 999.
	 */
	private static HTTPCounter globalHeaderNumber;

	private SecurityProvider sp;
	/**
	 * Body lines queued by println and written out in order by flush.
	 */
	private Vector linesToOutput;
	/**
	 * Running byte count of the queued lines plus their terminators; sent as Content-length and
	 * reset to zero by flush and purge.
	 */
	private int outputSize;
	private String serverHost;
	private int serverPort;
	private String serverProtocol;
	private String clientHost;
	private byte[] inputBuf;
	private byte[] copyBuffer;
	private Debugger debugger;
	private GlobalParms globalParms;
	/**
	 * True unless os.name starts with "Windows"; selects LF instead of CR LF for writes and for
	 * the size count in println.
	 */
	private boolean unix = false;
	private int contentLength;
	/**
	 * Numbers debug output only; readLine, ignoreLines and both writeLine methods each add one per
	 * call.
	 */
	private int lineCount;

	private InputStream is = null;
	private OutputStream os = null;
	private BufferedOutputStream bos = null;
	private Socket server = null;
	private SSLSocket secureServer = null;
	private SSLContext sslContext = null;
	private SSLSocketFactory factory = null;

	private String line;
	private int bufSize;
	private int bufPos;
	private String methodName = null;
	private String objectPath = null;

	/**
	 * Set by processHTTP when a Connection header value contains "close"; reset to false at the
	 * start of each response.
	 */
	private boolean closeConnection;
	/**
	 * Created by connect or secureConnect over the open socket; readLine and the parse in
	 * sendRequest both depend on it, so startClient must run first.
	 */
	private HTTPReader httpReader;

	/**
	 * CR LF, written after each line on Windows.
	 */
	static byte[] lineTerm = { 13, 10 };
	/**
	 * LF alone, written after each line on every other platform.
	 */
	static byte[] unixLineTerm = { 10 };


	public HTTPIndClient(String serverHost, int serverPort, String serverProtocol) {
		long StartTime = System.currentTimeMillis();

		this.serverHost   = serverHost;
		this.serverPort   = serverPort;
		this.serverProtocol = serverProtocol;
		this.globalParms = new GlobalParms(this.parmFile);

		// debugging
		this.debugger = new Debugger(GlobalParms.rootDir, GlobalParms.debugFile, GlobalParms.logOnly);
		if(GlobalParms.debug) {
			this.debugger.activate();
		}

		this.linesToOutput = new Vector();
		this.outputSize = 0;

		this.globalHeaderNumber = new HTTPCounter(999);

		long StartTime1 = System.currentTimeMillis();
		try {
			// The host name is later sent in the HOST header; if the lookup fails, "localhost" is
			// used instead.
			InetAddress thisMachine = InetAddress.getLocalHost();
			this.clientHost = thisMachine.getHostName();
		}
		catch (Exception e) {
			this.clientHost = "localhost";
		}

		TransactionThread.log.getTime("HTTPIndClient.constructor: getHostName ", StartTime1,
					System.currentTimeMillis());

		this.inputBuf = new byte[8192];
		this.copyBuffer = new byte[8192];

		// check for platform. Header ends with cr-nl on everything but Unix
		String osNameKey = "os.name";
		String platform = System.getProperty(osNameKey);
		// Only a name whose first seven characters match "Windows" ignoring case picks CR LF;
		// "Windows 10" does, while "Linux" or a name shorter than seven characters falls to LF.
		if(platform.length() >= 7 && platform.substring(0,7).equalsIgnoreCase("Windows")) {
			debugger.Debug("HTTPIndClient: Platform is Windows");
		}
		else {
			this.unix = true;
			debugger.Debug("HTTPIndClient: Platform is Unix");
		}

		TransactionThread.log.getTime("HTTPIndClient.constructor: total ", StartTime,
					System.currentTimeMillis());
	}

	public void startClient() throws CIMException {
		long StartTime = System.currentTimeMillis();

		// set up the security
		this.sp = new SecurityProvider();

		// A port of -1 means none was given; the indication port from the global parameters is
		// parsed instead, and a non-numeric value there throws NumberFormatException.
		if(this.serverPort == -1)
			this.serverPort = Integer.parseInt(GlobalParms.indicationPort);

		if (this.serverProtocol != null)
		{
			long StartTime1 = System.currentTimeMillis();
			// An explicit protocol decides: "https" in any case connects over SSL, any other value
			// connects in plain text.
			if (this.serverProtocol.equalsIgnoreCase("https"))
				secureConnect(this.serverHost, this.serverPort, sp.isServerAuthNeeded(), sp.getTrustStore(), sp.getPassWord());
			else
				connect(this.serverHost, this.serverPort);

			TransactionThread.log.getTime("HTTPIndClient.startClient(): serverProtocol is set alerady, connect ",
						StartTime1, System.currentTimeMillis());
		}
		else
		{
			long StartTime2 = System.currentTimeMillis();
			// With no protocol given, the global indicationHTTP flag decides, and SSL is used when
			// it is false.
			if(!GlobalParms.indicationHTTP)
				secureConnect(this.serverHost, this.serverPort, sp.isServerAuthNeeded(), sp.getTrustStore(), sp.getPassWord());
			else
				connect(this.serverHost, this.serverPort);

			TransactionThread.log.getTime("HTTPIndClient.startClient(): serverProtocol is not set alerady, connect ",
						StartTime2, System.currentTimeMillis());
		}

		debugger.Debug("HTTPIndClient: Successfully connected to " + this.clientHost);

		TransactionThread.log.getTime("HTTPIndClient.startClient(): total ", StartTime,
					System.currentTimeMillis());
	}

	/**
	 * Sends the payload and returns the parsed response.
	 *
	 * @param  XMLPayload
	 * @return the parsed response
	 * @exception  CIMException
	 */
	public XMLNode sendRequest(String XMLPayload) throws CIMException{
		return sendRequest(XMLPayload, false);
	}

	/**
	 * Lines queued before this call stay at the front of the body; the payload and closing tags
	 * are appended after them.
	 */
	private XMLNode sendRequest(String XMLPayload, boolean isFeatures) throws CIMException{
		long StartTime = System.currentTimeMillis();

		try {
			if(XMLPayload != null)
				println(XMLPayload);

			// Closes the MESSAGE and CIM elements, whose openings are expected among the lines
			// queued earlier, as makeHeader does for MESSAGE.
			println("</MESSAGE></CIM>");

			debugger.Debug("** Sending request to client");
			// flush writes headers and body; the HTTPException it throws for a missing method name
			// and object path is caught below as a general failure, not as access denied.
			flush();
		}
		catch (Exception e) {
			debugger.Debug("CIMException occurred");
			close();
			throw new CIMException( CIMException.CIM_ERR_FAILED );
		}

		try {
			debugger.Debug("** Processing response");
			long StartTime2 = System.currentTimeMillis();

			processHTTP();
			TransactionThread.log.getTime("HTTPIndClient.sendRequest(): processHTTP() ", StartTime2,
						System.currentTimeMillis());
		}

		// if we can't process then likely we are having comm problems or client
		// doesn't understand.
		catch (HTTPException httpe) {
			// Only HTTPException from processHTTP, such as the 401 Unauthorized case, maps to
			// access denied; I/O errors and a non-numeric Content-length fall to the general
			// catch.
			debugger.Debug("HTTPException occurred" + httpe.toString());
			close();
			throw new CIMException( CIMException.CIM_ERR_ACCESS_DENIED );
		}
		catch (Exception e) {
			debugger.Debug("CIMException occurred");
			close();
			throw new CIMException( CIMException.CIM_ERR_FAILED );
		}

		// now parse and return the response
		XMLNode node = null;
		long StartTime3 = System.currentTimeMillis();
		try {
			debugger.Debug("Parsing response");
			// parseRequest reads the body from the same reader that processHTTP primed with the
			// Content-length value.
			node = httpReader.parseRequest();
		}
		catch(Exception e) {
			e.printStackTrace();
			debugger.Debug("CIMException occurred");
			close();
			throw new CIMException( CIMException.CIM_ERR_FAILED );
		}

		TransactionThread.log.getTime("HTTPIndClient.sendRequest(): parseRequest() ", StartTime3,
					System.currentTimeMillis());
		TransactionThread.log.getTime("HTTPIndClient.sendRequest(): total ", StartTime,
					System.currentTimeMillis());
		return node;
	}

	/**
	 * Reads the status line and the headers of the response.
	 *
	 * @exception  Exception
	 */
	private void processHTTP() throws Exception {
		long StartTime = System.currentTimeMillis();
		String contentLengthString = null;
		// Reset per response so values from an earlier reply do not carry over.
		closeConnection = false;
		bufSize = 0;
		bufPos = 0;
		lineCount = 0;

		ignoreLines();

		// get first line
		String[] tokens = Utils.splitStr(line);
		// The status line must split into exactly three tokens, as "HTTP/1.1 200 OK" does; any
		// other count is rejected as an unknown error with 406.
		if(tokens.length == 3) {
			String protocol = tokens[0];
			// Only HTTP/1.0 and 1.1 pass; another protocol gives an illegal-response error with
			// 400. No status other than 401 Unauthorized is checked, so "HTTP/1.1 500 Error" goes
			// on into header parsing.
			if(protocol.equalsIgnoreCase("HTTP/1.0") ||
			   protocol.equalsIgnoreCase("HTTP/1.1")) {

				// one special message is "HTTP/1.1 401 Unauthorized" which means
				// we either got the password wrong or just didn't include one.

				if(tokens[1].equals("401") && tokens[2].equalsIgnoreCase("Unauthorized"))
					throw new HTTPException(HTTPException.HTTP_ERR_AUTHENTICATE, HttpURLConnection.HTTP_NOT_ACCEPTABLE);
			}
			else
				throw new HTTPException(HTTPException.HTTP_ERR_ILLEGALRESPONSE, HttpURLConnection.HTTP_BAD_REQUEST);
		}
		else {
			debugger.Debug("HTTPClient: SC_NOT_ACCEPTABLE");
			throw new HTTPException(HTTPException.HTTP_ERR_UNKNOWN, HttpURLConnection.HTTP_NOT_ACCEPTABLE);
		}

		// should have the status line now. Get the headers. We are looking for
		// content-length which tells us how long the XML will be.
		contentLength = 0;
		long StartTime1 = System.currentTimeMillis();
		// Reading stops at the first empty line or when readLine returns null.
		while((line = readLine()) != null) {
			// blank line marks end of headers
			if(line.length() == 0)
				break;

			// look for relevant headers
			int colonBlank = line.indexOf(": ");
			if(colonBlank != -1) {
				String name = line.substring(0, colonBlank);
				String lowerName = name.toLowerCase();

				// A substring test on the lowercased name, so any name containing "content-length"
				// is taken; the value must parse as an int, else NumberFormatException ends
				// processing.
				int index = lowerName.indexOf("content-length");
				if(index != -1) {
					contentLengthString = line.substring(colonBlank+2);
					contentLength = (new Integer(contentLengthString)).intValue();
					httpReader.setContentLength(contentLengthString, contentLength);
				}
				else {
					index = lowerName.indexOf("connection");
					if(index != -1) {
						// The value test is case-sensitive: "close" matches, "Close" does not.
						if(line.substring(colonBlank+2).indexOf("close") != -1) {
							closeConnection = true;
						}
					}
				}
			}
		}

		TransactionThread.log.getTime("HTTPIndClient.processHTTP(): process HTTP headers ", StartTime1,
					System.currentTimeMillis());
		TransactionThread.log.getTime("HTTPIndClient.processHTTP(): total ", StartTime,
					System.currentTimeMillis());
	}

	/**
	 * Skips blank lines until the first non-empty line is read.
	 *
	 * @exception  IOException
	 */
	public void ignoreLines() throws IOException {
		long StartTime = System.currentTimeMillis();
		// Since null counts as blank, the loop ends only once a non-empty line is read; each pass
		// adds to lineCount twice, once here and once in readLine.
		do {
			lineCount++;
			line = readLine();
			debugger.Debug("->" + lineCount + ":" + line);
		}
		while(line == null || line.length() == 0);
		TransactionThread.log.getTime("HTTPIndClient.ignoreLines(): total ", StartTime,
					System.currentTimeMillis());
	}

	/**
	 * Queues the XML header and the opening MESSAGE element.
	 *
	 * @param  id
	 */
	public void makeHeader(String id) {
		long StartTime = System.currentTimeMillis();
		println(HTTPWriter.XML_CIM_HEADER1);
		println(HTTPWriter.XML_CIM_HEADER2);
		// The id is placed between the double quotes unchanged.
		println("<MESSAGE ID=\"" + id + "\" PROTOCOLVERSION=\"1.0\">");
		TransactionThread.log.getTime("HTTPIndClient.makeHeader(): total ", StartTime,
					System.currentTimeMillis());
	}

	/**
	 * Makes the connection to the server and sets up the writers and readers
	 *
	 * @param  serverName
	 * @param  portNumber
	 * @exception  CIMException
	 */
	private void connect(String serverName, int portNumber) throws CIMException {
		long StartTime = System.currentTimeMillis();
		// Checked before any socket is opened, so a null host gives server-not-specified rather
		// than a connection failure.
		if(serverName == null)
			throw new CIMException( CIMException.CIM_ERR_SERVER_NOT_SPECIFIED );
		try {
			// make the connection to the server and collect the input and output streams
			this.server = new Socket(serverName, portNumber);
			this.httpReader = new HTTPReader(this.server);
			this.os = this.server.getOutputStream();
			this.is = this.server.getInputStream();
			this.bos = new BufferedOutputStream(this.os, 8192);
		}
		catch (ConnectException c){
			throw new CIMException( CIMException.CIM_ERR_CONNECTION_FAILURE );
		}
		catch (Exception e) {
			e.printStackTrace();
			throw new CIMException( CIMException.CIM_ERR_CONNECTION_FAILURE );
		}
		TransactionThread.log.getTime("HTTPIndClient.connect(): total ", StartTime,
					System.currentTimeMillis());
	}

	/**
	 * Makes a secure Connection to the server and sets up the SSL writers and readers
	 *
	 * @param  serverName
	 * @param  portNumber
	 * @param  bServerAuthNeeded
	 * @param  trustStore
	 * @param  trustPassword
	 * @exception  CIMException
	 */
	private void secureConnect(String serverName, int portNumber,
			boolean bServerAuthNeeded, String trustStore, String trustPassword) throws CIMException
	{
		long StartTime = System.currentTimeMillis();

		if(serverName == null)
			throw new CIMException( CIMException.CIM_ERR_SERVER_NOT_SPECIFIED );

		// addProvider leaves an already installed provider in place and returns -1, so repeated
		// connects do not add duplicates.
		Security.addProvider( new IBMJSSEProvider());
		Security.addProvider( new IBMNullTrustProvider());

		try
		{
			TrustManagerFactory tmf = null;

			long StartTime1 = System.currentTimeMillis();
			if (bServerAuthNeeded){
				// load the trust store and build the trust managers from it
				char[] password = trustPassword.toCharArray();
				KeyStore keystore=KeyStore.getInstance("JKS");
				keystore.load(new FileInputStream(trustStore), password);
				tmf = TrustManagerFactory.getInstance("IbmX509");
				tmf.init(keystore);
			}
			else {
				// Without server authentication, the Null_Trust factory from the provider added
				// above is initialised with no key store.
				tmf = TrustManagerFactory.getInstance("Null_Trust");
				tmf.init((java.security.KeyStore) null);
			}
			TransactionThread.log.getTime("HTTPIndClient.secureConnect(): setting TrustManagerFactory ", StartTime1,
						System.currentTimeMillis());

			long StartTime2 = System.currentTimeMillis();
			// Now create the SSL context
			sslContext = SSLContext.getInstance("SSL");
			// No key managers are supplied, so the client presents no certificate of its own; the
			// default random source is used.
			sslContext.init(null, tmf.getTrustManagers(), null);
			TransactionThread.log.getTime("HTTPIndClient.secureConnect(): setting SSLContext ", StartTime2,
						System.currentTimeMillis());

			this.factory = sslContext.getSocketFactory();
			long StartTime3 = System.currentTimeMillis();
			this.secureServer = (SSLSocket) factory.createSocket(serverName, portNumber);
			TransactionThread.log.getTime("HTTPIndClient.secureConnect(): createSocket ", StartTime3,
						System.currentTimeMillis());
			this.httpReader = new HTTPReader(this.secureServer);

			// with server authentication the certificate must also name the host connected to
			if (bServerAuthNeeded) {
				SSLParameters sslParms = this.secureServer.getSSLParameters();
				sslParms.setEndpointIdentificationAlgorithm("HTTPS");
				this.secureServer.setSSLParameters(sslParms);
			}

			long StartTime5 = System.currentTimeMillis();
			// The handshake runs before the streams are fetched, so certificate or host-name
			// problems surface here as connection failures rather than on the first write.
			this.secureServer.startHandshake();
			TransactionThread.log.getTime("HTTPIndClient.secureConnect(): secureServer startHandshake ", StartTime5,
						System.currentTimeMillis());

			long StartTime6 = System.currentTimeMillis();
			this.secureServer.getSession();
			TransactionThread.log.getTime("HTTPIndClient.secureConnect(): secureServer getSession ", StartTime6,
						System.currentTimeMillis());

			this.os = this.secureServer.getOutputStream();
			this.is = this.secureServer.getInputStream();
			this.bos = new BufferedOutputStream(this.os, 8192);
		}
		catch (ConnectException c){
			throw new CIMException( CIMException.CIM_ERR_CONNECTION_FAILURE );
		}
		catch (Exception e) {
			throw new CIMException( CIMException.CIM_ERR_CONNECTION_FAILURE );
		}

		TransactionThread.log.getTime("HTTPIndClient.secureConnect(): total ", StartTime,
					System.currentTimeMillis());
	}


	public void close() {
		long StartTime = System.currentTimeMillis();
		// Each close sits in its own try so one failure does not stop the rest; secureServer is
		// null after a plain connect and server after a secure one, and the resulting
		// NullPointerException is swallowed.
		try {
			long StartTime1 = System.currentTimeMillis();
			this.is.close();
			this.os.close();
			TransactionThread.log.getTime("HTTPIndClient.close(): is/os close() ", StartTime1,
						System.currentTimeMillis());
		}
		catch (Exception e) { /* ignore */ }
		try {
			long StartTime2 = System.currentTimeMillis();
			this.server.close();
			TransactionThread.log.getTime("HTTPIndClient.close(): server close() ", StartTime2,
						System.currentTimeMillis());
		}
		catch (Exception e) { /* ignore */ }
		try {
			long StartTime3 = System.currentTimeMillis();
			this.secureServer.close();
			TransactionThread.log.getTime("HTTPIndClient.close(): secureServer close() ", StartTime3,
						System.currentTimeMillis());
		}
		catch (Exception e) { /* ignore */ }

		debugger.Debug("HTTPIndClient: Disconnecting from " + this.serverHost);
		TransactionThread.log.getTime("HTTPIndClient.close(): total ", StartTime,
					System.currentTimeMillis());

	}

	/**
	 * Writes one line followed by the platform line termination.
	 *
	 * @param  line
	 * @exception  CIMException
	 */
	public void writeLine(String line) throws CIMException {
		long StartTime = System.currentTimeMillis();

		try {
			lineCount++;
			debugger.Debug("<-" + lineCount + ":" + line);
			// The line goes out as UTF-8 bytes, the same encoding println counted for
			// Content-length.
			bos.write(line.getBytes(StandardCharsets.UTF_8));
			if(!unix)
				bos.write(lineTerm);
			else
				bos.write(unixLineTerm);
		}
		catch (Exception e) {
			// A failed write drops the connection before reporting, so the client must be started
			// again before sending more.
			try {
				close();
			}
			catch (Exception e1) {}
			throw new CIMException( CIMException.CIM_ERR_FAIL_TO_WRITE_TO_SERVER );
		}
		TransactionThread.log.getTime("HTTPIndClient.writeLine(): total ", StartTime,
					System.currentTimeMillis());
	}

	/**
	 * Writes an empty line.
	 *
	 * @exception  CIMException
	 */
	public void writeLine() throws CIMException {
		long StartTime = System.currentTimeMillis();
		try {
			lineCount++;
			debugger.Debug("<-" + lineCount + ":");
			if(!unix)
				bos.write(lineTerm);
			else
				bos.write(unixLineTerm);
		}
		catch (Exception e) {
			try {
				close();
			}
			catch (Exception e1) {}
			throw new CIMException( CIMException.CIM_ERR_FAIL_TO_WRITE_TO_SERVER );
		}
		TransactionThread.log.getTime("HTTPIndClient.writeLine(): total ", StartTime,
					System.currentTimeMillis());
	}

	/**
	 * Read a line from the input buffer.
	 *
	 * @return     represents one line
	 * @exception  IOException
	 */
	public String readLine() throws IOException {
		long StartTime = System.currentTimeMillis();

		lineCount++;
		// Reads through the HTTPReader's own input stream rather than the is field, so header
		// lines and the body come from the same reader.
		String newLine = httpReader.readLine(httpReader.in);
		debugger.Debug("->" + lineCount + ":" + newLine);

		TransactionThread.log.getTime("HTTPIndClient.readLine(): total ", StartTime,
					System.currentTimeMillis());
		return newLine;
	}

	// Create two-digit HTTP 1.1 extension header prefixes in the form 00-99
	private static String getHeader()
	{
		long StartTime = System.currentTimeMillis();
		// Only the last two decimal digits are kept: a value of 123 gives "23" and 7 gives "07".
		int val = globalHeaderNumber.getCounter();
		int headerNumber1 = (val % 10);
		int headerNumber2 = ((val / 10)%10);
		String headerNumber = headerNumber2 + "" + headerNumber1;

		TransactionThread.log.getTime("HTTPIndClient.getHeader(): total ", StartTime,
					System.currentTimeMillis());
		return headerNumber;
	}

	public void println(String str) {
		long StartTime = System.currentTimeMillis();
		linesToOutput.addElement(str);
		// Example: "abc" adds 4 on Unix (3 bytes plus LF) and 5 on Windows (plus CR LF), matching
		// what writeLine later emits.
		outputSize += str.getBytes(StandardCharsets.UTF_8).length + 1;  // allow for the line termination
		if(!unix)
			outputSize++;	// allow for both line termination characters
		TransactionThread.log.getTime("HTTPIndClient.println(): total ", StartTime,
					System.currentTimeMillis());
	}

	public void setMethod(String name) {
		this.methodName = name;
	}

	public void setObjectPath(String name) {
		this.objectPath = name;
	}

	public void flush()
		throws HTTPException, CIMException
	{
		long StartTime = System.currentTimeMillis();
		// With neither set, the queued body is discarded through purge before the error, so the
		// next request starts empty.
		if(methodName == null && objectPath == null) {
			purge();
			throw new HTTPException("Operation request missing MethodName or Object Path");
		}


		// need to create the header and method line
		if(methodName == null)
			methodName = "";

		if(objectPath == null)
			objectPath = "null";

		String headerNumber = getHeader();
		writeLine("M-POST " + "/cimom" + " HTTP/1.1");
		// The two-digit prefix declared in the Opt header is reused with a dash on each CIM
		// extension header, giving for example "07-CIMMethod".
		writeLine("Opt: http://www.dmtf.org/cim/mapping/http/v1.0;ns=" + headerNumber);
		headerNumber += "-";

		writeLine("HOST: " + clientHost);
		writeLine("Content-type: application/xml; charset=\"utf-8\"");
		// outputSize counts only the queued body lines, so the header lines written here are not
		// in it.
		writeLine("Content-length: " + outputSize);
		writeLine("Cache-Control: no-cache");
		writeLine(headerNumber + "CIMOperation: MethodCall");
		writeLine(headerNumber + "CIMProtocolVersion: 1.0");
		writeLine(headerNumber + "CIMMethod: " + methodName);
		writeLine(headerNumber + "CIMObject: " + objectPath);
		// Cleared after use, so each request must set its method or object path again.
		objectPath = null;
		methodName = null;
		// The empty line ends the header block; the body lines follow.
		writeLine();

		for (int i=0;i<linesToOutput.size();i++) {
			writeLine((String)linesToOutput.elementAt(i));
		}

		linesToOutput.removeAllElements();
		outputSize = 0;
		try {
			// Pushes buffered headers and body to the socket; a failure here is ignored, so any
			// error shows up when the response is read.
			bos.flush();
		}
		catch (Exception e) {}
		TransactionThread.log.getTime("HTTPIndClient.flush(): total ", StartTime,
					System.currentTimeMillis());
	}

	public void purge() {
		long StartTime = System.currentTimeMillis();
		// Drops queued lines without writing anything; flush uses this when no method name or
		// object path was set.
		outputSize = 0;
		linesToOutput.removeAllElements();
		TransactionThread.log.getTime("HTTPIndClient.purge(): total ", StartTime,
					System.currentTimeMillis());
	}

	public void setCredentials(String userName, String password) {
	}
}
