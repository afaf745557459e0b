/*
 * runTask posts the user id, goods id, card info and sign to ShopState.orderDirectUrl and returns
 * the trimmed reply, or null without a stream. onResult splits that reply at the first '|' into a
 * numeric code and a message for the callback.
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
 * 向直充接口提交充值卡 (userid, goodsid, cardinfo, sign), 服务器返回"结果码|信息"
 */
public final class RechargeTask extends ProgressAsyncTask {
	private PayCallback callback = null;

	public RechargeTask(Context context, PayCallback callback) {
		super(context);
		this.callback = callback;
	}

	protected final String runTask(String[] params) {
		Map<String, String> args = new HashMap<String, String>();
		args.put("userid", params[0]);
		args.put("goodsid", params[1]);
		args.put("cardinfo", params[2]);
		args.put("sign", params[3]);
		InputStream stream = NetworkUtils.postForStream(ShopState.orderDirectUrl, args, "UTF-8");
		if (stream == null) {
			return null;
		}
		return NetworkUtils.readToString(stream).trim();
	}

	protected final void onResult(String result) {
		if (callback == null) {
			return;
		}
		// For example, "1|ok" gives split 1, code 1 and message "ok". A null reply, or one without
		// '|', counts as a connection failure.
		int split = result == null ? -1 : result.indexOf('|');
		if (split < 0) {
			callback.onPayResult(0, "连接服务器失败,请检查网络重试");
			return;
		}
		try {
			callback.onPayResult(Integer.parseInt(result.substring(0, split)), result.substring(split + 1));
		} catch (NumberFormatException e) {
			// For example, "abc|x" has no numeric code, so the whole reply is shown with code 0.
			callback.onPayResult(0, result);
		}
	}
}
