/*
 * Background thread that posts an operator purchase for one user through NetworkUtils.postPurchase
 * and sends the result code to the handler as the message's what. An exception is logged and 0 is
 * sent instead.
 */
package com.evrevan.operator;

import android.os.Handler;

import com.evrevan.NetworkUtils;
import com.evrevan.PayHallActivity;
import com.zs108.util.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * 运营商支付: 向直充接口提交购买, 服务器返回"1"为已付款
 */
public final class OperatorPayTask extends Thread {
	private final String userName;
	private final Handler handler;

	public OperatorPayTask(PayHallActivity activity, String userName, Handler handler) {
		this.userName = userName;
		this.handler = handler;
	}

	@Override
	public final void run() {
		int result = 0;
		try {
			Map<String, String> args = new HashMap<String, String>();
			args.put("action", "operator");
			args.put("userid", userName);
			result = NetworkUtils.postPurchase(args);
		} catch (Exception e) {
			Logger.log("Exception in OperatorPayTask err:" + e.toString());
		}
		handler.obtainMessage(result).sendToTarget();
	}
}
