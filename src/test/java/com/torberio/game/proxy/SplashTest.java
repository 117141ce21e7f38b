/*
 * Robolectric tests of the splash screens: the full SplashActivity launch, a single asset splash
 * whose file is missing, and a sequence of two resource splashes. Each test starts the splash,
 * waits on Host.runUntil until a condition holds, then checks view visibility, the next started
 * activity, or the elapsed uptime against XMBaseImageSplash.SHOW_MILLIS.
 */
package com.torberio.game.proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.galdeno.sdk.MainActivity;
import com.galdeno.sdk.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import example.Host;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

	@Test
	public void launchingTheSplashEndsInMainActivity() throws Exception {
		// Read before setup() so the measured time covers activity creation as well as the splash.
		long start = SystemClock.uptimeMillis();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		View root = ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);
		// The content frame's first child must have a plain ColorDrawable background, or the cast
		// throws.
		assertEquals(0xFF1E2A3A, ((ColorDrawable) root.getBackground()).getColor());
		Host.runUntil(splash::isFinishing);
		// The shipped image loaded, so it stayed up for the fixed time.
		assertTrue(SystemClock.uptimeMillis() - start >= XMBaseImageSplash.SHOW_MILLIS);
		// The splash must have handed over to MainActivity when it finished.
		assertEquals(MainActivity.class.getName(),
				shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void anAssetThatDoesNotExistStillFinishes() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ImageView image = new ImageView(activity);
		boolean[] finished = new boolean[1];
		long start = SystemClock.uptimeMillis();
		// The callback only sets a flag, so the wait below ends exactly when the splash reports
		// completion.
		new XMAssetSpash(new FrameLayout(activity), image, "xmsplash/missing.png").play(activity, () -> finished[0] = true);
		Host.runUntil(() -> finished[0]);
		// Finishing in less than SHOW_MILLIS shows a failed load skips the fixed display time.
		assertTrue(SystemClock.uptimeMillis() - start < XMBaseImageSplash.SHOW_MILLIS);
		assertEquals(View.INVISIBLE, image.getVisibility());
	}

	@Test
	public void aSequencePlaysItsSplashesInOrder() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		FrameLayout root = new FrameLayout(activity);
		ImageView first = new ImageView(activity);
		ImageView second = new ImageView(activity);
		// The second view starts GONE, so the test can tell it has not been shown yet.
		second.setVisibility(View.GONE);
		XMSplashSequence sequence = new XMSplashSequence();
		sequence.addSplash(new XMResSplash(root, first, android.R.drawable.star_on));
		sequence.addSplash(new XMResSplash(root, second, android.R.drawable.star_off));
		boolean[] finished = new boolean[1];
		sequence.play(activity, () -> finished[0] = true);

		assertEquals(View.VISIBLE, first.getVisibility());
		assertEquals(View.GONE, second.getVisibility());
		// Hiding the first view must show the second before the sequence's callback runs.
		Host.runUntil(() -> first.getVisibility() == View.INVISIBLE);
		assertEquals(View.VISIBLE, second.getVisibility());
		assertTrue(!finished[0]);
		Host.runUntil(() -> finished[0]);
		assertEquals(View.INVISIBLE, second.getVisibility());
	}
}
