/*
 * Tells the native stub the application is being destroyed, then blocks the calling thread for one
 * second. A private helper finishes the activity returned by the stub, if there is one, and waits
 * the same second.
 */
package com.torberio.game.proxy;

import android.app.Activity;

/**
 * 通知SDK应用销毁，以释放相关资源。
 */

public class XMNativeApplicationDestroy {

    /**
     * 通知应用销毁后等待1秒
     */

    public void releaseResource() {
        GameProxyNativeStub.getInstance().applicationDestroy();
        try {
            // An interrupt ends the wait early; only its stack trace is printed.
            Thread.sleep(1000l);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    private void finishCoco2dActivity() {
        Activity activity = GameProxyNativeStub.getInstance().getCoco2dsActivity();
        if (activity != null) {
            activity.finish();
            try {
                Thread.sleep(1000l);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

}
