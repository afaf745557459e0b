/*
 * Handler held by OrderPayment as pollHandler; the poll thread sends message 1 when it stops, and
 * this closes the payment's progress dialog.
 */
package com.evrevan.sms;

import android.os.Handler;
import android.os.Message;

import com.zs108.util.Logger;

final class CloseHandler extends Handler {
	final OrderPayment payment;

	CloseHandler(OrderPayment payment) {
		this.payment = payment;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			Logger.log("closeProgress");
			if (payment.progressDialog != null) {
				payment.progressDialog.cancel();
				payment.progressDialog.dismiss();
				// Cleared so a repeated message 1 finds null and does nothing.
				payment.progressDialog = null;
			}
			break;
		}
	}
}
