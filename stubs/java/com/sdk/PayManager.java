/*
 * Stand-in for the payment SDK (imported as com.sdk.PayManager), which can't be had here.
 * It takes no payment: it keeps the last request it was given, for a caller to read, and
 * never answers paid.
 */
package com.sdk;

import android.app.Activity;
import android.util.Log;

public final class PayManager {
	private static final PayManager instance = new PayManager();

	/** The last goods request: itemId, price, roleName, gameId, activityId, impId, serverId, nodeId, itemName. */
	public String[] lastPayRequest = null;
	/** The last code given to pay(int); 0 asks for the SDK's exit. */
	public Integer lastPayCode = null;
	public boolean released = false;
	private Activity activity = null;

	public static PayManager getInstance() {
		return instance;
	}

	public void init(Activity activity, String spId, String gameId) {
		Log.d("PayManager", "init sp=" + spId + " game=" + gameId);
		this.activity = activity;
		released = false;
	}

	public void attach(Activity activity) {
		this.activity = activity;
	}

	public void release() {
		Log.d("PayManager", "release");
		activity = null;
		released = true;
	}

	public void pause() {
	}

	public void resume(Activity activity) {
		this.activity = activity;
	}

	public void pay(int code) {
		Log.d("PayManager", "pay " + code + ": unpaid");
		lastPayCode = Integer.valueOf(code);
	}

	public void pay(Activity activity, int itemId, short price, String roleName, String gameId, String activityId,
			String impId, String serverId, String nodeId, String itemName) {
		lastPayRequest = new String[] { String.valueOf(itemId), String.valueOf(price), roleName, gameId, activityId,
				impId, serverId, nodeId, itemName };
		Log.d("PayManager", "pay item " + itemId + " price " + price + " " + itemName + ": unpaid");
	}
}
