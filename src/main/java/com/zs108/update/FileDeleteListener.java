/*
 * Click handler that deletes the manager's saved download at savePath plus fileName when it
 * exists, then reports exit to the status listener without dismissing the dialog.
 */
package com.zs108.update;

import android.content.DialogInterface;

import java.io.File;

final class FileDeleteListener implements DialogInterface.OnClickListener {
   final UpdateManager manager;
   
   FileDeleteListener(final UpdateManager manager) {
      this.manager = manager;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      String path = this.manager.storage.savePath + this.manager.fileName;
      File file = new File(path);
      if(file.exists()) {
         file.delete();
      }

      this.manager.statusListener.onExit();
   }
}
