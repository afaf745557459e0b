/*
 * Reads the name and password from the form, turns away empty values with a toast, and starts
 * LoginLauncher with them plus the device id. The outcome returns through onResultCode: code 1
 * goes to loggedIn and any other code shows the text from reason. deviceId, loggedIn and reason
 * are static so QuickLoginActivity and RegisterActivity reuse them.
 */
package com.zs108.GameDotaLoL.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;

import com.mozit.gamedotalol.dl.R;
import com.zs108.GameDotaLoL.service.AccountService;
import com.zs108.GameDotaLoL.util.PrefsStore;
import com.zs108.Interface.GameAPIConst;
import com.zs108.Interface.GameAPIFromCPP;
import com.zs108.account.LoginLauncher;
import com.zs108.util.NetworkUtils;

/**
 * The login form; a login that succeeds is kept in the "uInfo" store for the quick login.
 */
public class LoginActivity extends Activity implements View.OnClickListener {

	private EditText nameText;
	private EditText pwdText;
	/**
	 * These are kept from the click so onResultCode saves exactly the values that were sent.
	 */
	private String name;
	private String password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		nameText = (EditText) findViewById(R.id.editText_name);
		pwdText = (EditText) findViewById(R.id.editText_pwd);
		findViewById(R.id.btn_login).setOnClickListener(this);
		findViewById(R.id.btn_register).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the register button is told apart; any other click is handled as a login.
		if (v.getId() == R.id.btn_register) {
			startActivity(new Intent(this, RegisterActivity.class));
			return;
		}
		name = nameText.getText().toString();
		password = pwdText.getText().toString();
		if (name.length() == 0 || password.length() == 0) {
			NetworkUtils.showToast(this, "用户名和密码不能为空", false);
			return;
		}
		// LoginLauncher receives the array in the order name, password, device id.
		new LoginLauncher(this).startLogin(new String[] { name, password, deviceId(this) });
	}

	public void onResultCode(int resultCode) {
		if (resultCode == 1) {
			loggedIn(this, name, password);
		} else {
			NetworkUtils.showToast(this, reason(resultCode), false);
		}
	}

	static String deviceId(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// A null id becomes an empty string, so the request array never holds null.
		return id == null ? "" : id;
	}

	/** Keeps the account, tells the game the login is done and closes. */
	static void loggedIn(Activity activity, String name, String password) {
		PrefsStore ps = new PrefsStore(activity);
		ps.putString("uname", name, "uInfo");
		ps.putString("upwd", password, "uInfo");
		// This reports the successful login, with the name, to the game's native code.
		GameAPIFromCPP.ProcCallBackImpCpp(GameAPIConst.PROC_USERID_LOGIN_RESULT,
				GameAPIConst.RET_USERID_LOGIN_OK, 0, name, 0);
		activity.finish();
	}

	/** The reason shown for a code other than 1 from the login or register request. */
	static String reason(int resultCode) {
		switch (resultCode) {
		case 2:
			return "密码错误";
		case 3:
			return "用户名不存在";
		case 4:
			return "用户名已被注册";
		case 5:
			return "用户名、密码和手机号都不能为空";
		// The negative codes come from AccountService.toCode. Codes such as -3 and -4 fall to the
		// default branch, for example "网络错误(-4),请稍后重试".
		case AccountService.TimeOutError:
			return "网络超时,请稍后重试";
		case AccountService.ConnectError:
			return "无法连接服务器,请检查网络";
		default:
			return "网络错误(" + resultCode + "),请稍后重试";
		}
	}
}
