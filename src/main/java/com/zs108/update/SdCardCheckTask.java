/*
 * Runs off the UI thread before a resource download and checks that the SD card is mounted and has
 * room. It then starts downloadResource, or posts a code to the handler and finishes the flow.
 */
package com.zs108.update;

import android.os.Message;

import java.text.DecimalFormat;

final class SdCardCheckTask implements Runnable {
    final ResUpdateManager owner;

    SdCardCheckTask(ResUpdateManager resUpdateManager) {
        this.owner = resUpdateManager;
    }

    @Override
    public final void run() {
        owner.sdCardMounted = ResourceStorage.isSdCardMounted();
        if (owner.sdCardMounted) {
            ResUpdateManager.downloadDir = ResourceStorage.getResDir();
            // twice the package size is required on the card
            if (ResourceStorage.getFreeSpace() < owner.totalSize * 2) {
                Message msg = new Message();
                msg.what = 6;
                // Bytes are shown as megabytes with two decimals: a totalSize of 30000000 needs
                // 60.00M.
                float size = (owner.totalSize * 2) / 1000000f;
                DecimalFormat df = new DecimalFormat("#0.00");
                msg.obj = "您的sd卡可用空间不足" + df.format(size) + "M,请清理sd卡后重新进入游戏";
                // Code 6 carries its text in msg.obj, which the handler shows as a toast.
                owner.handler.sendMessage(msg);
                owner.listener.onFinish();
                return;
            }
            ResUpdateManager.downloadResource(owner);
        } else {
            // Code 3 produces the card-unavailable toast.
            owner.handler.sendEmptyMessage(3);
            owner.listener.onFinish();
        }
    }
}
