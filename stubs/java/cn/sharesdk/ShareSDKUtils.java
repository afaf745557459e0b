/*
 * Stand-in for the share SDK (cn.sharesdk), which can't be had here: it keeps the last share
 * asked for and sends nothing.
 */
package cn.sharesdk;

import android.util.Log;

public final class ShareSDKUtils {
	private static final ShareSDKUtils instance = new ShareSDKUtils();

	public int lastShareType = -1;
	public String lastShareText = null;
	public boolean stopped = false;

	public static ShareSDKUtils getInstanc() {
		return instance;
	}

	public void onekeyShare(int type, String text) {
		Log.d("ShareSDKUtils", "share " + type + ": " + text);
		lastShareType = type;
		lastShareText = text;
	}

	public void stopSDK() {
		stopped = true;
	}
}
