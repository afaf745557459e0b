/*
 * Handles the button that accepts the forced-update warning built by UpdateHandler. It closes the
 * dialog and tells the owner's listener that the flow is finished.
 */
package com.zs108.update;

import android.content.DialogInterface;

final class ConfirmClickListener implements DialogInterface.OnClickListener {
    final UpdateHandler ownerHandler;

    ConfirmClickListener(UpdateHandler updateHandler) {
        this.ownerHandler = updateHandler;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        this.ownerHandler.owner.listener.onFinish();
    }
}
