/*
 * Splash that shows a drawable resource chosen at construction. loadImage puts that resource on
 * the wrapped view and reports success to the callback right away, with no failure path.
 */
package com.torberio.game.proxy;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

public class XMResSplash extends XMBaseImageSplash {

    private int resourceId;

    /**
     * 使用自定义图片资源的splash
     * 
     * @param parentView
     * @param wrappedView
     * @param resourceId
     */
    public XMResSplash(View parentView, ImageView wrappedView, int resourceId) {
        super(parentView, wrappedView);
        this.resourceId = resourceId;
    }

    @Override
    void loadImage(Activity activity, ImageView wrappedView, LoadSplashCallback callback) {
        // Loading is synchronous, so the success callback runs on the same thread before loadImage
        // returns.
        wrappedView.setImageResource(this.resourceId);
        callback.onLoadSuccess();
    }

}
