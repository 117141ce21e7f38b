/*
 * Forwards SDK initialization results to native code through JniHelper, passing the failure
 * message on unchanged.
 */
package com.torberio.game.proxy;

import com.torberio.game.proxy.init.XMInitCallback;

/**
 * SDK 初始化结果回调，转发给native层
 */
public class XMInitCallbackNativeImpl implements XMInitCallback {

    /**
     * 初始化成功回调
     */
    @Override
    public void onInitSuccess() {
        JniHelper.onInitSuccess();
    }

    /**
     * 初始化失败回调
     *
     * @param message 失败信息
     */
    @Override
    public void onInitFailure(String message) {
        JniHelper.onInitFailure(message);
    }

}
