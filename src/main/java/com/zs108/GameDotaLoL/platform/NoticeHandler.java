package com.zs108.GameDotaLoL.platform;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.webkit.WebView;

import com.zs108.Interface.GameAPIConst;

/**
 * Runs on the activity's main thread: message 1 shows the notice page in a dialog, with the
 * game's ext in arg1.
 */
final class NoticeHandler extends Handler {
	final Activity activity;

	NoticeHandler(Activity activity) {
		// Bound to the main looper, so the WebView and the dialog are made on the UI thread,
		// whatever thread sends.
		super(activity.getMainLooper());
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			// A new WebView loads the page for each notice.
			WebView page = new WebView(activity);
			page.loadUrl(GameAPIConst.GAME_NOTICE_URL);
			new AlertDialog.Builder(activity).setTitle("公告").setView(page).setCancelable(false)
					.setPositiveButton("关闭", new NoticeCloseListener(msg.arg1)).show();
			break;
		default:
			break;
		}
	}
}
