/*
 * Background poller for one order's status. After a first 3 s wait it posts action 2 with the user
 * and order id to ShopState.orderUrl. It repeats every 3 s while payment.polling is true and
 * timeoutMillis has not passed since startTime. A reply beginning with '0' clears polling. On exit
 * it has pollHandler close the progress dialog and sends resultHandler 0 if polling is still true
 * (timeout) or 1 if a reply cleared it.
 */
package com.evrevan.sms;

import com.evrevan.NetworkUtils;
import com.evrevan.ShopState;
import com.zs108.util.Logger;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

final class OrderPollThread extends Thread {
	final OrderPayment payment;
	private final String orderId;

	OrderPollThread(OrderPayment payment, String orderId) {
		this.payment = payment;
		this.orderId = orderId;
	}

	@Override
	public final void run() {
		try {
			Thread.sleep(3000);
		} catch (Exception e) {}

		Map<String, String> args = new HashMap<String, String>();
		args.put("action", "2");
		args.put("userid", payment.userId);
		args.put("orderid", orderId);

		while (payment.polling && System.currentTimeMillis() - payment.startTime < payment.timeoutMillis) {
			Logger.log("startHuajian-->come in while()");
			InputStream stream = NetworkUtils.postForStream(
					ShopState.orderUrl, args, "UTF-8");
			// No stream (the post gave nothing back) just waits 3 s and retries within the same
			// timeout.
			if (stream == null) {
				try {
					Thread.sleep(3000);
				} catch (Exception e) {
					Logger.log("err int getorder" + e.toString());
				}
			} else {
				final String reg = NetworkUtils.readToString(stream);
				Logger.log("startHuajiang-->order-->reg1=" + reg);
				// Reply "1" is matched first and keeps polling; otherwise only the first character
				// is checked, so "0" or "0abc" both end the loop.
				if (reg.compareTo("1") == 0) {} else if ('0' == reg.charAt(0)) {
					payment.polling = false;
				}

				try {
					Thread.sleep(3000);
				} catch (Exception e) {
					Logger.log("err int getorder" + e.toString());
				}
			}
		}
		payment.pollHandler.sendEmptyMessage(1);
		Logger.log("running_coinThread = " + payment.polling);

		// At this point polling is still true only if the loop ended by timeout; the shown code
		// clears it only after a reply beginning with '0'.
		if (payment.polling) {
			payment.resultHandler.obtainMessage(0).sendToTarget();
		} else {
			payment.resultHandler.obtainMessage(1).sendToTarget();
		}
	}
}
