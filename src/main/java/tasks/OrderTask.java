/*
 * runTask posts the four params to ShopState.orderUrl and returns the trimmed reply as the order
 * id. onResult forwards that value to the callback when one was given.
 */
package tasks;

import android.content.Context;

import com.evrevan.NetworkUtils;
import com.evrevan.ShopState;
import com.zs108.account.ProgressAsyncTask;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 向订单接口提交短信订单 (action, userid, amount, goodsid), 取得订单号, 失败为"0"
 */
public final class OrderTask extends ProgressAsyncTask {
	private OrderCallback callback = null;

	public OrderTask(Context context, OrderCallback callback) {
		super(context);
		this.callback = callback;
	}

	/**
	 * params must hold the action, user id, amount and goods id, in that order.
	 */
	protected final String runTask(String[] params) {
		Map<String, String> args = new HashMap<String, String>();
		args.put("action", params[0]);
		args.put("userid", params[1]);
		args.put("amount", params[2]);
		args.put("goodsid", params[3]);
		InputStream stream = NetworkUtils.postForStream(ShopState.orderUrl, args, "UTF-8");
		if (stream == null) {
			// With no stream the result is "0", the same value that stands for failure.
			return "0";
		}
		return NetworkUtils.readToString(stream).trim();
	}

	protected final void onResult(String result) {
		if (callback != null) {
			callback.onOrderCreated(result);
		}
	}
}
