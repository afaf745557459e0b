/*
 * Recursively copies an asset directory tree into a filesystem directory. Asset names that contain
 * a dot are treated as files and copied byte for byte, replacing any existing target. Names
 * without a dot are treated as subfolders and handled by a recursive call with the extended source
 * and target paths. An I/O error on one entry is logged and the loop moves on to the next entry.
 */
package com.zs108.update;

import android.content.Context;

import com.zs108.util.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class FileCopier {
	Context context;
	
	public FileCopier(Context context) {
		this.context = context;
	}
	
	/**
	 * targetDir is joined to child names by plain concatenation, so it needs a trailing separator
	 * for nested folders to land inside it; an empty sourceDir means the asset root.
	 */
	public final void copyAssets(String sourceDir, String targetDir) { 
    	Logger.log("sdDir = " + targetDir);
    	String[] files = null;	
    	try {
    		files = this.context.getResources().getAssets().list(sourceDir);
    		Logger.log("files.length = " + files.length);
    	}
    	catch(Exception e){
    		Logger.log("e.tostring = " + e.toString());
    	}
    	            
        File targetFileDir = new File(targetDir);
        
        if (!targetFileDir.exists()) {
        	if (!targetFileDir.mkdirs()) {
        		Logger.log("can't create dir");
        		return;
        	}
        }
        
        for (int i = 0; i < files.length; i++) {
            try {
                String fileName = files[i];
                // we make sure file name not contains '.' to be a folder.  
                if (fileName.contains(".")) {
                    File outFile = new File(targetFileDir, fileName);
                    if (outFile.exists()) {
                        // An existing target is deleted first, so the copy fully replaces it.
                        outFile.delete();
                    }
                    
                    // copy file  
                    InputStream inputStream = null;
                    // An empty sourceDir means the file sits at the asset root, so no separator is
                    // prepended to the name.
                    if (sourceDir.length() != 0) {
                        inputStream = this.context.getAssets().open(
                                sourceDir + "/" + fileName);
                    }
                    else {
                        inputStream = this.context.getAssets().open(fileName);
                    }
                    
                    FileOutputStream fileOutputStream = 
                            new FileOutputStream(outFile);
                               
                    byte[] buffer = new byte[1024];
                    int byteCount=0;
                    
                    // Copies in 1 KB chunks until read signals the end of the stream.
                    while((byteCount = inputStream.read(buffer)) > 0) {
                        fileOutputStream.write(buffer, 0, byteCount);
                    }
                                
                    inputStream.close();
                    fileOutputStream.close();  
                }
                else {// if it's a folder
                    // Example: root folder img with targetDir /sd/res/ recurses as
                    // copyAssets("img", "/sd/res/img/"), and inside it a folder a becomes
                    // copyAssets("img/a", "/sd/res/img/a/").
                    if (sourceDir.length() == 0) {
                        copyAssets(fileName, targetDir + fileName + "/");
                    }
                    else {
                        copyAssets(sourceDir + "/" + fileName,
                                targetDir + fileName + "/");
                    }
                }
            }
            catch (FileNotFoundException e){
                Logger.log("CopyAsserts  err1:" + e.toString());
            }
            catch (IOException e) {
                Logger.log("CopyAsserts  err2:" + e.toString());
            }
        }
    }
}
