/*
 * Background countdown that lowers the manager's releaseTime by one each second until it reaches
 * zero, the check is handled or the countdown is cancelled, and then marks the check handled.
 */
package com.zs108.update;

import com.zs108.util.Logger;

final class ReleaseCountdownThread extends Thread {
   final UpdateManager manager;
   
   ReleaseCountdownThread(final UpdateManager manager) {
      this.manager = manager;
   }

   @Override
   public final void run() {
      while(this.manager.releaseTime > 0 && !this.manager.checkHandled) {
         this.manager.releaseTime--;
         Logger.log("releaseTime = " + this.manager.releaseTime);
         if(this.manager.countdownCancelled) {
            break;
         }

         try {
            sleep(1000L);
         } catch (InterruptedException e) {
            e.printStackTrace();
         }
      }

      UpdateManager.markCheckHandled(this.manager);
      Logger.log("releaseTime111 = " + this.manager.releaseTime);
      // Only a countdown that ran out reports result 2: starting from 3 it logs 2, 1, 0 and
      // reports, while a cancel reports nothing.
      if(this.manager.releaseTime <= 0) {
         Logger.log("releaseTime222 = " + this.manager.releaseTime);
         this.manager.statusListener.onResult(2);
      }

   }
}
