package standin;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

/**
 * Stand-in for the analytics server (the manifest's NORTALOR_SERVER_URL): it keeps each JSON
 * payload posted to /report and answers with its type and how many it holds.
 */
public class AnalyticsServer extends LoopbackServer {

	public final List<JSONObject> payloads = new CopyOnWriteArrayList<JSONObject>();

	@Override
	String answer(String path, String query, String body) throws Exception {
		if (!"/report".equals(path)) {
			return null;
		}
		JSONObject payload = new JSONObject(body);
		payloads.add(payload);
		JSONObject reply = new JSONObject();
		reply.put("code", 0);
		reply.put("type", payload.getString("type"));
		reply.put("received", payloads.size());
		return reply.toString();
	}
}
