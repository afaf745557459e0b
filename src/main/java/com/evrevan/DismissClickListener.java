/*
 * Dialog button listener that closes the dialog whose button was clicked, whatever the button.
 */
package com.evrevan;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {
	
	final PayHallActivity activity;

	DismissClickListener(PayHallActivity activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
