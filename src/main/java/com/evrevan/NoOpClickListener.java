/*
 * Dialog button listener that ignores the click: its onClick has an empty body for any button.
 */
package com.evrevan;

import android.content.DialogInterface;

final class NoOpClickListener implements DialogInterface.OnClickListener {	
	final PayHallActivity activity;

	NoOpClickListener(PayHallActivity activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which) {
	}
}
