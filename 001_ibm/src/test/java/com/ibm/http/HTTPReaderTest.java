package com.ibm.http;

import static org.junit.Assert.assertEquals;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;

public class HTTPReaderTest
{
	/** A reader on a connection whose peer has sent the given bytes and keeps it open. */
	private static HTTPReader reader(String sent) throws Exception
	{
		ServerSocket ss = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		Socket peer = new Socket("127.0.0.1", ss.getLocalPort());
		Socket s = ss.accept();
		ss.close();
		s.setSoTimeout(5000);
		peer.getOutputStream().write(sent.getBytes("UTF-8"));
		peer.getOutputStream().flush();
		Thread.sleep(100);
		return new HTTPReader(s);
	}

	@Test
	public void readsALongHeaderLine() throws Exception
	{
		StringBuffer value = new StringBuffer();
		for (int i = 0; i < 9000; i++)
			value.append('a');
		HTTPReader r = reader("X-Long: " + value + "\r\n\r\n");
		assertEquals("X-Long: " + value, r.readLine(r.in));
	}

	/** Once the body is read, both reads give end of stream and the next request stays to be read. */
	@Test
	public void readsStopAtTheContentLength() throws Exception
	{
		String next = "POST /cimom HTTP/1.1";
		HTTPReader r = reader("Content-length: 5\r\n\r\nabcde" + next + "\r\n");
		r.readLine(r.in);
		r.readLine(r.in);
		r.setContentLength("5", 5);
		byte[] b = new byte[100];
		assertEquals(5, r.read(b, 0, b.length));
		assertEquals(-1, r.read(b, 0, b.length));
		assertEquals(-1, r.read());
		assertEquals(next, r.readLine(r.in));

		r = reader("Content-length: 2\r\n\r\nab" + next + "\r\n");
		r.readLine(r.in);
		r.readLine(r.in);
		r.setContentLength("2", 2);
		assertEquals('a', r.read());
		assertEquals('b', r.read());
		assertEquals(-1, r.read());
		assertEquals(next, r.readLine(r.in));
	}
}
