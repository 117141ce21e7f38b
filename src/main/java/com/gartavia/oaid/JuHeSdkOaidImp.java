/*
 * Lazy process-wide entry point that loads an IOaid implementation by reflection and forwards
 * calls to it. If the class is missing or cannot be built, iOaid stays null and each call falls
 * back: applicationInit does nothing, initOaid answers "" at once, and getOaid gives "" unless
 * setOaid stored a value.
 */
package com.gartavia.oaid;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.gartavia.callback.JHStrCb;

public class JuHeSdkOaidImp {
    public static JuHeSdkOaidImp juHeSdkOaidImp;
    /**
     * Static, shared by every caller and set only during the first getInstance.
     */
    private static IOaid iOaid;
    private String oaid;
    private Activity activity;

    private JuHeSdkOaidImp() {
    }

    public static JuHeSdkOaidImp getInstance(Context context) {
        // The instance is assigned before loading, so a failed load is never retried: later calls
        // return it with iOaid still null.
        if (juHeSdkOaidImp == null) {
            juHeSdkOaidImp = new JuHeSdkOaidImp();
            try {
                String name = "Oaid";
                //实现泛型动态加载类
                Class<?> oaidClass = Class.forName("com.gartavia.oaid.JuHeSdkOaidImp_" + name);
                try {
                    // Class.newInstance needs an accessible no-arg constructor; each caught
                    // failure leaves iOaid null.
                    iOaid = (IOaid) oaidClass.newInstance();
                } catch (InstantiationException e) {
                    Log.d("kxd", "JuHeSdkOaidImp InstantiationException");
                    iOaid = null;
                } catch (IllegalAccessException e) {
                    Log.d("kxd", "JuHeSdkOaidImp IllegalAccessException");
                    iOaid = null;
                } catch (IllegalArgumentException e) {
                    Log.d("kxd", "JuHeSdkOaidImp IllegalArgumentException");
                    iOaid = null;
                }
            } catch (ClassNotFoundException e) {
                Log.d("kxd", "JuHeSdkOaidImp ClassNotFoundException");
                iOaid = null;
            }
        }
        return juHeSdkOaidImp;
    }

    public void applicationInit(Context context) {
        if (iOaid != null)
            iOaid.applicationInit(context);
    }

    //初始化
    public void initOaid(Activity activity, JHStrCb strCb) {
        if (iOaid == null) {
            strCb.finish("");
        } else {
            iOaid.initOaid(activity, strCb);
        }
    }

    public String getOaid() {
        // A value from setOaid wins even when empty: after setOaid("") this returns "" whatever
        // the implementation holds; only null falls through.
        return oaid != null ? oaid : (iOaid == null ? "" : iOaid.getOaid());
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }
}
