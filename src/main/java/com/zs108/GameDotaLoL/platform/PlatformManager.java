package com.zs108.GameDotaLoL.platform;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.webkit.WebView;

import com.evrevan.PayHallActivity;
import com.zs108.GameDotaLoL.activity.LoginActivity;
import com.zs108.GameDotaLoL.activity.QuickLoginActivity;
import com.zs108.GameDotaLoL.util.PrefsStore;
import com.zs108.Interface.GameAPIConst;
import com.zs108.Interface.GameAPIFromCPP;

import java.util.Map;

/**
 * Opens the platform's screens that the game asks for: login, notice and the pay hall.
 */
public final class PlatformManager {
	private static final PlatformManager instance = new PlatformManager();

	public static PlatformManager getInstance() {
		return instance;
	}

	/** Quick login with the saved name and password, else the login form. */
	public final void login(Activity activity) {
		Map saved = new PrefsStore(activity).getAll("uInfo");
		boolean quick = saved.get("uname") != null && saved.get("upwd") != null;
		activity.startActivity(new Intent(activity, quick ? QuickLoginActivity.class : LoginActivity.class));
	}

	public final void showNotice(final Activity activity, final int ext) {
		activity.runOnUiThread(() -> {
			WebView page = new WebView(activity);
			page.loadUrl(GameAPIConst.GAME_NOTICE_URL);
			new AlertDialog.Builder(activity).setTitle("公告").setView(page).setCancelable(false)
					.setPositiveButton("关闭", (dialog, which) -> GameAPIFromCPP.ProcCallBackImpCpp(
							GameAPIConst.PROC_NOTICE_CLOSED, 0, ext, "", 0))
					.show();
		});
	}

	public static void pay(Activity activity, int serverId, int nodeId, String uname) {
		Intent intent = new Intent(activity, PayHallActivity.class);
		intent.putExtra("sid", serverId);
		intent.putExtra("nid", nodeId);
		intent.putExtra("uname", uname);
		activity.startActivity(intent);
	}

	public static void logout(Activity activity) {
		getInstance().login(activity);
	}
}
