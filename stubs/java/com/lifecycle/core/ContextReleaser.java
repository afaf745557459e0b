/*
 * Stand-in for the outside lifecycle library (com.lifecycle.core), which can't be had here:
 * releasing a context only logs it.
 */
package com.lifecycle.core;

import android.content.Context;
import android.util.Log;

public final class ContextReleaser {
	private static final ContextReleaser instance = new ContextReleaser();

	public static ContextReleaser getInstance() {
		return instance;
	}

	public void release(Context context) {
		Log.d("ContextReleaser", "release " + context);
	}
}
