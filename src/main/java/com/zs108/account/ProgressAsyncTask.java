/*
 * Base AsyncTask that wraps a background step in a spinner dialog the user cannot cancel. The
 * dialog is shown before the work starts, and its message is replaced by each published progress
 * string. It is dismissed on completion or cancellation. Subclasses supply runTask for the
 * background thread and may override onResult, which runs on the UI thread after the dialog has
 * closed.
 */
package com.zs108.account;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

public abstract class ProgressAsyncTask 
	extends AsyncTask<String, String, String> {
	protected Context context;
	protected ProgressDialog progressDialog;
	
	public ProgressAsyncTask(Context context) {
		this.context = context;
		this.progressDialog = new ProgressDialog(context);
		this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		this.progressDialog.setCancelable(false);
	}
	
	/**
	 * Runs on the background thread through doInBackground, and the returned string reaches
	 * onResult unchanged.
	 */
	protected abstract String runTask(String[] params);
	
	protected void onResult(String result) {
		
	}
	
	protected String doInBackground(String... params) {
		return runTask(params);
	}
	
	protected void onCancelled() {
		super.onCancelled();
		this.progressDialog.dismiss();
	}
	
	protected void onPostExecute(String result) {
        super.onPostExecute(result);
        progressDialog.dismiss();
        onResult(result);
	}
	
    protected void onPreExecute() {
        super.onPreExecute();
        this.progressDialog.show();
    }
    
    protected void onProgressUpdate(String... message) {
    	super.onProgressUpdate(message);
    	// Only the first published string is shown, and a null or empty update leaves the current
    	// message as it is.
    	if (message != null && message.length > 0) {
    		progressDialog.setMessage(message[0]);
    	}
    }
}
