/*
 * Drives GameCommon through GameAPIForCPP.ProcTask_Imp_Java, the native-facing entry that takes a
 * task type, two ints and a string. setUp resets the local server and leaves one empty Server in
 * ServerRegistry, so the activity stays open. tearDown sets SDKTYPE back to 1 and
 * GAME_Mode_Limit_Plug to false, since both are static. The last native callback is read from the
 * "libgame.last" system property. Actions sent to the server are read from its /admin/actions
 * page.
 */
package com.zs108.GameCommon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;

import cn.sharesdk.ShareSDKUtils;

import com.evrevan.PayHallActivity;
import com.sdk.PayManager;
import com.zs108.Interface.GameAPIConst;
import com.zs108.Interface.GameAPIForCPP;
import com.zs108.bean.Server;
import com.zs108.start.LocalServer;
import com.zs108.util.NetworkUtils;
import com.zs108.util.ServerRegistry;

import java.security.Permission;
import java.util.Collections;
import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import testsupport.Await;

@RunWith(RobolectricTestRunner.class)
public class GameCommonTest {
	private GameCommon game;

	@Before
	public void setUp() throws Exception {
		LocalServer.start();
		LocalServer.admin("/admin/reset");
		ServerRegistry.servers.clear();
		// A single empty Server suffices; with the list empty, GameCommon finishes at once, as the
		// last test shows.
		ServerRegistry.servers.add(new Server());
		game = Robolectric.buildActivity(GameCommon.class).setup().get();
	}

	@After
	public void tearDown() {
		GameAPIConst.SDKTYPE = 1;
		GameAPIConst.GAME_Mode_Limit_Plug = false;
	}

	private static int proc(int type, int int1, String str1, int int2) {
		return GameAPIForCPP.ProcTask_Imp_Java(type, int1, str1, int2);
	}

	@Test
	public void noticeShowsPageAndCloseReachesNativeWithExt() {
		// int2 is 7 here, and it comes back in the native callback when the notice is closed.
		proc(GameAPIConst.PROC_NOTICE_REQUEST, 0, null, 7);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		WebView page = (WebView) shadowOf(dialog).getView();
		assertEquals(GameAPIConst.GAME_NOTICE_URL, shadowOf(page).getLastLoadedUrl());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// The property reads as the callback name, the task type in hex, then the values; the
		// empty string between 7 and the final 0 gives two spaces.
		assertEquals("ProcCallBackImpCpp 0x4002 0 7  0", System.getProperty("libgame.last"));
	}

	@Test
	public void payOpensHallWithServerNodeAndName() {
		// The pay request returns int2 and opens the hall with int1 as sid, int2 as nid and str1
		// as uname.
		assertEquals(5, proc(GameAPIConst.PROC_PAY_REQUEST, 3, "bob", 5));
		Intent hall = shadowOf(game).getNextStartedActivity();
		assertEquals(PayHallActivity.class.getName(), hall.getComponent().getClassName());
		assertEquals(3, hall.getIntExtra("sid", 0));
		assertEquals(5, hall.getIntExtra("nid", 0));
		assertEquals("bob", hall.getStringExtra("uname"));
	}

	@Test
	public void quitGoesToSdkExitOrExitDialogAndBuyRecordsAction() throws Exception {
		PayManager.getInstance().lastPayCode = null;
		proc(GameAPIConst.PROC_ACTION_QUIT, 0, null, 0);
		proc(GameAPIConst.PROC_ACTION_QUIT, 0, "3", 0);
		// A quit with a null string or with "3" neither calls the SDK nor starts an activity.
		assertNull(PayManager.getInstance().lastPayCode);
		assertNull(shadowOf(game).getNextStartedActivity());
		proc(GameAPIConst.PROC_ACTION_QUIT, 0, "1", 0);
		// With "1" and SDKTYPE 1, quitting goes through PayManager, which records code 0.
		assertEquals(Integer.valueOf(0), PayManager.getInstance().lastPayCode);
		GameAPIConst.SDKTYPE = 0;
		// With SDKTYPE 0, the same quit shows the game's own exit dialog instead.
		proc(GameAPIConst.PROC_ACTION_QUIT, 0, "1", 0);
		Await.until("the exit dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("确认退出游戏?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		proc(GameAPIConst.PROC_ACTION_BUY, 0, null, 0);
		// The buy action is posted to ACTION_RECORDER_URL off the main thread, so the test polls
		// the server's action log for the expected line.
		Await.until("the action record", () -> admin("/admin/actions").contains("imp 2 6 3.7"));
		// a post with no parameters still goes out
		assertNotNull(NetworkUtils.openPostStream(GameAPIConst.ACTION_RECORDER_URL, new HashMap(), "UTF-8"));
	}

	@Test
	public void messageToastOnlyWithInt2One() {
		proc(GameAPIConst.PROC_MSG, 0, "hello", 0);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// With int2 0, PROC_MSG shows no toast; only int2 1 shows str1.
		assertNull(ShadowToast.getTextOfLatestToast());
		proc(GameAPIConst.PROC_MSG, 0, "hello", 1);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("hello", ShadowToast.getTextOfLatestToast());

		// For sharing, int1 becomes the share type and str1 the text handed to ShareSDKUtils.
		proc(GameAPIConst.PROC_SHARE, 2, "share me", 0);
		assertEquals("share me", ShareSDKUtils.getInstanc().lastShareText);
		assertEquals(2, ShareSDKUtils.getInstanc().lastShareType);
	}

	@Test
	public void backKeyAndExitDialogRecordQuitAndClose() throws Exception {
		game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The back key shows the exit dialog; confirming it sends a quit record, finishes the
		// activity and calls System.exit(0).
		clickExpectingExit(ShadowAlertDialog.getLatestAlertDialog());
		Await.until("the quit record", () -> admin("/admin/actions").contains("quit"));
		assertTrue(game.isFinishing());

		game.showExitConfirm();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		clickExpectingExit(ShadowAlertDialog.getLatestAlertDialog());
	}

	private static void clickExpectingExit(AlertDialog dialog) {
		// Allows every permission but throws on checkExit, so System.exit surfaces as a
		// SecurityException naming the status instead of ending the test JVM.
		SecurityManager none = new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		};
		System.setSecurityManager(none);
		try {
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			shadowOf(android.os.Looper.getMainLooper()).idle();
			fail("the game did not exit");
		} catch (RuntimeException e) {
			Throwable cause = e;
			while (!(cause instanceof SecurityException) && cause.getCause() != null) cause = cause.getCause();
			assertEquals("exit 0", cause.getMessage());
		} finally {
			// Always removed, even on failure, so later tests run without it.
			System.setSecurityManager(null);
		}
	}

	@Test
	public void monitorCountsLongGapsWhileOnTopAndWarnsPastFive() {
		GameAPIConst.GAME_Mode_Limit_Plug = true;
		ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
		top.topActivity = new ComponentName(game, GameCommon.class);
		ActivityManager am = (ActivityManager) game.getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(am).setTasks(Collections.singletonList(top));
		// Waits until the activity's own timer has run once and set lastCheckTime, so the manual
		// runs below measure from a real value.
		Await.until("the timer's first run", () -> game.lastCheckTime != 0);
		MemoryMonitorTask task = new MemoryMonitorTask(game);
		task.run();
		assertEquals(0, game.suspiciousCount);
		// the device sleeping and waking six times: one long gap, then the usual runs
		for (int i = 0; i < 6; i++) {
			// Lowering lastCheckTime by 50 widens the gap the next run measures. When an ordinary
			// run follows each widened one, the count stays at 0.
			game.lastCheckTime -= 50;
			task.run();
			task.run();
		}
		assertEquals(0, game.suspiciousCount);
		// Six widened runs in a row raise the count to 6, past five, which posts the warning
		// dialog checked after idling.
		for (int i = 0; i < 6; i++) {
			game.lastCheckTime -= 50;
			task.run();
		}
		assertEquals(6, game.suspiciousCount);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("检测到您使用非法加速工具,即将关闭游戏", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void closesAtOnceWithNoServerLoaded() {
		ServerRegistry.servers.clear();
		// With no server loaded, the activity finishes during setup.
		assertTrue(Robolectric.buildActivity(GameCommon.class).setup().get().isFinishing());
	}

	private static String admin(String path) {
		// Wraps the checked exception so the call can be used inside Await conditions.
		try {
			return LocalServer.admin(path);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
