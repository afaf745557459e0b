/*
 * Click handler for the forced-update dialog's update button: it closes the dialog and restarts
 * the download through the handler's manager.
 */
package com.zs108.update;

import android.content.DialogInterface;

final class UpdateRetryListener implements DialogInterface.OnClickListener {
   final UpdateMessageHandler handler;
   
   UpdateRetryListener(final UpdateMessageHandler handler) {
      this.handler = handler;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      dialog.dismiss();
      this.handler.manager.startDownload();
   }
}
