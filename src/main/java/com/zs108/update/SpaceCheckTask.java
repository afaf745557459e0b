/*
 * Chooses where the update downloads: after preparing storage it resumes the download on a mounted
 * SD card with enough room, and otherwise downloads to a private file.
 */
package com.zs108.update;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

final class SpaceCheckTask implements Runnable {
   final UpdateManager manager;
  
   SpaceCheckTask(final UpdateManager manager) {
      this.manager = manager;
   }

   @Override
   public final void run() {
      this.manager.sdCardMounted = UpdateManager.prepareStorage(this.manager);
      if(this.manager.sdCardMounted) {
         UpdateManager.downloadDir = this.manager.storage.saveDir;
         File sdCardDir = Environment.getExternalStorageDirectory();
         StatFs statFs = new StatFs(sdCardDir.getPath());
         // Free bytes are available blocks times block size, computed as a long, so 10000 blocks
         // of 4096 give 40960000.
         long blockSize = statFs.getBlockSize();
         // enough free space: start the download and skip the failure handling below
         if(statFs.getAvailableBlocks() * blockSize >= this.manager.getRequiredSpace()) {
            UpdateManager.resumeDownload(this.manager);
            return;
         }
         // Too little room posts message 6 and falls through to the private-file download.
         this.manager.handler.sendEmptyMessage(6);
      }

      UpdateManager.downloadToPrivateFile(this.manager);
   }
}
