/*
 * Dialog button listener that closes the welcome screen; WelcomeHandler attaches it to the OK
 * button of the message-4 server-list failure alert.
 */
package com.zs108.GameDotaLoL.activity;

import android.content.DialogInterface;

final class ExitDialogListener implements DialogInterface.OnClickListener {

    final WelcomeHandler handler;

    ExitDialogListener(final WelcomeHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        handler.activity.finish();
    }
}
