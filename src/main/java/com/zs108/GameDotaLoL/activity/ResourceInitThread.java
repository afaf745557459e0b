/*
 * Runs on a background thread to make the unpacked game resources on storage match the version
 * built into the app, then tells WelcomeActivity's handler where to go next. When the version file
 * is missing, or holds a number lower than GameAPIConst.RES_VER, it checks free space, copies the
 * bundled "release" assets under ResourceStorage.resRootPath and writes the new version into the
 * file. Messages 3 and 2 bracket the copy with a progress dialog. Finally message 1 opens the
 * update screen if servers are registered, or message 4 reports the server-list failure.
 */
package com.zs108.GameDotaLoL.activity;

import com.zs108.Interface.GameAPIConst;
import com.zs108.GameDotaLoL.util.PrefsStore;
import com.zs108.update.FileCopier;
import com.zs108.update.ResourceStorage;
import com.zs108.util.Logger;
import com.zs108.util.ServerRegistry;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

final class ResourceInitThread extends Thread {

    final WelcomeActivity activity;

    ResourceInitThread(final WelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Cleared first so the flag is true only while a copy is actually in progress during this
        // run.
        activity.resInitializing = false;
        final File versionFile = new File(ResourceStorage.resRootPath
                + ResourceStorage.resVersionFileName);
        boolean isExist = versionFile.exists();
        if (!isExist) {
            final long avail = ResourceStorage.getFreeSpace();
            // 60000000 bytes matches the 60M limit in the message-5 toast; returning here skips
            // the server check, since message 5 already finishes the activity.
            if (avail <= 60000000) {
                activity.handler.sendEmptyMessage(5);
                return;
            }
            activity.resInitializing = true;
            // Message 3 shows the progress dialog before the long copy; message 2 below dismisses
            // it even when writing the version file failed.
            activity.handler.sendEmptyMessage(3);
            final FileCopier fc = new FileCopier(activity);
            fc.copyAssets("release", ResourceStorage.resRootPath);
            try {
                // Written only after the copy, so a copy cut off before this point leaves no
                // version file and the next launch copies again.
                versionFile.createNewFile();
                final FileWriter fileWriter = new FileWriter(versionFile);
                final BufferedWriter bufferedWriter = new BufferedWriter(
                        fileWriter);
                final PrintWriter out = new PrintWriter(bufferedWriter);
                out.println(GameAPIConst.RES_VER);
                out.close();
                bufferedWriter.close();
                fileWriter.close();

                final PrefsStore ps = new PrefsStore(activity);
                // Records in the uInfo preferences that an install has completed.
                ps.putBoolean("install", true, "uInfo");
            } catch (final IOException e) {
                e.printStackTrace();
            }
            activity.handler.sendEmptyMessage(2);
        } else {
            try {
                final String localVersion = WelcomeActivity
                        .readVersionFile(versionFile);
                // Numeric comparison: a built-in "16" against a stored "15" gives 16.0 > 15.0, so
                // resources are recopied; a stored value that fails to parse throws into the catch
                // below and no copy happens.
                if (Float.compare(Float.valueOf(GameAPIConst.RES_VER),
                        Float.valueOf(localVersion)) > 0) {
                    final long avail = ResourceStorage.getFreeSpace();
                    if (avail <= 60000000) {
                        activity.handler.sendEmptyMessage(5);
                        return;
                    }
                    activity.resInitializing = true;
                    activity.handler.sendEmptyMessage(3);
                    final FileCopier fc = new FileCopier(activity);
                    fc.copyAssets("release", ResourceStorage.resRootPath);
                    try {
                        versionFile.createNewFile();
                        final FileWriter fileWriter = new FileWriter(
                                versionFile);
                        final BufferedWriter bufferedWriter = new BufferedWriter(
                                fileWriter);
                        final PrintWriter out = new PrintWriter(
                                bufferedWriter);
                        out.println(GameAPIConst.RES_VER);
                        out.close();
                        bufferedWriter.close();
                        fileWriter.close();

                        final PrefsStore ps = new PrefsStore(activity);
                        ps.putBoolean("install", true, "uInfo");
                    } catch (final IOException e) {
                        e.printStackTrace();
                    }
                    activity.handler.sendEmptyMessage(2);
                } else {
                    // Local resources are current or newer, so the stored version becomes the one
                    // reported from here on.
                    GameAPIConst.RES_VER = localVersion;
                }
            } catch (Exception e) {
                Logger.log("Exception in initResource err:" + e.toString());
            }
        }

        // Reached after a finished install, an up-to-date check or a caught exception, but not
        // after either low-space return.
        if (ServerRegistry.servers.size() > 0) {
            activity.handler.sendEmptyMessage(1);
        } else {
            activity.handler.sendEmptyMessage(4);
        }
    }
}
