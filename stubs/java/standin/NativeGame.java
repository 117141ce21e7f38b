package standin;

/**
 * Stand-in for the native (Cocos2d-x) game: loading it loads the game's native library
 * (stubs/c/nativegame.c), which implements JniHelper's native methods and records each call.
 */
public class NativeGame {

	static {
		System.loadLibrary("nativegame");
	}

	/**
	 * The calls that reached the native side since the last call, one line each.
	 */
	public static native String received();
}
