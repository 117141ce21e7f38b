/*
 * Receives uncaught exceptions from any thread and does nothing with them.
 */
package com.torberio.game.proxy;

public class XMCrashHandler implements Thread.UncaughtExceptionHandler {

	public XMCrashHandler() {

	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
	}
}
