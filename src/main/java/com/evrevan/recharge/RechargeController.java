/*
 * Submits a card recharge for an entry of ShopState.cardList and reports the outcome in a dialog.
 * submitRecharge builds four parameters (user id, item id, an encrypted price@card@password
 * string, and an MD5 over the first three plus a fixed suffix) and runs a RechargeTask. That task
 * gets this controller as its PayCallback, so the outcome arrives in onPayResult. A result of 1
 * shows a success dialog whose OK button posts message 1 to the callback Handler; any other result
 * shows the message with the item id and index.
 */
package com.evrevan.recharge;

import tasks.PayCallback;
import tasks.RechargeTask;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;

import com.evrevan.DesEncryptor;
import com.evrevan.ShopItem;
import com.evrevan.ShopState;
import com.evrevan.StringCrypt;
import com.zs108.util.Logger;
import com.zs108.util.Md5Util;

public final class RechargeController implements PayCallback {
	Context context;
	Handler callback;
	private String userId;
	/**
	 * Only ever set to 0 in the shown code, so every lookup reads the first entry; cardList must
	 * be non-empty.
	 */
	private int goodIndex = 0;
	private String cardNum, cardPwd;
	
	public RechargeController(Context context, String userId, Handler callback, String cardNum, String cardPwd) {
		this.context = context;
		this.userId = userId;
		this.goodIndex = 0;
		this.callback = callback;
		this.cardNum = cardNum;
		this.cardPwd = cardPwd;
	}

	/**
	 * Joins the three values with '@' and passes them to DesEncryptor.encryptToHex with a key from
	 * StringCrypt.decrypt; on any exception the result stays a single space and the request still
	 * goes out.
	 */
	private static String encryptParams(String price, String cardNum, String cardPwd) {
		String str = " ";
		try {
			String str_in = price + "@" + cardNum + "@" + cardPwd;
			final String sKey = StringCrypt.decrypt("MgSdHwHq1U8=");
			str = DesEncryptor.encryptToHex(str_in, sKey);
		} catch (Exception e) {
			Logger.log("Exception in SZX_Decode err:" + e.toString());
		}
		return str;
	}

	public final void submitRecharge() {
		RechargeTask task = new RechargeTask(context, this);
		String[] params = new String[4];
		params[0] = userId;
		params[1] = ((ShopItem) ShopState.cardList.get(goodIndex)).itemId;
		params[2] = encryptParams(String.valueOf(((ShopItem) ShopState.cardList.get(goodIndex)).prize), cardNum, cardPwd);
		// The digest covers userId, item id and encrypted string in exactly this order, then the
		// suffix; reordering changes the signature.
		params[3] = Md5Util.md5(userId + params[1] + params[2] + "SIGN_SALT_PLACEHOLDER");
		task.execute(params);
	}
	
	@Override
	public final void onPayResult(int result, String msg) {
		if (1 == result) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle("充值成功");
			builder.setMessage("恭喜您充值成功,点击确定后系统会自动帮您领取金币,如果没有领取成功,请重新登录后看金币是否到账,如果没有到账请联系客服:4001234567");
			builder.setPositiveButton("确定", new ConfirmListener(this));
			builder.create().show();
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle("充值异常");
			builder.setMessage(msg + "  name = " + ((ShopItem) ShopState.cardList.get(goodIndex)).itemId + " goodIndex = " + goodIndex);
			builder.setPositiveButton("确定", new DismissListener(this));
			builder.create().show();
		}
	}
}
