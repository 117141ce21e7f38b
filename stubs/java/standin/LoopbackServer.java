package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Base of the server stand-ins (stats, game agent, analytics): an HTTP server on the loopback
 * address that hands each request to answer() and sends back its JSON text.
 */
public abstract class LoopbackServer implements HttpHandler {

	private HttpServer server;

	/**
	 * Starts on the given port (0 for any free one) and returns the port it listens on.
	 */
	public int start(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this);
		server.start();
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/**
	 * Returns the JSON reply, or null for a path this server does not serve (404).
	 */
	abstract String answer(String path, String query, String body) throws Exception;

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		int status = 200;
		String reply;
		try {
			reply = answer(exchange.getRequestURI().getPath(), exchange.getRequestURI().getRawQuery(), body);
			if (reply == null) {
				status = 404;
				reply = "{\"error\":\"not found\"}";
			}
		} catch (Exception e) {
			status = 400;
			reply = "{\"error\":\"" + e.getClass().getSimpleName() + "\"}";
		}
		byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		exchange.getResponseBody().write(bytes);
		exchange.close();
	}

	/**
	 * Parses "a=1&b=x%20y" into {a=1, b=x y}, in order.
	 */
	static Map<String, String> parseForm(String text) throws UnsupportedEncodingException {
		Map<String, String> form = new LinkedHashMap<String, String>();
		if (text == null || text.isEmpty()) {
			return form;
		}
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			form.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
		}
		return form;
	}
}
