/*
 * Runs a RegisterTask with itself as the callback and passes the task's result code to the
 * context, which must be a RegisterActivity; the activity is notified before the code is logged.
 */
package com.zs108.account;

import android.content.Context;

import com.zs108.GameDotaLoL.activity.RegisterActivity;
import com.zs108.util.Logger;

public final class RegisterLauncher 
	implements RegisterCallback {
	private Context context;
	
	public RegisterLauncher(Context context) {
		this.context = context;
	}
	
	public final void onResultCode(int resultCode) {
		((RegisterActivity) context).onResultCode(resultCode);
		Logger.log("resultCode = " + resultCode);
	}
	
	public final void startRegister(String[] params) {
		RegisterTask task = new RegisterTask(context, this);
		task.execute(params);
	}
}
