/*
 * Turns purchase-result messages into the activity's finish call: what 0 logs failure, 1 logs
 * success, each calling finishWithResult, and other codes are ignored.
 */
package com.evrevan;

import android.os.Handler;
import android.os.Message;

import com.zs108.util.Logger;

final class PayResultHandler extends Handler {
	final PayHallActivity activity;

	PayResultHandler(PayHallActivity activity) {
		this.activity = activity;
	}

	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			Logger.log("购买失败");
			activity.finishWithResult(false);
			break;

		case 1:
			Logger.log("购买成功");
			activity.finishWithResult(true);
			break;
		}
	}
}
