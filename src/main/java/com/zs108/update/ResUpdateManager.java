/*
 * Drives a resource-pack update. startCheck builds the resource and app version URLs and starts an
 * UpdateWorkerThread and a CountdownThread, each given this manager. The static check methods
 * fetch space-separated server replies, compare versions as floats, report codes through the
 * listener and post message codes to the handler. The download resumes a partly saved zip with an
 * HTTP Range request, writes it through a RandomAccessFile and reports progress with message 1. It
 * then verifies the zip's MD5, after which unzipping records the new version.
 */
package com.zs108.update;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.evrevan.Md5Util;
import com.zs108.Interface.GameAPIConst;
import com.zs108.util.Logger;
import com.zs108.util.NetworkUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public final class ResUpdateManager {
	Context context;
	
	/**
	 * Set true only when the server resource version is higher than the local one, and reset by
	 * startCheck.
	 */
	boolean needUpdate = false;
	
	/**
	 * Resource pack size in bytes: the size the server declares, replaced by the live HTTP content
	 * length when that is positive.
	 */
	int totalSize;
	String serverVersion;
	Handler handler;
	UpdateCallback listener;
	private Dialog versionDialog = null;
	
	public String downloadUrl = "";
	
	/**
	 * Static and not assigned in this class; downloadResource resolves zipFileName against it,
	 * while checkMd5 and unzipResource use ResourceStorage.resRootPath.
	 */
	public static File downloadDir;
	String zipFileName = "";
	private Thread updateThread = null;
	public boolean sdCardMounted;
	/**
	 * Read after each chunk in downloadResource; once true, the loop stops and the MD5 check is
	 * skipped.
	 */
	public boolean cancelled = false;
	
	String checkUrl = "";
	String versionUrl = "";
	/**
	 * Written by the download thread just before each handler message 1.
	 */
	int downloadedSize;
	int progressPercent;
	/**
	 * Prefix to which checkResUpdate appends the server MD5, shown at the end of the update
	 * dialog.
	 */
	String md5Label = "MD5:";
	
	/**
	 * App update size in bytes, set by checkAppVersion only when a newer app version exists; zero
	 * leaves out the app line in the dialog.
	 */
	int patchSize = 0;
	public String patchUrl = "";
	
	/**
	 * Incremented by every checkMd5 call and reset to 0 by unzipResource on failure. Values up to
	 * 1 select the milder error text and let showErrorDialog offer a cancel button.
	 */
	int retryAttempts = 0;

	String serverMd5 = "";
	
	int waitSeconds = 0;
	/**
	 * When true, checkResUpdate drops the server reply; ignoreCheckResult sets it and startCheck
	 * clears it.
	 */
	boolean noDealCheckUpdate = false;
	
	/**
	 * The same Runnable is run on a new thread each time startDownloadThread is called.
	 */
	private Runnable downloadTask = new SdCardCheckTask(this);
	
	/**
	 * Set true by checkResUpdate once its fetch has returned, and cleared by startCheck.
	 */
	boolean checkStarted = false;
	
	public ResUpdateManager(Context context) {
		this.context = context;
		handler = new UpdateHandler(this);
	}
	
	// 请求URL并返回响应文本，失败时返回null
	private static String fetchText(String url) {
		String ret = null;
		try {
			HttpParams httpParameters = new BasicHttpParams();
			// Connect and read timeouts are both 30 seconds.
			HttpConnectionParams.setConnectionTimeout(httpParameters, 30*1000);
			HttpConnectionParams.setSoTimeout(httpParameters, 30*1000);
			HttpGet getMethod = new HttpGet(url);
			HttpClient httpClient = new DefaultHttpClient(httpParameters);
			HttpResponse response = httpClient.execute(getMethod);
			if (HttpURLConnection.HTTP_OK != response.getStatusLine()
					.getStatusCode()) {
				getMethod.abort();
			}
			HttpEntity entity = response.getEntity();
			InputStream responseStream = entity.getContent();
			ret = NetworkUtils.readStreamToString(responseStream);
			// The connection manager is shut down only on the normal path; any exception gives
			// null.
			httpClient.getConnectionManager().shutdown();
		}
		catch(Exception e) {
			Logger.log("ResUpdateManager err:" + e.toString());
			ret = null;
		}
		return ret;
	}
	
	/**
	 * Shows an error dialog that cannot be dismissed by touch or back. Its confirm button uses
	 * DeleteZipClickListener, and a cancel button with DeleteFileClickListener appears only while
	 * retryAttempts is at most 1.
	 */
	final void showErrorDialog(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
		builder.setCancelable(false);
		builder.setTitle("游戏资源更新");
		builder.setMessage(message);
		builder.setPositiveButton("确定", new DeleteZipClickListener(this));
		if (retryAttempts <= 1) {
			builder.setNegativeButton("取消", new DeleteFileClickListener(this));
		}
		Dialog dialog = builder.create();//创建对话框
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}
	
	/**
	 * Opens a GET only to read the Content-Length header. It returns 0 on a non-200 status or any
	 * exception, and HttpURLConnection gives -1 when the server sends no length. Identity encoding
	 * is requested so that the length matches the raw bytes.
	 */
	static int getContentLength(String url) {
		HttpURLConnection connection = null;
		int length = 0;
		try {
			connection = (HttpURLConnection) new URL(url)
					.openConnection();
			connection.setConnectTimeout(5000);
			connection.setRequestProperty("Accept-Encoding", "identity");
			connection.setRequestMethod("GET");
			if (HttpURLConnection.HTTP_OK == connection.getResponseCode()) {
				length = connection.getContentLength();
			}
		}
		catch (Exception e) {
			length = 0;
		}
		finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
		return length;
	}
	
	// 断点续传下载资源包，完成后校验MD5
	static void downloadResource(ResUpdateManager manager) {
		HttpURLConnection connection = null;
		try {
			File file = new File(downloadDir, manager.zipFileName);
			// Bytes kept from an earlier attempt become the resume offset.
			int savedLength = (int) file.length();
			Logger.log("saveFileLength = " + savedLength);
			int fileLength = getContentLength(manager.downloadUrl);
			if (fileLength != 0) {
				manager.listener.onFileSize(fileLength);
			}
			// 已下载完整或大小未知时从头下载
			if (savedLength >= fileLength) {
				// Example: 4000 of 10000 bytes saved keeps offset 4000 and requests
				// bytes=4000-9999; 10000 of 10000 saved resets to 0 and fetches everything again.
				savedLength = 0;
			}
			connection = (HttpURLConnection) new URL(manager.downloadUrl)
					.openConnection();
			connection.setDoInput(true);
			connection.setRequestMethod("GET");
			connection.setUseCaches(false);
			connection.setRequestProperty("Accept-Encoding", "identity");
			// With an unknown length of 0 or less, the range is left open-ended, for example
			// bytes=0-.
			connection.setRequestProperty("Range", "bytes=" + savedLength + "-" + (fileLength > 0 ? String.valueOf(fileLength - 1) : ""));
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(5000);
			connection.connect();
			// 服务器不支持断点续传时返回整个文件
			if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				savedLength = 0;
			}
			// On a 206 reply this counts only the remaining bytes, which is why the percentage
			// divides by contentLength + savedLength.
			int contentLength = connection.getContentLength();
			// A value of -1 means the server sent no length; nothing is written then, but the MD5
			// check below still runs.
			if (-1 != contentLength) {
				InputStream inputStream = connection.getInputStream();
				// Mode rwd writes content synchronously to the device. Seeking to savedLength
				// continues after the kept bytes, or starts over at 0 on a full restart.
				RandomAccessFile outFile = new RandomAccessFile(file, "rwd");
				outFile.seek(savedLength);
				byte[] buffer = new byte[8192];
				int downloaded = savedLength;
				do {
					int read = inputStream.read(buffer);
					if (read < 0) {
						break;
					}
					downloaded += read;
					manager.downloadedSize = downloaded;
					// Example: 4000 saved, 6000 remaining and 7000 downloaded so far gives 7000 /
					// 10000 * 100 = 70.
					manager.progressPercent = (byte) ((float) downloaded
							/ (contentLength + savedLength) * 100.0F);
					manager.handler.sendEmptyMessage(1);
					outFile.write(buffer, 0, read);
				} while (!manager.cancelled);
				outFile.close();
				inputStream.close();
			}
			// Message 2 signals a verified download, and message 7 carries the error text in obj.
			// checkMd5 increments retryAttempts before the text is chosen, so the first failure
			// from a count of 0 gets the network-error text and later failures get the advice to
			// use Wi-Fi or the full client.
			if (!manager.cancelled) {
				if (manager.checkMd5()) {
					manager.handler.sendEmptyMessage(2);
					Logger.log("md5码是一样的");
				}
				else {
					Logger.log("md5码不一样");
					String errorText = manager.retryAttempts <= 1
							? "由于您的网络异常,下载资源缺失,请重新下载!"
							: "您的网络状况太差,建议在wifi环境下下载更新,或下载完整客户端直接安装!";
					Message message = new Message();
					message.what = 7;
					message.obj = errorText;
					manager.handler.sendMessage(message);
				}
			}
		}
		catch (Exception e) {
			Logger.log(" update_res Exception e:" + e.toString());
			// Any exception, including an I/O error mid-download, goes to onDownloadFailed; the
			// partly written file is not deleted here.
			manager.listener.onDownloadFailed();
		}
		finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
	
	// 检查程序版本，有新版本时记录程序更新包大小
	static void checkAppVersion(ResUpdateManager manager) {
		String info = fetchText(manager.versionUrl);
		if (info != null) {
			// The reply is split on single spaces into version, a second field this method does
			// not read, and the app URL. With fewer than three fields, patchSize is left
			// unchanged.
			String[] parts = info.split(" ");
			if (parts.length > 2) {
				parts[0] = parts[0].trim();
				parts[1] = parts[1].trim();
				String version = parts[0];
				String appUrl = parts[2].trim();
				// Versions compare as floats: local 1.2 against server 1.3 counts as newer, while
				// 1.10 and 1.1 count as equal.
				if (version != null && Float.compare(Float.valueOf(GameAPIConst.GAME_VERSION),
						Float.valueOf(version)) < 0 && appUrl != null) {
					manager.patchSize = getContentLength(appUrl);
				}
			}
		}
	}
	
	/**
	 * Hashes the zip under ResourceStorage.resRootPath and compares it, ignoring case and
	 * surrounding whitespace, with the server MD5; any exception gives false. Every call,
	 * including a failing one, adds one to retryAttempts.
	 */
	final boolean checkMd5() {
		boolean res = false;
		try {
			retryAttempts++;
			String file_md5 = Md5Util.md5File(ResourceStorage.resRootPath + 
					zipFileName);
			Logger.log("file_md5 = " + file_md5 + "  server_md5 = " + serverMd5);
			res = file_md5.trim().equalsIgnoreCase(serverMd5.trim());
			Logger.log("res = " + res);
		}
		catch (Exception e) {
			res = false;
		}
		return res;
	}
	
	// 检查资源版本，需要更新时获取下载地址和大小
	static void checkResUpdate(ResUpdateManager manager) {
		try {
			Logger.log("startCheckUpdate1111");
			String info = fetchText(manager.checkUrl);
			Logger.log("startCheckUpdate2222 no_deal_checkupdate = " + manager.noDealCheckUpdate);
			// Set as soon as the fetch returns, even if the reply is then dropped.
			manager.checkStarted = true;
			// If ignoreCheckResult ran while the fetch was pending, the reply is dropped without
			// any listener call.
			if (!manager.noDealCheckUpdate) {
				if (info != null) {
					String[] parts = info.split(" ");
					// The expected reply is version, download URL, declared size and MD5,
					// separated by single spaces; three or fewer fields report code 2.
					if (parts.length > 3) {
						parts[0] = parts[0].trim();
						parts[1] = parts[1].trim();
						manager.serverVersion = parts[0];
						manager.serverMd5 = parts[3];
						Logger.log("server_version = " + manager.serverVersion
								+ "    GameAPIConst.RES_VER = " + GameAPIConst.RES_VER);
						Logger.log("length = " + GameAPIConst.RES_VER.length());
						// Example: local 1.2 and server 1.3 compare below zero, so an update is
						// needed and the zip is named res_ver_1.2_1.3.zip; an equal or lower
						// server version reports code 1.
						if (Float.compare(Float.valueOf(GameAPIConst.RES_VER.trim()),
								Float.valueOf(manager.serverVersion)) < 0) {
							manager.listener.onCheckResult(3);
							manager.needUpdate = true;
							manager.zipFileName = "res_ver_" + GameAPIConst.RES_VER + "_"
									+ manager.serverVersion + ".zip";
							// md5Label is never reset, so each needed update appends one more MD5
							// to the same label.
							manager.md5Label = manager.md5Label + parts[3];
							if (parts[1] != null) {
								manager.downloadUrl = parts[1];
								manager.totalSize = Integer.valueOf(parts[2]);
								// A positive live content length overrides the declared size, then
								// the listener gets the size and message 101 is posted.
								int length = getContentLength(manager.downloadUrl);
								if (length > 0) {
									manager.totalSize = length;
								}
								manager.listener.onFileSize(manager.totalSize);
								manager.handler.sendEmptyMessage(101);
							}
						}
						else {
							manager.listener.onCheckResult(1);
						}
					}
					else {
						manager.listener.onCheckResult(2);
					}
				}
				else {
					Logger.log("ResUpdateManager check fail info is null");
					manager.listener.onCheckResult(2);
				}
			}
		}
		catch (Exception e) {
			manager.listener.onCheckResult(2);
			Logger.log("ResUpdateManager exception = " + e.toString());
		}
	}
	
	/**
	 * Makes a pending checkResUpdate drop its reply; startCheck clears the flag again.
	 */
	static void ignoreCheckResult(ResUpdateManager manager) {
		manager.noDealCheckUpdate = true;
	}
	
	// 解压资源包，成功后写入新的资源版本号
	static void unzipResource(ResUpdateManager manager) {
		// The zip is deleted whether extraction succeeds or fails. On failure, retryAttempts goes
		// back to 0 so the error dialog offers a cancel button. On success, the server version is
		// written to the version file and to GameAPIConst.RES_VER, then code 1 is reported.
		if (!ZipUtil.unzipFile(ResourceStorage.resRootPath + manager.zipFileName,
				ResourceStorage.resRootPath)) {
			Logger.log("严重问题解压失败");
			File zipFile = new File(ResourceStorage.resRootPath + manager.zipFileName);
			if (zipFile.exists()) {
				zipFile.delete();
			}
			manager.retryAttempts = 0;
			manager.showErrorDialog("由于您的网络异常,下载资源缺失,请重新下载!");
		}
		else {
			File zipFile = new File(ResourceStorage.resRootPath + manager.zipFileName);
			if (zipFile.exists()) {
				zipFile.delete();
			}
			File versionFile = new File(ResourceStorage.resRootPath
					+ ResourceStorage.resVersionFileName);
			try {
				// createNewFile does nothing if the file exists, and FileWriter then truncates it,
				// so the file holds only the latest version line.
				versionFile.createNewFile();
				FileWriter fileWriter = new FileWriter(versionFile);
				BufferedWriter bufferedWriter = new BufferedWriter(fileWriter);
				PrintWriter printWriter = new PrintWriter(bufferedWriter);
				printWriter.println(manager.serverVersion);
				printWriter.close();
				bufferedWriter.close();
				fileWriter.close();
			}
			catch (IOException e) {
				e.printStackTrace();
			}
			GameAPIConst.RES_VER = manager.serverVersion;
			manager.listener.onCheckResult(1);
		}
	}
	
	/**
	 * Only posts message 70 to the handler; nothing is shown directly here.
	 */
	static void showForceUpdateDialog(ResUpdateManager manager) {
		manager.handler.sendEmptyMessage(70);
	}
	
	public final void startCheck() {
		//开始，默认无需更新
		needUpdate = false;
		//生成请求的URL
		checkUrl = GameAPIConst.GAME_RES_VER_CHECK + "&time=" +
				System.currentTimeMillis() + "&v=" + 
				GameAPIConst.RES_VER + "&sp=" + GameAPIConst.SPID;
		Logger.log("res check_url = " + this.checkUrl);

		// Both URLs carry the current time as a parameter, so each request URL differs.
		versionUrl = GameAPIConst.GAME_VER_CHECK + "&time=" +
				System.currentTimeMillis() + "&sp=" + GameAPIConst.SPID;
		
		
		UpdateWorkerThread workerThread = new UpdateWorkerThread(this);
		workerThread.start();

		// Each call gives the countdown thread a fresh 60-second budget and cleared flags.
		this.waitSeconds = 60;
		this.noDealCheckUpdate = false;
		this.checkStarted = false;
		CountdownThread timerThread = new CountdownThread(this);
		timerThread.start();
	}
	
	public final void setListener(UpdateCallback listener) {
		this.listener = listener;
	}
	
	public final void startDownload() {
		startDownloadThread();
	}
	
	/**
	 * Sizes are shown in decimal megabytes, for example totalSize 2500000 becomes 2.50. Network
	 * type 1 or 2 picks the Wi-Fi or 2G/3G wording, and any other value keeps the no-connection
	 * text. The app-size line appears only when patchSize is positive.
	 */
	public final void showUpdateDialog() {
		int network_type = NetworkUtils.getNetworkType(context);
		String statusText = "您没有网络连接";
		float resSize = this.totalSize / (1000f * 1000f);
		String resSizeString = 
				new DecimalFormat("#0.00").format(resSize);
		String appSizeString = "";
		if (patchSize > 0) {
			float sizeMb = this.patchSize / (1000f * 1000f);
			appSizeString = 
					new DecimalFormat("#0.00").format(sizeMb);
		}
		switch(network_type) {
		case 1:
			if (patchSize > 0) {
				statusText = "您现在处于WIFI网络模式中,\n" +
						"1.将要更新约" + resSizeString + "MB的资源;\n" +
						"2.将要更新约" + appSizeString + "MB的程序.\n";
			}
			else {
				statusText = "您现在处于WIFI网络模式中,\n" +
						"将要更新约" + resSizeString + "MB的资源.\n";
			}
			break;
		case 2:
			if (patchSize > 0) {
				statusText = "您现在处于2G/3G网络模式中,\n" +
						"1.将要更新约" + resSizeString + "MB的资源;\n" +
						"2.将要更新约" + appSizeString + "MB的程序.\n";
			}
			else {
				statusText = "您现在处于2G/3G网络模式中,\n" +
						"将要更新约" + resSizeString + "MB的资源.\n";
			}
			break;
		default:
			break;
		}
		statusText += "当前资源版本号:" +
				GameAPIConst.RES_VER + " \n服务器资源版本号为: " +
				this.serverVersion + "\n";
		AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
		builder.setCancelable(false);
		builder.setTitle("游戏版本更新");
		builder.setMessage(statusText + this.md5Label);
		builder.setPositiveButton("立即更新", new StartDownloadClickListener(this));
		builder.setNegativeButton("稍后再说", new UpdateLaterClickListener(this));
		versionDialog = builder.create();//创建更新对话框
		versionDialog.setCanceledOnTouchOutside(false);
		versionDialog.show();
	}
	
	//开始下载线程
	public final void startDownloadThread() {
		// Each call starts a new thread on the same Runnable and overwrites the previous thread
		// reference.
		this.updateThread = new Thread(downloadTask);
		this.updateThread.start();
	}
}
