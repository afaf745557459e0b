/*
 * Tests the pay hall in both modes chosen by GameAPIConst.SDKTYPE, against the local game server.
 * setUp resets the server's data, sets ShopState.goodsList to null and empties the other ShopState
 * lists, so each test loads afresh. tearDown restores the SDK type captured when the test instance
 * was made. open builds the hall with the sid, nid and uname extras the game passes, and
 * openLoaded waits until goodsList is filled. PayRoutesTest reuses setUp and openLoaded.
 */
package com.evrevan;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mozit.gamedotalol.dl.R;
import com.sdk.PayManager;
import com.zs108.Interface.GameAPIConst;
import com.zs108.start.LocalServer;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.Await;

@RunWith(RobolectricTestRunner.class)
public class PayHallTest {
	/**
	 * SDKTYPE is static, so the value seen before any test changes it is kept here and put back
	 * after each test; otherwise a mode would leak into later tests.
	 */
	private final int sdkType = GameAPIConst.SDKTYPE;

	@Before
	public void setUp() throws Exception {
		LocalServer.start();
		LocalServer.admin("/admin/reset");
		ShopState.goodsList = null;
		// The lists are cleared in place rather than replaced, while goodsList goes back to null;
		// openLoaded waits for exactly that null to be replaced.
		for (List l : new List[] { ShopState.itemList, ShopState.mobileSmsList, ShopState.unicomSmsList, ShopState.telecomSmsList, ShopState.cardList }) {
			l.clear();
		}
	}

	@After
	public void tearDown() {
		GameAPIConst.SDKTYPE = sdkType;
	}

	/** The hall as PlatformManager.pay opens it. */
	static PayHallActivity open() {
		Intent intent = new Intent().putExtra("sid", 3).putExtra("nid", 5).putExtra("uname", "tester");
		return Robolectric.buildActivity(PayHallActivity.class, intent).setup().get();
	}

	static PayHallActivity openLoaded() {
		PayHallActivity hall = open();
		// Waits for the background load to assign goodsList; the label names what was awaited.
		Await.until("shop list", () -> ShopState.goodsList != null);
		return hall;
	}

	@Test
	public void sdkHallLoadsOnceShowsGoodsAndBuysThroughTheSdk() throws Exception {
		GameAPIConst.SDKTYPE = 1;
		PayHallActivity hall = open();
		// In SDK mode the goods list view appears only once loading has finished, so its presence
		// is the wait condition.
		Await.until("goods list", () -> hall.findViewById(R.id.goodList) != null);
		// the SDK's pay points alone
		assertEquals(3, ShopState.goodsList.size());
		assertEquals(3, ShopState.itemList.size());

		ListView list = hall.findViewById(R.id.goodList);
		assertEquals(3, list.getAdapter().getCount());
		View row0 = list.getAdapter().getView(0, null, list);
		View row1 = list.getAdapter().getView(1, null, list);
		assertEquals("小袋金币", ((TextView) row0.findViewById(R.id.moneyNum)).getText().toString());
		assertEquals("1元购买100金币", ((TextView) row0.findViewById(R.id.moneyPrice)).getText().toString());
		assertEquals("1元", ((TextView) row0.findViewById(R.id.moneyCost)).getText().toString());
		// Rows alternate backgrounds: row 0 is built from item_bg1 and row 1 from item_bg2.
		assertEquals(R.drawable.item_bg1, shadowOf(row0.getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.item_bg2, shadowOf(row1.getBackground()).getCreatedFromResId());

		row1.findViewById(R.id.btnbuy).performClick();
		String[] req = PayManager.getInstance().lastPayRequest;
		// Checks five fields of the request the SDK last received after buying row 1: indexes 6
		// and 7 carry the hall's sid 3 and nid 5, and index 8 carries that row's name.
		assertArrayEquals(new String[] { "402", "6", "3", "5", "中袋金币" }, new String[] { req[0], req[1], req[6], req[7], req[8] });

		// a second open shows the goods at once and does not fetch again
		List loaded = ShopState.goodsList;
		PayHallActivity again = open();
		assertTrue(again.findViewById(R.id.goodList).isShown());
		// The sleep and idle give any second fetch time to run; goodsList still being the same
		// object shows that none replaced it.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertSame(loaded, ShopState.goodsList);

		again.findViewById(R.id.close).performClick();
		assertTrue(again.isFinishing());
	}

	@Test
	public void hallWithoutSdkLoadsItsOwnListCloseReturnsBackLeaves() {
		GameAPIConst.SDKTYPE = 0;
		// a phone that does not let the app read its subscriber id
		shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
				.setReadPhoneStatePermission(false);
		PayHallActivity hall = openLoaded();
		// Without the SDK, the hall's own list yields 8 goods and 3 card entries, even with the
		// subscriber id unreadable.
		assertEquals(8, ShopState.goodsList.size());
		assertEquals(3, ShopState.cardList.size());
		View alipay = hall.findViewById(R.id.pay2);
		assertEquals(View.VISIBLE, alipay.getVisibility());

		alipay.performClick();
		ListView list = hall.findViewById(R.id.goodList);
		assertEquals("支付宝充值", ((TextView) hall.findViewById(R.id.goodList_title)).getText().toString());
		// After choosing the Alipay route, the list shows 2 of the 8 goods, titled for that route.
		assertEquals(2, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("一千金币", ((TextView) row.findViewById(R.id.moneyNum)).getText().toString());

		hall.findViewById(R.id.close).performClick();
		// In this mode close leaves the hall open and pay2 is the same view, so close returns to
		// the route choice; back is what finishes the hall.
		assertFalse(hall.isFinishing());
		assertSame(alipay, hall.findViewById(R.id.pay2));
		hall.findViewById(R.id.back).performClick();
		assertTrue(hall.isFinishing());
	}
}
