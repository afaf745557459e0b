/*
 * Runs the app version check and then the resource update check on a background thread, in that
 * order.
 */
package com.zs108.update;

final class UpdateWorkerThread extends Thread {
    final ResUpdateManager owner;

    UpdateWorkerThread(ResUpdateManager resUpdateManager) {
        this.owner = resUpdateManager;
    }

    @Override
    public final void run() {
        ResUpdateManager.checkAppVersion(owner);
        ResUpdateManager.checkResUpdate(owner);
    }
}
