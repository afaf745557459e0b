/*
 * Holds the save path made of GameAPIConst.GAME_SAVEFILE_NAME between two separators, such as
 * /name/, plus a reference to an UpdateManager; saveDir is not set in this class.
 */
package com.zs108.update;

import com.zs108.Interface.GameAPIConst;

import java.io.File;

public final class SaveFileInfo {
	public File saveDir;
	final UpdateManager manager;
	public String savePath;
	
	//设置存储路径
	public SaveFileInfo(UpdateManager manager) {
		this.manager = manager;
		savePath = File.separator + GameAPIConst.GAME_SAVEFILE_NAME +
				File.separator;
	}
}
