/*
 * Receives the role data string that GameProxy.setExtData passes on.
 */
package com.torberio.game.proxy;

import android.app.Activity;

/**
 * setExtData接口监听
 */
public interface XMExtDataListener {

	void setExtData(Activity activity, String extData);
}
