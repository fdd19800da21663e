/*
 * Callback the game implements for the moment the player confirms exit in the exit dialog.
 */
package com.dratalix.sdk.inter;

/** 退出确认回调: 玩家在退出框中确认退出后调用, 由游戏关闭自己 */
public interface SqExitCallBackListener {

	void onExit();
}
