/*
 * InputStream over a socket stream that serves both HTTPIndServer's line-by-line header reads and
 * the byte reads of the XMLParse it creates on itself. readLine fills inputBuf, and read hands out
 * what is left there before touching the socket, so body bytes fetched along with the headers are
 * not lost. After setContentLength, reads are capped at the remaining body length and return -1
 * once it reaches zero, which ends the parse at the end of the body.
 */
package com.ibm.http;

import com.ibm.cimom.util.GlobalParms;
import com.ibm.xml.XMLNode;
import com.ibm.xml.XMLParse;

import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.util.Arrays;

import javax.net.ssl.SSLSocket;

public class HTTPReader extends InputStream 
{
  public InputStream in  = null;
  private XMLParse    xml;
  
  private boolean     ssl       = false;
  /**
   * Remaining body bytes allowed in bounded mode.
   */
  private int         length    = 0;
  /**
   * Count of unread bytes in inputBuf, starting at bufPos.
   */
  private int         bufSize   = 0;
  private int         bufPos    = 0;
  private int         maxBufSize = 8192;

  private byte[] inputBuf                = new byte[maxBufSize];
  public  static int copyBufferSize      = 8192;
  /**
   * Collects the bytes of the current line; doubled in size whenever a line fills it.
   */
  public  byte[] copyBuffer              = new byte[copyBufferSize];
  
  /**
   * Non-null switches read into bounded mode.
   */
  String contentLength = null;

  /**
   * If getInputStream throws, in stays null.
   */
  public HTTPReader( SSLSocket sslsocket )
  {
    try
    {
      in = sslsocket.getInputStream();
    }
    catch( Exception e ) {;}
    ssl = true;
    xml = new XMLParse(this);
    return;
  }

  public HTTPReader( Socket socket )
  {
    try
    {
      in = socket.getInputStream();
    }
    catch( Exception e ) {;}
    xml = new XMLParse(this);
    return;
  }
  
  public void setContentLength( String contentLength , int length )
  {
    this.length     = length;
    this.contentLength = contentLength;
  }

  public XMLNode parseRequest() 
  {
    XMLNode node = xml.parse();
    return( node );
  }

  /**
   * Serves buffered bytes first and reads the socket only when the buffer is empty. In bounded
   * mode each chunk is capped at the remaining length, which is reduced by what is returned. For
   * example, with length 100, bufSize 30 and len 64, the call returns 30 buffered bytes and leaves
   * 70 to read.
   */
  public int read(byte[] b, int off, int len) throws IOException
  {
    if( GlobalParms.debug )
    {
      System.out.println("HTTPReader: read off="+off+", len="+len+", bufSize="+bufSize+", contentLength="+contentLength);
    }

    if (contentLength == null) {
      if (bufSize > 0) {
        int newlen = len;
        if (newlen > bufSize)
          newlen = bufSize;
        int i=bufPos;
        int j=0;
        for (; j<newlen; j++,i++)
        {
          b[off + j] = inputBuf[i];
        }
        bufSize -= j;
        bufPos = i;
        return j;
      } else {
        if( GlobalParms.debug )
        {
          System.out.println("actual read, off="+off+", len="+len);
        }
        int cnt = in.read(b, off, len);
        return cnt;
      }
    }

    // with a content length, reads are limited to the remaining body bytes
    if (bufSize > 0 && length > 0) {
      int newlen = len;
      if (newlen > bufSize)
        newlen = bufSize;
      if (newlen > length)
        newlen = length;
      int i=bufPos;
      int j=0;
      for (; j<newlen; j++,i++)
      {
        b[off + j] = inputBuf[i];
      }
      bufSize -= j;
      bufPos = i;
      length -= j;
      return j;
    }
    if (len > length) {
      len = length;
    }
    // The body is used up, so -1 tells the parser the stream has ended.
    if (len == 0) {
      return -1;
    }
    if( GlobalParms.debug )
    {
      System.out.println("actual read, off="+off+", len="+len);
    }
    int cnt = in.read(b,off,len);
    if( cnt < 0 ) {
      return cnt;
    }
    length -= cnt;

    return cnt; 
  }


  /**
   * Counts bytes still held in inputBuf as well as those the socket reports.
   */
  public int available() throws IOException
  {
    return in.available() + bufSize;
  }


  public void close() throws IOException
  {
    // do nothing
  }


  public synchronized void mark(int readlimit)
  {
    // do nothing
  }


  public boolean markSupported()
  {
    return false;
  }


  /**
   * In bounded mode returns -1 once length is used up; otherwise it takes a byte from the buffer,
   * refilling it first when empty.
   */
  public int read() throws IOException
  {
    if (contentLength != null && length <= 0)
      return -1;
    if (bufSize > 0)
    {
      bufSize--;
      length--;
      byte b = inputBuf[bufPos++];
      return b & 0xFF;
    }
    readIntoBuffer(in);
    if (bufSize == 0)
      return -1;
    bufSize--;
    length--;
    byte b = inputBuf[bufPos++];
    return b & 0xFF;
  }

  

  public synchronized void reset() throws IOException
  {
    // do nothing
  }


  public long skip(long n) throws IOException
  {
    // do nothing
    return n;
  }


  /**
   * Refills from index 0 with one socket read of up to 8192 bytes. End of stream throws instead of
   * returning, so callers see an exception rather than -1.
   */
  private void readIntoBuffer(InputStream in) throws IOException
  {
    bufPos = 0;
    if( GlobalParms.debug )
    {
      System.out.println("readIntoBuffer, bufSize="+bufSize+", maxBufSize="+maxBufSize);
    }
    bufSize = in.read(inputBuf,0,maxBufSize);

    if (bufSize<0)
    {
     bufSize=0;
     throw new IOException("IO terminated in HTTP headers");
    }
  }


  /**
   * Each byte is cast straight to a char. A CR is dropped wherever it appears and an LF ends the
   * line: "POST /x HTTP/1.1\r\n" gives "POST /x HTTP/1.1". An empty line returns null rather than
   * "".
   */
  public String readLine(InputStream in) throws IOException
  {
    int i = 0;
    char c;
    while (true) {
      if (bufSize == 0)
      {
        readIntoBuffer(in);
        if (bufSize == 0)
          break;
      }
      c = (char)inputBuf[bufPos++];
      bufSize--;

      if( c == '\n' )
      {
        break;
      }
      if( c == '\r' )
      {
        continue;
      }
      if (i == copyBuffer.length)
        copyBuffer = Arrays.copyOf(copyBuffer, i * 2);
      copyBuffer[i++] = (byte)c;
      
    }
    if (i == 0)
      return null;

    // Builds the string with the platform's default charset.
    return new String( copyBuffer , 0 , i );
  }

}
