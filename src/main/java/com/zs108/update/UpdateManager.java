/*
 * Checks a version server for a newer client package, asks the user, downloads the package and
 * opens it with the system installer. Worker code shares state with the UI side through fields
 * (progressPercent, downloadedBytes, cancelled) and numeric codes posted to handler. checkHandled
 * makes only one server reply count. md5CheckCount grows with each checkMd5 call and decides the
 * retry message and whether the error dialog offers cancel.
 */
package com.zs108.update;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.evrevan.Md5Util;
import com.zs108.Interface.GameAPIConst;
import com.zs108.util.Logger;
import com.zs108.util.NetworkUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

public final class UpdateManager {
	ResUpdateProgressListener statusListener;
	/**
	 * When true, showUpdateDialog skips the prompt and downloads at once.
	 */
	private boolean showTip;
	Context context;
	Handler handler;
	private String versionCheckUrl = "";
	String latestVersion;
	String serverVersion;
	/**
	 * checkUpdate appends the server's MD5 to this label, and the prompt shows it below the size
	 * text.
	 */
	String updateLog = "MD5:";
	public boolean sdCardMounted;
	/**
	 * Static, so every instance shares it; resumeDownload and installApk both build the package
	 * path from it.
	 */
	public static File downloadDir;
	public String downloadUrl = "";
	/**
	 * Package size in bytes as sent by the server.
	 */
	int fileSize;
	String fileName = "";
	public String extraInfo = "";
	int downloadedBytes;
	int progressPercent;
	/**
	 * Both download loops test this after each buffer; once set, it ends the loop and suppresses
	 * the follow-up code.
	 */
	public boolean cancelled = false;
	/**
	 * True when the server's latest version is above the local one; installApk then posts code 50.
	 */
	boolean forceUpdate = false;
	int releaseTime = 0;

	private Dialog dialog;
	/**
	 * Once true, checkUpdate ignores any reply; the first handled reply and markCheckHandled both
	 * set it.
	 */
	boolean checkHandled = false;
	/**
	 * Set as soon as a reply arrives, whether or not that reply is then handled.
	 */
	boolean countdownCancelled = false;
	SaveFileInfo storage;
	private Runnable downloadTask;
	private Thread workerThread;
	String serverMd5;
	/**
	 * Count of checkMd5 calls; at 1 or below, the error dialog still offers cancel and the first
	 * message is used.
	 */
	int md5CheckCount;

	/**
	 * Only stores state and creates the handler; no network work starts until startCheck or
	 * startDownload.
	 */
	public UpdateManager(Context parent, boolean isShowTip) {
		this.serverMd5 = "";
		this.md5CheckCount = 0;
		this.downloadTask = new SpaceCheckTask(this);
		this.showTip = isShowTip;
		Logger.log("show_update_tip2222 = " + showTip);
		this.context = parent;
		this.handler = new UpdateMessageHandler(this);
	}

	/**
	 * Shows message in a dialog that neither the back key nor an outside touch can close. The
	 * cancel button appears only until a second MD5 check has failed.
	 */
	static void showErrorDialog(UpdateManager manager, String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(manager.context);
		builder.setCancelable(false);
		builder.setTitle("游戏资源更新");
		builder.setMessage(message);
		builder.setPositiveButton("确定", new PatchFileDeleteListener(manager));
		// only the first failed check may be cancelled
		if (manager.md5CheckCount <= 1) {
			builder.setNegativeButton("取消", new FileDeleteListener(manager));
		}
		Dialog d = builder.create();
		d.setCanceledOnTouchOutside(false);
		d.show();
	}

	/**
	 * Maps the external storage state to a status: mounted is 1, shared over USB is 2 and anything
	 * else is 3. A mounted card whose save directory exists or can be made becomes 10, and only 10
	 * returns true. Other cases post code 4 (shared), 3 (unavailable) or 5 (directory not created)
	 * and return false. A fresh SaveFileInfo replaces manager.storage, and its savePath is
	 * prefixed with the storage root.
	 */
	static boolean prepareStorage(UpdateManager manager) {
		manager.storage = new SaveFileInfo(manager);
		SaveFileInfo info = manager.storage;
		String state = Environment.getExternalStorageState();
		int status;
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			status = 1;
		} else if (state.equals(Environment.MEDIA_SHARED)) {
			status = 2;
		} else {
			status = 3;
		}
		if (1 == status) {
			info.savePath = Environment.getExternalStorageDirectory().getAbsolutePath() + info.savePath;
			info.saveDir = new File(info.savePath);
			if (!info.saveDir.exists() && !info.saveDir.mkdirs()) {
				status = 20;
			} else {
				status = 10;
			}
		}
		switch (status) {
			case 2:
				manager.handler.sendEmptyMessage(4);
				break;
			case 3:
				manager.handler.sendEmptyMessage(3);
				break;
			case 10:
				return true;
			default:
				manager.handler.sendEmptyMessage(5);
				break;
		}
		return false;
	}

	/**
	 * Fetches the whole package into the app's files dir under fileName, without resuming. Each
	 * 2048-byte read sets progressPercent and posts code 1; for example, 1024 of 4096 bytes gives
	 * 25. A missing Content-Length and any exception both end in onDownloadFailed. Code 2 is
	 * posted only when the loop ends uncancelled.
	 */
	static void downloadToPrivateFile(UpdateManager manager) {
		try {
			// readable by the installer, writable by this app alone
			FileOutputStream out = manager.context.openFileOutput(manager.fileName, Context.MODE_WORLD_READABLE);
			HttpURLConnection conn = (HttpURLConnection) new URL(manager.downloadUrl).openConnection();
			conn.setDoInput(true);
			conn.setDoOutput(false);
			conn.setUseCaches(false);
			conn.setRequestProperty("Accept-Encoding", "identity");
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(5000);
			conn.connect();
			int contentLength = conn.getContentLength();
			if (-1 != contentLength) {
				InputStream in = conn.getInputStream();
				byte[] buffer = new byte[2048];
				int total = 0;
				do {
					int read = in.read(buffer);
					if (read < 0) {
						break;
					}
					total += read;
					manager.progressPercent = (int) ((float) total / contentLength * 100.0F);
					manager.handler.sendEmptyMessage(1);
					out.write(buffer, 0, read);
				} while (!manager.cancelled);
				out.close();
				in.close();
			} else {
				out.close();
				// Throwing sends this case through the same failure callback as network errors.
				throw new IOException("no content length");
			}
			if (!manager.cancelled) {
				manager.handler.sendEmptyMessage(2);
			}
		} catch (Exception e) {
			manager.statusListener.onDownloadFailed();
		}
	}

	/**
	 * Downloads to downloadDir/fileName, continuing a partial file with an HTTP Range request,
	 * then verifies the file with checkMd5. A match posts code 2; a mismatch posts code 7 with
	 * text chosen by md5CheckCount. Exceptions report onDownloadFailed, and the connection is
	 * disconnected in every case.
	 */
	static void resumeDownload(UpdateManager manager) {
		HttpURLConnection conn = null;
		try {
			File file = new File(downloadDir, manager.fileName);
			// A separate request only to read the size; 0 means a non-200 reply or an error.
			int remoteSize = manager.getRemoteFileSize();
			if (remoteSize != 0) {
				manager.statusListener.onFileSize(remoteSize);
			}
			// continue after the bytes already on disk; a complete file, or one of unknown size, is
			// fetched again
			int startPos = (int) file.length();
			if (startPos >= remoteSize) {
				startPos = 0;
			}
			conn = (HttpURLConnection) new URL(manager.downloadUrl).openConnection();
			conn.setDoInput(true);
			conn.setRequestMethod("GET");
			conn.setUseCaches(false);
			conn.setRequestProperty("Accept-Encoding", "identity");
			remoteSize--;
			// With remoteSize 1000 and 400 bytes on disk, the header is bytes=400-999. With
			// remoteSize 0 the start is reset to 0 and the decrement gives -1, so the header
			// becomes the open-ended bytes=0-.
			conn.setRequestProperty("Range", "bytes=" + startPos + "-" + (remoteSize < 0 ? "" : String.valueOf(remoteSize)));
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(5000);
			conn.connect();
			// a server that ignores the range sends the whole file
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				startPos = 0;
			}
			// For a range reply, Content-Length counts only the remaining bytes, so progress
			// divides by contentLength + startPos: 300 more bytes after 400 gives 700 in all.
			int contentLength = conn.getContentLength();
			if (-1 != contentLength) {
				InputStream in = conn.getInputStream();
				RandomAccessFile raf = new RandomAccessFile(file, "rwd");
				raf.seek(startPos);
				byte[] buffer = new byte[8192];
				// Starting at startPos makes downloadedBytes include bytes that were already on
				// disk.
				int total = startPos;
				do {
					int read = in.read(buffer);
					if (read < 0) {
						break;
					}
					total += read;
					manager.downloadedBytes = total;
					manager.progressPercent = (byte) ((float) total / (contentLength + startPos) * 100.0F);
					manager.handler.sendEmptyMessage(1);
					raf.write(buffer, 0, read);
				} while (!manager.cancelled);
				raf.close();
				in.close();
			}
			// The MD5 check also runs when no Content-Length was sent, on whatever is on disk.
			if (!manager.cancelled) {
				if (manager.checkMd5()) {
					manager.handler.sendEmptyMessage(2);
					Logger.log("updatemanager md5码是一样的");
				} else {
					Logger.log("updatemanager md5码不一样");
					// checkMd5 has just raised the count: the first failure asks for a retry, and
					// later ones advise wifi or the full client.
					String text = manager.md5CheckCount <= 1
							? "由于您的网络异常,下载资源缺失,请重新下载!"
							: "您的网络状况太差,建议在wifi环境下下载更新,或下载完整客户端直接安装!";
					Message msg = new Message();
					msg.what = 7;
					msg.obj = text;
					manager.handler.sendMessage(msg);
				}
			}
		} catch (Exception e) {
			Logger.log("Exception e :" + e.toString());
			manager.statusListener.onDownloadFailed();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * Handles one server reply. It sets countdownCancelled, then acts only if checkHandled was
	 * still false. The reply splits on spaces into at least five fields: server version, latest
	 * version, URL, size in bytes and MD5. Result 1 means the local version is at or above the
	 * server's. 3 or 4 mean an update applies, with 3 when the latest version is also newer than
	 * the local one. 2 means a null, short or unparsable reply.
	 */
	static void checkUpdate(UpdateManager manager) {
		try {
			Logger.log("startCheckUpdate1111");
			String info = fetchUpdateInfo();
			Logger.log("startCheckUpdate2222 no_deal_checkupdate = " + manager.checkHandled);
			manager.countdownCancelled = true;
			if (!manager.checkHandled) {
				manager.checkHandled = true;
				if (info != null) {
					Logger.log("getupdateinfo = " + info);
					String[] parts = info.split(" ");
					if (parts.length > 4) {
						parts[0] = parts[0].trim();
						parts[1] = parts[1].trim();
						manager.serverVersion = parts[0];
						manager.serverMd5 = parts[4];
						Logger.log("server_version = " + manager.serverVersion);
						manager.latestVersion = parts[1];
						// A zero in either version field ends the check with no callback at all.
						if (Float.compare(Float.valueOf(manager.serverVersion).floatValue(), 0.0F) != 0
								&& Float.compare(Float.valueOf(manager.latestVersion).floatValue(), 0.0F) != 0) {
							if (parts[0] != null
									&& Float.compare(Float.valueOf(GameAPIConst.GAME_VERSION), Float.valueOf(manager.serverVersion)) >= 0) {
								manager.statusListener.onCheckResult(1);
							} else {
								manager.forceUpdate = manager.hasNewerVersion();
								if (manager.forceUpdate) {
									manager.statusListener.onCheckResult(3);
								} else {
									manager.statusListener.onCheckResult(4);
								}
								// Both download paths, the MD5 check and installApk use this name.
								manager.fileName = GameAPIConst.GAME_SAVEFILE_NAME + "_" + manager.serverVersion + ".apk";
								manager.updateLog = manager.updateLog + parts[4];
								if (parts[2] != null) {
									manager.downloadUrl = parts[2];
									// A non-numeric size throws into the catch, which reports 2
									// after 3 or 4 has already been sent.
									manager.fileSize = Integer.valueOf(parts[3]);
									manager.statusListener.onFileSize(manager.fileSize);
									manager.handler.sendEmptyMessage(101);
								}
							}
						}
					} else {
						manager.statusListener.onCheckResult(2);
					}
				} else {
					Logger.log("check fail info is null");
					manager.statusListener.onCheckResult(2);
				}
			}
		} catch (Exception e) {
			manager.statusListener.onCheckResult(2);
			Logger.log("Exception err = " + e.toString());
		}
	}

	/**
	 * Compares as floats, so 1.10 equals 1.1 and ranks below 1.2; a parse failure counts as not
	 * newer.
	 */
	final boolean hasNewerVersion() {
		try {
			return Float.valueOf(latestVersion) > Float.valueOf(GameAPIConst.GAME_VERSION);
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Raises md5CheckCount before hashing, so the count grows even when hashing throws. Compares
	 * trimmed strings ignoring case, and any exception yields false.
	 */
	final boolean checkMd5() {
		boolean res = false;
		try {
			md5CheckCount++;
			String file_md5 = Md5Util.md5File(this.storage.savePath + this.fileName);
			Logger.log("updatemanager  file_md5 = " + file_md5 + "  server_md5 = " + this.serverMd5);
			res = file_md5.trim().equalsIgnoreCase(this.serverMd5.trim());
			Logger.log("res = " + res);
		} catch (Exception e) {
			res = false;
		}
		return res;
	}

	/**
	 * Returns the Content-Length of a 200 reply, or -1 when none is sent. Other status codes and
	 * any exception give 0, and the connection is disconnected either way.
	 */
	final int getRemoteFileSize() {
		HttpURLConnection conn=null;
		int remote_len;
		try {
			URL url = new URL(this.downloadUrl);
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(3 * 1000);
			conn.setRequestProperty("Accept-Encoding", "identity");
			conn.setRequestMethod("GET");
			if (HttpURLConnection.HTTP_OK == conn.getResponseCode()) {
				remote_len = conn.getContentLength();
			} else {
				remote_len = 0;
			}
		} catch (Exception e) {		
			return 0;
		}finally{
			if(conn!=null)conn.disconnect();	
		}
		return remote_len;
	}

	final int getRequiredSpace() {
		return fileSize;
	}

	static void markCheckHandled(UpdateManager manager) {
		manager.checkHandled = true;
	}

	/**
	 * With a mounted card, it opens downloadDir/fileName and returns silently if that file is
	 * missing, so code 50 is skipped. Otherwise it points the installer at the same name in the
	 * app's files dir. Code 50 follows only for a forced update.
	 */
	static void installApk(UpdateManager manager) {
		if (manager.sdCardMounted) {
			File file = new File(downloadDir, manager.fileName);
			if (!file.exists()) {
				return;
			}
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.parse("file://" + file.toString()), "application/vnd.android.package-archive");
			manager.context.startActivity(intent);
		} else {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.parse("file://" + manager.context.getFilesDir().getAbsolutePath() + "/" + manager.fileName),
					"application/vnd.android.package-archive");
			manager.context.startActivity(intent);
		}
		if (manager.forceUpdate) {
			manager.handler.sendEmptyMessage(50);
		}
	}

	static void showForceUpdateDialog(UpdateManager manager) {
		manager.handler.sendEmptyMessage(70);
	}

	/**
	 * Starts the check thread, then sets a 60-second countdown and clears both check flags before
	 * starting the countdown thread.
	 */
	public final void startCheck() {
		this.forceUpdate = false;

		this.versionCheckUrl = GameAPIConst.GAME_VER_CHECK + "&time=" + System.currentTimeMillis();
		new StartupThread(this).start();
		this.releaseTime = 60;
		this.checkHandled = false;
		this.countdownCancelled = false;
		new ReleaseCountdownThread(this).start();
	}

	public final void setStatusListener(ResUpdateProgressListener listener) {
		this.statusListener = listener;
	}

	public final void confirmUpdate() {
		this.startDownload();
	}

	public final void showUpdateDialog() {
		try {
			Logger.log("show_update_tip1111 = " + showTip);
			if (!showTip) {
				int network = NetworkUtils.getNetworkType(this.context);
				String msg = "您没有网络连接";
				float size = fileSize / 1000000f;
				DecimalFormat df = new DecimalFormat("#0.00");
				switch (network) {
					case 1:
						msg = "您现在处于WIFI网络模式中,\n将要更新约" + df.format(size) + "MB的程序包,\n";
						break;
					case 2:
						msg = "您现在处于2G/3G网络模式中,\n将要更新约" + df.format(size) + "MB的程序包,\n";
						break;
					default:
						break;
				}
				AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
				builder.setCancelable(false);
				builder.setTitle("游戏版本更新");
				builder.setMessage(msg + updateLog);
				builder.setPositiveButton("立即更新", new DownloadNowListener(this));
				builder.setNegativeButton("稍后再说", new UpdateLaterListener(this));
				this.dialog = builder.create();
				this.dialog.setCanceledOnTouchOutside(false);
				this.dialog.show();
			} else {
				startDownload();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Each call starts a new thread on the same downloadTask; workerThread keeps only the latest
	 * one.
	 */
	public final void startDownload() {
		this.workerThread = new Thread(this.downloadTask);
		this.workerThread.start();
	}

	/**
	 * Sends a GET with a timestamp, which makes each URL unique, and with the SPID, using
	 * 30-second timeouts. Returns the body as text; any exception returns null, which checkUpdate
	 * reports as result 2.
	 */
	static String fetchUpdateInfo() {
		HttpGet httpRequest = null;
		DefaultHttpClient httpClient = null;
		String msg = null;
		try {
		    int timeout = 30000;  
		    BasicHttpParams httpParams = new BasicHttpParams();  
		    HttpConnectionParams.setConnectionTimeout(httpParams, timeout);  
		    HttpConnectionParams.setSoTimeout(httpParams, timeout);  
			String url=GameAPIConst.GAME_VER_CHECK + "&time=" + System.currentTimeMillis() + "&sp=" + GameAPIConst.SPID;
			httpRequest = new HttpGet(url);
			httpClient = new DefaultHttpClient(httpParams);
			HttpResponse httpResponse = httpClient.execute(httpRequest);
			if (HttpURLConnection.HTTP_OK != httpResponse.getStatusLine().getStatusCode()) {
				httpRequest.abort();
			}
			InputStream reStream = httpResponse.getEntity().getContent();
			msg = NetworkUtils.readStreamToString(reStream);
			httpClient.getConnectionManager().shutdown();
		} catch (Exception e) {
			Logger.log("UpdateManager err:" + e.toString());
			msg = null;
		}
		return msg;
	}
}
