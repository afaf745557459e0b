/*
 * Handles a dialog button that closes the dialog and starts the owner's download thread.
 */
package com.zs108.update;

import android.content.DialogInterface;

final class StartDownloadClickListener implements DialogInterface.OnClickListener {
    final ResUpdateManager owner;

    StartDownloadClickListener(ResUpdateManager resUpdateManager) {
        this.owner = resUpdateManager;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        this.owner.startDownloadThread();
    }
}
