/*
 * Handles the "later" button of the update prompt. A required update reopens the forced-update
 * warning, while an optional one reports status 1 and lets the flow continue.
 */
package com.zs108.update;

import android.content.DialogInterface;

final class UpdateLaterClickListener implements DialogInterface.OnClickListener {
    final ResUpdateManager owner;

    UpdateLaterClickListener(ResUpdateManager resUpdateManager) {
        this.owner = resUpdateManager;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (this.owner.needUpdate) {
            ResUpdateManager.showForceUpdateDialog(owner);
        } else {
            this.owner.listener.showStatus(1);
        }
    }
}
