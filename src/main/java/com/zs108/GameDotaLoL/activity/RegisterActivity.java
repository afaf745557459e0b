/*
 * Sends the name, password and phone typed into the form, in that order, to RegisterLauncher. Its
 * code returns through onResultCode, where 1 shows a toast and closes the screen, and any other
 * code shows LoginActivity.reason's text.
 */
package com.zs108.GameDotaLoL.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.mozit.gamedotalol.dl.R;
import com.zs108.account.RegisterLauncher;
import com.zs108.util.NetworkUtils;

/**
 * The register form; a registration that succeeds returns to the login form.
 */
public class RegisterActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);
		findViewById(R.id.btn_reg).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// There is no empty-field check here; an empty field comes back from the server as code 5.
		new RegisterLauncher(this).startRegister(new String[] { text(R.id.reg_name), text(R.id.reg_pwd),
				text(R.id.reg_phone) });
	}

	/**
	 * Returns the current text of the EditText with the given id.
	 */
	private String text(int id) {
		return ((EditText) findViewById(id)).getText().toString();
	}

	public void onResultCode(int resultCode) {
		if (resultCode == 1) {
			NetworkUtils.showToast(this, "注册成功,请登录", false);
			finish();
		} else {
			NetworkUtils.showToast(this, LoginActivity.reason(resultCode), false);
		}
	}
}
