package com.unity3d.player;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Unity engine's UnityPlayer: UnitySendMessage keeps and prints each message
 * that the plugin sends to a C# game object, instead of handing it to the engine.
 */
public class UnityPlayer {

	/** Each message sent, as {gameObject, method, message}, oldest first. */
	public static final List<String[]> messages = new ArrayList<String[]>();

	public static void UnitySendMessage(String gameObject, String method, String message) {
		messages.add(new String[] { gameObject, method, message });
		System.out.println("UnitySendMessage(" + gameObject + ", " + method + "): " + message);
	}
}
