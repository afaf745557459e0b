/*
 * Handles the "update now" button of the forced-update warning: it closes the dialog and starts
 * the owner's download thread.
 */
package com.zs108.update;

import android.content.DialogInterface;

final class UpdateNowClickListener implements DialogInterface.OnClickListener {
    final UpdateHandler ownerHandler;

    UpdateNowClickListener(UpdateHandler updateHandler) {
        this.ownerHandler = updateHandler;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        this.ownerHandler.owner.startDownloadThread();
    }
}
