/*
 * Click handler for the forced-update dialog's confirm button: it closes the dialog and reports
 * exit through the handler's manager.
 */
package com.zs108.update;

import android.content.DialogInterface;

final class ForceUpdateOkListener implements DialogInterface.OnClickListener {
   final UpdateMessageHandler handler;
   
   ForceUpdateOkListener(final UpdateMessageHandler handler) {
      this.handler = handler;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      dialog.dismiss();
      this.handler.manager.statusListener.onExit();
   }
}
