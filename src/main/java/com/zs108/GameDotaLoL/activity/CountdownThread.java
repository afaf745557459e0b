/*
 * Counts WelcomeActivity.releaseCountdown down once per second on a background thread and, on
 * reaching zero, posts message 4 to the activity's handler, which shows the server-list failure
 * alert; setting activity.stopped ends the loop early without posting anything.
 */
package com.zs108.GameDotaLoL.activity;

import com.zs108.util.Logger;

final class CountdownThread extends Thread {

    final WelcomeActivity activity;

    CountdownThread(final WelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        while (activity.releaseCountdown > 0) {
            if (activity.stopped) {
                break;
            }
            activity.releaseCountdown--;
            Logger.log("releaseTime = " + activity.releaseCountdown);
            try {
                sleep(1000);
            } catch (final InterruptedException e) {
                e.printStackTrace();
            }
        }
        if (activity.releaseCountdown <= 0) {
            activity.handler.sendEmptyMessage(4);
        }
    }
}
