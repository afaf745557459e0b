package com.evrevan;

import android.content.DialogInterface;

import com.hall.HallInstallChecker;

final class PayRefClickListener implements DialogInterface.OnClickListener {
	final PayHallActivity activity;

	PayRefClickListener(PayHallActivity activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which) {
		HallInstallChecker checker = this.activity.installChecker;
	}
}
