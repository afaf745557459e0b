/*
 * startLaunch first checks the connection. Without a connection it shows a dialog whose buttons
 * use SettingsOnClickListener and FinishOnClickListener, and returning from the settings posts
 * message 6 to WelcomeHandler. With a connection it sets a 60-second countdown and starts
 * CountdownThread and ServerListThread, which runs loadServerList off the main thread.
 * loadServerList empties ServerRegistry.servers, SAX-parses the XML at SERVER_LIST_URL with
 * ServerListParser, and sets ServerRegistry.loaded when the parse completes.
 */
package com.zs108.GameDotaLoL.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;

import com.zs108.Interface.GameAPIConst;
import com.zs108.util.Logger;
import com.zs108.util.NetworkUtils;
import com.zs108.util.ServerListParser;
import com.zs108.util.ServerRegistry;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.SAXParserFactory;

/**
 * Launcher: checks the network, loads the server list, unpacks the bundled resources and then
 * opens the update screen.
 */
public class WelcomeActivity extends Activity {

    /**
     * The handler is created in onCreate before startLaunch, and onActivityResult posts message 6
     * to it.
     */
    WelcomeHandler handler;
    /** Seconds left before the server-list download counts as failed. */
    int releaseCountdown = 0;
    /**
     * This is reset by every startLaunch, so a retry after onStop starts from false.
     */
    boolean stopped = false;
    boolean resInitializing = false;
    ProgressDialog progressDialog = null;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new WelcomeHandler(this);
        startLaunch();
    }

    @Override
    protected void onStop() {
        stopped = true;
        super.onStop();
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Back from the wireless settings: start again.
        handler.sendEmptyMessage(6);
    }

    /**
     * Static hook that runs startLaunch again on the given activity.
     */
    static void handleRetry(final WelcomeActivity activity) {
        activity.startLaunch();
    }

    /** The version that the file holds, trimmed; null when it can't be read. */
    static String readVersionFile(final File file) {
        try {
            final BufferedReader reader = new BufferedReader(new FileReader(file));
            try {
                // Only the first line is read. An empty file gives null, just as a read error
                // does.
                final String line = reader.readLine();
                return line == null ? null : line.trim();
            } finally {
                // The reader is closed in finally, so an exception from readLine still releases
                // the file.
                reader.close();
            }
        } catch (final IOException e) {
            Logger.log("readVersionFile err:" + e.toString());
            return null;
        }
    }

    private void startLaunch() {
        stopped = false;
        if (!NetworkUtils.isNetworkConnected(this)) {
            new AlertDialog.Builder(this)
                    .setTitle("提示")
                    .setMessage("网络不可用,请设置网络后重试")
                    .setCancelable(false)
                    .setPositiveButton("设置网络", new SettingsOnClickListener(this))
                    .setNegativeButton("退出", new FinishOnClickListener(this)).show();
            return;
        }
        // The countdown is set before the threads start, so it begins at 60.
        releaseCountdown = 60;
        new CountdownThread(this).start();
        new ServerListThread(this).start();
    }

    void loadServerList() {
        // The list is cleared first so a retry does not append to the previous list; after a
        // failed fetch it stays empty.
        ServerRegistry.servers.clear();
        final InputStream in = NetworkUtils.openGetStream(GameAPIConst.SERVER_LIST_URL);
        if (in == null) {
            // When there is no stream, the list stays empty and loaded is not set here.
            return;
        }
        try {
            final SAXParserFactory factory = SAXParserFactory.newInstance();
            factory.setNamespaceAware(true);
            factory.newSAXParser().parse(in, new ServerListParser());
            // loaded is set only when the parse returns without an exception.
            ServerRegistry.loaded = true;
            in.close();
        } catch (final Exception e) {
            Logger.log("server list err:" + e.toString());
        }
    }
}
