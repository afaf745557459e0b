/*
 * Runs the program headlessly from the launcher to the game screen. It starts the local game
 * server and fakes mounted external storage with room to spare. It then builds WelcomeActivity and
 * follows every activity the current one starts, building each from its intent. Each pass idles
 * the main looper, prints any new dialog or toast, and sleeps 50 ms. The loop stops once the
 * current activity is a GameCommon or three minutes of wall-clock time have passed; if the game
 * screen was not reached, it throws an AssertionError.
 */
package com.zs108.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.zs108.GameCommon.GameCommon;
import com.zs108.GameDotaLoL.activity.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/**
 * The start command (see README): runs the program under Robolectric against the game-server
 * stand-in, from the launcher to the game screen, printing each screen, dialog and toast.
 */
@RunWith(RobolectricTestRunner.class)
public class StartGame {
	@Test
	public void launch() throws Exception {
		System.out.println("game server stand-in at " + LocalServer.start());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Registers 100000 total, free and available blocks for the SD card, so a start-up
		// free-space check passes.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
		Activity current = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		System.out.println("screen: " + current.getClass().getSimpleName());
		Dialog shownDialog = null;
		Object shownToast = null;
		long end = System.currentTimeMillis() + 180000;
		while (!(current instanceof GameCommon) && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Dialog dialog = ShadowDialog.getLatestDialog();
			// getLatestDialog keeps returning the same dialog on every pass, so comparing by
			// identity with the last printed one prints each dialog once.
			if (dialog != shownDialog && dialog != null) {
				shownDialog = dialog;
				System.out.println("dialog: " + (dialog instanceof AlertDialog
						? shadowOf((AlertDialog) dialog).getTitle() + " | " + shadowOf((AlertDialog) dialog).getMessage()
						: dialog.getClass().getSimpleName()));
			}
			// Same identity check for toasts; the text is printed only when a different toast
			// object becomes the latest.
			if (ShadowToast.getLatestToast() != shownToast) {
				shownToast = ShadowToast.getLatestToast();
				System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
			}
			Intent next = shadowOf(current).getNextStartedActivity();
			// An intent without a component, such as an implicit settings or view action, cannot
			// be built here, so it is only printed and the current screen stays.
			if (next != null && next.getComponent() != null) {
				Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
				current = Robolectric.buildActivity(cls, next).setup().get();
				System.out.println("screen: " + cls.getSimpleName());
			} else if (next != null) {
				System.out.println("intent: " + next);
			}
			// Gives background threads, such as network fetches, time to post their work before
			// the next idle.
			Thread.sleep(50);
		}
		if (!(current instanceof GameCommon)) throw new AssertionError("the game screen was not reached");
	}
}
