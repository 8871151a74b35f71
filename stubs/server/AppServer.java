/*
 * Stand-in for the app's server (md.app-host.example) and its demo service (www.app-host.example/demo),
 * which can't be had here. It serves a folder:
 *   /login_CheckVersion  {"errMessage": "", "version": ..., "versionMsg": ...} from FOLDER/update/version.properties
 *                        (version "" when that file is absent)
 *   /demo                {"ip": "<address the request reached>:<port>"}
 *   any other path       the file under FOLDER ("/" is FOLDER/index.html), 404 when there is none
 * Run alone: java stubs/server/AppServer.java PORT FOLDER
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;

public class AppServer {

	public static void main(String[] args) throws IOException {
		start(Integer.parseInt(args[0]), new File(args[1]));
	}

	public static HttpServer start(int port, File folder) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(
				InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", ex -> sendFile(ex, folder));
		server.createContext("/login_CheckVersion", ex -> checkVersion(ex, folder));
		server.createContext("/demo", ex -> send(ex, 200, "{\"ip\": \""
				+ ex.getLocalAddress().getAddress().getHostAddress() + ":"
				+ port + "\"}", "application/json"));
		server.start();
		return server;
	}

	private static void sendFile(HttpExchange ex, File folder) throws IOException {
		String path = ex.getRequestURI().getPath();
		File file = new File(folder, path.equals("/") ? "index.html" : path.substring(1));
		if (!file.isFile()) {
			send(ex, 404, new byte[0], null);
			return;
		}
		send(ex, 200, Files.readAllBytes(file.toPath()),
				URLConnection.guessContentTypeFromName(file.getName()));
	}

	private static void checkVersion(HttpExchange ex, File folder) throws IOException {
		Properties version = new Properties();
		File file = new File(folder, "update/version.properties");
		if (file.isFile()) {
			try (Reader in = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
				version.load(in);
			}
		}
		send(ex, 200, "{\"errMessage\": \"\", \"version\": "
				+ quote(version.getProperty("version", "")) + ", \"versionMsg\": "
				+ quote(version.getProperty("versionMsg", "")) + "}", "application/json");
	}

	private static String quote(String s) {
		StringBuilder b = new StringBuilder("\"");
		for (char c : s.toCharArray()) {
			if (c == '"' || c == '\\')
				b.append('\\').append(c);
			else if (c < ' ')
				b.append(String.format("\\u%04x", (int) c));
			else
				b.append(c);
		}
		return b.append('"').toString();
	}

	private static void send(HttpExchange ex, int code, String body, String type) throws IOException {
		send(ex, code, body.getBytes(StandardCharsets.UTF_8), type + "; charset=utf-8");
	}

	private static void send(HttpExchange ex, int code, byte[] body, String type) throws IOException {
		if (type != null)
			ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}
