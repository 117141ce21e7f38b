/*
 * Shows a login window built entirely in code that lets the user pick one of three fixed test
 * usernames and then log in or cancel, returning the outcome to the activity that started it.
 * onCreate builds every view, sizes the window to 85% of the display, sets the content, and then
 * attaches the click listeners. The login button, the cancel button and the back key each set a
 * result Intent and finish. All three exits use result code 99999, so the caller tells them apart
 * only by the boolean extra "result", and "username" is added only on login.
 */
package com.torberio.game.proxy;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.text.InputType;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.torberio.game.proxy.util.LogUtils;

/**
 * 模拟登录页面<br>
 */
public class XMSDKLoginActivity extends Activity {

	/**
	 * Ids given through setId to the root layout, the title, the three rows and the notice
	 * scroller; they are plain numbers, not generated resource ids.
	 */
	public static final int	layoutId	= 90;
	public static final int	textViewId	= 100;
	public static final int	llusernameId	= 110;
	public static final int	llpasswordId	= 120;
	public static final int	llbuttonId	= 130;
	public static final int	scrollViewId	= 140;
	private TextView		textView;
	private View			view;
	private LinearLayout	llusername;
	private TextView		tvusername;
	private Spinner			spusername;
	private LinearLayout	llpassword;
	private TextView		tvpassword;
	private EditText		etpassword;
	private LinearLayout	llbutton;
	private Button			btlogin;
	private Button			btcancle;
	private ScrollView		scrollView;
	private TextView		noticeView;

	/**
	 * Layout params kept as fields; each is built once in onCreate and passed to addView or
	 * setContentView for the matching container.
	 */
	private LinearLayout.LayoutParams	layoutParams;
	private LinearLayout.LayoutParams	textviewParams;
	private LinearLayout.LayoutParams	usernameParams;
	private LinearLayout.LayoutParams	passwordParams;
	private LinearLayout.LayoutParams	buttonParams;
	private FrameLayout.LayoutParams	scrollViewParams;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView; moving this
		// after it throws an exception.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// layout
		LinearLayout layout = new LinearLayout(XMSDKLoginActivity.this);
		layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setId(layoutId);
		layout.setBackgroundColor(Color.parseColor("#ffffff"));

		// textview
		textView = new TextView(XMSDKLoginActivity.this);
		textviewParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				XMUtils.dip2px(XMSDKLoginActivity.this, 40));
		textviewParams.topMargin = 5;
		textView.setId(textViewId);
		textView.setText("测试渠道登录");
		textView.setTextColor(Color.BLACK);
		textView.setTextSize(20.0f);
		textView.setGravity(Gravity.CENTER);
		layout.addView(textView, textviewParams);

		// view
		view = new View(XMSDKLoginActivity.this);
		// One-pixel-high grey divider between the title and the username row; a second identical
		// divider is added under the buttons.
		view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
		view.setBackgroundColor(Color.parseColor("#cccccc"));
		layout.addView(view);

		// linearlayout(username)
		llusername = new LinearLayout(XMSDKLoginActivity.this);
		usernameParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		llusername.setOrientation(LinearLayout.HORIZONTAL);
		llusername.setId(llusernameId);
		llusername.setFocusable(true);
		llusername.setFocusableInTouchMode(true);
		usernameParams.setMargins(XMUtils.dip2px(XMSDKLoginActivity.this, 20), XMUtils.dip2px(XMSDKLoginActivity.this, 5),
				XMUtils.dip2px(XMSDKLoginActivity.this, 20), 5);

		// textview(username)
		tvusername = new TextView(XMSDKLoginActivity.this);
		// Width 0 with weight 1 beside the spinner's weight 4 splits the row 1:4, so in a 500 px
		// row the label gets 100 px and the spinner 400 px; the password row uses the same split.
		tvusername.setLayoutParams(new LinearLayout.LayoutParams(0, XMUtils.dip2px(XMSDKLoginActivity.this, 45), 1.0f));
		tvusername.setText("用户名:");
		tvusername.setTextColor(Color.BLACK);

		// spinner(username)
		String[] usernames = {"ljtest1", "ljtest2", "ljtest3"};
		spusername = new Spinner(XMSDKLoginActivity.this);
		spusername.setLayoutParams(new LinearLayout.LayoutParams(0, XMUtils.dip2px(XMSDKLoginActivity.this, 45), 4.0f));
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(XMSDKLoginActivity.this, android.R.layout.simple_spinner_dropdown_item,
				usernames);
		spusername.setAdapter(adapter);
		// The spinner starts at position 0, so a username is selected even if the user never opens
		// the list.
		spusername.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View selectedView, int position, long id) {
				// The cast holds because the adapter's dropdown item layout produces TextViews;
				// the selected name's text is set to black to match the other labels.
				TextView tvSelected = (TextView) selectedView;
				tvSelected.setTextColor(Color.BLACK);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		llusername.addView(tvusername);
		llusername.addView(spusername);
		layout.addView(llusername, usernameParams);

		// linealayout(password)
		llpassword = new LinearLayout(XMSDKLoginActivity.this);
		passwordParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		llpassword.setOrientation(LinearLayout.HORIZONTAL);
		llpassword.setId(llpasswordId);
		passwordParams.setMargins(XMUtils.dip2px(XMSDKLoginActivity.this, 20), XMUtils.dip2px(XMSDKLoginActivity.this, 5),
				XMUtils.dip2px(XMSDKLoginActivity.this, 20), 5);

		// textview(password)
		tvpassword = new TextView(XMSDKLoginActivity.this);
		tvpassword.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
		tvpassword.setText("密\t  码:");
		tvpassword.setTextColor(Color.BLACK);

		// edittext(password)
		etpassword = new EditText(XMSDKLoginActivity.this);
		etpassword.setLayoutParams(new LinearLayout.LayoutParams(0, XMUtils.dip2px(XMSDKLoginActivity.this, 45), 4.0f));
		etpassword.setText("xmtest");
		etpassword.setTextColor(Color.BLACK);
		etpassword.setTextSize(18.0f);
		// The password box is prefilled and disabled, so the user cannot edit it; the login
		// handler below sends only the chosen username.
		etpassword.setEnabled(false);
		etpassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		llpassword.addView(tvpassword);
		llpassword.addView(etpassword);
		layout.addView(llpassword, passwordParams);

		// button
		llbutton = new LinearLayout(XMSDKLoginActivity.this);
		llbutton.setId(llbuttonId);
		llbutton.setOrientation(LinearLayout.HORIZONTAL);
		buttonParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		buttonParams.setMargins(XMUtils.dip2px(XMSDKLoginActivity.this, 20), XMUtils.dip2px(XMSDKLoginActivity.this, 5),
				XMUtils.dip2px(XMSDKLoginActivity.this, 20), XMUtils.dip2px(XMSDKLoginActivity.this, 5));

		// button(login)
		btlogin = new Button(XMSDKLoginActivity.this);
		btlogin.setText("模拟登录");
		// Both buttons use width 0 and weight 1, so they split the row equally after the cancel
		// button's left margin is taken out.
		btlogin.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));

		// button(cancel)
		btcancle = new Button(XMSDKLoginActivity.this);
		btcancle.setText("取消登录");
		LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
		cancelParams.setMargins(XMUtils.dip2px(XMSDKLoginActivity.this, 15), 0, 0, 0);

		llbutton.addView(btlogin);
		llbutton.addView(btcancle, cancelParams);
		layout.addView(llbutton, buttonParams);

		// view
		view = new View(XMSDKLoginActivity.this);
		view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
		view.setBackgroundColor(Color.parseColor("#cccccc"));
		layout.addView(view);

		// scrollView
		scrollView = new ScrollView(XMSDKLoginActivity.this);
		scrollViewParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		scrollView.setId(scrollViewId);
		scrollView.setBackgroundColor(Color.parseColor("#eeeeee"));
		scrollView.setPadding(XMUtils.dip2px(XMSDKLoginActivity.this, 20), XMUtils.dip2px(XMSDKLoginActivity.this, 5),
				XMUtils.dip2px(XMSDKLoginActivity.this, 20), 0);
		noticeView = new TextView(XMSDKLoginActivity.this);
		noticeView.setText("说明：\n\n1.此界面为测试渠道登录界面，仅会出现在游戏母包中，在打出的渠道包中此界面会被替换成各个渠道的登录界面\n\n2.登录成功后，会回调onLoginSuccess\n\n3.登录失败或取消登录后，通常情况下会回调onLoginFailed，但有部分渠道不会进行回调；所以为了兼容所有渠道，建议游戏添加登录按钮，同时勿在登陆界面做阻塞操作\n\n4.为了让游戏兼容更多渠道，请查阅我方官网的《接入渠道SDK游戏开发指南》");
		noticeView.setTextColor(Color.BLACK);
		noticeView.setTextSize(16.0f);
		scrollView.addView(noticeView);
		layout.addView(scrollView, scrollViewParams);

		// The window is cut to 85% of the display in each direction, e.g. a 1080 x 1920 display
		// gives a 918 x 1632 window; dimAmount 0 leaves whatever is behind undimmed.
		Display d = this.getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams p = getWindow().getAttributes();
		p.height = (int) (d.getHeight() * 0.85);
		p.width = (int) (d.getWidth() * 0.85);
		p.alpha = 1.0f;
		p.dimAmount = 0.0f;
		p.format = PixelFormat.RGBA_8888;
		getWindow().setAttributes(p);

		// Content is set only after all children are attached and the window attributes are
		// applied; the listeners below still reach the buttons through the fields.
		setContentView(layout, layoutParams);

		btlogin.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View v) {
				// getSelectedItem returns the String from the adapter array at the current spinner
				// position, e.g. the first name when the selection was never changed.
				String username = (String) spusername.getSelectedItem();
				LogUtils.i("username = " + username);
				Intent intent = new Intent();
				intent.putExtra("result", true);
				intent.putExtra("username", username);
				// setResult has to come before finish so the Intent reaches the caller's
				// onActivityResult.
				XMSDKLoginActivity.this.setResult(99999, intent);
				XMSDKLoginActivity.this.finish();
			}
		});

		btcancle.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// Cancel reports result false and adds no username extra.
				intent.putExtra("result", false);
				XMSDKLoginActivity.this.setResult(99999, intent);
				XMSDKLoginActivity.this.finish();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is reported the same way as the cancel button, as result false with code 99999;
		// other keys pass straight to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			intent.putExtra("result", false);
			XMSDKLoginActivity.this.setResult(99999, intent);
			XMSDKLoginActivity.this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
