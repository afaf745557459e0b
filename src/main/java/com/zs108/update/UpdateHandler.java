/*
 * Turns numeric codes posted by worker threads into listener calls, toasts and dialogs, all run on
 * this handler's thread. Code 1 reports progress, 2 starts unzipping, 3 to 6 show toasts, 7 shows
 * the error dialog, 50 warns and finishes, 70 asks about a forced update, 100 starts the download
 * and 101 shows the update prompt. Unknown codes are ignored.
 */
package com.zs108.update;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class UpdateHandler extends Handler {

	final ResUpdateManager owner;

	UpdateHandler(ResUpdateManager resUpdateManager) {
		this.owner = resUpdateManager;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			// Progress values are read from fields the download thread has set, not from the
			// message.
			owner.listener.updateProgress(owner.progressPercent, owner.downloadedSize);
			break;
		case 2:
			ResUpdateManager.unzipResource(owner);
			break;
		case 3:
			Toast.makeText(owner.context, "SD卡处于不可用状态", Toast.LENGTH_LONG).show();
			break;
		case 4:
			Toast.makeText(owner.context, "SD卡处于USB打开状态,不可用", Toast.LENGTH_LONG).show();
			break;
		case 5:
			Toast.makeText(owner.context, "创建文件失败", Toast.LENGTH_LONG).show();
			break;
		case 6:
			// msg.obj must be a String for this code; SdCardCheckTask sends it.
			Toast.makeText(owner.context, (String) msg.obj, Toast.LENGTH_LONG).show();
			break;
		case 7:
			owner.showErrorDialog((String) msg.obj);
			break;
		case 50:
			Toast.makeText(owner.context, "本地版本号低于当前最低版本号,必须更新客户端", Toast.LENGTH_LONG).show();
			owner.listener.onFinish();
			break;
		case 70:
			// The dialog cannot be dismissed by the back key or by an outside touch, so the user
			// must either accept that the game will not start or update now.
			AlertDialog.Builder builder = new AlertDialog.Builder(this.owner.context);
			builder.setCancelable(false);
			builder.setTitle("游戏资源更新");
			builder.setMessage("此次更新是强制更新,如果选择不更新将无法进入游戏,您确定不更新?");
			builder.setPositiveButton("确定", new ConfirmClickListener(this));
			builder.setNegativeButton("立即更新", new UpdateNowClickListener(this));
			Dialog d = builder.create();
			d.setCanceledOnTouchOutside(false);
			d.show();
			break;
		case 100:
			owner.startDownload();
			break;
		case 101:
			owner.showUpdateDialog();
			break;
		default:
			break;
		}
	}
}
