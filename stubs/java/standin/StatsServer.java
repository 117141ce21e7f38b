package standin;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the stats server that SDKUtils reports to. SDKUtils' URL names a host that is not
 * here: the JVM's http.proxyHost and http.proxyPort point at this server, which keeps each
 * report's query parameters and answers {"result":true}.
 */
public class StatsServer extends LoopbackServer {

	public final List<Map<String, String>> reports = new CopyOnWriteArrayList<Map<String, String>>();

	/**
	 * Starts the server and routes the JVM's plain HTTP through it; loopback stays direct.
	 */
	public int startAsProxy() throws IOException {
		int port = start(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
		return port;
	}

	@Override
	String answer(String path, String query, String body) throws Exception {
		if (!"/client".equals(path)) {
			return null;
		}
		reports.add(parseForm(query));
		return "{\"result\":true}";
	}

	/**
	 * The types reported from the first-th report on, in order of arrival.
	 */
	public String typesSince(int first) {
		StringBuilder types = new StringBuilder();
		for (Map<String, String> report : reports.subList(first, reports.size())) {
			types.append(report.get("type")).append(' ');
		}
		return types.toString().trim();
	}
}
