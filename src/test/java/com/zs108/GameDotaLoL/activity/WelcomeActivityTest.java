/*
 * Tests the launcher's start-up path: unpacking bundled resources to external storage, checking
 * space and network, fetching the server list, and starting UpdateActivity. setUp empties
 * ServerRegistry and sets RES_VER to "16". It also mounts fake storage with ample space and roots
 * ResourceStorage.resRootPath there. tearDown pauses and stops the last controller so its download
 * watchdog stops between tests. The last test feeds a server list straight to ServerListParser.
 */
package com.zs108.GameDotaLoL.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.zs108.Interface.GameAPIConst;
import com.zs108.bean.Server;
import com.zs108.start.LocalServer;
import com.zs108.update.ResourceStorage;
import com.zs108.util.NetworkUtils;
import com.zs108.util.ServerListParser;
import com.zs108.util.ServerRegistry;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Arrays;

import javax.xml.parsers.SAXParserFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import testsupport.Await;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {
	private ActivityController<WelcomeActivity> controller;

	@Before
	public void setUp() throws Exception {
		LocalServer.start();
		ServerRegistry.servers.clear();
		// loaded is reset together with the list, so each test sees whether this launch loaded it.
		ServerRegistry.loaded = false;
		GameAPIConst.RES_VER = "16";
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File sd = Environment.getExternalStorageDirectory();
		// The path ends with a separator, and file names are joined onto it.
		ResourceStorage.resRootPath = sd.getAbsolutePath() + File.separator + GameAPIConst.RES_PATH + File.separator;
		ShadowStatFs.registerStats(sd, 100000, 100000, 100000);
	}

	@After
	public void tearDown() {
		// stops the download watchdog
		if (controller != null) controller.pause().stop();
	}

	private WelcomeActivity launch() {
		controller = Robolectric.buildActivity(WelcomeActivity.class).setup();
		return controller.get();
	}

	private static Intent awaitStarted(Activity activity) {
		Intent[] next = new Intent[1];
		// getNextStartedActivity takes the intent off the queue, so the one-element array keeps
		// the intent the condition polled.
		Await.until("a started activity", () -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return next[0];
	}

	@Test
	public void firstLaunchUnpacksLoadsServersAndOpensUpdate() throws Exception {
		WelcomeActivity activity = launch();
		assertEquals(UpdateActivity.class.getName(), awaitStarted(activity).getComponent().getClassName());
		// The first launch copies readme.txt among the resources, writes RES_VER "16" to the
		// version file, saves "install" as true and loads 3 servers from the local server.
		File copied = new File(ResourceStorage.resRootPath, "readme.txt");
		assertTrue(copied.exists());
		assertEquals("16", WelcomeActivity.readVersionFile(new File(ResourceStorage.resRootPath, ResourceStorage.resVersionFileName)));
		assertEquals(Boolean.TRUE, RuntimeEnvironment.getApplication().getSharedPreferences("uInfo", Context.MODE_PRIVATE).getAll().get("install"));
		assertTrue(ServerRegistry.loaded);
		assertEquals(3, ServerRegistry.servers.size());

		// a second launch finds the version file, copies nothing and loads the list afresh
		copied.delete();
		controller.pause().stop();
		activity = launch();
		awaitStarted(activity);
		assertFalse(copied.exists());
		assertEquals(3, ServerRegistry.servers.size());
	}

	@Test
	public void unreachableServerListShowsFailureDialogThatCloses() throws Exception {
		// a list the server does not have gives no stream
		assertNull(NetworkUtils.openGetStream(LocalServer.start() + "/info/dangle/none.xml"));
		// Binding port 0 picks a free loopback port; closing the socket leaves nothing listening
		// there, so fetching the list fails.
		ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		GameAPIConst.SERVER_LIST_URL = "http://127.0.0.1:" + free.getLocalPort() + "/server.xml";
		free.close();
		WelcomeActivity activity = launch();
		Await.until("the failure dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("下载服务器列表失败,请检查网络重试", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Await.until("the activity closing", activity::isFinishing);
	}

	@Test
	public void tooLittleSpaceToastsAndCloses() {
		// 100 total, 10 free and 10 available blocks is below the 60M needed, so the activity
		// toasts and finishes before writing the version file.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100, 10, 10);
		WelcomeActivity activity = launch();
		Await.until("the activity closing", activity::isFinishing);
		assertTrue(ShadowToast.getTextOfLatestToast().contains("空间不足60M"));
		assertFalse(new File(ResourceStorage.resRootPath, ResourceStorage.resVersionFileName).exists());
	}

	@Test
	public void noNetworkOffersSettingsAndStartsAgainOnReturn() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		// The active network is saved so it can be restored, then cleared so launch offers the
		// settings dialog.
		shadowOf(cm).setActiveNetworkInfo(null);
		WelcomeActivity activity = launch();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Intent settings = awaitStarted(activity);
		assertEquals("android.settings.WIRELESS_SETTINGS", settings.getAction());

		// the settings screen covers the launcher until the player comes back
		controller.pause().stop();
		shadowOf(cm).setActiveNetworkInfo(network);
		// A cancelled result from the settings screen, then restart and resume, makes the launcher
		// try again now that the network is back.
		shadowOf(activity).receiveResult(settings, Activity.RESULT_CANCELED, null);
		controller.restart().resume();
		// releaseCountdown falling below 60 shows the watchdog is counting after the resume.
		Await.until("the download watchdog counting", () -> activity.releaseCountdown < 60);
		assertEquals(UpdateActivity.class.getName(), awaitStarted(activity).getComponent().getClassName());
	}

	@Test
	public void olderVersionFileIsComparedAsNumberAndCopiedAgain() throws Exception {
		File root = new File(ResourceStorage.resRootPath);
		root.mkdirs();
		File version = new File(root, ResourceStorage.resVersionFileName);
		// A version file holding "9" must be compared as a number: 9 is less than 16, so the
		// resources are copied again, whereas as strings "9" would sort after "16".
		Files.write(version.toPath(), "9\n".getBytes());
		awaitStarted(launch());
		assertTrue(new File(root, "readme.txt").exists());
		assertEquals("16", WelcomeActivity.readVersionFile(version));
	}

	@Test
	public void serverListKeepsMissingFieldsNullAndInfoWithoutGaps() throws Exception {
		// The first server has a1 and a3 but no a2 and no name; the second has only a name.
		String xml = "<servers><server><id>1</id><a1>x</a1><a3>z</a3></server><server><id>2</id><name>b</name></server></servers>";
		SAXParserFactory factory = SAXParserFactory.newInstance();
		factory.setNamespaceAware(true);
		factory.newSAXParser().parse(new ByteArrayInputStream(xml.getBytes("UTF-8")), new ServerListParser());
		Server first = (Server) ServerRegistry.servers.get(0);
		Server second = (Server) ServerRegistry.servers.get(1);
		// serverInfo keeps just the values present, ["x", "z"], without a gap for a2; a missing
		// name stays null, and a server with no info has an empty list.
		assertEquals(Arrays.asList("x", "z"), first.serverInfo);
		assertNull(first.name);
		assertEquals("b", second.name);
		assertTrue(second.serverInfo.isEmpty());
	}
}
