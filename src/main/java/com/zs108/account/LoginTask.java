/*
 * Runs a login in the background. It shows a wait message in the progress dialog and calls
 * AccountService.login with the account, password and device id. The numeric result goes back to
 * the callback as text.
 */
package com.zs108.account;

import android.content.Context;

import com.mozit.gamedotalol.dl.R;
import com.zs108.GameDotaLoL.service.AccountService;
import com.zs108.GameDotaLoL.util.ResourceStrings;

public final class LoginTask 
	extends ProgressAsyncTask {

	private LoginCallback callback = null;

	public LoginTask(Context context, LoginCallback callback) {
		super(context);
		this.callback = callback;
	}
	
	protected final String runTask(String[] params) {
		this.publishProgress(new String[]{
				ResourceStrings.getString(R.string.login_wait)});
		// params must hold at least three entries in this order: account, password, device id.
		String account = params[0];
		String password = params[1];
		String deviceId = params[2];
		return String.valueOf(AccountService.login(account, password, deviceId));
	}
	
	protected final void onResult(String result) {
		if (callback != null) {
			// Integer.valueOf parses the string that String.valueOf produced in runTask, so the
			// int reaches the callback unchanged.
			callback.onResultCode(Integer.valueOf(result));
		}
	}
}
