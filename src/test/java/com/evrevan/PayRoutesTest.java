/*
 * Drives the hall's non-SDK pay routes against the local game server: member purchase, recharge
 * card, SMS order and the hall-app route. Each test then reads back what the server recorded
 * through its admin pages. setUp runs PayHallTest's reset, switches to non-SDK mode and opens a
 * hall once, so ShopState holds loaded lists before each test builds its own hall. The subscriber
 * id given to hall decides where pay1 leads: the two ids used here reach the SMS order list and
 * the hall-app prompt respectively.
 */
package com.evrevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.android.internal.telephony.ISms;
import com.android.internal.telephony.ISmsImplBase;
import com.evrevan.sms.OrderPayment;
import com.mozit.gamedotalol.dl.R;
import com.zs108.Interface.GameAPIConst;
import com.zs108.start.LocalServer;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import testsupport.Await;

/** The hall's non-SDK routes, each through its handler (their buttons are hidden). */
@RunWith(RobolectricTestRunner.class)
public class PayRoutesTest {
	private final int sdkType = GameAPIConst.SDKTYPE;

	@Before
	public void setUp() throws Exception {
		new PayHallTest().setUp();
		GameAPIConst.SDKTYPE = 0;
		// The returned hall is discarded; the call only waits for the shared lists to load, so
		// later halls find them ready.
		PayHallTest.openLoaded();
	}

	@After
	public void tearDown() {
		GameAPIConst.SDKTYPE = sdkType;
	}

	private static PayHallActivity hall(String imsi) {
		Intent intent = new Intent().putExtra("sid", 3).putExtra("nid", 5).putExtra("uname", "tester");
		ActivityController<PayHallActivity> c = Robolectric.buildActivity(PayHallActivity.class, intent);
		// Set on the not-yet-created activity, so the id is in place before setup runs onCreate;
		// null leaves no subscriber id.
		shadowOf((TelephonyManager) c.get().getSystemService(Context.TELEPHONY_SERVICE)).setSubscriberId(imsi);
		return c.setup().get();
	}

	private static AlertDialog awaitDialog(String text) {
		// Matches on the message text because an earlier dialog may still be the latest;
		// String.valueOf turns a null message into "null" instead of throwing.
		Await.until("dialog " + text, () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()).contains(text));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void confirm(AlertDialog dialog) {
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idles the main looper so the work posted by the click runs before the caller continues.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static int awaitResult(PayHallActivity hall) {
		Await.until("hall closed", hall::isFinishing);
		// -1 is what comes back if the result intent carries no "result" extra.
		return shadowOf(hall).getResultIntent().getIntExtra("result", -1);
	}

	private static int buyMonths(PayHallActivity hall) {
		((RadioGroup) hall.findViewById(R.id.monthGroup)).getChildAt(2).performClick();
		hall.findViewById(R.id.imgBuyMember).performClick();
		confirm(awaitDialog("3个月的【白银会员】总共花费￥60元"));
		return awaitResult(hall);
	}

	@Test
	public void memberPurchaseClosesWithTheServersResult() throws Exception {
		// Without credit the purchase closes with 1. After crediting tester with 60, it closes
		// with 0. The server's direct-order log then lists the unpaid attempt before the paid one.
		assertEquals(1, buyMonths(hall(null)));
		LocalServer.admin("/admin/credit?userid=tester&amount=60");
		assertEquals(0, buyMonths(hall(null)));
		assertEquals("member tester 60 unpaid\nmember tester 60 paid\n", LocalServer.admin("/admin/directs"));
	}

	@Test
	public void cardRechargeNeedsBothFieldsAndShowsTheAnswer() throws Exception {
		PayHallActivity hall = hall(null);
		hall.findViewById(R.id.pay4).performClick();
		((EditText) hall.findViewById(R.id.cardnum)).setText("12345");
		hall.findViewById(R.id.buy).performClick();
		// With only the card number filled, the hall toasts and sends nothing; the log checked
		// below holds a single card entry.
		assertEquals("卡号或者密码不能为空", ShadowToast.getTextOfLatestToast());

		((EditText) hall.findViewById(R.id.cardpwd)).setText("67890");
		hall.findViewById(R.id.buy).performClick();
		awaitDialog("充值卡信息无效");
		// The one request logged carries user tester and the values 201 and 2.
		assertEquals("card tester 201 2\n", LocalServer.admin("/admin/directs"));
	}

	private static PayHallActivity orderSms() {
		// This subscriber id sends pay1 to the SMS order list; the first row is then bought.
		PayHallActivity hall = hall("460031234567890");
		hall.findViewById(R.id.pay1).performClick();
		ListView list = hall.findViewById(R.id.goodList);
		list.getAdapter().getView(0, null, list).findViewById(R.id.btnbuy).performClick();
		return hall;
	}

	@Test
	public void telecomSmsOrderPaysOrTimesOut() throws Exception {
		// SmsManager.divideMessage asks the SMS service, which Robolectric lacks
		ShadowServiceManager.addBinderService("isms", ISms.class, new ISmsImplBase() {
			@Override
			public int getPreferredSmsSubscription() {
				return 1;
			}

			@Override
			public boolean isImsSmsSupportedForSubscriber(int subId) {
				return false;
			}
		});
		PayHallActivity hall = orderSms();
		// The server numbers orders from 1001; the dialog shows the id, and confirming sends the
		// SMS.
		confirm(awaitDialog("订单号为:1001"));
		ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals("1066916508", sms.getDestinationAddress());
		// The message text ends with "#" and the order id, here 1001.
		assertEquals("1055#HJ304#1001", sms.getText());
		assertEquals("1001 tester 30 103 unpaid\n", LocalServer.admin("/admin/orders"));
		// Marking the order paid on the server lets the hall's polling see it, so the hall closes
		// with result 0.
		LocalServer.admin("/admin/pay?orderid=1001");
		assertEquals(0, awaitResult(hall));

		PayHallActivity late = orderSms();
		awaitDialog("订单号为:1002");
		// the minute runs out at once: the order's poll thread gets a short limit
		for (Thread poll : Thread.getAllStackTraces().keySet()) {
			if (poll.getClass().getSimpleName().equals("OrderPollThread")) {
				Field payment = poll.getClass().getDeclaredField("payment");
				payment.setAccessible(true);
				Field limit = OrderPayment.class.getDeclaredField("timeoutMillis");
				limit.setAccessible(true);
				limit.setLong(payment.get(poll), 500);
			}
		}
		assertEquals(1, awaitResult(late));
	}

	@Test
	public void hallRouteOpensTheHallAppOrOffersItsDownload() {
		// This subscriber id sends pay1 to a prompt about the hall app.
		PayHallActivity hall = hall("460011234567890");
		hall.findViewById(R.id.pay1).performClick();
		confirm(awaitDialog("赖子大厅"));
		// With no hall app installed, confirming starts an activity whose data is the configured
		// download URL.
		assertEquals(GameAPIConst.URL_HALLDOWNLOAD, shadowOf(hall).getNextStartedActivity().getDataString());

		ShadowPackageManager pm = shadowOf(hall.getPackageManager());
		ComponentName app = new ComponentName("com.laizi.hall", "com.laizi.hall.Main");
		// Once a launcher activity exists for the hall package, pay1 starts it for result with the
		// user name extra, without a prompt.
		pm.addActivityIfNotPresent(app);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		pm.addIntentFilterForActivity(app, launcher);
		hall.findViewById(R.id.pay1).performClick();
		Intent started = shadowOf(hall).getNextStartedActivityForResult().intent;
		assertEquals(app, started.getComponent());
		assertEquals("tester", started.getStringExtra("uname"));
	}
}
