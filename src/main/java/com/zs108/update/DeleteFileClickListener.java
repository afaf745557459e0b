/*
 * Handles a dialog button that deletes the downloaded zip under resRootPath, if it exists, and
 * then ends the flow through the owner's listener.
 */
package com.zs108.update;

import android.content.DialogInterface;

import java.io.File;

final class DeleteFileClickListener implements DialogInterface.OnClickListener {
    final ResUpdateManager owner;

    DeleteFileClickListener(ResUpdateManager resUpdateManager) {
        this.owner = resUpdateManager;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        File tmp = new File(ResourceStorage.resRootPath + owner.zipFileName);
        if (tmp.exists()) {
            tmp.delete();
        }
        owner.listener.onFinish();
    }
}
