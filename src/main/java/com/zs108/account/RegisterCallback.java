/*
 * Callback that receives the integer result code of a registration attempt.
 */
package com.zs108.account;

public interface RegisterCallback {
	public void onResultCode(int retCode);
}
