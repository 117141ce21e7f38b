package com.bun.miitmdid.interfaces;

import java.util.List;

/** Stand-in for the MSA identifier SDK: the answer to requestOAIDPermission. */
public interface IPermissionCallbackListener {
    void onGranted(String[] grPermission);

    void onDenied(List<String> dePermissions);

    void onAskAgain(List<String> aaPermissions);
}
