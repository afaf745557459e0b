/*
 * Runs on the thread that created it (the activity's onCreate) and performs UI work by message
 * code. Code 1 toggles the login popup and 2 shows the exit confirmation. Code 3 shows the text
 * stored in activity.toastMessage, and 4 shows the non-cancelable speed-tool warning. Dialog
 * listeners receive this handler and reach the activity through its activity field.
 */
package com.zs108.GameCommon;

import android.app.AlertDialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.WindowManager.LayoutParams;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.mozit.gamedotalol.dl.R;

final class MainHandler extends Handler {
	final GameCommon activity;

	MainHandler(GameCommon activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			// The popup and its inflated view are built on the first message 1 and reused; later
			// message 1s only toggle visibility.
			if (activity.popupWindow == null) {
				activity.loginView = activity.getLayoutInflater().inflate(R.layout.login, null);
				activity.popupWindow = new PopupWindow(activity.loginView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				activity.popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
				activity.popupWindow.setSoftInputMode(LayoutParams.SOFT_INPUT_ADJUST_PAN);
				activity.popupWindow.setFocusable(true);
				activity.popupWindow.setOutsideTouchable(false);
				activity.popupWindow.setBackgroundDrawable(new BitmapDrawable(activity.getApplicationContext().getResources()));

				activity.popupWindow.setAnimationStyle(R.style.Popwindow_anim_style);
			}
			if (activity.popupWindow != null) {
				if (!activity.popupWindow.isShowing()) {
					activity.popupWindow.showAtLocation(activity.loginView, Gravity.CENTER, 0, 0);

				} else {
					activity.popupWindow.dismiss();
				}
			}
			break;
		case 2:
			// Uses the static instance rather than activity; both are the same object once
			// onCreate has run.
			new AlertDialog.Builder(GameCommon.instance).setTitle("提示").setMessage("确认退出游戏?")
					.setPositiveButton("确定", new ExitConfirmListener( this ))
					.setNegativeButton("取消", new CancelExitListener( this )).show();
			break;
		case 3:
			Toast.makeText(activity, activity.toastMessage, Toast.LENGTH_LONG).show();
			break;
		case 4:
			// Not cancelable, so back and outside taps cannot close it; the only button quits the
			// game.
			new AlertDialog.Builder(GameCommon.instance).setTitle("提示").setMessage("检测到您使用非法加速工具,即将关闭游戏").setCancelable(false)
					.setPositiveButton("确定", new ExitListener( this )).show();
			break;
		}
	}
}
