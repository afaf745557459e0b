/*
 * Negative-button handler for the charge confirmation; clicking sends no SMS, but the polling
 * started in onOrderCreated keeps running until timeout.
 */
package com.evrevan.sms;

import android.content.DialogInterface;

final class CancelPayListener implements DialogInterface.OnClickListener {
	final OrderPayment payment;

	CancelPayListener(OrderPayment payment) {
		this.payment = payment;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {}
}
