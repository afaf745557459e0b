package com.zs108.update;

public interface UpdateCallback {

	void updateProgress(int current, int total);

	void showStatus(int type);

	void onFinish();

	void onStateChange(int state);

	void onCancel();
}
