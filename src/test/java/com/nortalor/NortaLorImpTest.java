/*
 * Tests the analytics wrapper by posting to a local analytics server and reading the payloads in
 * order. setUp pins ANDROID_ID to dev-1, clears the static singleton and remembers how many
 * payloads already arrived. nextPayload therefore returns only this test's posts, one per call.
 */
package com.nortalor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.provider.Settings;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import example.Host;

@RunWith(RobolectricTestRunner.class)
public class NortaLorImpTest {

	private Activity activity;
	private NortaLorImp imp;
	/**
	 * Index of the next unread payload; nextPayload advances it.
	 */
	private int posted;

	@Before
	public void setUp() throws Exception {
		Host.startServers();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// dev-1 shows up as both zl_device_id and zl_distinct_id in event payloads.
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "dev-1");
		NortaLorImp.imp = null;
		imp = NortaLorImp.instance();
		posted = Host.analytics.payloads.size();
	}

	private JSONObject nextPayload() throws Exception {
		// Polls until a new payload exists, then returns it and moves the cursor, so two posts are
		// read in send order.
		Host.runUntil(() -> Host.analytics.payloads.size() > posted);
		return Host.analytics.payloads.get(posted++);
	}

	@Test
	public void eventCarriesPresetsSuperPropertiesIdsAndItsOwnProperties() throws Exception {
		imp.initImp(activity, "debug");
		imp.setAccountIdImp("acc-1");
		imp.setChannelUserIdImp("ch-1");
		imp.setRoleIdImp("role-1");
		imp.setSuperPropertyApi(new JSONObject("{\"server\":\"s1\",\"level\":1}"));
		// Event data merges presets, super properties, the ids set above and the event's own
		// properties; the event's level 5 replaces the super property's level 1.
		imp.eventImp("level_up", new JSONObject("{\"level\":5}"));
		JSONObject payload = nextPayload();
		assertEquals("reportEvent level_up", payload.getString("type") + " " + payload.getString("eventName"));
		JSONObject data = payload.getJSONObject("data");
		assertEquals("Android com.galdeno.sdk 1.5.3 dev-1 dev-1 s1 5 acc-1 ch-1 role-1",
				String.join(" ", data.getString("zl_os"), data.getString("zl_bundle_id"), data.getString("zl_app_version"),
						data.getString("zl_device_id"), data.getString("zl_distinct_id"), data.getString("server"),
						data.getString("level"), data.getString("account_id"), data.getString("channel_userid"),
						data.getString("role_id")));
		// For a single event the update time and client time must be equal.
		assertEquals(data.getString("zl_update_time"), data.getString("zl_client_time"));
	}

	@Test
	public void userPropertiesCarryIdsAndUserKeysWin() throws Exception {
		imp.initImp(activity, "debug");
		imp.setAccountIdImp("acc-2");
		imp.setSuperPropertyApi(new JSONObject("{\"vip\":1,\"guild\":\"g\"}"));
		// User property vip 3 overrides super property vip 1, guild comes from the super
		// properties and account_id from the id.
		imp.setUserPropertyImp(new JSONObject("{\"vip\":3}"));
		JSONObject payload = nextPayload();
		assertEquals("reportUser", payload.getString("type"));
		JSONObject data = payload.getJSONObject("data");
		assertEquals("userSet", data.getString("#action_type"));
		JSONObject properties = data.getJSONObject("properties");
		// No channel user id was set, so that key is left out.
		assertEquals(3, properties.length());
		assertEquals("3 g acc-2", properties.getInt("vip") + " " + properties.getString("guild") + " "
				+ properties.getString("account_id"));
	}

	@Test
	public void superPropertiesMergeAndAnotherAccountOrRoleClearsThem() throws Exception {
		imp.initImp(activity, "debug");
		imp.setSuperPropertyApi(new JSONObject("{\"a\":1,\"b\":1}"));
		// A second setSuperPropertyApi merges key by key: b is replaced and a is kept.
		imp.setSuperPropertyApi(new JSONObject("{\"b\":2}"));
		assertEquals(2, imp.getSuperPropertyApi().getInt("b"));
		assertEquals(1, imp.getSuperPropertyApi().getInt("a"));

		imp.setAccountIdImp("first");
		// The first account id keeps both super properties; a second call, even with the same id,
		// clears them to null.
		assertEquals(2, imp.getSuperPropertyApi().length());
		imp.setAccountIdImp("first");
		assertNull(imp.getSuperPropertyApi());

		imp.setSuperPropertyApi(new JSONObject("{\"a\":1}"));
		// For role ids, repeating r1 keeps the properties and only the different r2 clears them,
		// unlike the account id above.
		imp.setRoleIdImp("r1");
		imp.setRoleIdImp("r1");
		assertEquals(1, imp.getSuperPropertyApi().length());
		imp.setRoleIdImp("r2");
		assertNull(imp.getSuperPropertyApi());
	}

	@Test
	public void withoutAnAppIdNothingIsPosted() throws Exception {
		// The app id meta-data is removed before init, so the event and user properties are
		// dropped and the super properties end up null.
		shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
				.applicationInfo.metaData.remove("NORTALOR_APP_ID");
		imp.initImp(activity, "debug");
		imp.setSuperPropertyApi(new JSONObject("{\"a\":1}"));
		imp.eventImp("dropped", new JSONObject());
		imp.setUserPropertyImp(new JSONObject("{\"vip\":1}"));
		assertNull(imp.getSuperPropertyApi());

		// A later event, with the app id back, is the first to arrive.
		shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
				.applicationInfo.metaData.putString("NORTALOR_APP_ID", "nl_galdeno_demo");
		// With the id restored, this event is the first payload, and the super property a set
		// earlier is gone.
		imp.eventImp("kept", new JSONObject());
		JSONObject payload = nextPayload();
		assertEquals("kept", payload.getString("eventName"));
		assertFalse(payload.getJSONObject("data").has("a"));
	}
}
