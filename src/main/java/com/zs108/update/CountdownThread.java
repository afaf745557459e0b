package com.zs108.update;

import com.zs108.util.Logger;

final class CountdownThread extends Thread {
    final ResUpdateManager owner;

    CountdownThread(ResUpdateManager resUpdateManager) {
        super();
        this.owner = resUpdateManager;
    }

    @Override
    public final void run() {
        while (owner.waitSeconds > 0 && !owner.noDealCheckUpdate) {
            owner.waitSeconds--;
            Logger.log(new StringBuilder("releaseTime = ").append(owner.waitSeconds).toString());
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
        Logger.log(new StringBuilder("releaseTime111 = ").append(owner.waitSeconds).toString());
        if (owner.waitSeconds <= 0) {
            Logger.log(new StringBuilder("releaseTime222 = ").append(owner.waitSeconds).toString());
            owner.listener.showStatus(2);
        }
    }
}
