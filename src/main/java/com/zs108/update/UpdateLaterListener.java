package com.zs108.update;

import android.content.DialogInterface;

/**
 * Click handler: a forced update shows the forced-update dialog, otherwise the listener receives
 * result 1.
 */
final class UpdateLaterListener implements DialogInterface.OnClickListener {
   final UpdateManager manager;
   
   UpdateLaterListener(final UpdateManager manager) {
      this.manager = manager;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      dialog.dismiss();
      if(this.manager.forceUpdate) {
         UpdateManager.showForceUpdateDialog(this.manager);
      } else {
         // UpdateActivity takes 1 as update later and goes on to the resource check.
         this.manager.statusListener.onResult(1);
      }
   }
}
