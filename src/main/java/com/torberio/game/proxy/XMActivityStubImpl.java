/*
 * Hooks an activity's lifecycle to SDK reporting, a draggable floating logout button and a timed
 * init dialog. Each lifecycle override first calls the parent hook, then checks it runs on the
 * main thread: if not, it shows an error dialog and reports nothing, otherwise it sends the
 * matching event through SDKUtils.sendData. applicationInit stores the activity that
 * applicationDestroy, onNewIntent and sendDevEngine later report with, so it must be called first.
 * onResume adds the floating button when Var.user is set and onPause removes it, and the button's
 * position is kept in the "xm_float_button" preferences between showings.
 */
package com.torberio.game.proxy;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.torberio.game.proxy.util.LogUtils;

public class XMActivityStubImpl extends XMStatActivityStub {

	private static XMActivityStubImpl instance;

	public static final String TAG = "XM";
	private WindowManager mWindowManager;
	private LinearLayout mFloatLayout;
	private WindowManager.LayoutParams wmParams;
	/**
	 * Raw screen position of the last touch-down, compared at touch-up to tell a click from a
	 * drag.
	 */
	private int startX;
	private int startY;
	ProgressDialog mInitDialog;
	/**
	 * Message code the handler matches to dismiss the init dialog.
	 */
	private static int SUCCESS = 0x00027176;
	/**
	 * Set by applicationInit and used by methods that receive no activity of their own.
	 */
	private Activity context;
	/**
	 * Set at the end of every showFloatButton call, even when Var.user is null and no view was
	 * added; hideFloatButton checks it before removing the layout.
	 */
	private boolean floatShow = false;

	public static XMActivityStubImpl getInstance() {
		if (instance == null) {
			synchronized (XMActivityStubImpl.class) {
				if (instance == null) {
					instance = new XMActivityStubImpl();
				}
			}
		}
		return instance;
	}

	/**
	 * Stores the activity and sets the Var flag before the thread check, so both hold even when
	 * the call is rejected. On the main thread it reports applicationInit, pkgCheck, the engine
	 * and platform=android in that order, then shows the init dialog.
	 */
	@Override
	public void applicationInit(final Activity context) {
		super.applicationInit(context);

		this.context = context;

		Var.applicationInitCalled = true;

		if (!SDKUtils.getInstance().isMainThread()) {

			SDKUtils.showErrorDialog(context,
					"Please Call applicationInit Method In MainThread !");
			return;
		}

		Log.i(TAG, "applicationInit");
		SDKUtils.getInstance().sendData(context, "applicationInit");

		SDKUtils.getInstance().sendData(context, "pkgCheck");
		sendDevEngine();
		SDKUtils.getInstance().sendData(context, "platform", "android");

		showInitDialog(context);
	}

	private XMActivityStubImpl() {
		super();
	}

	@Override
	public void onCreate(final Activity context) {

		super.onCreate(context);
		Log.i(TAG, "doOnCreate");

		Var.onCreateCalled = true;

		if (!SDKUtils.getInstance().isMainThread()) {
			SDKUtils.showErrorDialog(context,
					"Please Call Method onCreate In MainThread !");
			return;
		}

		SDKUtils.getInstance().sendData(context, "onCreate");

	}

	@Override
	public void onResume(final Activity context) {
		super.onResume(context);
		Log.i(TAG, "doOnResume");

		Var.onResumeCalled = true;

		if (!SDKUtils.getInstance().isMainThread()) {
			SDKUtils.showErrorDialog(context,
					"Please Call onResume Method In MainThread !");
			return;
		}

		// The button is added before the resume event is reported, and onPause removes it before
		// reporting the pause.
		showFloatButton(context);

		SDKUtils.getInstance().sendData(context, "onResume");

	}

	@Override
	public void onPause(final Activity context) {

		super.onPause(context);
		Log.i(TAG, "doOnPause");
		if (!SDKUtils.getInstance().isMainThread()) {
			SDKUtils.showErrorDialog(context,
					"Please Call onPause Method In MainThread !");
			return;
		}

		hideFloatButton(context);
		SDKUtils.getInstance().sendData(context, "onPause");

	}

	@Override
	public void onStop(final Activity context) {

		super.onStop(context);
		Log.i(TAG, "doOnStop");
		if (!SDKUtils.getInstance().isMainThread()) {
			SDKUtils.showErrorDialog(context,
					"Please Call onStop Method In MainThread !");
			return;
		}
		SDKUtils.getInstance().sendData(context, "onStop");

	}

	@Override
	public void onDestroy(final Activity context) {

		super.onDestroy(context);
		Log.i(TAG, "doOnDestroy");
		if (!SDKUtils.getInstance().isMainThread()) {
			SDKUtils.showErrorDialog(context,
					"Please Call onDestory Method In MainThread !");
			return;
		}
		SDKUtils.getInstance().sendData(context, "onDestroy");

	}

	/**
	 * Unlike the other hooks, this reports with the activity stored by applicationInit rather than
	 * the argument.
	 */
	@Override
	public void applicationDestroy(final Activity context) {

		super.applicationDestroy(context);

		Log.i(TAG, "applicationDestroy");

		if (!SDKUtils.getInstance().isMainThread()) {
			SDKUtils.showErrorDialog(this.context,
					"Please Call applicationDestroy Method In MainThread !");
			return;
		}
		SDKUtils.getInstance().sendData(this.context, "applicationDestroy");

	}

	@Override
	public void onActivityResult(final Activity context, int requestCode,
			int resultCode, Intent data) {
		super.onActivityResult(context, requestCode, resultCode, data);

		if (!SDKUtils.getInstance().isMainThread()) {
			SDKUtils.showErrorDialog(context,
					"Please Call onActvityResult Method In MainThread !");
			return;
		}

		SDKUtils.getInstance().sendData(context, "onActivityResult");
		Log.i(TAG, "doOnActivityResult");
		// A result code of 99999 is taken as a test login result: the boolean "result" extra picks
		// success or failure, and "username" goes with a success.
		if (resultCode == 99999) {
			boolean result = data.getBooleanExtra("result", false);
			String username = data.getStringExtra("username");
			LogUtils.i("username = " + username);
			XMUserManagerImpl manager = XMUserManagerImpl
					.getInstance(this);
			if (result) {
				manager.onTestLoginSuccess(context, username);
			} else {
				manager.onTestLoginFail(context);
			}
		}

	}

	@Override
	public void onRestart(Activity context) {
		Log.i(TAG, "onRestart");
		super.onRestart(context);

		if (!SDKUtils.getInstance().isMainThread()) {
			SDKUtils.showErrorDialog(context,
					"Please Call onRestart Method In MainThread !");
			return;
		}

		SDKUtils.getInstance().sendData(context, "onRestart");

	}

	@Override
	public void onStart(Activity context) {
		Log.i(TAG, "onStart");
		super.onStart(context);
		if (!SDKUtils.getInstance().isMainThread()) {
			SDKUtils.showErrorDialog(context,
					"Please Call onStart Method In MainThread !");
			return;
		}

		SDKUtils.getInstance().sendData(context, "onStart");

	}

	/**
	 * Reads the saved position, defaulting to the right edge at half the screen height (width
	 * 1080, height 1920 gives 1080, 960), and adds the layout to the window manager at that spot.
	 * Any failure of addView is printed and ignored.
	 */
	public void showFloatButton(final Activity context) {
		Log.i(TAG, "showFloatButton");
		Log.i(TAG, "Var.user " + Var.user);
		if (Var.user != null) {
			Log.i("XMSDK", "create View");
			mWindowManager = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
			final int width = mWindowManager.getDefaultDisplay().getWidth();
			final int height = mWindowManager.getDefaultDisplay().getHeight();

			SharedPreferences sp = context.getSharedPreferences(
					"xm_float_button", Context.MODE_PRIVATE);

			final SharedPreferences.Editor editor = sp.edit();

			int defX = width;
			int defY = height / 2;

			int x = sp.getInt("floatX", defX);
			int y = sp.getInt("floatY", defY);

			Log.i(TAG, "floatX=" + x + ",floatY=" + y);

			wmParams = new WindowManager.LayoutParams();
			Log.i("XMSDK", "Display==>width=" + width + ",height=" + height);

			wmParams.format = PixelFormat.RGBA_8888;
			// The window is not focusable and not touch-modal, so touches outside the button still
			// reach the activity behind it.
			wmParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
					| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
					| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
					| WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR;
			wmParams.gravity = Gravity.TOP | Gravity.LEFT;
			wmParams.x = x;
			wmParams.y = y;
			wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
			wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
			

			// The layout is built on each resume and released at pause, so its listeners keep the
			// width, height, editor and Activity of the activity that shows it.
			if (mFloatLayout == null) {
				mFloatLayout = new LinearLayout(context);

				final Button button = new Button(context);
				button.setText("Logout");
				button.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {

						Log.d(TAG, "ontouch");
						int actionType = event.getAction();
						// Centers the layout under the finger: with rawX 400 and a 200-pixel wide
						// layout, lastX is 300.
						int lastX = (int) event.getRawX()
								- mFloatLayout.getWidth() / 2;
						int lastY = (int) event.getRawY()
								- mFloatLayout.getHeight() / 2;

						switch (actionType) {
						case MotionEvent.ACTION_DOWN:
							startX = (int) event.getRawX();
							startY = (int) event.getRawY();
							break;

						case MotionEvent.ACTION_MOVE:

							break;
						case MotionEvent.ACTION_UP:
							// snap to the nearest screen edge
							if (lastX < width / 2) {
								lastX = 0;
							} else {
								lastX = width;
							}
							// With width 1080, an up event at lastX 300 is left of 540 and snaps
							// to 0; 600 would snap to 1080. Y keeps the centered finger position.
							int stopX = (int) event.getRawX();
							int stopY = (int) event.getRawY();

							// a short touch with little movement counts as a click
							if ((Math.abs(stopX - startX) <= 5)
									&& ((Math.abs(stopY - startY)) <= 5)
									&& (event.getEventTime() - event
											.getDownTime()) < 200) {
								// The listener returns true and so consumes the touch, which stops
								// the button's own click handling; a tap within 5 pixels and under
								// 200 ms is therefore turned into a click here, which runs the
								// logout listener.
								v.performClick();
							}

							break;

						default:
							break;
						}

						// Every event, whether down, move or up, moves the window and commits the
						// new position to preferences, so the next showing starts where the button
						// was left.
						wmParams.x = lastX;
						wmParams.y = lastY;

						Log.i("XMSDK", "X=" + wmParams.x + ",Y=" + wmParams.y);
						editor.putInt("floatX", wmParams.x);
						editor.putInt("floatY", wmParams.y);
						editor.commit();

						mWindowManager.updateViewLayout(mFloatLayout,
								wmParams);

						return true;
					}
				});
				
				
				button.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						GameProxy.getInstance().logout(context, "float window logout");
					}
				});

				mFloatLayout.addView(button, WindowManager.LayoutParams.WRAP_CONTENT,
						WindowManager.LayoutParams.WRAP_CONTENT);
			}


			try {
				mWindowManager.addView(mFloatLayout, wmParams);

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		floatShow = true;

	}
	
	/**
	 * Removing the view drops the layout, so the next resume builds a fresh one. Errors from
	 * removeView are printed and ignored.
	 */
	public void hideFloatButton(Activity context) {

		try {
			if (mWindowManager != null && floatShow) {

				mWindowManager.removeView(mFloatLayout);
				floatShow = false;
				mFloatLayout = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Created without a looper argument, so it runs on the looper of the thread that first calls
	 * getInstance.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (SUCCESS == msg.what) {
				if (mInitDialog != null) {
					mInitDialog.dismiss();
				}
			}
		}
	};

	public void showInitDialog(Activity activity) {
		if (mInitDialog == null || mInitDialog.getOwnerActivity() != activity) {
			mInitDialog = new ProgressDialog(activity);
			mInitDialog.setOwnerActivity(activity);
		}
		// The same activity's dialog instance is reused, so a second call re-shows it and
		// schedules another dismissal.
		mInitDialog.setCancelable(false);
		mInitDialog.setProgress(0);
		mInitDialog.setMessage("Init...");
		mInitDialog.show();
		// Three seconds later SUCCESS is sent, and the handler then dismisses whichever dialog
		// mInitDialog holds at that moment.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mHandler.sendEmptyMessage(SUCCESS);
			}
		}, 3000);

	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		if (!SDKUtils.getInstance().isMainThread()) {
			SDKUtils.showErrorDialog(context,
					"Please Call onNewIntent Method In MainThread !");
			return;
		}

		SDKUtils.getInstance().sendData(context, "onNewIntent");
	}

	

	/**
	 * Same probe order as SDKUtils.sendDevEngine, but every result is sent as the "devEngine" type
	 * with the engine name as ext, so it also appears under the "ext" key.
	 */
	public void sendDevEngine() {
		// Unity3D
		Class c = null;
		try {
			c = Class.forName("com.unity3d.player.UnityPlayerActivity");
			if (c != null) {
				Log.i(TAG, "DevEngine is Unity3D");
				SDKUtils.getInstance().sendData(context, "devEngine",
						"unity3d");
				return;
			}
		} catch (ClassNotFoundException e) {

		}
		try {
			c = Class.forName("com.adobe.fre.FREContext");
			if (c != null) {
				Log.i(TAG, "DevEngine is AdobeAir");
				SDKUtils.getInstance().sendData(context, "devEngine",
						"adobeair");
				return;
			}
		} catch (ClassNotFoundException e) {

		}
		try {
			c = Class.forName("org.cocos2dx.lib.Cocos2dxActivity");
			if (c != null) {
				Log.i(TAG, "DevEngine is Cocos2d-x");
				SDKUtils.getInstance().sendData(context, "devEngine",
						"cocos2dx");
				return;
			}
		} catch (ClassNotFoundException e) {

		}

		if (c == null) {
			Log.i(TAG, "DevEngine is Java");
			SDKUtils.getInstance().sendData(context, "devEngine",
					"java");
		}
	}

}
