/*
 * Positive-button handler for MainHandler's exit dialog (message 2); it reaches the activity
 * through the handler and calls quitApp, ending the process.
 */
package com.zs108.GameCommon;

import android.content.DialogInterface;

final class ExitConfirmListener implements DialogInterface.OnClickListener {
	final MainHandler owner;

	ExitConfirmListener(MainHandler owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		owner.activity.quitApp();
	}
}
