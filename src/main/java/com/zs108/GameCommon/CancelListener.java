/*
 * Negative-button handler for the back-key exit dialog in GameCommon.onKeyDown; clicking only
 * closes it and play continues.
 */
package com.zs108.GameCommon;

import android.content.DialogInterface;

final class CancelListener implements DialogInterface.OnClickListener {
	final GameCommon activity;

	CancelListener(GameCommon activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {}
}
