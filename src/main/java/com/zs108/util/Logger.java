/*
 * Debug-only logger that sends each message to logcat and to a text file under the external
 * storage save directory, stamped with the time. The first call creates the directory and a file
 * named after the hour, minute and second. Later calls reuse the shared static writer.
 */
package com.zs108.util;

import android.os.Environment;
import android.util.Log;

import com.zs108.Interface.GameAPIConst;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class Logger {
   public static String logTag = "biggame";
   /**
    * The hh pattern is a 12-hour clock with no AM/PM marker, so morning and evening times look the
    * same.
    */
   public static SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
   public static FileWriter fileWriter;
   public static BufferedWriter writer;
   public static boolean logFileCreated = false;
   public static String logDirectory;
   
  static {
      logDirectory = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
            + GameAPIConst.GAME_SAVEFILE_NAME + File.separator;
   }

   public static void log(String message) {
      if(GameAPIConst.GAME_Mode_DEBUG) {
         if(!logFileCreated) {
            Date now = new Date();
            String fileTime = new SimpleDateFormat("hh_mm_ss").format(now);
            File dir = new File(logDirectory);
            if(!dir.exists()) {
               dir.mkdirs();
            }

            String logPath = logDirectory + fileTime + "_log.txt";
            System.out.println("文件名为:" + logPath);
            File logFile = new File(logPath);
            if(!logFile.exists()) {
               try {
                  logFile.createNewFile();
               } catch (IOException e) {
                  System.out.println("createLog 1111:" + e.toString());
               }
            }

            try {
               fileWriter = new FileWriter(logPath);
               writer = new BufferedWriter(fileWriter);
            } catch (IOException e) {
               System.out.println("createLog 2222:" + e.toString());
            }

            // The flag is set even when opening failed, so setup runs only once per process.
            logFileCreated = true;
         }

         Date now = new Date();
         String time = timeFormat.format(now);
         Log.v(logTag, message + "   time = " + time);

         try {
            // A writer left null by a failed setup throws here; the empty catch drops the file
            // line, while logcat still gets it.
            writer.write(message + "  time = " + time);
            writer.newLine();
            writer.flush();
         } catch (IOException e) {
            e.printStackTrace();
         } catch (Exception e) {
         }
      }
   }
}
