package com.bun.miitmdid.core;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IPermissionCallbackListener;
import com.bun.miitmdid.pojo.IdSupplierImpl;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;

/**
 * Stand-in for the MSA identifier SDK's entry point. InitCert accepts a PEM X.509 certificate;
 * InitSdk then answers at once with an OAID that the native library msaoaidsec (stubs/c) derives
 * from the device's ANDROID_ID, so System.loadLibrary("msaoaidsec") must have run first.
 */
public class MdidSdkHelper {

    private static final String TAG = "MdidSdkHelper";
    private static final int INIT_ERROR_CERT_ERROR = 1008616;
    private static final int INIT_INFO_RESULT_OK = 1008610;

    private static boolean certAccepted = false;
    private static long globalTimeoutMillis;

    private static native String deriveOaid(String androidId);

    public static boolean InitCert(Context context, String certPem) {
        try {
            CertificateFactory.getInstance("X.509").generateCertificate(
                    new ByteArrayInputStream(certPem.getBytes(StandardCharsets.UTF_8)));
            certAccepted = true;
        } catch (CertificateException e) {
            Log.w(TAG, "InitCert refused: " + e.getMessage());
            certAccepted = false;
        }
        return certAccepted;
    }

    public static void setGlobalTimeout(long timeoutMillis) {
        globalTimeoutMillis = timeoutMillis;
    }

    /**
     * The answer is given synchronously, well within the global timeout.
     */
    public static int InitSdk(Context context, boolean isSDKLogOn, boolean getOAID, boolean getVAID,
            boolean getAAID, IIdentifierListener listener) {
        if (!certAccepted) {
            return INIT_ERROR_CERT_ERROR;
        }
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        final String oaid = getOAID ? deriveOaid(androidId) : "";
        if (isSDKLogOn) {
            Log.d(TAG, "InitSdk: oaid = " + oaid + ", timeout = " + globalTimeoutMillis + "ms");
        }
        listener.onSupport(new IdSupplierImpl() {
            @Override
            public boolean isSupported() {
                return true;
            }

            @Override
            public String getOAID() {
                return oaid;
            }
        });
        return INIT_INFO_RESULT_OK;
    }

    /**
     * The stand-in's device does not limit the OAID, so the permission is granted at once.
     */
    public static void requestOAIDPermission(Context context, IPermissionCallbackListener listener) {
        listener.onGranted(new String[] { "oaid" });
    }
}
