/*
 * Runs ApiClient.postJson against a loopback HttpServer. The handler records the request's
 * Content-Type and body and answers with fixed JSON, so one test checks both what was sent and the
 * ParamMap made from the answer. A second test posts to a closed port and expects an empty map
 * back.
 */
package com.quavilia.android.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

import org.json.JSONObject;
import org.junit.Test;

/** Reports are posted as JSON and the server's answer comes back as a ParamMap. */
public class ApiClientTest {

	@Test
	public void postsTheMapAsJsonAndReadsTheAnswer() throws Exception {
		// Written on the server's handler thread: slot 0 holds the Content-Type and slot 1 the
		// body. A final array lets the lambda store them.
		final String[] received = new String[2];
		// Port 0 lets the system choose a free port, which is read back below through getAddress.
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/report", exchange -> {
			InputStream in = exchange.getRequestBody();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			for (int n; (n = in.read(buf)) > 0;) {
				body.write(buf, 0, n);
			}
			received[0] = exchange.getRequestHeaders().getFirst("Content-Type");
			received[1] = body.toString("UTF-8");
			byte[] answer = "{\"result\":\"ok\",\"count\":2}".getBytes("UTF-8");
			exchange.sendResponseHeaders(200, answer.length);
			OutputStream out = exchange.getResponseBody();
			out.write(answer);
			out.close();
		});
		server.start();
		try {
			ParamMap pm = new ParamMap();
			pm.put("status_info", "crash \"quoted\"");
			pm.put("app_version", "1.0");
			ParamMap reply = ApiClient.postJson(
					"http://127.0.0.1:" + server.getAddress().getPort() + "/report", pm);

			assertTrue(received[0].startsWith("application/json"));
			JSONObject sent = new JSONObject(received[1]);
			assertEquals("crash \"quoted\"", sent.getString("status_info"));
			assertEquals("1.0", sent.getString("app_version"));
			assertEquals("ok", reply.get("result"));
			// The JSON number 2 comes back as the string "2", so ParamMap values are text.
			assertEquals("2", reply.get("count"));
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void aFailedPostGivesAnEmptyAnswer() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		int port = server.getAddress().getPort();
		// The port was bound and then freed again, so the post finds nothing listening on it.
		server.stop(0);

		ParamMap reply = ApiClient.postJson("http://127.0.0.1:" + port + "/report", new ParamMap());

		assertTrue(reply.isEmpty());
	}
}
