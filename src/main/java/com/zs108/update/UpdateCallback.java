/*
 * Callbacks through which the update flow reports check results, sizes, failures, progress, status
 * and completion.
 */
package com.zs108.update;

public interface UpdateCallback {

	void onCheckResult(int result);

	void onFileSize(int fileSize);

	void onDownloadFailed();

	void updateProgress(int percent, int downloadedBytes);

	void showStatus(int type);

	void onFinish();
}
