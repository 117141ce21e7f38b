/*
 * Drives MainActivity under Robolectric the way Unity's bridge calls it, then reads what the
 * bridge sends back from UnityPlayer.messages. Each message is a string array whose second entry
 * is the method name and whose third is the JSON payload. setUp starts the local servers, sets the
 * game agent's required version to 0 with unpaid orders, and clears messages and SDK state so
 * tests do not see each other's replies. Results are checked by resultCode plus data.detail, and
 * replies from the servers are awaited with Host.runUntil.
 */
package com.galdeno.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.LinearLayout;

import com.torberio.game.proxy.Var;
import com.torberio.game.proxy.XMActivityStubImpl;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import example.Host;
import testsupport.Sdk;
import standin.GameAgentServer;

/** Each job as Unity's C# calls it on MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class BridgeTest {

	/**
	 * Unity game object name passed as the message receiver in every bridge call.
	 */
	private static final String GO = "SDKListener";

	@Before
	public void setUp() throws Exception {
		Host.startServers();
		// A required version of 0 lets init pass; the init test raises it to 154 to make the agent
		// refuse.
		Host.gameAgent.requireVersion("pkg_galdeno_demo", 0);
		// Orders start unpaid, so pay reports "not paid" until a test marks them paid.
		Host.gameAgent.markOrdersPaid(false);
		UnityPlayer.messages.clear();
		Sdk.reset();
	}

	private static MainActivity launch() {
		// setup() runs create, start and resume, so MainActivity's own startup work, including its
		// automatic init, begins here.
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** Waits for Unity's next message, checks its method and returns its JSON. */
	private static JSONObject next(String method) throws Exception {
		// Blocks until any message is queued, then hands over to last, which asserts it is for the
		// expected method.
		Host.runUntil(() -> !UnityPlayer.messages.isEmpty());
		return last(method);
	}

	/** Takes the message that Unity already has. */
	private static JSONObject last(String method) throws Exception {
		// remove(0) consumes the oldest message, so consecutive reads get replies in send order; a
		// leftover message would fail the next method check.
		String[] message = UnityPlayer.messages.remove(0);
		assertEquals(method, message[1]);
		return new JSONObject(message[2]);
	}

	private static void assertResult(int code, String detail, JSONObject result) throws Exception {
		assertEquals(code, result.getInt("resultCode"));
		assertEquals(detail, result.getJSONObject("data").getString("detail"));
	}

	private static boolean inited(MainActivity main) {
		try {
			// isInited is private in MainActivity, so reflection reads it; a missing field becomes
			// an AssertionError that fails the test.
			java.lang.reflect.Field field = MainActivity.class.getDeclaredField("isInited");
			field.setAccessible(true);
			return field.getBoolean(main);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Launches MainActivity and lets its automatic init finish, then calls init from Unity. */
	private static JSONObject initAfterAutomaticInit() throws Exception {
		MainActivity main = launch();
		// Once automatic init has a result, the explicit init answers at once, which is why last
		// rather than next reads its reply.
		Host.runUntil(() -> inited(main));
		main.init(GO, "OnInit");
		return last("OnInit");
	}

	@Test
	public void initAsksTheGameAgentWhetherThisVersionMayRun() throws Exception {
		// The report count is taken before launch so typesSince only looks at reports this test
		// caused.
		int reports = Host.stats.reports.size();
		assertResult(112501, "init success", initAfterAutomaticInit());
		Host.runUntil(() -> Host.stats.typesSince(reports).contains("applicationInit"));

		// Requiring 154 makes the agent refuse this build; its message becomes the detail, paired
		// with 112500.
		Host.gameAgent.requireVersion("pkg_galdeno_demo", 154);
		assertResult(112500, "please update to version 154", initAfterAutomaticInit());

		// No answer at all does not stop the game.
		withGameAgentDown(() -> assertResult(112501, "init success", initAfterAutomaticInit()));
	}

	/**
	 * A Runnable that may throw checked exceptions, so assertions and JSON calls can run inside
	 * withGameAgentDown's lambda.
	 */
	private interface Step {
		void run() throws Exception;
	}

	private static void withGameAgentDown(Step step) throws Exception {
		Host.gameAgent.stop();
		try {
			step.run();
		} finally {
			// The stopped server is replaced by a fresh one on the same port in finally, so later
			// tests find the agent up even if the step fails.
			Host.gameAgent = new GameAgentServer();
			Host.gameAgent.start(Host.GAME_AGENT_PORT);
		}
	}

	@Test
	public void initFromUnityBeforeAnyResultRunsItsOwn() throws Exception {
		MainActivity main = launch();
		java.lang.reflect.Field inited = MainActivity.class.getDeclaredField("isInited");
		inited.setAccessible(true);
		// Forcing isInited back to false makes init start one of its own instead of replaying a
		// stored result; the detail is then "init", not "init success", and the reply is awaited
		// with next.
		inited.setBoolean(main, false);
		main.init(GO, "OnInit");
		assertResult(112501, "init", next("OnInit"));
	}

	@Test
	public void loginReturnsTheChosenUserAndCancelFails() throws Exception {
		MainActivity main = launch();
		main.setUserCallback(GO, "OnUser");
		// login stores cp-1 and starts the login activity; Host.loginScreen answers it as if the
		// user picked ljtest3.
		main.login("cp-1");
		Host.loginScreen(main, "ljtest3");
		JSONObject first = next("OnUser");
		String firstToken = first.getJSONObject("data").getString("token");
		assertEquals(112501, first.getInt("resultCode"));
		// The whole data object is compared without the token, which is random per login;
		// userName, uid and channelUid all carry the chosen name, as onTestLoginSuccess builds
		// XMUser.
		assertEquals("{\"userName\":\"ljtest3\",\"uid\":\"ljtest3\",\"channelCode\":\"xm_test\","
				+ "\"productCode\":\"p_galdeno_demo\",\"channelUid\":\"ljtest3\",\"customParams\":\"cp-1\","
				+ "\"channelLabel\":\"xmtest\"}", withoutToken(first));
		// Var.user is set by onTestLoginSuccess before the listener fires, so it is already
		// visible here.
		assertEquals("ljtest3", Var.user.getUsername());

		main.login("cp-2");
		Host.loginScreen(main, "ljtest1");
		JSONObject second = next("OnUser");
		// Each login gets a new UUID token, so the second token differs from the first.
		assertNotEquals(firstToken, second.getJSONObject("data").getString("token"));

		main.login("cp-3");
		// A null name cancels the login screen; the reply has the fixed reason "login cancelled"
		// and still carries cp-3.
		Host.loginScreen(main, null);
		JSONObject cancelled = next("OnUser");
		assertResult(112500, "login cancelled", cancelled);
		assertEquals("cp-3", cancelled.getJSONObject("data").getString("customParams"));
	}

	private static String withoutToken(JSONObject result) throws Exception {
		JSONObject data = result.getJSONObject("data");
		// The token must be non-empty before it is removed, so the comparison still proves a token
		// was present.
		assertTrue(data.getString("token").length() > 0);
		data.remove("token");
		return data.toString();
	}

	@Test
	public void loginAndLogoutOnlyToastWithoutCallbackOrParams() {
		MainActivity main = launch();
		// With no callback set, login and logout only toast; the latest toast is checked because
		// each one replaces the last.
		main.setUserCallback(null, null);
		main.login("cp");
		main.logout("cp");
		assertEquals("Call setUserCallback please", ShadowToast.getTextOfLatestToast());
		main.setUserCallback(GO, "OnUser");
		// A null customParams is refused with a toast: no activity is started and Unity gets no
		// message, as the next two asserts check.
		main.login(null);
		assertEquals("customParams cannot be null.", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(main).getNextStartedActivity());
		assertTrue(UnityPlayer.messages.isEmpty());
	}

	@Test
	public void logoutFromUnityAndFromTheFloatingButton() throws Exception {
		// The controller is kept so the test can pause, resume and destroy this same activity
		// later.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		main.setUserCallback(GO, "OnUser");
		main.login("cp-in");
		Host.loginScreen(main, "ljtest1");
		next("OnUser");
		// Logout's customParams come from this call, not the login's cp-in; logout clears Var.user
		// and answers with 160105.
		main.logout("cp-out");
		JSONObject out = next("OnUser");
		assertResult(160105, "logout", out);
		assertEquals("cp-out", out.getJSONObject("data").getString("customParams"));
		assertNull(Var.user);

		main.login("cp-in");
		Host.loginScreen(main, "ljtest2");
		next("OnUser");
		// The floating layout is read after a pause/resume cycle with a user logged in; its first
		// child is the logout control clicked below.
		controller.pause().resume();
		// mFloatLayout is private, so it is read by reflection from the stub's singleton.
		java.lang.reflect.Field layout = XMActivityStubImpl.class.getDeclaredField("mFloatLayout");
		layout.setAccessible(true);
		((LinearLayout) layout.get(XMActivityStubImpl.getInstance())).getChildAt(0).performClick();
		// A logout from the button reports the fixed customParams "float window logout" rather
		// than anything the game passed.
		assertEquals("float window logout", next("OnUser").getJSONObject("data").getString("customParams"));
		assertNull(Var.user);

		// After the game's activity is replaced, the init dialog and the button belong to the new one.
		main.login("cp-in");
		Host.loginScreen(main, "ljtest3");
		next("OnUser");
		// Destroying the first activity and launching another checks that the singleton stub binds
		// its button and init dialog to the new activity.
		controller.pause().stop().destroy();
		MainActivity second = launch();
		second.setUserCallback(GO, "OnUser");
		LinearLayout button = (LinearLayout) layout.get(XMActivityStubImpl.getInstance());
		assertSame(second, button.getContext());
		assertSame(second, ShadowDialog.getLatestDialog().getOwnerActivity());
		button.getChildAt(0).performClick();
		assertEquals("float window logout", next("OnUser").getJSONObject("data").getString("customParams"));
	}

	@Test
	public void payCreatesAnOrderThatSucceedsOnlyWhenPaid() throws Exception {
		MainActivity main = launch();
		// Arguments are amount, item name, count, charge point, custom param and notify URL, in
		// the order the recorded order fields are compared below.
		main.pay(GO, "OnPay", 600, "60 gems", 2, "gems_60", "cp-order", "http://127.0.0.1/notify");
		String unpaid = next("OnPay").getJSONObject("data").getString("detail");
		// With unpaid orders the detail names the generated order id, which starts with XM.
		assertTrue(unpaid, unpaid.matches("order XM\\S+ is not paid"));

		Host.gameAgent.markOrdersPaid(true);
		main.pay(GO, "OnPay", 600, "60 gems", 2, "gems_60", "cp-order", "http://127.0.0.1/notify");
		JSONObject paid = next("OnPay");
		assertEquals(112501, paid.getInt("resultCode"));
		// On success the detail is the order id, used as the key into the orders the agent
		// recorded.
		java.util.Map<String, String> order = Host.gameAgent.orders.get(paid.getJSONObject("data").getString("detail"));
		// Product and channel codes appear in the order although the pay call never passed them.
		assertEquals("600 60 gems 2 gems_60 cp-order http://127.0.0.1/notify p_galdeno_demo xm_test",
				String.join(" ", order.get("amount"), order.get("itemName"), order.get("count"),
						order.get("chargePointName"), order.get("customParam"), order.get("callbackUrl"),
						order.get("productCode"), order.get("channelCode")));

		// An amount of 0 is refused with its own detail.
		main.pay(GO, "OnPay", 0, "free", 1, "free", "cp", "");
		assertResult(112500, "amount must be greater than 0", next("OnPay"));

		// With the agent down, creating the order fails: Unity gets 112500 and the player sees a
		// toast.
		withGameAgentDown(() -> {
			main.pay(GO, "OnPay", 600, "60 gems", 1, "gems_60", "cp", "");
			assertResult(112500, "create order failed", next("OnPay"));
			assertEquals("创建订单失败，请检查网络！", ShadowToast.getTextOfLatestToast());
		});
	}

	@Test
	public void setExtDataReportsTheRoleData() throws Exception {
		int reports = Host.stats.reports.size();
		// The arguments, starting with scene id levelUp, reach the stats server as a JSON string
		// in the report's ext field.
		launch().setExtData("levelUp", "42", "Aria", 7, 3, "Dawn", 100, 2, "Guild", "x");
		JSONObject ext = new JSONObject(Host.report(reports, "setExtData").get("ext"));
		assertEquals("levelUp Aria 7", ext.getString("_id") + " " + ext.getString("roleName") + " " + ext.getString("roleLevel"));
	}

	@Test
	public void exitLeavesTheExitScreenToTheGame() throws Exception {
		launch().exit(GO, "OnExit");
		// exit answers at once, so last is enough without waiting.
		assertResult(112107, "onGameExit", last("OnExit"));
	}

	@Test
	public void bridgeUtilities() throws Exception {
		MainActivity main = launch();
		assertEquals("127.0.0.1:" + Host.GAME_AGENT_PORT, main.getMainifestMetaData("XMGAME_HOST_URL"));
		assertEquals("xmtest", main.getChannelLabel());
		assertEquals("1.5.3", main.getPluginVersion());
		main.showToast("hello");
		assertEquals("hello", ShadowToast.getTextOfLatestToast());
		main.runOnAndroidUIThread(GO, "OnCallback");
		// runOnAndroidUIThread sends a fixed text, and reading messages.get(0) right away shows it
		// arrives without waiting.
		assertEquals("I am a callback", UnityPlayer.messages.get(0)[2]);
	}

	@Test
	public void lifecycleAndReleaseResourceAreReported() throws Exception {
		int reports = Host.stats.reports.size();
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		// Drives every lifecycle step, and releaseResource adds applicationDestroy; all seven
		// types must appear among reports since the count taken before launch.
		controller.pause().stop().restart().resume();
		controller.get().releaseResource();
		Host.runUntil(() -> {
			String types = Host.stats.typesSince(reports);
			return types.contains("onCreate") && types.contains("onResume") && types.contains("onPause")
					&& types.contains("onRestart") && types.contains("onStop") && types.contains("onDestroy")
					&& types.contains("applicationDestroy");
		});
	}
}
