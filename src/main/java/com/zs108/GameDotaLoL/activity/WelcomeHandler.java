/*
 * Runs on the thread whose looper it was created on and turns the numeric messages sent by
 * CountdownThread and ResourceInitThread into UI actions on WelcomeActivity: 1 moves on to
 * UpdateActivity, 3 and 2 show and dismiss the resource progress dialog, 4 shows the server-list
 * failure alert, 5 reports low storage and closes, and 6 hands over to
 * WelcomeActivity.handleRetry.
 */
package com.zs108.GameDotaLoL.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.zs108.util.NetworkUtils;

final class WelcomeHandler extends Handler {

    final WelcomeActivity activity;

    WelcomeHandler(final WelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(final Message msg) {
        switch (msg.what) {
            case 1: {
                // Finishing after starting UpdateActivity removes the welcome screen from the back
                // stack.
                final Intent i = new Intent(activity, UpdateActivity.class);
                activity.startActivity(i);
                activity.finish();
                break;
            }
            case 2:
                // Expects message 3 to have run first; clearing the field lets a later message 3
                // create a fresh dialog.
                activity.progressDialog.dismiss();
                activity.progressDialog = null;
                break;
            case 3:
                activity.progressDialog = new ProgressDialog(activity);
                activity.progressDialog.setCanceledOnTouchOutside(false);
                // Not cancelable, so the user cannot dismiss it while assets are being copied.
                activity.progressDialog.setCancelable(false);
                activity.progressDialog
                        .setMessage("正在初始化资源文件,第一次运行游戏需要一点时间,请耐心等候...");
                activity.progressDialog.show();
                break;
            case 4:
                new AlertDialog.Builder(activity)
                        .setTitle("提示")
                        .setMessage("下载服务器列表失败,请检查网络重试")
                        .setCancelable(false)
                        .setPositiveButton("确认",
                                new ExitDialogListener(this)).show();
                break;
            case 5:
                NetworkUtils.showToast(activity,
                        "您的SD卡可用空间不足60M,无法正常进行游戏,请清理SD卡.", false);
                activity.finish();
                break;
            case 6:
                WelcomeActivity.handleRetry(activity);
                break;
            default:
                break;
        }
    }
}
