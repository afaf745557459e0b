package com.zs108.update;

public interface ResUpdateProgressListener {
	public void onStart();
	
	public void onStatus(int statusCode);
	
	public void onProgress(int totalSize, int currentSize);
	
	public void onFinish();
	
	public void onError(int errorCode);
	
	public void onCancel();
}
