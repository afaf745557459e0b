/*
 * Turns each message number into one UpdateActivity step. Messages 1 to 3 pass arg1 to the check
 * handlers, 4 stores the download size, 5 and 6 change the progress text, and 7 and 8 close the
 * screen. UpdateActivity creates this handler in onCreate, so these field writes and dialog
 * changes happen on the main thread.
 */
package com.zs108.GameDotaLoL.activity;

import android.os.Handler;
import android.os.Message;

import com.zs108.util.NetworkUtils;

/**
 * Runs on the thread it was created on and turns the update managers' calls, sent as numbered
 * messages, into screen changes.
 */
final class UpdateActivityHandler extends Handler {

    final UpdateActivity activity;

    UpdateActivityHandler(final UpdateActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(final Message msg) {
        switch (msg.what) {
            case 1:
                activity.handleCheckResult(msg.arg1);
                break;
            case 2:
                activity.handleProgramResult(msg.arg1);
                break;
            case 3:
                activity.handleResourceStatus(msg.arg1);
                break;
            case 4:
                // The size is kept so later progress messages can show the total. Until a message
                // 4 arrives it stays 0, giving for example "正在下载 50% (1024/0字节)".
                activity.fileSize = msg.arg1;
                break;
            case 5:
                // arg1 the percent, arg2 the bytes downloaded
                activity.progressDialog.setMessage("正在下载 " + msg.arg1 + "% (" + msg.arg2 + "/"
                        + activity.fileSize + "字节)");
                break;
            case 6:
                activity.progressDialog.setMessage("下载完成,正在安装...");
                break;
            case 7:
                NetworkUtils.showToast(activity, "下载失败,请检查网络后重试", false);
                // A failed download ends the screen without opening the game.
                activity.close();
                break;
            case 8:
                activity.close();
                break;
            // Unknown message numbers are ignored.
            default:
                break;
        }
    }
}
