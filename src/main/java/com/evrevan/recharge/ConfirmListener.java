/*
 * Positive-button handler for the recharge success dialog: a click posts message 1 to the
 * controller's callback Handler.
 */
package com.evrevan.recharge;

import android.content.DialogInterface;

final class ConfirmListener implements DialogInterface.OnClickListener {
	final RechargeController controller;

	ConfirmListener(RechargeController controller) {
		this.controller = controller;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		controller.callback.obtainMessage(1).sendToTarget();
	}
}
