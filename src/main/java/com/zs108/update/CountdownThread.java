/*
 * Counts owner.waitSeconds down once a second, while the owner has neither set noDealCheckUpdate
 * nor started the check. It then calls ignoreCheckResult and reports status 2 only if the
 * countdown actually reached zero; a count of 60 gives about a minute.
 */
package com.zs108.update;

import com.zs108.util.Logger;

final class CountdownThread extends Thread {
    final ResUpdateManager owner;

    CountdownThread(ResUpdateManager resUpdateManager) {
        this.owner = resUpdateManager;
    }

    @Override
    public final void run() {
        while (owner.waitSeconds > 0 && !owner.noDealCheckUpdate) {
            owner.waitSeconds--;
            Logger.log("releaseTime = " + owner.waitSeconds);
            // The count is decremented before this test, so an early stop still loses one second.
            if (owner.checkStarted) {
                break;
            }
            try {
                sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        ResUpdateManager.ignoreCheckResult(owner);
        Logger.log("releaseTime111 = " + owner.waitSeconds);
        if (owner.waitSeconds <= 0) {
            Logger.log("releaseTime222 = " + owner.waitSeconds);
            owner.listener.showStatus(2);
        }
    }
}
