package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Spinner;

import com.torberio.game.proxy.XMSDKLoginActivity;

import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

import standin.AnalyticsServer;
import standin.AppMarketProvider;
import standin.GameAgentServer;
import standin.StatsServer;

/**
 * What the Android device and the network do for the example (and the tests) under Robolectric:
 * the server stand-ins on loopback, the app market's provider, and the main thread's time.
 */
public class Host {

	/** The game-agent and analytics ports that the manifest's meta-data names. */
	public static final int GAME_AGENT_PORT = 17301;
	public static final int ANALYTICS_PORT = 17302;

	public static StatsServer stats;
	public static GameAgentServer gameAgent;
	public static AnalyticsServer analytics;

	/**
	 * Starts the servers once per run; the stats server becomes the JVM's HTTP proxy.
	 */
	public static synchronized void startServers() throws Exception {
		if (stats == null) {
			stats = new StatsServer();
			stats.startAsProxy();
			gameAgent = new GameAgentServer();
			gameAgent.start(GAME_AGENT_PORT);
			analytics = new AnalyticsServer();
			analytics.start(ANALYTICS_PORT);
		}
	}

	/**
	 * Registers the app market's provider stand-in in this Robolectric sandbox.
	 */
	public static void registerAppMarket() throws Exception {
		Robolectric.buildContentProvider(AppMarketProvider.class).create(AppMarketProvider.authority());
	}

	/**
	 * The player's part on the test login screen that login opened: picks the name and presses
	 * 模拟登录, or presses 取消登录 when name is null; the result goes back as Android hands it on.
	 */
	public static void loginScreen(Activity game, String name) {
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent = shadowOf(game).getNextStartedActivityForResult().intent;
		XMSDKLoginActivity login = Robolectric.buildActivity(XMSDKLoginActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		Spinner names = (Spinner) ((ViewGroup) login.findViewById(XMSDKLoginActivity.llusernameId)).getChildAt(1);
		for (int i = 0; i < names.getCount(); i++) {
			if (names.getItemAtPosition(i).equals(name)) {
				names.setSelection(i, false);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
		ViewGroup buttons = login.findViewById(XMSDKLoginActivity.llbuttonId);
		buttons.getChildAt(name == null ? 1 : 0).performClick();
		shadowOf(game).receiveResult(intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
	}

	/**
	 * Waits for the first stats report of the type from the first-th report on, and returns it.
	 */
	public static Map<String, String> report(int first, String type) throws InterruptedException {
		runUntil(() -> stats.typesSince(first).contains(type));
		for (Map<String, String> report : stats.reports.subList(first, stats.reports.size())) {
			if (type.equals(report.get("type"))) {
				return report;
			}
		}
		throw new AssertionError(type);
	}

	/**
	 * Lets the main thread run, its clock 100 ms further each round, until done holds (15 s of
	 * real time at most).
	 */
	public static void runUntil(BooleanSupplier done) throws InterruptedException {
		long deadline = System.currentTimeMillis() + 15000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > deadline) {
				throw new AssertionError("timed out waiting");
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(5);
		}
	}
}
