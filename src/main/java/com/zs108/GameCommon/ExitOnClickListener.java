/*
 * Positive-button handler for the back-key exit dialog; it calls quitApp, which records the quit
 * and exits the process.
 */
package com.zs108.GameCommon;

import android.content.DialogInterface;

final class ExitOnClickListener implements DialogInterface.OnClickListener {
	final GameCommon activity;

	ExitOnClickListener(GameCommon activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.quitApp();
	}
}
