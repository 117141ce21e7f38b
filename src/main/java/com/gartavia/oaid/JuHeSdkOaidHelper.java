/*
 * Obtains the device OAID through the Mdid SDK and hands it to one AppIdsUpdater callback.
 * getDeviceIds registers a PEM certificate read from assets once per helper, sets a global
 * timeout, then starts the SDK with this object as its listener, so results arrive in onSupport.
 * Failed steps give the updater an empty string, either directly or by passing a fresh
 * IdSupplierImpl to onSupport. onSupport caches the support, limit and permission-request flags
 * that callers read before the next request. Start and end times are static, shared by all
 * instances.
 */
package com.gartavia.oaid;

import android.content.Context;
import android.util.Log;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IPermissionCallbackListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.bun.miitmdid.pojo.IdSupplierImpl;
import com.gartavia.tools.JuHeAppInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class JuHeSdkOaidHelper implements IIdentifierListener {

    public static final String TAG = "JuHeOaidHelper";

    /**
     * Set only when InitCert returns true, so a failed certificate load is tried again on the next
     * getDeviceIds call.
     */
    private boolean isCertInit = false;
    /**
     * Cached from the last supplier seen by onSupport; all three start false until a result
     * arrives.
     */
    private boolean isSupported = false;
    private boolean isLimited = false;
    private boolean isSupportRequestOAIDPermission = false;

    /**
     * Passed to InitSdk as its log switch, so a change takes effect at the next getDeviceIds call.
     */
    public boolean isSDKLogOn = true;
    private final AppIdsUpdater appIdsUpdater;

    /**
     * Static: getDeviceIds sets the start and onSupport the end, and every instance writes the
     * same pair.
     */
    public static long startTimeNanos;
    public static long endTimeNanos;

    /**
     * Replaced on the first certificate load by the bundle id plus ".cert.pem"; bundle id a.b
     * reads asset a.b.cert.pem.
     */
    public static String ASSET_FILE_NAME_CERT = "com.example.oaidtest2.cert.pem";

    /**
     * Gets the OAID, or "" on every failure path that reaches it.
     */
    public interface AppIdsUpdater {
        void onIdsValid(String oaid);
    }

    /**
     * The failure paths in getDeviceIds call the updater without a null check, so it must be
     * non-null.
     */
    public JuHeSdkOaidHelper(final AppIdsUpdater appIdsUpdater, String libSecPath) {

        this.appIdsUpdater = appIdsUpdater;
    }

    /**
     * Requests all three identifiers.
     */
    public void getDeviceIds(Context cxt) {
        getDeviceIds(cxt, true, true, true);
    }

    public void getDeviceIds(Context cxt, boolean getOAID, boolean getVAID, boolean getAAID) {

        startTimeNanos = System.nanoTime();

        if (!isCertInit) {
            try {
                startTimeNanos = System.nanoTime();
                ASSET_FILE_NAME_CERT = JuHeAppInfo.instance().getBundleId(cxt) + ".cert.pem";
                isCertInit = MdidSdkHelper.InitCert(cxt, loadPemFromAssetFile(cxt, ASSET_FILE_NAME_CERT));
            } catch (Error error) {
                error.printStackTrace();
                Log.w(TAG, "appIdsUpdater.onIdsValid(1)");
                appIdsUpdater.onIdsValid("");
                return;
            }

            // InitCert said false: answer "" and stop, leaving isCertInit false for a retry.
            if (!isCertInit) {
                Log.w(TAG, "getDeviceIds: cert init failed");
                Log.w(TAG, "appIdsUpdater.onIdsValid(2)");
                appIdsUpdater.onIdsValid("");
                return;
            }
        }

        // Stays 0 when InitSdk throws, which then lands in the unknown-code branch after the
        // updater already got "".
        int errCode = 0;

        try {
            // Set on every call, before InitSdk, so it covers this request.
            MdidSdkHelper.setGlobalTimeout(5 * 1000);
        } catch (Error error) {
            error.printStackTrace();
            Log.w(TAG, "appIdsUpdater.onIdsValid(3)");
            appIdsUpdater.onIdsValid("");
            return;
        }
        try {
            // The return code picks a branch below; passing this routes results to onSupport.
            errCode = MdidSdkHelper.InitSdk(cxt, isSDKLogOn, getOAID, getVAID, getAAID, this);
        } catch (Error error) {
            error.printStackTrace();
            Log.w(TAG, "appIdsUpdater.onIdsValid(4)");
            appIdsUpdater.onIdsValid("");
        } finally {
            // In nanoseconds; finally runs whether or not InitSdk threw.
            long consume = System.nanoTime() - startTimeNanos;
            Log.d(TAG, "Time Consume:" + consume);
        }
        // Each failure code sends this fresh supplier through onSupport, so the updater is
        // answered once and the cached flags are overwritten from it.
        IdSupplier emptySupplier = new IdSupplierImpl();
        if (errCode == 1008616) {
            Log.w(TAG, "cert not init or check not pass");
            onSupport(emptySupplier);
        } else if (errCode == 1008612) {
            Log.w(TAG, "device not supported");
            onSupport(emptySupplier);
        } else if (errCode == 1008613) {
            Log.w(TAG, "failed to load config file");
            onSupport(emptySupplier);
        } else if (errCode == 1008611) {
            Log.w(TAG, "manufacturer not supported");
            onSupport(emptySupplier);
        } else if (errCode == 1008614) {
            Log.i(TAG, "result delay (async)");
            // 接口是异步的，并且会在异步线程进入结果
        } else if (errCode == 1008615) {
            Log.w(TAG, "sdk call error");
            onSupport(emptySupplier);
        } else if (errCode == 1008610) {
            // Neither this nor the async branch calls the updater; the result comes only when the
            // SDK invokes onSupport.
            Log.i(TAG, "result ok (sync)");
        } else {
            // Unknown codes, including 0 after a caught Error, make no updater call.
            Log.w(TAG, "getDeviceIds: unknown code: " + errCode);
        }
    }

    /**
     * 获取设备ids
     */
    @Override
    public void onSupport(IdSupplier supplier) {

        // A null supplier still gives the updater one "" and leaves the cached flags unchanged.
        if (supplier == null) {
            Log.w(TAG, "onSupport: supplier is null");
            Log.w(TAG, "appIdsUpdater.onIdsValid(4)");
            appIdsUpdater.onIdsValid("");
            return;
        }

        if (appIdsUpdater == null) {
            Log.w(TAG, "onSupport: callbackListener is null");
            return;
        }

        endTimeNanos = System.nanoTime();
        String oaid = "";

        boolean isSupport = supplier.isSupported();
        boolean isLimited = supplier.isLimited();
        String vaid = "";
        String aaid = "";


        oaid = supplier.getOAID();
        vaid = supplier.getVAID();
        aaid = supplier.getAAID();

        // Nanoseconds to milliseconds: a 12,500,000 ns gap gives 12.5 ms.
        float timeConsumeMs = (endTimeNanos - startTimeNanos) / 1000000f;


        String idsTxt = "support: " + (isSupport ? "true" : "false") + "\n"
                + "limit: " + (isLimited ? "true" : "false") + "\n"
                + "OAID: " + oaid + "\n"
                + "VAID: " + vaid + "\n"
                + "AAID: " + aaid + "\n"
                + "Time Consume: " + timeConsumeMs + "ms\n";
        Log.d(TAG, "onSupport: ids: \n" + idsTxt);

        // Flags are cached before the updater runs, so code inside onIdsValid can already read
        // them.
        setIsSupported(isSupport);
        setIsLimited(isLimited);
        setSupportRequestOAIDPermission(supplier.isSupportRequestOAIDPermission());

        appIdsUpdater.onIdsValid(oaid);
    }

    /**
     * Re-adds '\n' after each line, so a file without a final newline gains one;
     * try-with-resources closes both streams, and an IOException yields "".
     */
    public static String loadPemFromAssetFile(Context context, String assetFileName) {
        try (InputStream is = context.getAssets().open(assetFileName);
                BufferedReader in = new BufferedReader(new InputStreamReader(is))) {
            StringBuilder builder = new StringBuilder();
            String line;
            while ((line = in.readLine()) != null) {
                builder.append(line);
                builder.append('\n');
            }
            return builder.toString();
        } catch (IOException e) {
            Log.e(TAG, "loadPemFromAssetFile failed");
        }
        return "";
    }

    /**
     * Nanoseconds between the static start and end marks.
     */
    public long getTimeConsume() {
        return endTimeNanos - startTimeNanos;
    }

    public void requestOAIDPermission(Context appContext, IPermissionCallbackListener listener) {
        MdidSdkHelper.requestOAIDPermission(appContext, listener);
    }

    public boolean getIsSupported() {
        return isSupported;
    }

    /**
     * Returns the value just stored.
     */
    public boolean setIsSupported(boolean supported) {
        this.isSupported = supported;
        return isSupported;
    }

    public boolean getIsLimited() {
        return isLimited;
    }

    public boolean setIsLimited(boolean limited) {
        this.isLimited = limited;
        return isLimited;
    }

    public boolean getIsSupportRequestOAIDPermission() {
        return isSupportRequestOAIDPermission;
    }

    public void setSupportRequestOAIDPermission(boolean supportRequestOAIDPermission) {
        this.isSupportRequestOAIDPermission = supportRequestOAIDPermission;
    }
}
