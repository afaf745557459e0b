/*
 * Static helpers for the resource directory on external storage. The root path is fixed at class
 * load from the storage directory and GameAPIConst.RES_PATH. prepareResDir creates that directory
 * when the card state allows, and the other methods report free space and mount state.
 */
package com.zs108.update;

import android.os.Environment;
import android.os.StatFs;

import com.zs108.Interface.GameAPIConst;
import com.zs108.storage.StorageState;
import com.zs108.util.Logger;

import java.io.File;

public final class ResourceStorage {
	public static String resRootPath = 
			Environment.getExternalStorageDirectory().getAbsolutePath() + 
			File.separator + GameAPIConst.RES_PATH + File.separator;
	public static File resDir;
	
	public static String resVersionFileName = "res_ver.ini";
	
	/**
	 * Any card state other than 1 is returned unchanged and leaves resDir as it was, so callers
	 * must tell those raw states apart from 10 and 20.
	 */
	public static int prepareResDir() {
		int resultCode = StorageState.getSdCardState();
		Logger.log("state = " + resultCode);
		if (1 == resultCode) {
			resDir = new File(resRootPath);
			// 10: 资源目录可用, 20: 无法创建资源目录
			if (!resDir.exists()) {
				if (resDir.mkdirs()) {
					resultCode = 10;
				}
				else {
					resultCode = 20;
				}
			}
			else {
				resultCode = 10;
			}
		}
		return resultCode;
	}
	
	public static File getResDir() {
		return resDir;
	}
	
	public static long getFreeSpace() {
		String path = Environment.getExternalStorageDirectory().getPath();
		StatFs statFS = new StatFs(path);		
		// Free bytes are available blocks times block size in long arithmetic, for example 1000
		// blocks of 4096 bytes give 4096000.
		long blockSize = statFS.getBlockSize();
        long availableBlocks = statFS.getAvailableBlocks();
        
        return availableBlocks * blockSize;
	}
	
	public static boolean isSdCardMounted() {
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		}
		else {
			return false;
		}
	}
}
