package com.gartavia.oaid;

import android.app.Activity;
import android.content.Context;

import com.gartavia.callback.JHStrCb;

/**
 * An OAID implementation that JuHeSdkOaidImp loads by class name.
 */
public interface IOaid {
    void applicationInit(Context context);

    void initOaid(Activity activity, JHStrCb strCb);

    String getOaid();
}
