/*
 * Handles a dialog button shown after a download problem. In both cases it removes the partial zip
 * before acting, so a retry never reuses the corrupt bytes.
 */
package com.zs108.update;

import android.content.DialogInterface;

import java.io.File;

final class DeleteZipClickListener implements DialogInterface.OnClickListener {
    final ResUpdateManager owner;

    DeleteZipClickListener(ResUpdateManager resUpdateManager) {
        this.owner = resUpdateManager;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // One attempt or fewer restarts the download; any later attempt gives up and finishes the
        // flow.
        if (owner.retryAttempts <= 1) {
            File tmp = new File(ResourceStorage.resRootPath + owner.zipFileName);
            if (tmp.exists()) {
                tmp.delete();
            }
            owner.startDownloadThread();
        } else if (owner.retryAttempts > 1) {
            File tmp = new File(ResourceStorage.resRootPath + owner.zipFileName);
            if (tmp.exists()) {
                tmp.delete();
            }
            owner.listener.onFinish();
        }
    }
}
