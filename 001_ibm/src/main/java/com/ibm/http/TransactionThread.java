/*
 * Serves one client connection over a plain or SSL socket, handling CIM-over-HTTP requests in a
 * loop until an error or a Connection: close header. Each pass reads the request line and headers,
 * answers OPTIONS directly, checks Basic or Digest credentials when authorization is enabled, then
 * parses the XML body and writes the reply. Reply bodies are queued in linesToOutput while
 * outputSize tracks their encoded length. flush, sendOK and sendError then write the status line,
 * headers and body through writeLine into a buffered stream. initialize must run before any read
 * or write, and run dereferences the static debugger and log, so they must be assigned before the
 * thread starts.
 */
package com.ibm.http;

import com.ibm.cim.CIMException;
import com.ibm.cimom.UserRole;
import com.ibm.cimom.util.Debugger;
import com.ibm.cimom.util.GlobalParms;
import com.ibm.cimom.util.LogHelper;
import com.ibm.cimom.util.Utils;
import com.ibm.provider.CIMProvider;
import com.ibm.xml.XMLNode;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Vector;

import javax.net.ssl.SSLSocket;

/**
 * One instance per accepted connection. The instance is handed to HTTPWriter, so its public fields
 * (language tags, credentials, role, provider) are the per-request state shared with the request
 * processing code.
 */
public class TransactionThread extends Thread
{

/**
 * The ssl flag chooses which of the two socket fields initialize and close use; the other one
 * stays null.
 */
public TransactionThread(long transaction_id, HTTPServer main, String client,
                         SSLSocket sslsocket) 
{
  super("Thread" + transaction_id);

  tid = transaction_id;
  server = main;
  clientHost = client; 
  this.sslsocket = sslsocket;
  ssl = true;
  
}

public TransactionThread(long transaction_id, HTTPServer main, String client,
                         Socket socket) 
{
  super("Thread" + transaction_id);

  tid = transaction_id;
  server = main;
  clientHost = client; 
  this.socket = socket;
  ssl = false;
  
}

private String clientHost;
private boolean ssl;
/**
 * Set by processHTTP when a request line says HTTP/1.1; nothing shown resets it to false for later
 * requests on the same connection.
 */
private boolean http11 = false;
private SSLSocket sslsocket;
private Socket socket;
private HTTPReader httpReader;
private HTTPWriter httpWriter;
private OutputStream os;
private BufferedOutputStream bos;

private HTTPServer server;

private Vector httpHeaders;
private Vector authorization;
private int schemePos;
/**
 * The last line read. processHTTP parses the request line from it, and after a refused login
 * flushLines leaves the next request line here.
 */
private String line;
public String langTags;
public String outLangTags;
private String protocol; // 1.0 or 1.1
/**
 * Reset to 0 for every parsed request line. With HTTP/1.1, a value of 0 makes run answer with
 * sendOK without parsing any body.
 */
private int contentLength;
/**
 * Set when a Connection header value contains close. Nothing shown clears it, so it holds for the
 * rest of the connection.
 */
private boolean closeConnection = false;
/**
 * Queued body lines without terminators; outputSize is their UTF-8 length plus the terminators
 * writeLine will add, and flush sends it as Content-length.
 */
private Vector linesToOutput;
private int outputSize;

private boolean optionsRequested;
private boolean authenticated;
private String[] credentials;

public long tid;

public static LogHelper log;
public static GlobalParms globalParms;
public static boolean bRestartCimom = false;
public static Debugger debugger;
public CIMProvider provider;

public String     userName;
public String     userPW;
public int        pwEncoding;
public UserRole   userRole;

public int lineCount;
/**
 * CRLF is written unless server.unix is set, in which case bare LF is used; println counts bytes
 * by the same rule.
 */
static byte[] lineTerm = {'\r', '\n'};
static byte [] unixLineTerm = {'\n'};

/**
 * Every exit path calls close. readRequestLine is false only when flushLines has already placed
 * the next request line in line.
 */
public void run()
{
  debugger.Debug("TransactionThread: " + clientHost + " starting..."); 
  boolean readRequestLine;
  try
  {
    // Creates the output streams, reader and writer. An exception here ends the thread before any
    // request is read.
    initialize(this);
    readRequestLine = true;
  }
  catch (Exception e)
  {
    close(this);
    debugger.Debug(clientHost + " failed in initialization");
    return;
  }
  
  for(; ;)
  {
    debugger.Debug("** Processing new request:");
    // Fresh collections each pass, so Authorization lines from an earlier request cannot
    // authenticate this one.
    httpHeaders = new Vector();
    langTags = null;
    outLangTags = null;

    authorization = new Vector();
    optionsRequested = false;
    authenticated = false;
    provider = null;
    userName = null;
    userPW = null;

    lineCount = 0;

    try
    {
      // processHTTP returns normally only for a valid non-OPTIONS request. OPTIONS arrives as
      // HTTPException 700, and a bad request line arrives as 400.
      processHTTP(this, readRequestLine);
    }

    catch(HTTPException he)
    {
      // Code 400 sends an error page and closes, 700 becomes the OPTIONS flag, and any other code
      // closes without a reply.
      switch (he.getErrorCode())
      {
        case 400:
          try
          {
              sendError(this, 400);
          }
          catch (Exception e) {}
          debugger.Debug("Illegal or unknown error");

          log.fatal("TRANSUNKNOWN");
          close(this);
          return;
        case 700:
          optionsRequested = true;
          break;
        default:
          debugger.Debug("Untrapped exception");
          log.fatal("TRANSEXCEPTION", clientHost);
          close(this);
          return;       
      }      
    }
    catch(Exception e)
    {
      debugger.Debug("Interrupted I/O Exception");
      close(this);
      return;
    }
    
    readRequestLine = true;
    
    // Verify Authentication
    if(optionsRequested)
    {
      try
      {
        // Writes a complete header-only reply; the connection stays open unless Connection: close
        // was seen.
        returnOptions(this);            
      }
      catch(Exception e)
      {
        debugger.Debug("Error while returning options");
        log.fatal("ERROPTIONS", null);
        close(this);
        return;
      }
      if(!closeConnection)
      {
        continue;
      }
    }
    else
    {
      // Only the first Authorization line is checked for a scheme, and Basic wins if that word
      // appears anywhere in it.
      if (GlobalParms.authorization)
      {
        if (authorization.size() > 0)
        {
          line = (String) authorization.elementAt(0);
          schemePos = line.indexOf("Basic");
          if(schemePos != -1)
          {
            // Cutting at the scheme keyword drops the header name before the credentials are
            // decoded.
            line = line.substring(schemePos);
            credentials = HTTPUtilities.extractBasicAuthentication(line);
            if (credentials != null) // null when the header does not decode to user:password
            {
              userName = credentials[0];
              userPW = credentials[1];
              // pwEncoding marks Basic credentials as 0 and Digest as 1, and getAuthRole receives
              // it with the user name and password.
              pwEncoding = 0;
              userRole = HTTPServer.authModule.getAuthRole(clientHost,userName,userPW,pwEncoding);
              // A null role from the auth module means the credentials were refused.
              authenticated = userRole != null;
            }
          }
          else // Try digest
          {
            schemePos = line.indexOf("Digest");
            if(schemePos != -1)
            {
              // The whole vector is passed because a Digest header may span the continuation lines
              // that processHTTP collected.
              credentials = HTTPUtilities.extractDigestAuthentication(authorization);
              userName = credentials[0];
              userPW = credentials[1];
              pwEncoding = 1;
              userRole = HTTPServer.authModule.getAuthRole(clientHost,userName,userPW,pwEncoding);
              authenticated = userRole != null;
            }
          }
        }

        // Also reached when there was no Authorization header or no known scheme; userName is then
        // null in the log entry.
        if (!authenticated) 
        {
          try 
          {
            log.securityInfo("NOTAUTHENTICATED", new Object[] {userName, clientHost});
            debugger.Debug("Failed to authenticate");
            // Drains the refused body and writes the 401 reply. Exceptions are ignored so that
            // flushLines still runs.
            authenticationError(this);
          }
          catch(Exception e)
          {
          }
          
          try
          {
            // Reads ahead to the next POST or M-POST request line, which is why the next pass
            // skips ignoreLines.
            flushLines(this);
          }
          catch (Exception e)
          {
            if (GlobalParms.logTransactions) 
            {
              log.debugMin("TransactionThread " + tid + ": Connection closed", null);
            }
            close(this);
            return;
          }
          readRequestLine = false;
          continue;
        }
      }

      // An HTTP/1.1 request with no body gets a header-only 200 reply and the connection is kept
      // alive.
      if (http11 && contentLength == 0) 
      {
        try
        {
          sendOK(this);
        }
        catch (Exception e)
        {
          debugger.Debug("Error sending simple OK");
          log.fatal("ERROK", null);
          if (provider != null)
          {
            try 
            {
              provider.endTransaction(tid);
            }
            catch (Exception exo)
            {
            }
          }

          if (GlobalParms.logTransactions) 
          {
            log.debugMin("TransactionThread " + tid + ": Connection closed", null);
          }
          close(this);
          return;
        }
        continue; // keepalive
      }

      XMLNode node = null;
      try
      {
        debugger.Debug("Parsing CIM/XML message");
        // The reader uses the length that processHTTP passed to setContentLength.
        node = httpReader.parseRequest();
      }
      catch(Exception e)
      {
        debugger.Debug("Error or time out while parsing message");
        close(this);
        return;
      }

      try
      {
        // HTTPWriter holds this instance; flush then sends whatever sits in linesToOutput with its
        // Content-length.
        httpWriter.processRequest(node);
        flush(this);
      }
      catch(Exception e)
      {
        debugger.Debug("Error while answering the request: " + e);
        close(this);
        return;
      }

      // provider is cleared at the top of each pass, so a non-null value here was set while this
      // request was handled.
      if (provider != null)
      {
        try 
        {
          provider.endTransaction(tid);
        }
        catch (Exception exo)
        {
        }
      }
      
      debugger.Debug("** Processing request complete");

      if(GlobalParms.logTransactions)
      {
        log.message("REQCOMPLETE", clientHost);
      }

      if(!closeConnection)
      {
        continue;
      }
    }
    // Reached only when closeConnection is set after an OPTIONS reply or a completed request.
    break;
  }
  debugger.Debug("TransactionThread: " + clientHost + " completed successfully");
  close(this);
  return;
}

private static boolean initialize(TransactionThread tx) throws Exception
{
  try
  {
    if(tx.ssl)
    {
      tx.os = tx.sslsocket.getOutputStream();
    }
    else
    {
      tx.os = tx.socket.getOutputStream();
    }
    // Output is batched in 8192 bytes; nothing reaches the client until bos.flush.
    tx.bos = new BufferedOutputStream(tx.os, 8192);
  }
  catch(Exception e)
  {
    // On stream failure the socket is closed and false is returned.
    e.printStackTrace();

    log.fatal("ERRIOSTREAMS", tx.clientHost);
    try
    {
      if(tx.ssl)
      {
        tx.sslsocket.close();
      }
      else
      {
        tx.socket.close();
      }
    }
    catch(Exception e1)
    {
    }
    debugger.Debug("TransactionThread: " + tx.clientHost + " Complete");
    return false;
  }

  // linesToOutput is created before HTTPWriter, which is given this instance.
  tx.linesToOutput = new Vector();
  tx.httpWriter = new HTTPWriter(tx);
  if(tx.ssl)
  {
    tx.httpReader = new HTTPReader(tx.sslsocket);
  }
  else
  {
    tx.httpReader = new HTTPReader(tx.socket);
  }
  return true;
}

private static void processHTTP(TransactionThread tx, boolean readRequestLine) throws Exception
{
  String[] tokens;
  String contentLengthString = null;
  int index;
  if(readRequestLine)
  {
    // Leading empty lines before the request line are skipped.
    ignoreLines(tx);
  }

  tokens = Utils.splitStr(tx.line);

  // Only a three-token request line is parsed; anything else is checked for OPTIONS below
  if(tokens.length == 3)
  {
    tx.protocol = tokens[2];

    if((tx.protocol.equalsIgnoreCase("HTTP/1.0") ||
        tx.protocol.equalsIgnoreCase("HTTP/1.1")) == false)
    {
      // Code 400 makes run send an error page and close the connection.
      throw new HTTPException(HTTPException.HTTP_ERR_ILLEGALRESPONSE, 400);
    }

    boolean knownMethod = tokens[0].equalsIgnoreCase("M-POST") ||
                      tokens[0].equalsIgnoreCase("POST") ||
                      tokens[0].equalsIgnoreCase("OPTIONS");

    if(knownMethod == false)
    {
      throw new HTTPException(HTTPException.HTTP_ERR_UNKNOWN, 400);
    }

    if (tx.protocol.equalsIgnoreCase("HTTP/1.1"))
    {
      tx.http11 = true;
    }

    // Reset before the headers, so a request without Content-Length keeps 0.
    tx.contentLength = 0;

    while(true)
    {
      tx.line = readLine(tx);

      // A blank line ends the headers, and so does null at end of stream. OPTIONS breaks out to
      // throw 700; the other methods return normally.
      if(tx.line == null || tx.line.length() == 0)
      {
        if(tokens[0].equalsIgnoreCase("OPTIONS"))
        {
          break;
        }
        return;
      }

      // Only headers written as name, colon, space are recognised; a line like Name:value is
      // dropped entirely, not even kept in httpHeaders.
      int colonBlank = tx.line.indexOf(": "); 

      if(colonBlank != -1) 
      {
         String name = tx.line.substring(0,colonBlank);
         String lowerName = name.toLowerCase();

         // The name is matched by substring after lowercasing, so a name such as X-Content-Length
         // also counts as Content-Length.
         index = lowerName.indexOf("content-length");

         if(index != -1) // "Content-Length"
         {
           contentLengthString = tx.line.substring(colonBlank+2);
           // A non-numeric value throws NumberFormatException rather than HTTPException, so run
           // closes the connection without a reply.
           tx.contentLength = new Integer(contentLengthString);
           if(tx.contentLength < 0)
           {
             throw new HTTPException(HTTPException.HTTP_ERR_UNKNOWN, 400);
           }
           tx.httpReader.setContentLength(contentLengthString, tx.contentLength);
         }
         else 
         {
          index = lowerName.indexOf("authorization");
          if(index != -1) // "Authorization"
          {
            // Each line is stored, and further lines are read and stored while
            // HTTPUtilities.isContinued reports a continuation.
            while(true)
            {
              tx.authorization.addElement(tx.line);
              if(HTTPUtilities.isContinued(tx.line))
              {
                tx.line=readLine(tx);
              }
              else
              {
                break;
              }
            }
          }
          else
          {
            index = lowerName.indexOf("accept-language");
      
            if(index != -1) // "Accept-Language"
            {
              tx.langTags = tx.line.substring(colonBlank + 2);
            }
            else
            {
              index = lowerName.indexOf("connection");

              if(index != -1) // "Connection"
              {
                // The value is searched case-sensitively for lowercase close.
                int n = tx.line.substring(colonBlank + 2).indexOf("close");

                if(n != -1) // "Close"
                {
                  tx.closeConnection = true;
                }
              }
              else
              {
                // Headers not handled above are kept in httpHeaders.
                tx.httpHeaders.addElement(tx.line);
              }
            }
          }
        }
      }
    }
  }


  // Reached after the headers of an OPTIONS request, or for any request line that does not split
  // into three tokens.
  if(tokens[0].equalsIgnoreCase("OPTIONS"))
  {
    debugger.Debug("TransactionThread: SC_ACCEPTED-OPTIONS REQUEST");
    throw new HTTPException(HTTPException.HTTP_ERR_OPTIONSREQUESTED, 700);
  }
  else
  {
    debugger.Debug("TransactionThread: SC_BAD_REQUEST");
    throw new HTTPException(HTTPException.HTTP_ERR_UNKNOWN, 400);
  }
}

/**
 * Exceptions are swallowed. writeLine also calls this on failure, so it can run more than once per
 * connection.
 */
private static void close(TransactionThread tx)
{
  try
  {
    if(tx.ssl)
    {
      tx.sslsocket.close();
    }
    else
    {
      tx.socket.close();
    }

    if(GlobalParms.logTransactions)
    {
      log.message("TRANSCLOSE", tx.clientHost);
    }
  }
  catch(Exception e)
  {
  }
}

/**
 * Leaves the first non-empty line in tx.line.
 */
public static void ignoreLines(TransactionThread tx) throws IOException 
{
  while(true)
  {
    tx.line = tx.httpReader.readLine(tx.httpReader.in);
    debugger.Debug("->" + tx.line);
    if(tx.line != null && tx.line.length() != 0)
    {
      break;
    }
  }
}

/**
 * Discards lines until one has an HTTP/1.0 or 1.1 version and names POST or M-POST.
 */
public static void flushLines(TransactionThread tx) throws IOException 
{
  int index;
  boolean nextMsg = false;
  String[] tokens;

  while(true)
  {
    tx.line = tx.httpReader.readLine(tx.httpReader.in);
    debugger.Debug("->" + tx.line);
    tokens = Utils.splitStr(tx.line);

    if(tokens.length == 3 && 
      (tokens[2].equalsIgnoreCase("HTTP/1.0") || 
       tokens[2].equalsIgnoreCase("HTTP/1.1"))) 
    {
      if(tokens[0].equalsIgnoreCase("M-POST") ||
         tokens[0].equalsIgnoreCase("POST"))
      {
        nextMsg = true;
      }
      else
      {
        // If the first token is something else, the line is cut to start at the method. For
        // example, "xxPOST /cimom HTTP/1.1" finds POST at index 2 and becomes "POST /cimom
        // HTTP/1.1".
        index = tx.line.indexOf("M-POST");
        if(index < 0)
        {
          index = tx.line.indexOf("POST");
          if(index < 0)
          {
            continue;
          }
        }

        tx.line = tx.line.substring(index);
        nextMsg = true;
      }
    }
    
    if(nextMsg)
    {
      break;
    }
  }
}

public static String readLine(TransactionThread tx) throws IOException
{
  String newLine = tx.httpReader.readLine(tx.httpReader.in);
  debugger.Debug("->" + newLine);
  return newLine;
}

/**
 * lineCount counts lines written for the current request; sendError treats 0 as no status line
 * sent yet. A write failure closes the socket, logs, and throws CIMException.
 */
public static void writeLine(TransactionThread tx, String wline) throws CIMException
{
  try
  {
    tx.lineCount++;
    debugger.Debug("<-" + tx.lineCount + ":" + wline);
    tx.bos.write(wline.getBytes(StandardCharsets.UTF_8));
    if (!tx.server.unix)
    {
      tx.bos.write(lineTerm);
    }
    else
    {
      tx.bos.write(unixLineTerm);
    }  
  }
  catch (Exception e)
  {
    e.printStackTrace();
    close(tx);
    log.fatal("CLIENTLOST", tx.clientHost);
    throw new CIMException("Failed to write to client");    
  }
}

/**
 * The blank line ends the headers.
 */
public static void writeLine(TransactionThread tx) throws CIMException
{
  try
  {
    tx.lineCount++;
    debugger.Debug("<-" + tx.lineCount + ": blank");
    if (!tx.server.unix)
    {
      tx.bos.write(lineTerm);
    }
    else
    {
      tx.bos.write(unixLineTerm);
    }  
  }
  catch (Exception e)
  {
    e.printStackTrace();
    close(tx);
    log.fatal("CLIENTLOST", tx.clientHost);
    throw new CIMException("Failed to write to client");    
  }
}

/**
 * For HTTP/1.1 the Opt header declares a two-digit namespace, and the CIM headers carry it as a
 * prefix. For example, counter 1234 gives "34-CIMProtocolVersion"; HTTP/1.0 uses no prefix.
 */
public static void returnOptions(TransactionThread tx) throws CIMException
{
  String headerNumber = getHeader(tx);

  if (tx.http11)
  {
    writeLine(tx, "HTTP/1.1 200 OK");
    writeLine(tx, "Opt: http://www.dmtf.org/cim/mapping/http/v1.0;ns=" + headerNumber);
    headerNumber = headerNumber + "-";
  }
  else
  {
    writeLine(tx, "HTTP/1.0 200 OK");
    headerNumber = "";
  }

  writeLine(tx, "HOST: " + tx.clientHost);
  writeLine(tx, "Content-type: application/xml; charset=\"utf-8\"");
  writeLine(tx, "Content-length: 0");
  writeLine(tx, headerNumber + "CIMProtocolVersion: 1.0");

  // The header value continues on the following lines, which start with spaces.
  writeLine(tx, headerNumber + "CIMSupportedFunctionalGroups: basic-read, ");
  writeLine(tx, "     basic-write, ");
  writeLine(tx, "     instance-manipulation, ");
  writeLine(tx, "     association-traversal, ");
  writeLine(tx, "     qualifier-declaration, ");
  writeLine(tx, "     query-execution");
  writeLine(tx);

  try
  {
    tx.bos.flush();
  }
  catch (Exception e)
  {
  }
}

/**
 * Returns the last two decimal digits of the counter, zero-padded. For example, 7 gives "07" and
 * 1234 gives "34".
 */
private static String getHeader(TransactionThread tx)
{
  int val = HTTPServer.globalHeaderNumber.getCounter();

  // holds the value of first digit (from right)
  int headerNumber1 = val % 10; 

  // holds value of second digit (from right)
  int headerNumber2 =  val / 10 % 10;

  return headerNumber2 + "" + headerNumber1;
}

public static void authenticationError(TransactionThread tx) throws HTTPException, CIMException, IOException
{
  // Flush input: the body of the refused request, part of which the reader may hold already.
  
  byte[] trash = new byte[HTTPReader.copyBufferSize];
  // Reading only happens when a body was announced, and stops when read returns zero or less.
  while (tx.contentLength > 0 && tx.httpReader.read(trash,0,trash.length) > 0)
  {
  }  
  
   String headerNumber = getHeader(tx);

  if (tx.http11)
  {
    writeLine(tx, "HTTP/1.1 401 Unauthorized");
    writeLine(tx, "Opt: http://www.dmtf.org/cim/mapping/http/v1.0;ns=" + headerNumber);
    headerNumber = headerNumber + "-";
  }
  else
  {
    writeLine(tx, "HTTP/1.0 401 Unauthorized");
    headerNumber = "";
  }

  if (!GlobalParms.digestAuthentication)
  {
    writeLine(tx, "WWW-Authenticate: Basic realm=\"" + tx.server.realm +"\"");
  }
  else
  {
    writeLine(tx, "WWW-Authenticate: Digest realm=\"" + tx.server.realm +"\"");
  }  

  // The queue is cleared so that sendError's Content-length counts only the error page.
  tx.linesToOutput.removeAllElements();
  tx.outputSize = 0;
  // lineCount is now above 0, so sendError adds no second status line.
  sendError(tx, 401);
}

/**
 * The length is fixed at 0 and any queued body is discarded.
 */
public static void sendOK(TransactionThread tx) throws HTTPException, CIMException
{
  String headerNumber = getHeader(tx);

  if (tx.http11)
  {
    writeLine(tx, "HTTP/1.1 200 OK");
    writeLine(tx, "Opt: http://www.dmtf.org/cim/mapping/http/v1.0;ns=" + headerNumber);
    headerNumber = headerNumber + "-";
  }
  else
  {
    writeLine(tx, "HTTP/1.0 200 OK");
    headerNumber = "";
  }

  if(tx.outLangTags != null)
  {
    writeLine(tx, "Content-Language: " + tx.outLangTags);
  }

  writeLine(tx, "Content-type: application/xml; charset=\"utf-8\"");
  writeLine(tx, "Content-length: 0");
  writeLine(tx, "Cache-Control: no-cache");
  writeLine(tx, "Ext:");
  writeLine(tx, headerNumber + "CIMOperation: MethodResponse");
  writeLine(tx, headerNumber + "CIMProtocolVersion: 1.0");
  writeLine(tx);

  tx.linesToOutput.removeAllElements();
  tx.outputSize = 0;
  try
  {
    tx.bos.flush();
  }
  catch (Exception e)
  {
  }
}

/**
 * Content-length comes from outputSize, and the body lines are written with the same terminator
 * println counted. For example, println("abc") on non-unix adds 3+1+1=5 bytes, matching "abc\r\n".
 */
public static void flush(TransactionThread tx) throws HTTPException, CIMException
{
  String headerNumber = getHeader(tx);

  if (tx.http11)
  {
    writeLine(tx, "HTTP/1.1 200 OK");
    writeLine(tx, "Opt: http://www.dmtf.org/cim/mapping/http/v1.0;ns=" + headerNumber);
    headerNumber = headerNumber + "-";
  }
  else
  {
    writeLine(tx, "HTTP/1.0 200 OK");
    headerNumber = "";
  }

  if(tx.outLangTags != null)
  {
    writeLine(tx, "Content-Language: " + tx.outLangTags);
  }
  
  writeLine(tx, "Content-type: application/xml; charset=\"utf-8\"");
  writeLine(tx, "Content-length: " + (tx.outputSize));
  writeLine(tx, "Cache-Control: no-cache");
  writeLine(tx, "Ext:");
  writeLine(tx, headerNumber + "CIMOperation: MethodResponse");
  writeLine(tx, headerNumber + "CIMProtocolVersion: 1.0");

  writeLine(tx);
  for(int i = 0; i < tx.linesToOutput.size(); i++)
  {
    writeLine(tx, (String) tx.linesToOutput.elementAt(i));
  }

  tx.linesToOutput.removeAllElements();
  tx.outputSize = 0;
  try
  {
    tx.bos.flush();
  }
  catch (Exception e)
  {
  }
}


public void purge(TransactionThread tx)
{
  tx.outputSize = 0;
  tx.linesToOutput.removeAllElements();
}

/**
 * Adds 1 for the LF, and 1 more for the CR when not in unix mode.
 */
public void println(TransactionThread tx, String str)
{
  tx.linesToOutput.addElement(str);
  tx.outputSize += str.getBytes(StandardCharsets.UTF_8).length + 1;
  if (!tx.server.unix)
  {
    tx.outputSize++;
  }  
}

/**
 * Joins the queued lines without any terminators and empties the queue.
 */
public String getOutput(TransactionThread tx)
{
  StringBuffer buf = new StringBuffer();
  for(int i = 0; i < tx.linesToOutput.size(); i++)
  {
    buf.append((String) tx.linesToOutput.elementAt(i));
  }
  tx.linesToOutput.removeAllElements();
  tx.outputSize = 0;
  return buf.toString();
}

public static void sendError(TransactionThread tx, int resCode) throws IOException, CIMException
{
  String reqProtocol;
  String resMessage = HTTPWriter.status2String(resCode);

  if (tx.http11)
  {
    reqProtocol = "HTTP/1.1";
  }
  else
  {
    reqProtocol = "HTTP/1.0";
  }
  
  // Only writes a status line when nothing has been written yet for this request.
  if (tx.lineCount == 0) // else authenticationError has written the status line and its headers
  {
    writeLine(tx, reqProtocol + " " + resCode + " " + resMessage);  
  }
  tx.println(tx, "<HTML><HEAD>");  
  tx.println(tx, "<TITLE>" + resCode + " " + resMessage + "</TITLE>" );  
  tx.println(tx, "</HEAD><BODY BGCOLOR=\"#99cc99\">");
  tx.println(tx, "<H2>TEST" + resCode + " " + resMessage + "</H2>");
  tx.println(tx, "<HR>");  
  tx.println(tx, "</BODY></HTML>");  
  // The page is queued first so that outputSize is known when this last header is written.
  writeLine(tx, "Content-length: " + tx.outputSize);
  writeLine(tx);  
  for(int i = 0; i < tx.linesToOutput.size(); i++)
  {
    writeLine(tx, (String) tx.linesToOutput.elementAt(i));
  }
  tx.linesToOutput.removeAllElements();
  tx.outputSize = 0;
  // Unlike flush and sendOK, a flush failure here propagates to the caller.
  tx.bos.flush();
}

/**
 * The response language takes precedence over the request's Accept-Language value; null if neither
 * is set.
 */
public static String getLanguage(TransactionThread tx)
{
  String language = null;
 
  if(tx.outLangTags != null) // Use output response language
  {
    language = tx.outLangTags;
  }
  else if (tx.langTags != null) // if not specified, use request language 
  {
    language = tx.langTags;
  }

  return language;
}

}
