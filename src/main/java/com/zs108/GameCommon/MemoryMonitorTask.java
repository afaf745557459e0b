/*
 * Timer task run every 10 s by GameCommon that logs available memory and checks the wall-clock gap
 * since its last run. Gaps over 40 s while GAME_Mode_Limit_Plug is set count as suspicious if the
 * game is on top. When the count passes five, MainHandler's message 4, the speed-tool warning, is
 * posted.
 */
package com.zs108.GameCommon;

import android.util.Log;

import com.zs108.Interface.GameAPIConst;

import java.util.TimerTask;

final class MemoryMonitorTask extends TimerTask {
	final GameCommon activity;

	MemoryMonitorTask(GameCommon activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		long now_time_second = System.currentTimeMillis() / 1000;
		Log.d("gamedebug", "定时器" + now_time_second + "可用内存  :" + GameCommon.getAvailableMemory(activity));
		if (activity.lastCheckTime == 0) {
			activity.lastCheckTime = now_time_second;
		} else {
			Log.d("gamedebug", "两次相差时间" + (now_time_second - activity.lastCheckTime));
			// 两次间隔远超10秒的定时周期 视为作弊
			if (now_time_second - activity.lastCheckTime > 40 && GameAPIConst.GAME_Mode_Limit_Plug) {
				Log.d("gamedebug", "作弊使用  警告 定时器" + now_time_second);
				if (activity.isTopActivityGame()) {
					// Example: with every tick arriving 50 s after the last, the sixth such tick
					// makes the count 6 and posts message 4, and each later long tick posts it
					// again; a long gap while not on top neither counts nor resets.
					activity.suspiciousCount++;
				} else {
					Log.d("gamedebug", "游戏层不在最上层 不弹出关闭框");
				}
				if (activity.suspiciousCount > 5) {
					activity.handler.sendEmptyMessage(4);
				}
			} else {
				// 间隔正常则重新计数, 只有连续的长间隔才算作弊 (休眠唤醒只有一次)
				activity.suspiciousCount = 0;
			}
		}
		// Updated after every run, so each gap is measured from the previous tick.
		activity.lastCheckTime = now_time_second;
	}
}
