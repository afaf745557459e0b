/*
 * Same flow as the login launcher, but for quick login: it runs a LoginTask with itself as the
 * callback and forwards the logged result code to the context, which must be a QuickLoginActivity.
 */
package com.zs108.account;

import android.content.Context;

import com.zs108.GameDotaLoL.activity.QuickLoginActivity;
import com.zs108.util.Logger;

public final class QuickLoginLauncher 
	implements LoginCallback {
	private Context context;
	
	public QuickLoginLauncher(Context context) {
		this.context = context;
	}
	
	public final void onResultCode(int resultCode) {
		Logger.log("resultCode = " + resultCode);
		((QuickLoginActivity) context).onResultCode(resultCode);
	}
	
	public final void startQuickLogin(String[] params) {
		LoginTask task = new LoginTask(context, this);
		task.execute(params);
	}
}
