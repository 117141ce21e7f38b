/*
 * Tests the checks behind the bridge jobs against the local servers: role data validation in
 * XMExtDataListenerImpl, SDKUtils.sendData reports, LogUtils level resolution and XMUserExt
 * parsing. Toast and dialog texts are read through Robolectric shadows, and stats reports are
 * matched against a count taken before each action.
 */
package com.torberio.game.proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.os.Looper;

import com.galdeno.sdk.SplashActivity;
import com.torberio.game.proxy.util.LogUtils;

import java.io.File;
import java.io.FileWriter;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import example.Host;
import testsupport.Sdk;

/** The rules that the jobs rest on: role data checks, stats reports, log levels, user ext. */
@RunWith(RobolectricTestRunner.class)
public class SdkRulesTest {

	private Activity activity;

	@Before
	public void setUp() throws Exception {
		Host.startServers();
		Sdk.reset();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/**
	 * Builds a role JSON with fixed level, zone, balance and party, so each check varies only the
	 * scene id, roleId and roleName.
	 */
	private static String role(String id, String roleId, String roleName) {
		return "{\"_id\":\"" + id + "\",\"roleId\":\"" + roleId + "\",\"roleName\":\"" + roleName
				+ "\",\"roleLevel\":\"3\",\"zoneId\":\"1\",\"zoneName\":\"Dawn\",\"balance\":\"9\",\"partyName\":\"Guild\"}";
	}

	@Test
	public void extDataChecksStopOrOnlyWarn() throws Exception {
		XMExtDataListenerImpl listener = new XMExtDataListenerImpl();
		int reports = Host.stats.reports.size();
		// Malformed JSON, an unknown scene id and an empty roleName each stop with a toast; only
		// the latest toast is checked after each call.
		listener.setExtData(activity, "{not json");
		assertEquals("数据扩展JSON格式错误！请检查是否为标准json格式！", ShadowToast.getTextOfLatestToast());
		listener.setExtData(activity, role("login", "1", "Aria"));
		assertEquals("请传入指定的场景_id的字符串，enterServer，levelUp，createRole。", ShadowToast.getTextOfLatestToast());
		listener.setExtData(activity, role("createRole", "1", ""));
		assertEquals("roleName不能为空，请参考Demo以及文档！", ShadowToast.getTextOfLatestToast());

		// A non-numeric roleId only warns: the data is still sent and shown.
		listener.setExtData(activity, role("createRole", "r-1", "Aria"));
		assertEquals("请传入小于19位的数字roleId！", ShadowToast.getTextOfLatestToast());
		assertEquals("r-1", new JSONObject(Host.report(reports, "setExtData").get("ext")).getString("roleId"));
		// Splitting the report types on setExtData counts occurrences: exactly one report, from
		// the warned roleId, none from the three refused calls.
		assertEquals(1, Host.stats.typesSince(reports).split("setExtData", -1).length - 1);
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("roleId = r-1"));

		// A call from a worker thread gets a warning dialog; the main looper is idled before it is
		// checked.
		Thread worker = new Thread(() -> listener.setExtData(activity, role("levelUp", "2", "Aria")));
		worker.start();
		worker.join();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
				.contains("Please Call setExtData Method In MainThread !"));
	}

	@Test
	public void sendDataRefusesTheSplashAndReportsItsQuery() throws Exception {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).create().get();
		int reports = Host.stats.reports.size();
		// sendData refuses a SplashActivity with a toast shown once the main looper is idled, and
		// sends no fromSplash report.
		SDKUtils.getInstance().sendData(splash, "fromSplash");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("只需在游戏自己的Activity中调用各个接口，请不要在Splash界面调用！", ShadowToast.getTextOfLatestToast());

		SDKUtils.getInstance().sendData(activity, "pkgCheck");
		SDKUtils.getInstance().sendData(activity, "platform", "android");
		// pkgCheck carries product and package name; platform's extra argument appears both under
		// platform and as ext.
		assertEquals(Map.of("type", "pkgCheck", "product", "p_galdeno_demo", "packageName", "com.galdeno.sdk"),
				Host.report(reports, "pkgCheck"));
		assertEquals(Map.of("type", "platform", "product", "p_galdeno_demo", "platform", "android", "ext", "android"),
				Host.report(reports, "platform"));
		assertTrue(!Host.stats.typesSince(reports).contains("fromSplash"));
	}

	private static int logged(String tag) {
		return ShadowLog.getLogsForTag(tag).size();
	}

	private static void resetLogConfig(String externalLevel) throws Exception {
		// LogUtils records which sources it has loaded in static flags; clearing them and its
		// cached properties and metaData makes the next log call read the file and manifest again.
		for (String flag : new String[] { "isLoadedExternalConfig", "isLoadedInternalMetaData", "isLoadedInternalXMConfig" }) {
			Sdk.setStatic(LogUtils.class, flag, false);
		}
		Sdk.setStatic(LogUtils.class, "properties", null);
		Sdk.setStatic(LogUtils.class, "metaData", null);
		// The external file is deleted each time and rewritten only when a level is given, so null
		// means no file.
		File file = new File(Environment.getExternalStorageDirectory(), "lj_log_config.properties");
		file.delete();
		if (externalLevel != null) {
			file.getParentFile().mkdirs();
			try (FileWriter writer = new FileWriter(file)) {
				writer.write("loglevel=" + externalLevel + "\n");
			}
		}
	}

	@Test
	public void logLevelComesFromTheExternalFileThenMetaDataThenCode() throws Exception {
		// Mounted storage lets LogUtils read the external config file.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		LogUtils.isDebug(true);
		LogUtils.setLogLevel(LogUtils.LOG_LEVEL_VERBOSE);
		try {
			// The manifest's loglevel 4 beats the code's 0: debug logs print.
			resetLogConfig(null);
			// The context gives LogUtils access to the manifest meta-data.
			LogUtils.setContext(activity.getApplicationContext());
			LogUtils.d("meta", "shown");
			assertEquals(1, logged("meta"));

			// The external file's 0 beats the manifest: only verbose prints.
			resetLogConfig("0");
			LogUtils.d("external", "hidden");
			LogUtils.v("external", "shown");
			assertEquals(1, logged("external"));

			// Below -1 is clamped to -1: nothing prints, not even errors.
			resetLogConfig("-7");
			LogUtils.e("clamped", "hidden");
			assertEquals(0, logged("clamped"));

			// Neither file nor meta-data: the code's level, clamped to 0..4.
			resetLogConfig(null);
			LogUtils.setContext(null);
			// -3 is clamped to 0, so only v prints; with isDebug false the e call is hidden too,
			// leaving one log under the tag.
			LogUtils.setLogLevel(-3);
			LogUtils.d("code", "hidden");
			LogUtils.v("code", "shown");
			LogUtils.isDebug(false);
			LogUtils.e("code", "hidden");
			assertEquals(1, logged("code"));
		} finally {
			resetLogConfig(null);
			LogUtils.isDebug(false);
			// finally restores the error level and non-debug mode, so later tests do not inherit
			// verbose logging.
			LogUtils.setLogLevel(LogUtils.LOG_LEVEL_ERROR);
		}
	}

	@Test
	public void parseUserExtKeepsDefaultsForMissingFieldsAndRefusesBadJson() {
		// roleId "abc" is not a number and leaves roleId at 0; missing balance, vip and partyName
		// keep 0, 1 and null, and the missing partyName raises the toast checked next.
		XMUserExt ext = new XMUserExt().parseUserExt(activity,
				"{\"_id\":\"levelUp\",\"roleId\":\"abc\",\"roleName\":\"Aria\",\"roleLevel\":7}");
		assertEquals("levelUp Aria 0 7 0 1 null", String.join(" ", ext.get_id(), ext.getRoleName(),
				String.valueOf(ext.getRoleId()), String.valueOf(ext.getRoleLevel()), String.valueOf(ext.getBalance()),
				String.valueOf(ext.getVip()), String.valueOf(ext.getPartyName())));
		assertEquals("Parse Ext partyName Exception", ShadowToast.getTextOfLatestToast());
		// Unparseable text returns null instead of an object.
		assertNull(new XMUserExt().parseUserExt(activity, "not json"));
		assertEquals("Parse Ext JSON Exception", ShadowToast.getTextOfLatestToast());
	}
}
