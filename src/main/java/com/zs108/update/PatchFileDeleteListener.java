/*
 * Click handler that closes the dialog, deletes the saved file at savePath plus fileName, and then
 * either retries or gives up depending on md5CheckCount.
 */
package com.zs108.update;

import android.content.DialogInterface;

import java.io.File;

final class PatchFileDeleteListener implements DialogInterface.OnClickListener {
   final UpdateManager manager;
   
   PatchFileDeleteListener(final UpdateManager manager) {
      this.manager = manager;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      dialog.dismiss();
      // A count of at most one retries the download, so 1 restarts it, while 2 or more ends in
      // exit.
      if(this.manager.md5CheckCount <= 1) {
         File patchFile = new File(this.manager.storage.savePath + this.manager.fileName);
         if(patchFile.exists()) {
            patchFile.delete();
         }

         this.manager.startDownload();
      } else if(this.manager.md5CheckCount > 1) {
         File patchFile = new File(this.manager.storage.savePath + this.manager.fileName);
         if(patchFile.exists()) {
            patchFile.delete();
         }

         this.manager.statusListener.onExit();
      }

   }
}
