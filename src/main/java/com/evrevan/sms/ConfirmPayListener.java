/*
 * Positive-button handler for the charge confirmation. It picks the SMS destination and body from
 * the order amount and sends the SMS. It then replaces any open progress dialog with a
 * non-cancelable waiting dialog that CloseHandler later closes.
 */
package com.evrevan.sms;

import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.evrevan.NetworkUtils;
import com.zs108.util.Logger;

final class ConfirmPayListener implements DialogInterface.OnClickListener {
	final OrderPayment payment;

	ConfirmPayListener(OrderPayment payment) {
		this.payment = payment;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		String szsMobileNumber = "";
		String msgbody = "";
		Logger.log("szsMoney=" + payment.moneyAmount);
		// A non-numeric moneyAmount throws NumberFormatException; amounts other than 10, 20 or 30
		// leave both strings empty and sendSms still runs with them.
		int amount = Integer.parseInt(payment.moneyAmount);
		if (amount == 10) {
			// The order id ends the body: amount 10 with order id 123 gives 1044#HJ302#123.
			msgbody = "1044#HJ302#" + payment.orderId;
			szsMobileNumber = "1066916504";
		} else if (amount == 20) {
			msgbody = "198#HJ303#" + payment.orderId;
			szsMobileNumber = "1066916506";
		} else if (amount == 30) {
			msgbody = "1055#HJ304#" + payment.orderId;
			szsMobileNumber = "1066916508";
		}

		Logger.log("phoneNumber = " + szsMobileNumber + " msgContent = " + msgbody);

		NetworkUtils.sendSms(szsMobileNumber.trim(), msgbody.trim());

		// Any earlier dialog is closed first so the payment only ever references one progress
		// dialog.
		if (payment.progressDialog != null) {
			payment.progressDialog.cancel();
			payment.progressDialog.dismiss();
			payment.progressDialog = null;
		}

		payment.progressDialog = new ProgressDialog(payment.context);
		payment.progressDialog.setCanceledOnTouchOutside(false);
		payment.progressDialog.setCancelable(false);
		payment.progressDialog.setMessage("正在充值,请稍候(最终充值状态以运营商的短信为准,如果收到短信金币未到账,请重新登录游戏或者联系客服)...");
		payment.progressDialog.show();
	}
}
