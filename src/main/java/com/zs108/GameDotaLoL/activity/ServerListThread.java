package com.zs108.GameDotaLoL.activity;

/**
 * Background thread that loads the server list and then unpacks the resources on the same thread.
 */
final class ServerListThread extends Thread {

    final WelcomeActivity activity;

    ServerListThread(final WelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.loadServerList();
        // run(), not start(), so the resources unpack only after the server list has loaded, on
        // this same thread.
        new ResourceInitThread(activity).run();
    }
}
