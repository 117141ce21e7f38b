/*
 * Order creator that passes both constructor forms straight to XMOrderCreator and returns null for
 * the loading and failure message text.
 */
package com.torberio.game.proxy;

import android.app.Activity;
import android.content.Context;

import java.util.Map;

public class XMOrderCreaterWithoutR extends XMOrderCreator {

    public XMOrderCreaterWithoutR(Context context) {
        super(context);
    }

    public XMOrderCreaterWithoutR(Activity activity, Map<String, String> customConfig) {
        super(activity, customConfig);
    }

    // 不提供加载及失败提示文字
    @Override
    String getLoadingMessage() {
        return null;
    }

    @Override
    String getFailedMessage() {
        return null;
    }
}
