/*
 * Starts a LoginTask with itself as the callback, then logs the task's result code and forwards it
 * to the context, which must be a LoginActivity for the cast to succeed.
 */
package com.zs108.account;

import android.content.Context;

import com.zs108.GameDotaLoL.activity.LoginActivity;
import com.zs108.util.Logger;

public final class LoginLauncher 
	implements LoginCallback {
	private Context context;
	
	public LoginLauncher(Context context) {
		this.context = context;
	}
	
	public final void onResultCode(int resultCode) {
		Logger.log("resultCode = " + resultCode);
		((LoginActivity) context).onResultCode(resultCode);
	}
	
	public final void startLogin(String[] params) {
		LoginTask task = new LoginTask(context, this);
		task.execute(params);
	}
}
