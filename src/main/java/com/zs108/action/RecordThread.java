/*
 * Opens a POST to the recorder with the params encoded as UTF-8, logs whether a stream came back,
 * and closes the stream without reading the reply.
 */
package com.zs108.action;

import com.zs108.util.Logger;
import com.zs108.util.NetworkUtils;

import java.io.InputStream;
import java.util.Map;

/**
 * Background thread that posts one action to the action recorder.
 */
final class RecordThread extends Thread {
	final String url;
	final Map<String, String> params;
	final String action;

	RecordThread(String url, Map<String, String> params, String action) {
		this.url = url;
		this.params = params;
		this.action = action;
	}

	@Override
	public final void run() {
		InputStream in = NetworkUtils.openPostStream(url, params, "UTF-8");
		Logger.log("record " + action + (in == null ? " failed" : " sent"));
		try {
			// Errors from close are dropped, since the outcome has already been logged.
			if (in != null) in.close();
		} catch (Exception e) {
		}
	}
}
