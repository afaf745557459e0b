/*
 * A single shared instance routes the game's platform requests to screens. login opens
 * QuickLoginActivity when the uInfo store holds both uname and upwd, and LoginActivity otherwise.
 * showNotice posts message 1 with ext to a new NoticeHandler. pay opens PayHallActivity with the
 * server id, node id and user name as extras, and logout repeats login's choice.
 */
package com.zs108.GameDotaLoL.platform;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;

import com.evrevan.PayHallActivity;
import com.zs108.GameDotaLoL.activity.LoginActivity;
import com.zs108.GameDotaLoL.activity.QuickLoginActivity;
import com.zs108.GameDotaLoL.util.PrefsStore;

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
		// Both keys must be present; a stored name with no password still opens the login form.
		boolean quick = saved.get("uname") != null && saved.get("upwd") != null;
		activity.startActivity(new Intent(activity, quick ? QuickLoginActivity.class : LoginActivity.class));
	}

	public final void showNotice(final Activity activity, final int ext) {
		Message msg = new Message();
		msg.what = 1;
		msg.arg1 = ext;
		// NoticeHandler is built on the activity's main looper, so the dialog opens on the main
		// thread whichever thread calls this.
		new NoticeHandler(activity).sendMessage(msg);
	}

	public static void pay(Activity activity, int serverId, int nodeId, String uname) {
		Intent intent = new Intent(activity, PayHallActivity.class);
		// The extras are keyed "sid", "nid" and "uname".
		intent.putExtra("sid", serverId);
		intent.putExtra("nid", nodeId);
		intent.putExtra("uname", uname);
		activity.startActivity(intent);
	}

	public static void logout(Activity activity) {
		getInstance().login(activity);
	}
}
