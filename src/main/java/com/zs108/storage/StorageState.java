/*
 * Turns the external storage state into a code: mounted is 1, shared over USB is 2, and any other
 * state, read-only mounts included, is 3.
 */
package com.zs108.storage;

import android.os.Environment;

public final class StorageState {

	// 1: SD卡可用, 2: SD卡处于USB共享状态, 3: 其他不可用状态
	public static int getSdCardState() {
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			return 1;
		}
		else if (state.equals(Environment.MEDIA_SHARED)) {
			return 2;
		}
		return 3;
	}
}
