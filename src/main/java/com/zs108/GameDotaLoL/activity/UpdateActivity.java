package com.zs108.GameDotaLoL.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;

import com.zs108.GameCommon.GameCommon;
import com.zs108.update.ResUpdateManager;
import com.zs108.update.ResUpdateProgressListener;
import com.zs108.update.ResourceStorage;
import com.zs108.update.UpdateCallback;
import com.zs108.update.UpdateManager;
import com.zs108.util.NetworkUtils;

/**
 * The update screen: checks the program version, then the resource version, then opens the game.
 * The managers call back from their worker threads, so each call reaches the main thread as a
 * numbered message to UpdateActivityHandler.
 */
public class UpdateActivity extends Activity implements ResUpdateProgressListener, UpdateCallback {

	// 0: program check, 1: resource check, 2: game opened or closing. A call that comes late for a
	// stage already left (the 60 s countdowns report a timeout whenever their count runs out) is dropped.
	private int stage = 0;
	ProgressDialog progressDialog;
	int fileSize;
	private UpdateActivityHandler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handler = new UpdateActivityHandler(this);
		progressDialog = new ProgressDialog(this);
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMessage("正在检查程序版本...");
		progressDialog.show();
		UpdateManager updateManager = new UpdateManager(this, false);
		updateManager.setStatusListener(this);
		updateManager.startCheck();
	}

	@Override
	protected void onDestroy() {
		progressDialog.dismiss();
		super.onDestroy();
	}

	/** The program check is over: the resource folder is made ready and the resources checked. */
	private void checkResources() {
		// Runs only once; a second program result after stage 0 is ignored.
		if (stage != 0) {
			return;
		}
		stage = 1;
		// With any answer but 10, the resource check is skipped. stage is already 1, so openGame
		// goes ahead.
		if (ResourceStorage.prepareResDir() != 10) {
			NetworkUtils.showToast(this, "SD卡不可用,无法更新游戏资源", false);
			openGame();
			return;
		}
		progressDialog.setMessage("正在检查资源版本...");
		ResUpdateManager resUpdateManager = new ResUpdateManager(this);
		resUpdateManager.setListener(this);
		resUpdateManager.startCheck();
	}

	private void openGame() {
		// Only the resource stage may open the game; stage 2 keeps a late callback from opening it
		// twice.
		if (stage != 1) {
			return;
		}
		stage = 2;
		startActivity(new Intent(this, GameCommon.class));
		finish();
	}

	void close() {
		// Sets stage 2 without a check, so any later callback is dropped while the screen
		// finishes.
		stage = 2;
		finish();
	}

	private void checkFailed() {
		NetworkUtils.showToast(this, "检查更新失败,请检查网络", false);
	}

	// called by both managers: 1 current (or resources unpacked), 2 failed, 3 and 4 an update to offer
	@Override
	public void onCheckResult(final int result) {
		send(1, result, 0);
	}

	void handleCheckResult(int result) {
		if (stage == 2) {
			return;
		}
		// A failed check (2) still moves on after a toast; 3 and 4 leave the stage as it is and
		// only change the message.
		if (result == 1 || result == 2) {
			if (result == 2) {
				checkFailed();
			}
			// The stage tells which manager answered: 0 the program check, 1 the resource check.
			if (stage == 0) {
				checkResources();
			} else {
				openGame();
			}
		} else {
			progressDialog.setMessage("发现新版本");
		}
	}

	// program check: 1 the player chose to update later, 2 timed out
	@Override
	public void onResult(final int result) {
		send(2, result, 0);
	}

	void handleProgramResult(int result) {
		if (stage != 0) {
			return;
		}
		if (result == 2) {
			checkFailed();
		}
		checkResources();
	}

	// resource check: 1 the player chose to update later, 2 timed out
	@Override
	public void showStatus(final int type) {
		send(3, type, 0);
	}

	void handleResourceStatus(int type) {
		if (stage != 1) {
			return;
		}
		if (type == 2) {
			checkFailed();
		}
		openGame();
	}

	@Override
	public void onFileSize(final int fileSize) {
		send(4, fileSize, 0);
	}

	@Override
	public void onProgress(int percent, int downloadedBytes) {
		updateProgress(percent, downloadedBytes);
	}

	@Override
	public void updateProgress(final int percent, final int downloadedBytes) {
		send(5, percent, downloadedBytes);
	}

	@Override
	public void onComplete() {
		handler.sendEmptyMessage(6);
	}

	@Override
	public void onDownloadFailed() {
		handler.sendEmptyMessage(7);
	}

	@Override
	public void onExit() {
		handler.sendEmptyMessage(8);
	}

	@Override
	public void onFinish() {
		handler.sendEmptyMessage(8);
	}

	private void send(int what, int arg1, int arg2) {
		// Posts to the handler made in onCreate, so every handle method runs on the main thread.
		handler.sendMessage(handler.obtainMessage(what, arg1, arg2));
	}
}
