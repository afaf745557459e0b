/*
 * Stand-in for the outside app checker (com.appcheck), which can't be had here: it asks the
 * PackageManager whether a package is installed.
 */
package com.appcheck;

import android.content.Context;
import android.content.pm.PackageManager;

public final class HallInstallChecker {
	private final Context context;

	public HallInstallChecker(Context context) {
		this.context = context;
	}

	public boolean isInstalled(String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
