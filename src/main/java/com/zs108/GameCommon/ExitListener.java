/*
 * Button handler for the non-cancelable speed-tool warning (message 4); its only action, quitApp,
 * ends the game.
 */
package com.zs108.GameCommon;

import android.content.DialogInterface;

final class ExitListener implements DialogInterface.OnClickListener {
	final MainHandler owner;

	ExitListener(MainHandler owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		owner.activity.quitApp();
	}
}
