package com.torberio.game.proxy;

/**
 * Java side of the native game bridge: the native game's own library implements these methods
 * and must be loaded before they are called.
 */
public class JniHelper {

	public static native void onInitSuccess();

	public static native void onInitFailure(String message);
}
