/*
 * Negative-button handler for the exit dialog from MainHandler message 2; clicking only closes the
 * dialog.
 */
package com.zs108.GameCommon;

import android.content.DialogInterface;

final class CancelExitListener implements DialogInterface.OnClickListener {
	final MainHandler owner;

	CancelExitListener(MainHandler owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {}
}
