/*
 * Background thread that submits a membership purchase for a user, a number of months and a level
 * through NetworkUtils.postPurchase. It passes the returned code to the given handler as the
 * message's what. Any exception is logged and leaves the code at 0, and the message is sent in
 * either case.
 */
package com.evrevan;

import android.os.Handler;

import com.zs108.util.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * 开通会员: 向直充接口提交会员购买, 服务器返回"1"为已付款
 */
final class MemberPayment extends Thread {
	private final String userName;
	private final Handler handler;
	private final String months;
	private final String memberName;
	private final String level;

	MemberPayment(PayHallActivity activity, String userName, Handler handler, String months, String memberName, String level) {
		this.userName = userName;
		this.handler = handler;
		this.months = months;
		this.memberName = memberName;
		this.level = level;
	}

	@Override
	public final void run() {
		int result = 0;
		try {
			Map<String, String> args = new HashMap<String, String>();
			args.put("action", "member");
			args.put("userid", userName);
			args.put("months", months);
			args.put("level", level);
			result = NetworkUtils.postPurchase(args);
		} catch (Exception e) {
			Logger.log("Exception in MemberPayment err:" + e.toString());
		}
		// memberName appears only in this log line and is not sent to the server.
		Logger.log("开通" + months + "个月" + memberName + " result = " + result);
		// This is reached after a caught exception too, so the handler always gets exactly one
		// message, with what 0 on failure.
		handler.obtainMessage(result).sendToTarget();
	}
}
