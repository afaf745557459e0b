/*
 * Runs a registration in the background. It shows a wait message and calls AccountService.register
 * with the username, password and phone number. Its numeric result is returned as text and handed
 * to the callback on completion.
 */
package com.zs108.account;

import android.content.Context;

import com.mozit.gamedotalol.dl.R;
import com.zs108.GameDotaLoL.service.AccountService;
import com.zs108.GameDotaLoL.util.ResourceStrings;
import com.zs108.util.Logger;

public final class RegisterTask 
	extends ProgressAsyncTask {

	private RegisterCallback callback = null;

	public RegisterTask(Context context, RegisterCallback callback) {
		super(context);
		this.callback = callback;
	}
	
	protected final String runTask(String[] params) {
		this.publishProgress(new String[]{
				ResourceStrings.getString(R.string.register_wait)});
		// Expects at least three params in this order, and only the username is logged.
		String username = params[0];
		String password = params[1];
		String phoneNum = params[2];
		Logger.log("username = " + username);
		return String.valueOf(
				AccountService.register(username, password, phoneNum));
	}
	
	protected final void onResult(String result) {
		if (callback != null) {
			// Parses back the int that runTask turned into a string.
			callback.onResultCode(Integer.valueOf(result));
		}
	}
}
