package com.zs108.update;

import android.content.DialogInterface;

/**
 * Click handler that dismisses the dialog and starts the download through the manager.
 */
final class DownloadNowListener implements DialogInterface.OnClickListener {
   final UpdateManager manager;
   
   DownloadNowListener(final UpdateManager manager) {
      this.manager = manager;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      // Dismissed first, so the dialog is gone before the download starts.
      dialog.dismiss();
      this.manager.startDownload();
   }
}
