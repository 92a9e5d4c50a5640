/*
 * Starts an HTTPIndServer on a free port as a daemon thread, sends it a GET whose request fails,
 * and expects the server to close the connection.
 */
package com.ibm.http;

import static org.junit.Assert.assertEquals;

import com.ibm.cimom.TestServer;
import com.ibm.cimom.util.Debugger;

import java.io.OutputStream;
import java.net.Socket;

import org.junit.Test;

public class HTTPIndServerTest
{
	/** A connection whose request fails is closed before the server accepts the next one. */
	@Test
	public void failedConnectionIsClosed() throws Exception
	{
		HTTPClient client = new HTTPClient();
		client.debugger = new Debugger(".", "none.debug", true);
		int port = TestServer.freePort();
		HTTPIndServer server = new HTTPIndServer(client, null, port, false);
		server.setDaemon(true);
		server.start();
		Socket s = null;
		// Tries up to 100 times, 50 ms apart, while the server thread opens its socket.
		for (int i = 0; i < 100 && s == null; i++) {
			try {
				s = new Socket("127.0.0.1", port);
			} catch (Exception e) {
				Thread.sleep(50);
			}
		}
		s.setSoTimeout(5000);
		OutputStream out = s.getOutputStream();
		out.write("GET /cimom HTTP/1.1\r\nHost: 127.0.0.1\r\n\r\n".getBytes());
		out.flush();
		// read gives -1 only once the server closes its side; the 5-second timeout turns a
		// connection left open into a SocketTimeoutException instead of a hang.
		assertEquals(-1, s.getInputStream().read());
		s.close();
		server.interrupt();
	}
}
