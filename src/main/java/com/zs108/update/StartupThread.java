/*
 * Thread whose only job is to run the manager's update check off the calling thread.
 */
package com.zs108.update;

final class StartupThread extends Thread {
   final UpdateManager manager;
   
   StartupThread(final UpdateManager manager) {
      this.manager = manager;
   }

   @Override
   public final void run() {
      UpdateManager.checkUpdate(this.manager);
   }
}
