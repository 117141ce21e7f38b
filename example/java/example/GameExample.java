/*
 * Drives the whole SDK in one Robolectric JUnit test, and main runs that test through JUnitCore so
 * it can start as a plain program. play starts the local servers through Host, lets SplashActivity
 * run until it finishes, and builds MainActivity from the intent the splash started. It then makes
 * the bridge calls in the order a game makes them, each wrapped in call, which waits until
 * UnityPlayer.messages grows. After that it runs the native init path, the OAID reader, the app
 * market channel lookup and analytics, and prints what each returned or what the servers received.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;

import com.galdeno.sdk.MainActivity;
import com.galdeno.sdk.SplashActivity;
import com.gartavia.oaid.JuHeSdkOaidImp;
import com.gartavia.toufang.JuHeHuaWeiChannelTool;
import com.nortalor.NortaLorImp;
import com.torberio.game.proxy.GameProxyNativeStub;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import standin.AppMarketProvider;
import standin.NativeGame;

/**
 * The start: Android (Robolectric) launches SplashActivity, and this plays the Unity C# script's
 * part against MainActivity, then a game's calls into the other layers. Every message that
 * UnitySendMessage receives is printed by the Unity stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {

	/**
	 * One receiver name is paired with a different callback method name in each bridge call below.
	 */
	private static final String LISTENER = "SDKListener";

	public static void main(String[] args) {
		// Runs the Robolectric test the way a test runner would, so main needs no device.
		Result result = new JUnitCore().run(GameExample.class);
		for (Failure failure : result.getFailures()) {
			System.err.println(failure.getTrace());
		}
		// Exit status is 0 only when every test passed and 1 otherwise, so a script can check the
		// run.
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void play() throws Exception {
		// Servers are started only once per JVM; the stats server becomes the HTTP proxy before
		// any app code runs.
		Host.startServers();

		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		final ShadowActivity splashShadow = shadowOf(splash);
		// The splash finishes only after main-looper work runs, and runUntil advances that
		// looper's clock 100 ms per round until isFinishing is true or 15 s of real time pass.
		Host.runUntil(() -> splash.isFinishing());
		// Building MainActivity from this intent passes on whatever the splash put into it.
		Intent next = splashShadow.getNextStartedActivity();
		System.out.println("Splash finished, starting " + next.getComponent().getShortClassName());
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();

		// Unity's C# calls, in the order a game makes them.
		call(() -> main.init(LISTENER, "OnInitResult"));
		// This call is not wrapped in call, so nothing waits for a Unity message after it.
		main.setUserCallback(LISTENER, "OnUserResult");
		call(() -> {
			main.login("cp-login-7");
			// Login opens the login screen for a result; loginScreen picks ljtest2, presses the
			// login button and hands the result back to main, and only then can Unity get its
			// answer.
			Host.loginScreen(main, "ljtest2");
		});
		// The current count marks where the reports caused by setExtData begin, so Host.report
		// skips older ones.
		int reports = Host.stats.reports.size();
		main.setExtData("enterServer", "10086", "Aria", 12, 3, "Dawn Server", 640, 2, "Night Guild", "first entry");
		// Waits for the first setExtData report at or after index reports and prints its ext
		// field.
		System.out.println("setExtData reported: " + Host.report(reports, "setExtData").get("ext"));
		// The notify URL points at the local game-agent server's port.
		call(() -> main.pay(LISTENER, "OnPayResult", 600, "60 gems", 1, "gems_60", "cp-order-42",
				"http://127.0.0.1:" + Host.GAME_AGENT_PORT + "/pay_notify"));
		call(() -> main.logout("cp-logout-7"));
		call(() -> main.exit(LISTENER, "OnExitResult"));
		System.out.println("getChannelLabel: " + main.getChannelLabel());
		System.out.println("getPluginVersion: " + main.getPluginVersion());

		// A native game's init, answered through JniHelper.
		NativeGame.received();
		GameProxyNativeStub.getInstance().init(main);
		String[] arrived = new String[1];
		// arrived is a one-element array because a lambda can capture only effectively final
		// locals; each round stores the latest received() value and stops once it is not empty.
		Host.runUntil(() -> !(arrived[0] = NativeGame.received()).isEmpty());
		System.out.print("native game received: " + arrived[0]);

		// The device's OAID.
		Settings.Secure.putString(main.getContentResolver(), Settings.Secure.ANDROID_ID, "5f3c9a1e7d2b4c60");
		JuHeSdkOaidImp oaid = JuHeSdkOaidImp.getInstance(main);
		oaid.applicationInit(main);
		// The OAID arrives through the JHStrCb callback and is printed when it is called.
		oaid.initOaid(main, value -> System.out.println("OAID: " + value));

		// The app market's channel info for this package.
		Host.registerAppMarket();
		// The provider must be registered before this record, which is keyed by the app's own
		// package name.
		AppMarketProvider.record(main.getPackageName(), "{\"channel\":\"ag_summer\",\"callback\":\"cb=91\",\"taskid\":\"7\"}");
		JuHeHuaWeiChannelTool.initHuaWeiChannelInfo(main);
		System.out.println("market channel: " + JuHeHuaWeiChannelTool.getChannelId()
				+ ", callback: " + JuHeHuaWeiChannelTool.getCallbackInfo());

		// Analytics.
		NortaLorImp analytics = NortaLorImp.instance();
		analytics.initImp(main, "debug");
		analytics.setAccountIdImp("ljtest2");
		analytics.setRoleIdImp("10086");
		analytics.setSuperPropertyApi(new JSONObject("{\"server\":\"Dawn Server\"}"));
		analytics.eventImp("level_up", new JSONObject("{\"level\":12}"));
		analytics.setUserPropertyImp(new JSONObject("{\"vip\":2}"));
		// Analytics posts run on AsyncTask workers, so the looper has to keep turning until at
		// least two payloads reach the server.
		Host.runUntil(() -> Host.analytics.payloads.size() >= 2);
		for (JSONObject payload : Host.analytics.payloads) {
			System.out.println("analytics server got: " + payload);
		}
		// typesSince(0) lists report types from the first report on, the same query Host.report
		// uses to wait.
		System.out.println("stats server got: " + Host.stats.typesSince(0));
	}

	/** Runs one bridge call and lets the app run until Unity has its answer. */
	private static void call(ThrowingRunnable bridgeCall) throws Exception {
		// The count is taken before the call, so a message already in the list cannot end the
		// wait.
		int before = UnityPlayer.messages.size();
		bridgeCall.run();
		// Needs at least one new message; if the call sends none, runUntil throws an
		// AssertionError after 15 s.
		Host.runUntil(() -> UnityPlayer.messages.size() > before);
	}

	/**
	 * Like Runnable but allowed to throw, so bridge calls with checked exceptions can be passed to
	 * call.
	 */
	interface ThrowingRunnable {
		void run() throws Exception;
	}
}
