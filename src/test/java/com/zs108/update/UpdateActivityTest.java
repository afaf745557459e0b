/*
 * Robolectric tests that run UpdateActivity and UpdateManager against a loopback HTTP server.
 * Before each test, setUp resets the server, gives the app resource version 16 and a mounted card
 * with registered space, and points ResourceStorage at that card. Each test sets the server's
 * versions or damage mode through admin requests, builds the activity, and clicks through its
 * dialogs. It then checks the outcome: the game started, an install intent sent, or the activity
 * closed. Await keeps running the main looper, so results that the app's threads post to it can
 * arrive.
 */
package com.zs108.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.zs108.GameDotaLoL.activity.UpdateActivity;
import com.zs108.Interface.GameAPIConst;
import com.zs108.start.LocalServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import testsupport.Await;

@RunWith(RobolectricTestRunner.class)
public class UpdateActivityTest {
	private String base;
	private File external;

	@Before
	public void setUp() throws Exception {
		// The returned base URL is used only by newerResourcesResumeCheckAndUnpack, which fetches
		// the resource pack directly.
		base = LocalServer.start();
		// Clears the versions and damage mode that earlier tests set through admin requests.
		LocalServer.admin("/admin/reset");
		// A static value, so every test starts from 16; tests that offer resources set the server
		// to 17.
		GameAPIConst.RES_VER = "16";
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		external = Environment.getExternalStorageDirectory();
		// Registers stats for the card path, so StatFs queries on it report 100000 blocks.
		ShadowStatFs.registerStats(external.getPath(), 100000, 100000, 100000);
		// A static path, and the later checks read res_ver.ini and the unpacked files from it.
		ResourceStorage.resRootPath = external.getAbsolutePath() + File.separator + GameAPIConst.RES_PATH + File.separator;
	}

	@Test
	public void bothCurrentOpenTheGame() throws Exception {
		// No admin change here, so no dialog is expected and the game must start at once.
		assertGameOpened(Robolectric.buildActivity(UpdateActivity.class).setup().get());
	}

	@Test
	public void newerResourcesResumeCheckAndUnpack() throws Exception {
		LocalServer.admin("/admin/versions?res=17");
		byte[] pack;
		try (InputStream in = new URL(base + "/download/res.zip").openStream()) {
			pack = in.readAllBytes();
		}
		File zip = new File(ResourceStorage.resRootPath + "res_ver_16_17.zip");
		zip.getParentFile().mkdirs();
		// Writes the first half of the real pack under the name the download uses for 16 to 17, as
		// a partly finished download that the test expects to be resumed.
		Files.write(zip.toPath(), Arrays.copyOf(pack, pack.length / 2));
		UpdateActivity activity = Robolectric.buildActivity(UpdateActivity.class).setup().get();
		AlertDialog offer = dialog("服务器资源版本号为: 17");
		assertTrue(String.valueOf(shadowOf(offer).getMessage()).contains("MB的资源"));
		assertTrue(String.valueOf(shadowOf(offer).getMessage()).contains("当前资源版本号:16"));
		offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertGameOpened(activity);
		// After unpacking, res_ver.ini must hold the new version.
		assertEquals("17", new String(Files.readAllBytes(new File(ResourceStorage.resRootPath + "res_ver.ini").toPath())).trim());
		// The unpacked file must be byte for byte the file the server packed.
		assertArrayEquals(Files.readAllBytes(new File("stubs/server/data/respack/script/config.txt").toPath()),
				Files.readAllBytes(new File(ResourceStorage.resRootPath + "script/config.txt").toPath()));
		// The package is deleted once it is unpacked.
		assertFalse(zip.exists());
	}

	@Test
	public void damagedPackageRetriedOnceThenCloses() throws Exception {
		LocalServer.admin("/admin/versions?res=17");
		// The server now damages the package, so both the first download and the one retry fail
		// their check.
		LocalServer.admin("/admin/tamper?on=1");
		UpdateActivity activity = Robolectric.buildActivity(UpdateActivity.class).setup().get();
		dialog("服务器资源版本号为: 17").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		dialog("请重新下载").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		dialog("您的网络状况太差").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Await.until("closed", activity::isFinishing);
		// The activity closes without starting the game.
		assertNull(shadowOf(activity).peekNextStartedActivity());
	}

	@Test
	public void newerAppDownloadsAndStartsItsInstall() throws Exception {
		assertAppDownloadedAndInstalled(new File(external, "dota101_dangle/dota101_dangle_3.8.apk"));
	}

	@Test
	public void newerAppWithoutCardDownloadsToPrivateStorage() throws Exception {
		// With no card, the package goes to the app's private files directory, and a toast says
		// so.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		assertAppDownloadedAndInstalled(new File(RuntimeEnvironment.getApplication().getFilesDir(), "dota101_dangle_3.8.apk"));
		assertEquals("SD卡处于不可用状态", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void privateDownloadWithoutLengthFailsInsteadOfInstalling() throws Exception {
		// Port 0 takes a free port. A length of 0 in sendResponseHeaders makes the response
		// chunked, so the client gets no Content-Length.
		HttpServer chunked = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		chunked.createContext("/", ex -> {
			ex.sendResponseHeaders(200, 0);
			ex.getResponseBody().write(new byte[] { 'P', 'K' });
			ex.close();
		});
		chunked.start();
		List<String> calls = new ArrayList<>();
		UpdateManager manager = new UpdateManager(RuntimeEnvironment.getApplication(), true);
		// The proxy records the name of each listener method called and returns null, which fits
		// methods that return void.
		manager.setStatusListener((ResUpdateProgressListener) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] { ResUpdateProgressListener.class }, (proxy, method, args) -> {
					calls.add(method.getName());
					return null;
				}));
		// The fields are set directly, with no version check, to reach the private download path
		// alone.
		manager.downloadUrl = "http://127.0.0.1:" + chunked.getAddress().getPort() + "/game.apk";
		manager.fileName = "game.apk";
		try {
			// Runs on the test thread. The finally block stops the server even if the download
			// throws.
			UpdateManager.downloadToPrivateFile(manager);
		} finally {
			chunked.stop(0);
		}
		// Runs the callbacks the download posted to the main looper before the list is checked.
		shadowOf(Looper.getMainLooper()).idle();
		// Exactly one callback, the failure: there is no progress, finish or install for a body of
		// unknown length.
		assertEquals(Arrays.asList("onDownloadFailed"), calls);
	}

	private static void assertAppDownloadedAndInstalled(File apk) throws Exception {
		LocalServer.admin("/admin/versions?app=3.8");
		UpdateActivity activity = Robolectric.buildActivity(UpdateActivity.class).setup().get();
		AlertDialog offer = dialog("MB的程序包");
		// the package's hash is shown as such, not as its update notes
		assertFalse(String.valueOf(shadowOf(offer).getMessage()).contains("更新说明"));
		offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The install intent is started off the main thread, so this waits for it.
		Await.until("install started", () -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent install = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The intent's path must be the expected file, which is on the card or in private storage
		// depending on the caller.
		assertEquals(apk.getPath(), install.getData().getPath());
		// The saved file must match the server's package byte for byte.
		assertArrayEquals(Files.readAllBytes(new File("stubs/server/data/download/game.apk").toPath()),
				Files.readAllBytes(apk.toPath()));
	}

	@Test
	public void refusedForcedUpdateCloses() throws Exception {
		// The server offers 3.9 with a minimum of 3.8, which the test expects to make the update
		// forced.
		LocalServer.admin("/admin/versions?app=3.9&appMin=3.8");
		UpdateActivity activity = Robolectric.buildActivity(UpdateActivity.class).setup().get();
		dialog("MB的程序包").getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		dialog("强制更新").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Await.until("closed", activity::isFinishing);
	}

	private static AlertDialog dialog(String text) {
		// Polls until the latest dialog is showing and its message contains the text. It fails
		// after Await's 15 s limit.
		Await.until("dialog " + text, () -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			return d != null && d.isShowing() && String.valueOf(shadowOf(d).getMessage()).contains(text);
		});
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void assertGameOpened(UpdateActivity activity) {
		Await.until("game opened", () -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent game = shadowOf(activity).getNextStartedActivity();
		// Exactly one activity is started, the game's. After it the queue is empty and this
		// activity is finishing.
		assertEquals("com.zs108.GameCommon.GameCommon", game.getComponent().getClassName());
		assertNull(shadowOf(activity).peekNextStartedActivity());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void unzipRefusesAnEntryOutsideTheTarget() throws Exception {
		File zip = new File(external, "evil.zip");
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			// An entry whose name climbs out of the target folder.
			out.putNextEntry(new ZipEntry("../evil.txt"));
			out.write(1);
		}
		File target = new File(external, "target");
		target.mkdirs();
		// unzipFile must return false and write nothing beside the target folder.
		assertFalse(ZipUtil.unzipFile(zip.getPath(), target.getPath()));
		assertFalse(new File(external, "evil.txt").exists());
	}
}
