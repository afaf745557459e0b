/*
 * Dialog button listener holding a PayHallActivity; its onClick is empty, so a click triggers
 * nothing here.
 */
package com.evrevan;

import android.content.DialogInterface;

final class PayRefClickListener implements DialogInterface.OnClickListener {
	final PayHallActivity activity;

	PayRefClickListener(PayHallActivity activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which) {
	}
}
