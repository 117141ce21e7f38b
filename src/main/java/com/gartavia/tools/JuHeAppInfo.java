/*
 * Lazily created process-wide singleton whose one method returns the app's package name as its
 * bundle id.
 */
package com.gartavia.tools;

import android.content.Context;

public class JuHeAppInfo {
    private static JuHeAppInfo juHeAppInfo;

    private JuHeAppInfo() {
    }

    /**
     * Synchronized so that two threads cannot create two instances.
     */
    public static synchronized JuHeAppInfo instance() {
        if (juHeAppInfo == null) {
            juHeAppInfo = new JuHeAppInfo();
        }
        return juHeAppInfo;
    }

    /**
     * The bundle id is the application's package name.
     */
    public String getBundleId(Context context) {
        return context.getPackageName();
    }
}
