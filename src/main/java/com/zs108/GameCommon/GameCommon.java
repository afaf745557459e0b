/*
 * Main Cocos2d-x activity hosting the native "game" library. onCreate sets up the two C++ bridge
 * objects, optionally the pay SDK, a save and log folder on external storage and the static
 * instance. It also starts a 10 s MemoryMonitorTask and creates the MainHandler. Other threads
 * reach the UI through that handler by message code (2 exit dialog, 3 toast, 4 speed-tool
 * warning). onStop and onResume track whether the app left the foreground and pass pause and
 * resume to PayManager. Exits go through quitApp, which records the quit, waits a second and ends
 * the process.
 */
package com.zs108.GameCommon;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import cn.sharesdk.ShareSDKUtils;

import com.sdk.PayManager;
import com.zs108.Interface.GameAPIConst;
import com.zs108.Interface.GameAPIForCPP;
import com.zs108.Interface.GameAPIFromCPP;
import com.zs108.action.ActionManager;
import com.zs108.util.Logger;
import com.zs108.util.ServerRegistry;

import java.io.File;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class GameCommon extends Cocos2dxActivity {

	static {
		// Loaded in the static initializer so native code is available before any instance method
		// runs.
		System.loadLibrary("game");
	}

	/** 监听应用是否在 前台 **/
	private boolean appForeground = true;

	PopupWindow popupWindow;
	View loginView = null;
	/**
	 * Set in onCreate; getInstance returns null before then.
	 */
	static GameCommon instance = null;
	private String savePath = null;
	private String folderName = "BigGame";

	public static GameAPIForCPP apiForCpp;
	public static GameAPIFromCPP apiFromCpp;
	String toastMessage = "";
	Handler handler;
	/**
	 * Runs MemoryMonitorTask on its own background thread; cancelled in onDestroy.
	 */
	private final Timer timer = new Timer();
	private TimerTask timerTask = null;
	/**
	 * Seconds since the epoch, 0 meaning no tick yet; both fields are written by MemoryMonitorTask
	 * on the timer thread.
	 */
	long lastCheckTime = 0;
	int suspiciousCount = 0;
	
	public static long getAvailableMemory(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(mi);
		// availMem is in bytes, so the result is in kilobytes.
		return mi.availMem / 1024;
	}
	
	public static GameCommon getInstance() {
		return instance;
	}

	/**
	 * Checks only the top activity of the most recent task and matches any class name containing
	 * "GameCommon".
	 */
	final boolean isTopActivityGame() {
		ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1);
		// Expects getRunningTasks to return at least one entry.
		ComponentName top = runningTaskInfos.get(0).topActivity;
		Log.d("gamedebug", "最上层的activity是 " + top.getClassName());
		if (top.getClassName().contains("GameCommon")) {
			Log.d("gamedebug", "哈哈找到了！！");
			return true;
		}
		return false;
	}

	/**
	 * The text is parked in a field and shown by MainHandler message 3, so callers need not be on
	 * the UI thread.
	 */
	public final void showToast(String msg) {
		toastMessage = msg;
		handler.sendEmptyMessage(3);
	}

	public final void requestExit() {
		// With SDKTYPE 1 exit is handed to PayManager.pay(0) instead of the app's own dialog.
		if (GameAPIConst.SDKTYPE == 1) {
			PayManager.getInstance().pay(0);
		} else {
			showExitConfirm();
		}
	}

	public final void showExitConfirm() {
		handler.sendEmptyMessage(2);
	}

	public final void quitApp() {
		setResult(RESULT_OK);
		ActionManager.getInstance().record("quit");
		try {
			// The one-second pause comes after the quit record and before finish and System.exit
			// end the process.
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		finish();
		System.exit(0);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		apiForCpp = new GameAPIForCPP();
		apiForCpp.init(this);

		apiFromCpp = new GameAPIFromCPP();
		apiFromCpp.init(this);

		if (GameAPIConst.SDKTYPE == 1) {
			PayManager.getInstance().init(this, GameAPIConst.SPID, String.valueOf(GameAPIConst.GAME_ID));
			PayManager.getInstance().attach(this);
		}

		try {
			File sdFile = Environment.getExternalStorageDirectory();
			Log.v("biggame", "SDFile.getAbsolutePath():" + sdFile.getAbsolutePath());
			savePath = sdFile.getAbsolutePath() + File.separator;
			// Both Logger.logDirectory and savePath end up as the external storage root plus
			// BigGame and a separator.
			Logger.logDirectory = savePath + folderName + File.separator;
			savePath = savePath + folderName + File.separator;
			File dir = new File(savePath);
			// mkdirs is only tried when the folder is missing, and a failed mkdirs is silent.
			if (!dir.exists() && dir.mkdirs()) {
				Log.v("loc", "In Make_path 创建目录成功    目录:" + savePath);
			}
		} catch (Exception err) {
			Log.v("loc", "In Service Make_Path err:" + err.toString());
		}

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		instance = this;
		// With no registered servers the activity finishes, but the rest of onCreate still runs.
		if (ServerRegistry.servers.size() == 0) finish();

		timerTask = new MemoryMonitorTask( this );
		// First run at once, then every 10 000 ms; MemoryMonitorTask's 40 s threshold assumes this
		// period.
		timer.schedule(timerTask, 0, 10000);
		// Created last, on the UI thread; the timer's first run can see handler still null, but it
		// only uses it after more than five long gaps.
		handler = new MainHandler( this );
		
	}

	@Override
	public Cocos2dxGLSurfaceView onCreateView() {
		Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
		// Arguments are red, green, blue, alpha, depth and stencil bits: RGB565, no alpha, 16-bit
		// depth, 8-bit stencil.
		glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
		return glSurfaceView;
	}

	@Override
	protected void onDestroy() {
		// The pay SDK is released only in the SDKTYPE 1 case, where onCreate initialised it.
		if (GameAPIConst.SDKTYPE == 1) PayManager.getInstance().release();
		ShareSDKUtils.getInstanc().stopSDK();
		timer.cancel();
		super.onDestroy();
		// Every destroy ends the whole process, so a later activity never reuses this one's static
		// fields.
		System.exit(0);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back always opens the confirm dialog and consumes the key; other keys return false
		// without calling super.onKeyDown.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			new AlertDialog.Builder(this).setTitle("提示").setMessage("确认退出游戏？")
					.setNegativeButton("取消", new CancelListener( this ))
					.setPositiveButton("确认", new ExitOnClickListener( this )).show();
			return true;
		}
		return false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Called whatever SDKTYPE is, unlike init and release.
		PayManager.getInstance().pause();
	}

	@Override
	protected void onResume() {
		Log.d("gamedebug", "onResume");
		PayManager.getInstance().resume(this);
		super.onResume();
		// appForeground is false only after onStop found no foreground process for this package;
		// both branches below only log, and resume is called a second time.
		if (!appForeground) {
			Log.d("gamedebug", "isAppForeground = false");
			if (isTopActivityGame()) {
				Log.d("gamedebug", "在最上层 暂停");
			} else {
				Log.d("gamedebug", "不在最上层 不进入暂停");
			}
			PayManager.getInstance().resume(this);
		}
		appForeground = true;
	}

	@Override
	protected void onStop() {
		Log.d("gamedebug", "onStop");
		super.onStop();
		ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(
				Context.ACTIVITY_SERVICE);
		String packageName = getApplicationContext().getPackageName();
		boolean isAppOnForeground = false;
		List<RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
		if (appProcesses != null) {
			for (RunningAppProcessInfo appProcess : appProcesses) {
				// Foreground means a process named after the package with IMPORTANCE_FOREGROUND; a
				// null process list counts as background.
				if (appProcess.processName.equals(packageName) && appProcess.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
					isAppOnForeground = true;
					break;
				}
			}
		} else {
			isAppOnForeground = false;
		}
		if (!isAppOnForeground) {
			Log.d("gamedebug", "isAppOnForeground = false");
			appForeground = false;
		}
	}

}
