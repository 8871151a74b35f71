/*
 * Runs WebClient.post against a local AppServer on port 80 whose folder holds a version file and a
 * plain JSON file. post returns the server's JSON text. Failures come out either as exceptions
 * with fixed messages or, for an answer it cannot use, as a JSONException.
 */
package mdsq.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import server.AppServer;

public class WebClientTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private HttpServer server;

	@Before
	public void startServer() throws Exception {
		new File(folder.getRoot(), "update").mkdir();
		Files.write(new File(folder.getRoot(), "update/version.properties").toPath(),
				"version=3\nversionMsg=新增报表".getBytes(StandardCharsets.UTF_8));
		Files.write(new File(folder.getRoot(), "plain.json").toPath(), "{\"ok\": 1}".getBytes());
		server = AppServer.start(80, folder.getRoot());
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	@Test
	public void postSendsFormFieldsAndReturnsTheServersJson() throws Exception {
		// UrlList.checkVersion reaches the server's version handler, which answers from
		// update/version.properties.
		JSONObject version = new JSONObject(WebClient.post(null, UrlList.checkVersion, null));
		assertEquals("3", version.getString("version"));
		assertEquals("新增报表", version.getString("versionMsg"));

		server.createContext("/login_Form", ex -> {
			// The body is echoed raw into a JSON string; url-encoded text holds no quotes, so the
			// JSON stays valid.
			String form = new String(ex.getRequestBody().readAllBytes()); // url-encoded
			byte[] body = ("{\"errMessage\": \"\", \"form\": \"" + form + "\"}").getBytes();
			ex.sendResponseHeaders(200, body.length);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(body);
			}
		});
		String form = new JSONObject(WebClient.post(null, "/login_Form",
				Arrays.asList(new BasicNameValuePair("user", "张三"), new BasicNameValuePair("pwd", "a&b"))))
				.getString("form");
		// Decoding shows both fields arrived in order, with 张三 intact.
		assertEquals("user=张三&pwd=a&b", URLDecoder.decode(form, "utf-8"));
		// The ampersand inside the value is percent-encoded, so it cannot split the field.
		assertTrue(form.endsWith("pwd=a%26b"));
	}

	@Test
	public void postEndsInItsOwnErrors() throws Exception {
		assertEquals("参数错误，url不能为空！",
				assertThrows(Exception.class, () -> WebClient.post(null, "", null)).getMessage());
		// each non-200 answer gives its connection back: more of them than the pool holds, then a good answer
		for (int i = 0; i < 3; i++)
			assertEquals("连接服务器错误：HTTP/1.1 404 Not Found",
					assertThrows(Exception.class, () -> WebClient.post(null, "/missing", null)).getMessage());
		// A good answer after the failures shows that a connection was still free.
		assertEquals("3", new JSONObject(WebClient.post(null, UrlList.checkVersion, null)).getString("version"));
		// {"ok": 1} is valid JSON, yet post throws JSONException on it; unlike the other answers,
		// it has no errMessage field.
		assertThrows(JSONException.class, () -> WebClient.post(null, "/plain.json", null));
		server.stop(0);
		// With the server stopped the connection is refused, and post reports a network error.
		assertEquals("连接错误，请检查网络连接！",
				assertThrows(Exception.class, () -> WebClient.post(null, UrlList.checkVersion, null))
						.getMessage());
	}

	@Test
	public void demoAddressPointsTheClientAtTheDemoServer() throws Exception {
		String host = WebClient.host;
		String first = UrlList.hosts[0];
		// GetDemoAddress1 rewrites the shared static hosts[0] and WebClient.host, so both are
		// restored in finally for the other tests.
		try {
			WebClient.GetDemoAddress1();
			assertEquals("http://127.0.0.1:88", UrlList.hosts[0]);
			assertEquals(UrlList.hosts[0], WebClient.host);
		} finally {
			UrlList.hosts[0] = first;
			WebClient.host = host;
		}
	}
}
