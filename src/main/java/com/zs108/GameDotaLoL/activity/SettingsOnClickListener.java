package com.zs108.GameDotaLoL.activity;

import android.content.DialogInterface;

import com.zs108.util.NetworkUtils;

/**
 * Dialog button listener that opens the wireless settings; coming back starts the launch again.
 */
final class SettingsOnClickListener implements DialogInterface.OnClickListener {

    final WelcomeActivity activity;

    SettingsOnClickListener(final WelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        // The restart comes from WelcomeActivity.onActivityResult, which sends message 6.
        NetworkUtils.openWirelessSettings(activity);
    }
}
