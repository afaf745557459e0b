/*
 * Dialog button listener that finishes the WelcomeActivity it was built with, whichever dialog or
 * button triggered it, ignoring both arguments.
 */
package com.zs108.GameDotaLoL.activity;

import android.content.DialogInterface;

final class FinishOnClickListener implements DialogInterface.OnClickListener {

    final WelcomeActivity activity;

    FinishOnClickListener(final WelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final DialogInterface arg0, final int arg1) {
        activity.finish();
    }

}
