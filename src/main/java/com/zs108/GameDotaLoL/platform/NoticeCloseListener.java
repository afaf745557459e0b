package com.zs108.GameDotaLoL.platform;

import android.content.DialogInterface;

import com.zs108.Interface.GameAPIConst;
import com.zs108.Interface.GameAPIFromCPP;

/**
 * The notice's close button: tells the game's native code that the notice was closed.
 */
final class NoticeCloseListener implements DialogInterface.OnClickListener {
	final int ext;

	NoticeCloseListener(int ext) {
		this.ext = ext;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Hands back the ext the game passed to showNotice, as the third argument.
		GameAPIFromCPP.ProcCallBackImpCpp(GameAPIConst.PROC_NOTICE_CLOSED, 0, ext, "", 0);
	}
}
