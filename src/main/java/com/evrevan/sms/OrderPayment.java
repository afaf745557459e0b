/*
 * Runs an SMS-billed purchase of one ShopState.telecomSmsList entry. submitOrder stores the price
 * and item id and starts an OrderTask, which calls onOrderCreated with the server's order id. An
 * id of "0" shows a failure dialog. Any other id shows a confirmation whose OK sends the SMS, and
 * at once starts an OrderPollThread that checks the order for up to timeoutMillis. The thread, the
 * listeners and CloseHandler all work through this object's package-private fields.
 */
package com.evrevan.sms;

import tasks.OrderCallback;
import tasks.OrderTask;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;

import com.evrevan.ShopItem;
import com.evrevan.ShopState;

public final class OrderPayment implements OrderCallback {
	String orderId;
	String moneyAmount;
	Context context;
	Handler resultHandler;
	Handler pollHandler;
	String userId;
	ProgressDialog progressDialog;
	private int goodsIndex;
	private String goodsId;
	long startTime = 0;
	boolean polling = false;
	/**
	 * 60 000 ms; the poll loop stops once this much time has passed since startTime.
	 */
	long timeoutMillis = 60 * 1000;

	public OrderPayment(Context context, String username, Handler resultHandler, int index) {
		this.context = context;
		this.userId = username;
		this.resultHandler = resultHandler;
		this.goodsIndex = index;
		// Created with no Looper argument, so it handles messages on the thread that constructs
		// this object.
		this.pollHandler = new CloseHandler(this);
	}

	public final void submitOrder() {
		// The assignments inside the argument list store moneyAmount and goodsId before the task
		// runs; ConfirmPayListener later parses moneyAmount.
		new OrderTask(context, this).execute("1", userId, 
				moneyAmount = String.valueOf(((ShopItem) ShopState.telecomSmsList.get(goodsIndex)).prize),
				goodsId = ((ShopItem) ShopState.telecomSmsList.get(goodsIndex)).itemId);
	}

	@Override
	public final void onOrderCreated(String orderId) {
		try {
			// A null orderId throws here and lands in the catch, which shows the same failure
			// text.
			if (orderId.compareTo("0") == 0) {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle("赖子游戏中心");
				builder.setMessage("获取订单号失败,请检查网络重试!");
				builder.setCancelable(false);
				builder.setPositiveButton("确定", new OkListener(this)).show();
			} else {
				this.orderId = orderId;
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle("扣费确认");
				builder.setMessage("获取订单号成功，订单号为:" + this.orderId + ",即将进行扣费充值，请确认！");
				builder.setPositiveButton("确定", new ConfirmPayListener(this));
				builder.setNegativeButton("取消", new CancelPayListener(this));
				builder.create().show();
				// Polling starts when the dialog appears, not when the user confirms, so the 60 s
				// timeout runs from here.
				startTime = System.currentTimeMillis();
				polling = true;
				new OrderPollThread(this, this.orderId).start();
			}
		} catch (Exception e) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle("赖子游戏中心");
			builder.setMessage("获取订单号失败,请检查网络重试!");
			builder.setCancelable(false);
			builder.setPositiveButton("确定", new ErrorListener(this)).show();
		}
	}
}
