/*
 * IOaid implementation that loads the msaoaidsec native library and fetches the OAID through
 * JuHeSdkOaidHelper, reporting it to a JHStrCb. initOaid keeps one helper and checks the limit
 * flags it cached from its last result: a limited ID leads to a permission request when supported
 * and a new fetch on grant, else ""; otherwise it fetches directly. Every outcome stores the value
 * in the static oaid field that getOaid returns.
 */
package com.gartavia.oaid;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.bun.miitmdid.interfaces.IPermissionCallbackListener;
import com.gartavia.callback.JHStrCb;

import java.util.List;

public class JuHeSdkOaidImp_Oaid implements IOaid {
    /**
     * Static, so all instances share it and it keeps the last result between calls.
     */
    private static String oaid = "";
    private JuHeSdkOaidHelper oaidHelper;
    private JHStrCb oaidCb;

    @Override
    public void applicationInit(Context context) {
        Log.d("kxd", "使用信通院oaid");
        // Throws UnsatisfiedLinkError if the library cannot be loaded; nothing here catches it.
        System.loadLibrary("msaoaidsec");
    }

    @Override
    public void initOaid(Activity activity, JHStrCb strCb) {
        Log.d("kxd", "使用信通院oaid initOaid");
        oaidCb = strCb;
        try {
            // The helper is built once. Its updater answers the callback of the latest call.
            if (oaidHelper == null) {
                oaidHelper = new JuHeSdkOaidHelper(new JuHeSdkOaidHelper.AppIdsUpdater() {
                    @Override
                    public void onIdsValid(String ids) {
                        Log.d("kxd", "getOaid onIdsValid,  ids = " + ids);
                        oaid = ids;
                        oaidCb.finish(oaid);
                    }
                }, "msaoaidsec");
            }

            // On the first call the helper has no cached result and the flag is false, so the
            // direct fetch below runs.
            if (oaidHelper.getIsLimited()) {
                Log.d("kxd", "oaidHelper.getIsLimited() == false");
                // If the ID is limited and permission requests are unsupported, the callback gets
                // "".
                if (oaidHelper.getIsSupportRequestOAIDPermission()) {

                    //动态获取权限
                    oaidHelper.requestOAIDPermission(activity, new IPermissionCallbackListener() {
                        @Override
                        public void onGranted(String[] grPermission) {
                            Log.d("kxd", "获取授权成功");
                            // Asks for the OAID only; the answer goes through the helper's
                            // updater, which calls oaidCb rather than strCb.
                            oaidHelper.getDeviceIds(activity, true, false, false);
                        }

                        @Override
                        public void onDenied(List<String> dePermissions) {
                            Log.d("kxd", "获取授权失败");
                            // Denial answers "" to this call's callback and clears the stored
                            // value.
                            oaid = "";
                            strCb.finish(oaid);
                        }

                        @Override
                        public void onAskAgain(List<String> aaPermissions) {
                            Log.d("kxd", "禁止再次询问");
                            oaid = "";
                            strCb.finish(oaid);
                        }
                    });
                } else {
                    oaid = "";
                    strCb.finish(oaid);
                }
            } else {
                Log.d("kxd", "oaidHelper.getIsLimited() == true");
                // OAID only, with VAID and AAID off; the result arrives through the helper's
                // updater.
                oaidHelper.getDeviceIds(activity, true, false, false);
            }
        } catch (Exception e) {
            Log.d("kxd", "getOaid exception, " + e.toString());
            oaid = "";
            strCb.finish(oaid);
        }
    }

    @Override
    public String getOaid() {
        Log.d("kxd", "JuHeOaidImp_XinTongYuan ------ oaid = " + oaid);
        return oaid;
    }
}
