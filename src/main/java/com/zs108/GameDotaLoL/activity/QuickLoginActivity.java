package com.zs108.GameDotaLoL.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zs108.GameDotaLoL.util.PrefsStore;
import com.zs108.account.QuickLoginLauncher;
import com.zs108.util.NetworkUtils;

import java.util.Map;

/**
 * Logs in at once with the name and password kept in the "uInfo" store; a failure falls back to
 * the login form.
 */
public class QuickLoginActivity extends Activity {

	private String name;
	private String password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Map saved = new PrefsStore(this).getAll("uInfo");
		// Either value is null if the store lacks it; PlatformManager opens this screen only when
		// both are present.
		name = (String) saved.get("uname");
		password = (String) saved.get("upwd");
		new QuickLoginLauncher(this).startQuickLogin(
				new String[] { name, password, LoginActivity.deviceId(this) });
	}

	public void onResultCode(int resultCode) {
		if (resultCode == 1) {
			LoginActivity.loggedIn(this, name, password);
		} else {
			NetworkUtils.showToast(this, LoginActivity.reason(resultCode), false);
			// On failure the login form takes the place of this screen.
			startActivity(new Intent(this, LoginActivity.class));
			finish();
		}
	}
}
