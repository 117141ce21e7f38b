/*
 * Collects analytics events and user properties and posts them as JSON through NortaLorWebApi. One
 * shared instance from instance() holds the activity given to initImp, the account, channel user
 * and role ids, and the super properties merged into each event. Every setter and sender does
 * nothing until initImp has stored an activity and HyAppApis reports an app id. getEventProperties
 * layers preset device fields, super properties, ids and the event's own properties, so later
 * layers overwrite earlier keys.
 */
package com.nortalor;

import android.app.Activity;
import android.util.Log;

import com.nortalor.interfaces.NortaLorWebResult;
import com.nortalor.tools.HyAppApis;
import com.nortalor.tools.NortaLorUtils;
import com.nortalor.tools.NortaLorWebApi;
import com.nortalor.tools.HyDeviceApis;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class NortaLorImp {

	private JSONObject superProperty;
	private JSONObject userProperty;

	private Activity activity;
	public String debugMode;
	private String  roleId;
	private String channelUserId;
	private String accountId;

	public static NortaLorImp imp;
	public static NortaLorImp instance() {
		if (imp == null) {
			imp = new NortaLorImp();
		}
		return imp;
	}

	public void initImp(Activity _activity, String debugModeStr) {
		activity = _activity;
		debugMode = debugModeStr;

		// Preset properties are gathered here only when an app id exists. The result is not kept,
		// but a JSONException from it is rethrown unchecked during init.
		if (HyAppApis.getAppId(activity) != null) {
			try {
                   getPreSetProperties();
			} catch (JSONException e) {
				throw new RuntimeException(e);
			}
		}
	}

	public void setAccountIdImp(String account_id) {
		if (null !=activity && HyAppApis.getAppId(activity) != null) {
			// Any second account call, even with the same id, clears the super properties and the
			// role id, so both must be set again afterwards.
			if (accountId == null) {
				accountId = account_id;
			} else {
				superProperty = null;
				roleId = null;
				accountId = account_id;
			}
		}
	}

	public void setChannelUserIdImp(String channel_userid) {
		if (null !=activity && HyAppApis.getAppId(activity) != null) {
			this.channelUserId = channel_userid;
		}
	}

	public void setRoleIdImp(String role_id) {
		if (null !=activity && HyAppApis.getAppId(activity) != null) {
			// Switching to a different role clears the super properties; setting the same role
			// again keeps them.
			if (roleId == null) {
				roleId = role_id;
			} else {
				if (!roleId.equals(role_id)) {
					superProperty = null;
				}
				roleId = role_id;
			}
		}
	}

	public void eventImp(String event_name, JSONObject event_property) {

		Log.d("NortaLor", "event_name = " + event_name + ", event_property = " + event_property);
		try {
			if (null !=activity && HyAppApis.getAppId(activity) != null) {
				JSONObject json = getEventProperties(event_name, event_property);
				// The post's result is ignored, and a JSONException while building the event is
				// rethrown as a RuntimeException.
				NortaLorWebApi.instance().doPostAction(activity, json, new NortaLorWebResult() {
					@Override
					public void result(String res) {
					}
				});
			}

		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}

	public void setUserPropertyImp(JSONObject user_property) {
		// 处理过的资料属性
		try {
			if (null !=activity && HyAppApis.getAppId(activity) != null) {
				JSONObject datajson = new JSONObject();
				datajson.put("type","reportUser");
				datajson.put("eventName","用户属性");

				JSONObject dataproperty = new JSONObject();

				dataproperty.put("#action_type", "userSet");
				dataproperty.put("zl_distinct_id",HyDeviceApis.getDeviceID(activity));
				long currentTime = System.currentTimeMillis();
				dataproperty.put("zl_update_time",NortaLorUtils.getTimeFormate(currentTime,null));
				dataproperty.put("zl_client_time",NortaLorUtils.getTimeFormate(currentTime,null));

				JSONObject commonJson = new JSONObject();
				// When super properties exist, commonJson is that same object, so the ids written
				// below also end up in superProperty.
				if (superProperty != null) {
					commonJson = superProperty;
				}

				// While accountId is still null, JSONObject.put removes the key, so account_id is
				// absent until setAccountIdImp has run.
				commonJson.put("account_id", accountId);
				commonJson.put("channel_userid", channelUserId);
				if (roleId != null) {
					commonJson.put("role_id", roleId);
				}

				// 合并公共属性与用户属性
				JSONObject json = new JSONObject();
				// User properties are copied after the common ones, so a key present in both, such
				// as account_id, takes the user_property value.
				Iterator<String> it = commonJson.keys();
				Iterator<String> its = user_property.keys();
				while (it.hasNext()) {
					String tmpKey = it.next();
					json.put(tmpKey, commonJson.get(tmpKey));
				}
				while (its.hasNext()) {
					String tmpKey = its.next();
					json.put(tmpKey, user_property.get(tmpKey));
				}

				// The merged object is kept for getUserPropertyApi.
				userProperty = json;

				dataproperty.put("properties",json);
				datajson.put("data",dataproperty);

				Log.d("NortaLor", "UserProperties = " + datajson.toString());
				NortaLorWebApi.instance().doPostAction(activity, datajson, new NortaLorWebResult() {
					@Override
					public void result(String res) {
					}
				});
			}
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}

	public void setSuperPropertyApi(JSONObject super_property) {

		Log.d("NortaLor", "setSuperPropertyApi, , befroe set = " + superProperty);
		Log.d("NortaLor", "setSuperPropertyApi, , superProperty = " + super_property);

		if (null !=activity && HyAppApis.getAppId(activity) != null) {
			// Existing super properties are merged key by key, with new values replacing old ones.
			// Otherwise the caller's object itself is stored, so the caller's later changes to it
			// show up here.
			if (superProperty != null) {
				Iterator<String> it = super_property.keys();
				while (it.hasNext()) {
					String key = it.next();
					try {
						superProperty.put(key, super_property.get(key));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			else{
				superProperty = super_property;
			}

			Log.d("NortaLor", "setSuperPropertyApi, , after set = " + superProperty);
		}
	}

	private JSONObject getEventProperties(String event_name,JSONObject event_property) throws JSONException {
		//log
		JSONObject eventLog = new JSONObject();
		eventLog.put("type","reportEvent");
		eventLog.put("eventName",event_name);
		//data
		JSONObject json = getPreSetProperties();
		//json 写入超级公共属性
		if (superProperty != null) {
			// Super properties overwrite preset fields of the same name. The fixed ids and then
			// event_property are written afterwards, so for example super {level:3} with event
			// {level:5} sends 5.
			Iterator<String> it = superProperty.keys();
			while (it.hasNext()) {
                String key = it.next();
				json.put(key, superProperty.get(key));
			}
		}

		//json写入其它参数
		json.put("zl_distinct_id",HyDeviceApis.getDeviceID(activity));

		long currenttime = System.currentTimeMillis();
		json.put("zl_update_time",NortaLorUtils.getTimeFormate(currenttime,null));
		json.put("zl_client_time",NortaLorUtils.getTimeFormate(currenttime,null));
		if (roleId != null) {
			json.put("role_id",roleId);
		}
		json.put("account_id",accountId);
		json.put("channel_userid",channelUserId);

		Iterator<String> it = event_property.keys();
		while (it.hasNext()) {
			String key = it.next();
			json.put(key, event_property.get(key));
		}
        //事件组合
		eventLog.put("data",json);
		Log.d("NortaLor", "EventProperties = " + eventLog.toString());
		return eventLog;
	}

	/**
	 * Builds a fresh object on each call from device and app queries; zl_lib and zl_lib_version
	 * are fixed values.
	 */
	public JSONObject getPreSetProperties() throws JSONException {// 预设属性

		JSONObject preset_properties = new JSONObject();
		// os_version
		preset_properties.put("zl_os_version",HyDeviceApis.getSystemVersion());
		// manufacturer
		preset_properties.put("zl_manufacturer",HyDeviceApis.getDeviceBrand());
		preset_properties.put("zl_os",HyDeviceApis.getOsType());

		// device_id
		preset_properties.put("zl_device_id",HyDeviceApis.getDeviceID(activity));
		// height
		preset_properties.put("zl_screen_height",HyDeviceApis.getScreenHeight(activity));
		// width
		preset_properties.put("zl_screen_width",HyDeviceApis.getScreenWidth(activity));
		// device_model
		preset_properties.put("zl_device_model",HyDeviceApis.getDeviceModel());
		// device_type
		preset_properties.put("zl_device_type",HyDeviceApis.getDeviceType(activity));
		// bundle_version
		preset_properties.put("zl_app_version",HyAppApis.getAppVersionName(activity));
		// bundle_id
		preset_properties.put("zl_bundle_id",HyAppApis.getBundleId(activity));
		// lib
		preset_properties.put("zl_lib","Android");
		// lib_version
		preset_properties.put("zl_lib_version","1.0.4");
		// network_type
		preset_properties.put("zl_network_type",HyDeviceApis.getNetworkType(activity));
		// carrier
		preset_properties.put("zl_carrier",HyDeviceApis.getCarrier(activity));
		//zone_offset
		preset_properties.put("zl_zone_offset",HyDeviceApis.getZoneOffset());
		//install_time
		preset_properties.put("zl_install_time",HyAppApis.getAppInstallTime(activity));
		//zl_simulator
		preset_properties.put("zl_simulator",HyDeviceApis.getIsEmulator(activity));
		//zl_system_language
		preset_properties.put("zl_system_language",HyDeviceApis.getSystemLanguageType(activity));
		//zl_mem
		preset_properties.put("zl_mem",HyDeviceApis.getTotalMemory(activity));

		return preset_properties;
	}

	/**
	 * Returns the stored object itself, so changes made to it alter later events and user property
	 * merges.
	 */
	public JSONObject getSuperPropertyApi() {
		return superProperty;
	}

	public JSONObject getUserPropertyApi(){
		return userProperty;
	}
}
