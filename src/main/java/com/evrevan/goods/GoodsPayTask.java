/*
 * Background thread that buys one item from ShopState.mobileSmsList, chosen by index, through
 * NetworkUtils.postPurchase. It posts the returned code to the handler as the message's what.
 */
package com.evrevan.goods;

import android.os.Handler;

import com.evrevan.NetworkUtils;
import com.evrevan.PayHallActivity;
import com.evrevan.ShopItem;
import com.evrevan.ShopState;
import com.zs108.util.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * 运营商商品购买: 向直充接口提交 mobileSmsList 中的商品, 服务器返回"1"为已付款
 */
public final class GoodsPayTask extends Thread {
	private final int index;
	private final String userName;
	private final Handler handler;

	public GoodsPayTask(PayHallActivity activity, int index, String userName, Handler handler) {
		this.index = index;
		this.userName = userName;
		this.handler = handler;
	}

	@Override
	public final void run() {
		int result = 0;
		try {
			Map<String, String> args = new HashMap<String, String>();
			args.put("action", "goods");
			args.put("userid", userName);
			// index must lie inside mobileSmsList. An index out of range throws, is caught below
			// and leaves the code at 0.
			args.put("goodsid", ((ShopItem) ShopState.mobileSmsList.get(index)).itemId);
			result = NetworkUtils.postPurchase(args);
		} catch (Exception e) {
			Logger.log("Exception in GoodsPayTask err:" + e.toString());
		}
		// This is sent even after an exception, with what 0, so the handler always hears back.
		handler.obtainMessage(result).sendToTarget();
	}
}
