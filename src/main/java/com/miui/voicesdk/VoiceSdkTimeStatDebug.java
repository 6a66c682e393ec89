/*
 * Keeps a process-wide count and sum of positive delays for debug timing, which can be reset and
 * read as a pair.
 */
package com.miui.voicesdk;

import android.util.Pair;

/**
 * SDK的延时统计
 *
 */
public class VoiceSdkTimeStatDebug {

	private static volatile int statTotalDelayCnt = 0;

	/**
	 * 总共的延时时间
	 */
	private static volatile long statTotalDelayTime = 0;

	/**
	 * 初始化统计数据
	 */
	public static void statSleepTimeForDebug() {
		statTotalDelayCnt = 0;
		statTotalDelayTime = 0;
	}

	/**
	 * 获取统计数据
	 * <p/>first : delay Count
	 * <p/>second : total time
	 */
	public static Pair<Integer, Long> getStatSleepTimeForDebug() {
		return new Pair<Integer, Long>(statTotalDelayCnt, statTotalDelayTime);
	}

	public static void statIncreaseSleepTime(long delay) {
		// Example: delays 50, 0 and 30 give the pair (2, 80), because zero and negative values are
		// skipped.
		if (delay > 0) {
			statTotalDelayCnt ++;
			statTotalDelayTime += delay;
		}
	}

}
