/*
 * Bridges a Unity game to the GameProxy SDK. Unity calls this activity's public methods, which
 * forward to the GameProxy singleton. SDK callbacks are turned into JSON strings shaped
 * {"resultCode":code,"data":{...}} by createJSONResult and sent back through sendMsg2Unity. Init
 * starts in onCreate, and its outcome is cached in instance fields so a later init call can be
 * answered at once. Login and logout replies go to the target stored statically by
 * setUserCallback, so that call must come before login or logout. Pay, init and exit take their
 * target per call.
 */
package com.galdeno.sdk;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;
import com.torberio.game.proxy.GameProxy;
import com.torberio.game.proxy.PayCallBack;
import com.torberio.game.proxy.XMUser;
import com.torberio.game.proxy.XMUserListener;
import com.torberio.game.proxy.XMUtils;
import com.torberio.game.proxy.exit.LJExitCallback;
import com.torberio.game.proxy.init.XMInitCallback;
import com.torberio.game.proxy.pay.XMPayParams;
import com.torberio.game.proxy.util.LogUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends UnityPlayerActivity implements XMUserListener {

	/**
	 * 0:init result code
	 */
	private static final int FAILURE = 112500;
	/**
	 * SUCCESS and FAILURE are the result codes shared by init, login and pay replies; the
	 * remaining codes are used only by exit and logout.
	 */
	private static final int SUCCESS = 112501;
	/**
	 * 1:游戏退出
	 */
	private static final int GAME_EXIT = 112107;

	/**
	 * GAME_EXIT and CHANNEL_EXIT tell Unity which of the two exit callbacks fired.
	 */
	private static final int CHANNEL_EXIT = 112108;

	/**
	 * 2:登出回调
	 */
	private static final int LOGOUT = 160105;
	/**
	 * 3:游戏调机回调
	 */
	private static String mUserCallback = null;
	// 游戏机回调包名
	private static String mUserGameObject = null;

	//是否被初始化
	private boolean isInited = false;
	// 初始化结果
	private int INIT_RESULT = -1;
	/**
	 * INIT_RESULT stays -1 and INIT_MSG stays empty until an init callback fires; init replays
	 * both once isInited is true.
	 */
	private String INIT_MSG = "";

	//插件版本号
	private String VERSION = "1.5.3";

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// isInited is an instance field that starts false, so each new activity instance starts
		// SDK init here. Both callbacks mark it true, so a failed init is also cached and later
		// replayed by init rather than retried.
		if (!isInited) {
			LogUtils.e("invoke init by SDK");
			GameProxy.getInstance().init(MainActivity.this,
					new XMInitCallback() {
						@Override
						public void onInitSuccess() {
							LogUtils.d("init sucess");
							isInited = true;
							INIT_RESULT = SUCCESS;
							INIT_MSG = "init success";

						}

						@Override
						public void onInitFailure(String message) {
							LogUtils.d("init failure");
							isInited = true;
							INIT_RESULT = FAILURE;
							INIT_MSG = message;
						}
					});
		}

		// Forwards onCreate, then registers this activity as the user listener whose callbacks are
		// the onLogin and onLogout methods below.
		GameProxy.getInstance().onCreate(this);
		GameProxy.getInstance().setUserListener(this,this);
	}

	@Override
	public void onStop() {
		super.onStop();
		GameProxy.getInstance().onStop(this);
	}

	@Override
	public void onDestroy() {
		// The SDK is notified before super.onDestroy, whereas the other lifecycle hooks forward
		// after their super call.
		GameProxy.getInstance().onDestroy(this);
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		GameProxy.getInstance().onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		GameProxy.getInstance().onPause(this);
	}

	@Override
	public void onRestart() {
		super.onRestart();
		GameProxy.getInstance().onRestart(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		GameProxy.getInstance().onNewIntent(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		GameProxy.getInstance().onActivityResult(this, requestCode, resultCode,
				intent);
	}

	@Override
	public void onLoginSuccess(XMUser xmUser, Object o) {
		// o is cast to String, so the SDK must pass a String or null here; with null,
		// JSONObject.put removes the key and customParams is absent. The reply goes to the static
		// target set by setUserCallback.
		JSONObject object = new JSONObject();
		try {
			object.put("userName", xmUser.getUsername());
			object.put("uid", xmUser.getUserID());
			object.put("token",xmUser.getToken());
			object.put("channelCode",xmUser.getChannelCode());
			object.put("productCode",xmUser.getProdcutCode());
			object.put("channelUid",xmUser.getChannelUserId());
			object.put("customParams", (String) o);
			object.put("channelLabel", xmUser.getChannelLabel());
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		LogUtils.d("onLoginSuccess jsonResult: "+object.toString());
		
		sendMsg2Unity(mUserGameObject, mUserCallback,
				createJSONResult(SUCCESS, object));
	}

	@Override
	public void onLoginFailed(String s, Object o) {
		JSONObject object = new JSONObject();
		try {
			object.put("detail", s);
			object.put("customParams", (String) o);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		LogUtils.d("onLoginFailed jsonResult: "+object.toString());
		
		sendMsg2Unity(mUserGameObject,mUserCallback,
				createJSONResult(FAILURE, object));
	}

	@Override
	public void onLogout(Object cpCutstomParams) {
		//返回参数
		Object params = "logout";
		// Null or non-string custom params are replaced by "logout".
		if(cpCutstomParams!=null && cpCutstomParams instanceof String){
			params = cpCutstomParams;
		}
		
		JSONObject object = new JSONObject();
		try {
			object.put("detail", "logout");
			object.put("customParams", params);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		LogUtils.d("onLogout jsonResult: "+object.toString());
		
		// Unlike the login replies, the logout reply is dropped when setUserCallback was never
		// called.
		if (mUserCallback != null && mUserGameObject != null) {
			sendMsg2Unity(mUserGameObject, mUserCallback,
					createJSONResult(LOGOUT, object));
		}
	}
	
	/**
	 * int初始化接口 
	 * @param gameObject unity调机包名
	 * @param callbackMethod 回调方法名
	 */
	public void init(final String gameObject,final String callbackMethod) {
		final JSONObject job = new JSONObject();
		// When onCreate's init has already finished, its stored outcome is replayed; for example,
		// a failure with message "m" yields {"resultCode":112500,"data":{"detail":"m"}}.
		if (isInited) {
			try {
				job.put("detail", INIT_MSG);
				isInited = true;
			} catch (JSONException e) {
				e.printStackTrace();
			}
			LogUtils.d("init jsonResult: "+job.toString());
			sendMsg2Unity(gameObject, callbackMethod, createJSONResult(INIT_RESULT, job));
		} else {

			LogUtils.d("invoke init by developer");
			// This reply targets the gameObject and callbackMethod given to this call, not the
			// static user callback, and success carries the fixed detail "init". A failure here
			// leaves isInited false, so the next init call starts SDK init again.
			GameProxy.getInstance().init(MainActivity.this,
					new XMInitCallback() {
						@Override
						public void onInitSuccess() {
							try {
								job.put("detail", "init");
								isInited = true;
							} catch (JSONException e) {
								e.printStackTrace();
							}
							LogUtils.d("onInitSuccess jsonResult: "+job.toString());
							sendMsg2Unity(gameObject, callbackMethod, createJSONResult(SUCCESS, job));
						}

						@Override
						public void onInitFailure(String message) {
							try {
								job.put("detail", message);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							LogUtils.d("onInitFailure jsonResult: "+job.toString());
							sendMsg2Unity(gameObject, callbackMethod, createJSONResult(FAILURE, job));
						}
					});

		}

	}
	
	/**
	 * 设置用户机回调  (必须在调用登录前调用)
	 * @param gameObject 游戏机回调包名(unity)
	 * @param callbackMethod  游戏机回调方法名(unity)
	 */
	public void setUserCallback(String gameObject, String callbackMethod) {
		LogUtils.d("gameObject:" + gameObject);
		LogUtils.d("callbackMethod:" + callbackMethod);
		// Stored in static fields, so every instance of this activity shares the target within the
		// process.
		mUserGameObject = gameObject;
		mUserCallback = callbackMethod;
	}

	/**
	 * 登录接口
	 * @param cpCutstomParams 自定义参数 支持透传
	 */
	public void login(final String cpCutstomParams) {

		// Both guards only show a toast; Unity receives no message when setUserCallback was
		// skipped or the params are null.
		if (mUserCallback == null || mUserGameObject == null) {
			showToast("Call setUserCallback please");
			return;
		}
		
		if (cpCutstomParams != null) {
			GameProxy.getInstance().login(this, cpCutstomParams);
		} else {
			showToast("customParams cannot be null.");
		}
		
	}

	/**
	 * 登出接口
	 * @param cpCutstomParams 自定义参数 支持透传
	 */
	public void logout(final String cpCutstomParams) {
		if (mUserCallback == null || mUserGameObject == null) {
			showToast("Call setUserCallback please");
			return;
		}
		
		if (cpCutstomParams != null) {
			GameProxy.getInstance().logout(this, cpCutstomParams);
		} else {
			showToast("customParams cannot be null.");
		}
	}

	/**
	 * 充值接口
	 * @param gameObject unity包名
	 * @param callbackMethod unity回调方法名
	 * @param amount 价格
	 * @param itemName 充值物品名称
	 * @param count 件数
	 * @param chargePointName 计费点名称
	 * @param customParam 透传参数 payCallBack回调会透传回来
	 * @param callbackUrl 回调地址
	 */
	public void pay(final String gameObject, final String callbackMethod, int amount, String itemName, int count, String chargePointName, String customParam, String callbackUrl) {
		LogUtils.d("chargePointName: "+chargePointName);
		// Arguments are copied into XMPayParams as given. job is captured by the callback, which
		// fills in detail and replies SUCCESS or FAILURE to the per-call target.
		final XMPayParams params = new XMPayParams();
		params.setAmount(amount);
		params.setItemName(itemName);
		params.setCount(count);
		params.setChargePointName(chargePointName);
		params.setCustomParam(customParam);
		params.setCallbackUrl(callbackUrl);
		
		final JSONObject job = new JSONObject();
		
		GameProxy.getInstance().pay(MainActivity.this, params,
				new PayCallBack() {
					@Override
					public void onSuccess(String detail) {
						
						try {
							job.put("detail", detail);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						LogUtils.d("pay onSuccess jsonResult: "+job.toString());
						sendMsg2Unity(gameObject, callbackMethod, createJSONResult(SUCCESS, job));
					}

					@Override
					public void onFail(String detail) {
						try {
							job.put("detail", detail);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						LogUtils.d("pay onFail jsonResult: "+job.toString());
						sendMsg2Unity(gameObject, callbackMethod, createJSONResult(FAILURE, job));
					}
				});
		
	}

	/**
	 * 上报角色扩展数据
	 * @param id 游戏ID
	 * @param roleId 角色ID
	 * @param roleName 角色名称
	 * @param roleLevel 角色等级
	 * @param zoneId 服务器ID
	 * @param zoneName 服务器名字
	 * @param balance 游戏币
	 * @param vip 游戏vip等级
	 * @param partyName 帮派名称
	 * @param extra 扩展字段
	 */
	public void setExtData(final String id, final String roleId, final String roleName, final int roleLevel,final int zoneId, final String zoneName, final int balance,
			final int vip, final String partyName, final String extra){

		// The int fields are turned into strings, so the JSON passed to setExtData carries them as
		// text; for example, roleLevel 12 becomes "12".
		Map<String,String> map = new HashMap<String,String>();
		map.put("_id", id);
		map.put("roleId", roleId);
		map.put("roleName", roleName);
		map.put("roleLevel", String.valueOf(roleLevel));
		map.put("zoneId",  String.valueOf(zoneId));
		map.put("zoneName", zoneName);
		map.put("balance", String.valueOf(balance));
		map.put("vip", String.valueOf(vip));
		map.put("partyName", partyName);
		map.put("extra", extra);
		JSONObject object = new JSONObject(map);
		GameProxy.getInstance().setExtData(this, object.toString());
	}
	
	/**
	 * 退出接口
	 * @param gameObject unity包名
	 * @param callbackMethod unity回调方法名
	 */
	public void exit(final String gameObject, final String callbackMethod) {
		// The callback that fires decides the code: onGameExit replies with GAME_EXIT and
		// onChannelExit with CHANNEL_EXIT, each with a detail naming the callback.
		final JSONObject job = new JSONObject();
		GameProxy.getInstance().exit(this, new LJExitCallback() {

			@Override
			public void onGameExit() {
				try {
					job.put("detail", "onGameExit");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				LogUtils.d("onGameExit jsonResult: "+job.toString());
				sendMsg2Unity(gameObject, callbackMethod, createJSONResult(GAME_EXIT, job));
			}

			@Override
			public void onChannelExit() {

				try {
					job.put("detail", "onChannelExit");
				} catch (JSONException e) {
					e.printStackTrace();
				}

				LogUtils.d("onChannelExit jsonResult: "+job.toString());
				
				sendMsg2Unity(gameObject, callbackMethod, createJSONResult(CHANNEL_EXIT, job));
			}
		});

	}

	public void releaseResource() {
		// Runs the SDK's stop, destroy and application-destroy steps, in that order, on the UI
		// thread, separately from the activity's own lifecycle calls.
		runOnUiThread(new Runnable() {
			public void run() {
				GameProxy.getInstance().onStop(MainActivity.this);
				GameProxy.getInstance().onDestroy(MainActivity.this);
				GameProxy.getInstance().applicationDestroy(MainActivity.this);
			}
		});
	}

	public void showToast(final String info) {
		// Posted to the UI thread so that callers running on other threads, such as the guards in
		// login and logout, can still show a toast.
		runOnUiThread(new Runnable() {
			public void run() {
				// Toast
				Toast.makeText(MainActivity.this, info, Toast.LENGTH_LONG).show();
			}
		});
	}

	public String getMainifestMetaData(String metaName) {
		return XMUtils.getManifestMeta(this, metaName);
	}

	public String getChannelLabel() {
		return XMUtils.getChannelLabel(this);
	}

	/**
	 * data is nested as an object, giving for example
	 * {"resultCode":112501,"data":{"detail":"init"}}. A put error is printed and the partial
	 * object is still returned.
	 */
	private String createJSONResult(int resultCode, Object data) {
		JSONObject object = new JSONObject();
		try {
			object.put("resultCode", resultCode);
			object.put("data", data);
		} catch (Exception e) {
			e.printStackTrace();
		}
		LogUtils.d("jsonResult:"+object.toString());
		return object.toString();
	}

	/**
	 * UnitySendMessage delivers result as the single string argument of callbackMethod on the
	 * named Unity GameObject.
	 */
	private void sendMsg2Unity(String gameObject,String callbackMethod,String result) {
		LogUtils.d("SDKListening:" + gameObject);
		LogUtils.d("mCallbackMethod:" + callbackMethod);
		// 发送消息到Unity
		UnityPlayer.UnitySendMessage(gameObject, callbackMethod, result);
	}

	public String getPluginVersion() {
		return VERSION;
	}

	public void androidKillProcess(){
		LogUtils.d("androidKillProcess");
		// Ends the process at once, so no lifecycle callbacks such as onDestroy run afterwards.
		android.os.Process.killProcess(android.os.Process.myPid());
	}
	
	public void runOnAndroidUIThread(final String gameObject,final String callbackMethod){
		
		// Sends a fixed string to the given Unity target from the UI thread.
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				UnityPlayer.UnitySendMessage(gameObject, callbackMethod, "I am a callback");
			}
		});
	}

}
