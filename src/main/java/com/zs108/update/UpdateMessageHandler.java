/*
 * Turns numeric codes posted by the update code into callbacks, toasts and dialogs on the
 * handler's thread, where the UI work must run. It reads manager state, such as the progress
 * fields and the status listener, and gives the forced-update dialog's two buttons listeners that
 * either end the app or restart the download.
 */
package com.zs108.update;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class UpdateMessageHandler extends Handler {
   final UpdateManager manager;
   
   UpdateMessageHandler(final UpdateManager manager) {
      this.manager = manager;
   }

   @Override
   public final void handleMessage(Message msg) {
      switch(msg.what) {
      case 1:
         // Progress values are read from the manager when the message is handled, not carried in
         // it, so they can be newer than when it was sent.
         this.manager.statusListener.onProgress(this.manager.progressPercent, this.manager.downloadedBytes);
         return;
      case 2:
         this.manager.statusListener.onComplete();
         // The completion callback runs before the manager installs the downloaded package.
         UpdateManager.installApk(this.manager);
         return;
      case 3:
         Toast.makeText(this.manager.context, "SD卡处于不可用状态", Toast.LENGTH_LONG).show();
         return;
      case 4:
         Toast.makeText(this.manager.context, "SD卡处于USB打开状态,不可用", Toast.LENGTH_LONG).show();
         return;
      case 5:
         Toast.makeText(this.manager.context, "创建文件失败", Toast.LENGTH_LONG).show();
         return;
      case 6:
         Toast.makeText(this.manager.context, "SD卡可用空间不足", Toast.LENGTH_LONG).show();
         return;
      case 7:
         // The sender must put the error text in msg.obj as a String.
         UpdateManager.showErrorDialog(this.manager, (String)msg.obj);
         return;
      case 50:
         Toast.makeText(this.manager.context, "本地版本号低于当前最低版本号,必须更新客户端", Toast.LENGTH_LONG).show();
         this.manager.statusListener.onExit();
         return;
      case 70:
         // Code 70 builds a dialog that neither back nor an outside touch dismisses, so the user
         // must pick exit or update.
         AlertDialog.Builder builder = new AlertDialog.Builder(this.manager.context);
         builder.setCancelable(false);
         builder.setTitle("游戏版本更新");
         builder.setMessage("此次更新是强制更新,如果选择不更新将无法进入游戏,您确定不更新?");
         builder.setPositiveButton("确定", new ForceUpdateOkListener(this));
         builder.setNegativeButton("立即更新", new UpdateRetryListener(this));
         Dialog dialog = builder.create();
         dialog.setCanceledOnTouchOutside(false);
         dialog.show();
         return;
      case 100:
         this.manager.confirmUpdate();
         return;
      case 101:
         this.manager.showUpdateDialog();
         return;
      default:
      }
   }
}
