/*
 * Positive-button handler for the failure dialog shown when order handling throws; clicking only
 * closes it.
 */
package com.evrevan.sms;

import android.content.DialogInterface;

final class ErrorListener implements DialogInterface.OnClickListener {
	final OrderPayment payment;

	ErrorListener(OrderPayment payment) {
		this.payment = payment;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {}
}
