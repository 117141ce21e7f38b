/*
 * Checks the OAID helper's results, the app-market channel reader and the XML config reader under
 * Robolectric. Each test clears the OAID singleton and builds a fresh activity, so a value cached
 * by one test cannot leak into the next.
 */
package com.gartavia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.ContextWrapper;
import android.provider.Settings;

import java.lang.reflect.Field;

import com.bun.miitmdid.pojo.IdSupplierImpl;
import com.gartavia.oaid.JuHeSdkOaidHelper;
import com.gartavia.oaid.JuHeSdkOaidImp;
import com.gartavia.toufang.JuHeHuaWeiChannelTool;
import com.gartavia.utils.JuHeXmlTools;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import example.Host;
import standin.AppMarketProvider;

@RunWith(RobolectricTestRunner.class)
public class OaidAndChannelTest {

	private Activity activity;

	@Before
	public void setUp() {
		// Clearing the static instance makes getInstance build a new one bound to this test's
		// activity.
		JuHeSdkOaidImp.juHeSdkOaidImp = null;
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@Test
	public void initOaidGivesTheDeviceOaidUnlessOneWasSet() {
		// A fixed ANDROID_ID makes the derived OAID below a known value.
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "5f3c9a1e7d2b4c60");
		JuHeSdkOaidImp oaid = JuHeSdkOaidImp.getInstance(activity);
		oaid.applicationInit(activity);
		String[] got = new String[1];
		oaid.initOaid(activity, value -> got[0] = value);
		// 64-bit FNV-1a of the ANDROID_ID, as the native library derives it
		assertEquals("9774815ad26488cc", got[0]);
		assertEquals(got[0], oaid.getOaid());
		// A second call with a new callback gets its own answer.
		String[] again = new String[1];
		// initOaid runs again with a new callback, and the same value must reach it, not only the
		// first callback.
		oaid.initOaid(activity, value -> again[0] = value);
		assertEquals("9774815ad26488cc", again[0]);
		// A value set by the game overrides what getOaid returns.
		oaid.setOaid("set-by-game");
		assertEquals("set-by-game", oaid.getOaid());
	}

	@Test
	public void aLimitedOaidThatCannotAskForThePermissionIsEmpty() throws Exception {
		JuHeSdkOaidImp oaid = JuHeSdkOaidImp.getInstance(activity);
		oaid.applicationInit(activity);
		oaid.initOaid(activity, value -> { });
		// iOaid is a private static field, hence get(null); its oaidHelper is then reached by
		// reflection to feed a device answer directly.
		Field implementation = JuHeSdkOaidImp.class.getDeclaredField("iOaid");
		implementation.setAccessible(true);
		Object imp = implementation.get(null);
		Field helper = imp.getClass().getDeclaredField("oaidHelper");
		helper.setAccessible(true);
		// The device now answers that the OAID is limited and that no permission can be asked for.
		((JuHeSdkOaidHelper) helper.get(imp)).onSupport(new IdSupplierImpl() {
			@Override
			public boolean isLimited() {
				return true;
			}
		});
		String[] got = new String[1];
		// After the limited answer, initOaid delivers an empty string rather than null.
		oaid.initOaid(activity, value -> got[0] = value);
		assertEquals("", got[0]);
	}

	@Test
	public void withoutACertificateAssetTheOaidIsEmpty() {
		String[] got = new String[1];
		// Overriding getPackageName gives a package with no matching certificate asset, and
		// getDeviceIds then answers an empty string through the callback.
		new JuHeSdkOaidHelper(ids -> got[0] = ids, "msaoaidsec").getDeviceIds(new ContextWrapper(activity) {
			@Override
			public String getPackageName() {
				return "com.example.nocert";
			}
		});
		assertEquals("", got[0]);
	}

	@Test
	public void marketChannelInfoOfARecordedPackage() throws Exception {
		Host.registerAppMarket();
		// The recorded JSON is what the market returns for this package; taskid is present but not
		// checked.
		AppMarketProvider.record(activity.getPackageName(), "{\"channel\":\"ag_1\",\"callback\":\"cb=1\",\"taskid\":\"9\"}");
		JuHeHuaWeiChannelTool.initHuaWeiChannelInfo(activity);
		assertEquals("ag_1 cb=1", JuHeHuaWeiChannelTool.getChannelId() + " " + JuHeHuaWeiChannelTool.getCallbackInfo());

		// Without "callback" the channel is still taken and the callback is cleared with it.
		AppMarketProvider.record(activity.getPackageName(), "{\"channel\":\"ag_2\"}");
		JuHeHuaWeiChannelTool.initHuaWeiChannelInfo(activity);
		assertEquals("ag_2 null", JuHeHuaWeiChannelTool.getChannelId() + " " + JuHeHuaWeiChannelTool.getCallbackInfo());
	}

	@Test
	public void readXmlMsgWithoutTheElementOrFileIsNull() {
		// A missing element and a missing file both give null rather than an exception.
		assertNull(JuHeXmlTools.readXmlMsg(activity, "channel_config.xml", "Channel_Id"));
		assertNull(JuHeXmlTools.readXmlMsg(activity, "missing_config.xml", "Channel_Name"));
	}
}
