package standin;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

/**
 * Stand-in for the game-agent server (the manifest's XMGAME_HOST_URL). preCheckUpdate refuses a
 * package whose version code is below the one required for it; createOrder refuses an amount that
 * is not above 0 and otherwise keeps the order, unpaid unless a test's own call has marked orders
 * paid.
 */
public class GameAgentServer extends LoopbackServer {

	public final Map<String, Map<String, String>> orders = new ConcurrentHashMap<String, Map<String, String>>();
	private final Map<String, Integer> requiredVersions = new ConcurrentHashMap<String, Integer>();
	private final AtomicInteger orderCount = new AtomicInteger();
	private volatile boolean ordersPaid = false;

	/** For tests: a package below this version code is told to update. */
	public void requireVersion(String packageId, int versionCode) {
		requiredVersions.put(packageId, versionCode);
	}

	/** For tests: whether the orders created from now on are paid. */
	public void markOrdersPaid(boolean paid) {
		ordersPaid = paid;
	}

	@Override
	String answer(String path, String query, String body) throws Exception {
		Map<String, String> form = parseForm(body);
		JSONObject reply = new JSONObject();
		if ("/game_agent/preCheckUpdate".equals(path)) {
			Integer required = requiredVersions.get(form.get("packageId"));
			boolean current = required == null || Integer.parseInt(form.get("versionCode")) >= required;
			reply.put("status", current);
			reply.put("message", current ? "up to date" : "please update to version " + required);
		} else if ("/game_agent/createOrder".equals(path)) {
			if (Long.parseLong(form.get("amount")) <= 0) {
				reply.put("status", false);
				reply.put("message", "amount must be greater than 0");
			} else {
				String orderId = "XM" + System.currentTimeMillis() + "_" + orderCount.incrementAndGet();
				form.put("paid", String.valueOf(ordersPaid));
				orders.put(orderId, form);
				reply.put("status", true);
				reply.put("orderId", orderId);
				reply.put("paid", ordersPaid);
			}
		} else {
			return null;
		}
		return reply.toString();
	}
}
