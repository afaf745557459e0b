/*
 * Positive-button handler for the dialog shown when the server returns order id "0"; clicking only
 * closes it.
 */
package com.evrevan.sms;

import android.content.DialogInterface;

final class OkListener implements DialogInterface.OnClickListener {
	final OrderPayment payment;

	OkListener(OrderPayment payment) {
		this.payment = payment;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {}
}
