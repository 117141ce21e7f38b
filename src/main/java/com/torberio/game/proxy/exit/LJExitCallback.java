/*
 * The bridge test's exit call reports the onGameExit branch to Unity.
 */
package com.torberio.game.proxy.exit;

/**
 * 退出回调：onGameExit 由游戏自己显示退出界面，onChannelExit 表示渠道已显示退出界面
 */
public interface LJExitCallback {

	void onGameExit();

	void onChannelExit();
}
