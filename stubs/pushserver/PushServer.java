/*
 * Stand-in for the game's push server, which is not here: a small HTTP server on a free loopback
 * port that keeps the registered devices and the opened-message reports, and logs each call. The
 * app reaches it through the JVM's http.proxyHost / http.proxyPort, which start() points at it.
 */
package pushserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class PushServer {
	/** Registered devices by registration id, each with the parameters it was registered with. */
	public final Map<String, Map<String, String>> devices = new ConcurrentHashMap<>();
	/** Opened-message reports, each with its qid and q_status. */
	public final List<Map<String, String>> opened = new CopyOnWriteArrayList<>();
	private final HttpServer server;

	public PushServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/api/", this::handle);
	}

	public PushServer start() {
		server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		return this;
	}

	/** The proxy settings stay, so that the app finds the server gone. */
	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String query = "GET".equals(exchange.getRequestMethod()) ? exchange.getRequestURI().getRawQuery()
				: new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		Map<String, String> params = new ConcurrentHashMap<>();
		for (String pair : query == null ? new String[0] : query.split("&")) {
			String[] kv = pair.split("=", 2);
			params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
					kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
		}
		System.out.println("push server: " + path + " " + params);
		int status = 200;
		if (path.endsWith("/register.php") && params.containsKey("reg_id")) {
			devices.put(params.get("reg_id"), params);
		} else if (path.endsWith("/unregister.php") && params.containsKey("reg_id")) {
			devices.remove(params.get("reg_id"));
		} else if (path.endsWith("/set_msg_opened.php")) {
			opened.add(params);
		} else {
			status = 404;
		}
		byte[] body = (status == 200 ? "ok" : "unknown call").getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(status, body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}
}
