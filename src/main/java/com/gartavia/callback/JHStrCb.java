package com.gartavia.callback;

/**
 * Hands back one string result.
 */
public interface JHStrCb {
    void finish(String str);
}
