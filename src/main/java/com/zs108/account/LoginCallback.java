/*
 * Callback that receives the integer result code of a login attempt.
 */
package com.zs108.account;

public interface LoginCallback {
	public void onResultCode(int retCode);
}
