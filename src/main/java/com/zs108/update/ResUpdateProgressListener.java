/*
 * Callbacks for the resource update: check result, file size, progress as a percent and a byte
 * count, failure, completion and exit.
 */
package com.zs108.update;

public interface ResUpdateProgressListener {
	public void onResult(int result);
	
	public void onCheckResult(int result);
	
	public void onFileSize(int fileSize);
	
	public void onDownloadFailed();
	
	public void onProgress(int percent, int downloadedBytes);
	
	public void onComplete();
	
	public void onExit();
}
