package com.nortalor.interfaces;

/**
 * Receives the server's reply body, or null when the post failed.
 */
public interface NortaLorWebResult {
	void result(String res);
}
