/*
 * Checks that GameProxyNativeStub delivers init results to the native game and that the native
 * destroy path reports applicationDestroy. setUp calls NativeGame.received once and discards its
 * result before any test sends anything. nativeReceived then polls until text arrives.
 */
package com.torberio.game.proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import example.Host;
import standin.NativeGame;
import testsupport.Sdk;

/** A native game's init and destroy, its native side being the C stand-in. */
@RunWith(RobolectricTestRunner.class)
public class NativeBridgeTest {

	private Activity game;

	@Before
	public void setUp() throws Exception {
		Host.startServers();
		Sdk.reset();
		NativeGame.received();
		game = Robolectric.buildActivity(Activity.class).setup().get();
	}

	private static String nativeReceived() throws Exception {
		StringBuilder arrived = new StringBuilder();
		// Appends whatever arrived on each poll and stops once anything has, so text split across
		// polls stays together.
		Host.runUntil(() -> arrived.append(NativeGame.received()).length() > 0);
		return arrived.toString();
	}

	@Test
	public void initResultReachesTheNativeGame() throws Exception {
		GameProxyNativeStub.getInstance().init(game);
		assertEquals("onInitSuccess\n", nativeReceived());
		// init also records the activity it was given, which getCoco2dsActivity returns.
		assertSame(game, GameProxyNativeStub.getInstance().getCoco2dsActivity());

		// Requiring 999 makes init fail with the agent's update message; finally restores 0 for
		// later tests.
		Host.gameAgent.requireVersion("pkg_galdeno_demo", 999);
		try {
			GameProxyNativeStub.getInstance().init(game);
			assertEquals("onInitFailure: please update to version 999\n", nativeReceived());
		} finally {
			Host.gameAgent.requireVersion("pkg_galdeno_demo", 0);
		}
	}

	@Test
	public void releaseResourceReportsApplicationDestroy() throws Exception {
		GameProxyNativeStub.getInstance().init(game);
		// Takes the init result first so it cannot mix with what follows.
		nativeReceived();
		int reports = Host.stats.reports.size();
		new XMNativeApplicationDestroy().releaseResource();
		Host.runUntil(() -> Host.stats.typesSince(reports).contains("applicationDestroy"));
	}
}
