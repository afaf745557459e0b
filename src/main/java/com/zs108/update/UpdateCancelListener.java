package com.zs108.update;

import android.content.DialogInterface;

/**
 * Click handler that dismisses the dialog and restarts the download through the manager.
 */
final class UpdateCancelListener implements DialogInterface.OnClickListener {
   final UpdateManager manager;
   
   UpdateCancelListener(final UpdateManager manager) {
      this.manager = manager;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      dialog.dismiss();
      this.manager.startDownload();
   }
}
