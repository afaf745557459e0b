/*
 * Positive-button handler for the recharge failure dialog; a click does nothing beyond the dialog
 * closing itself.
 */
package com.evrevan.recharge;

import android.content.DialogInterface;

final class DismissListener implements DialogInterface.OnClickListener {
	final RechargeController controller;

	DismissListener(RechargeController controller) {
		this.controller = controller;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {}
}
