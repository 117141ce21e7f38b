/*
 * Holds a player's login id and in-game role data with plain getters and setters, and builds such
 * an object from a JSON string. parseUserExt neither reads nor changes the instance it is called
 * on; it returns a new XMUserExt, or null when the text is not a JSON object. Each of the nine
 * keys is read in its own try block, so a missing or mistyped key only shows a toast and leaves
 * that field at its default: null for strings, 0 for ints, but 1 for vip.
 */
package com.torberio.game.proxy;

import android.app.Activity;
import android.widget.Toast;

import com.torberio.game.proxy.util.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * UserExt 额外的用户信息<br>
 */
public class XMUserExt {
	public XMUserExt() {
	}

	private String	_id;			// 用户的登录id

	private int		roleId;			// 游戏内用户角色id
	private String	roleName;		// 游戏内用户角色名
	private int		roleLevel;		// 游戏内用户角色等级
	private int		zoneId;			// 游戏内用户角色所在的区服id
	private String	zoneName;		// 游戏内用户角色所在的区服名

	private int		balance = 0;	// 用户当前的游戏币余额
	/**
	 * vip starts at 1 rather than 0, so any object built without a vip value reports level 1,
	 * including one parsed from JSON that lacks the key.
	 */
	private int		vip	= 1;		// 用户当前的vip等级

	private String partyName; // 游戏内用户角色所属公会名字

	public void set_id(String _id) {
		this._id = _id;
	}

	public void setRoleId(int roleId) {
		this.roleId = roleId;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public void setRoleLevel(int roleLevel) {
		this.roleLevel = roleLevel;
	}

	public void setZoneId(int zoneId) {
		this.zoneId = zoneId;
	}

	public void setZoneName(String zoneName) {
		this.zoneName = zoneName;
	}

	/**
	 * 设置用户账户中余额
	 */
	public void setBalance(int balance) {
		this.balance = balance;
	}

	public void setVip(int vip) {
		this.vip = vip;
	}

	public void setPartyName(String partyName) {
		this.partyName = partyName;
	}

	public String get_id() {
		return _id;
	}

	public int getRoleId() {
		return roleId;
	}

	public String getRoleName() {
		return roleName;
	}

	public int getRoleLevel() {
		return roleLevel;
	}

	public int getZoneId() {
		return zoneId;
	}

	public String getZoneName() {
		return zoneName;
	}

	public int getBalance() {
		return balance;
	}

	public int getVip() {
		return vip;
	}

	public String getPartyName() {
		return partyName;
	}
	
	/**
	 * Shows Toasts, so it must run on a thread with a Looper, usually the UI thread. For example,
	 * {"_id":"a","roleId":"7"} gives _id "a" and roleId 7 because getInt converts numeric strings,
	 * while the seven other keys each raise a toast and keep their defaults.
	 */
	public XMUserExt parseUserExt(Activity activity, String ext) {
		LogUtils.i(ext);
		XMUserExt user = new XMUserExt();
		JSONObject json = null;
		try {
			// Text that is not a JSON object returns null after a single toast, before any field
			// is read.
			json = new JSONObject(ext);
		} catch (JSONException e) {
			Toast.makeText(activity, "Parse Ext JSON Exception", Toast.LENGTH_SHORT).show();
			e.printStackTrace();
			return null;
		}
		try {
			user.set_id(json.getString("_id"));
		} catch (JSONException e) {
			e.printStackTrace();
			Toast.makeText(activity, "Parse Ext _id Exception", Toast.LENGTH_SHORT).show();
		}
		try {
			user.setRoleId(json.getInt("roleId"));
		} catch (JSONException e) {
			e.printStackTrace();
			Toast.makeText(activity, "Parse Ext roleId Exception", Toast.LENGTH_SHORT).show();
		}
		try {
			user.setRoleName(json.getString("roleName"));
		} catch (JSONException e) {
			e.printStackTrace();
			Toast.makeText(activity, "Parse Ext roleName Exception", Toast.LENGTH_SHORT).show();
		}
		try {
			user.setRoleLevel(json.getInt("roleLevel"));
		} catch (JSONException e) {
			e.printStackTrace();
			Toast.makeText(activity, "Parse Ext roleLevel Exception", Toast.LENGTH_SHORT).show();
		}
		try {
			user.setZoneId(json.getInt("zoneId"));
		} catch (JSONException e) {
			e.printStackTrace();
			Toast.makeText(activity, "Parse Ext zoneId Exception", Toast.LENGTH_SHORT).show();
		}
		try {
			user.setZoneName(json.getString("zoneName"));
		} catch (JSONException e) {
			e.printStackTrace();
			Toast.makeText(activity, "Parse Ext zoneName Exception", Toast.LENGTH_SHORT).show();
		}
		try {
			user.setBalance(json.getInt("balance"));
		} catch (JSONException e) {
			e.printStackTrace();
			Toast.makeText(activity, "Parse Ext balance Exception", Toast.LENGTH_SHORT).show();
		}
		try {
			user.setVip(json.getInt("vip"));
		} catch (JSONException e) {
			e.printStackTrace();
			Toast.makeText(activity, "Parse Ext vip Exception", Toast.LENGTH_SHORT).show();
		}
		try {
			user.setPartyName(json.getString("partyName"));
		} catch (JSONException e) {
			e.printStackTrace();
			Toast.makeText(activity, "Parse Ext partyName Exception", Toast.LENGTH_SHORT).show();
		}
		return user;
	}
}
