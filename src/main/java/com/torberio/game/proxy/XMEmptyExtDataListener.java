/*
 * Extended-data listener whose setExtData accepts an activity and JSON string and ignores both.
 */
package com.torberio.game.proxy;

import android.app.Activity;

/**
 * setExtData接口监听的空实现，不做任何处理
 */
public class XMEmptyExtDataListener implements XMExtDataListener {

    @Override
    public void setExtData(Activity activity, final String extData) {

    }
}
