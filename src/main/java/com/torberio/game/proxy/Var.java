package com.torberio.game.proxy;

/**
 * Process-wide SDK state: which lifecycle calls the game has made, and the logged-in user (null
 * when logged out).
 */
public class Var {

	public static boolean applicationInitCalled = false;
	public static boolean onCreateCalled = false;
	public static boolean onResumeCalled = false;
	public static XMUser user;
}
