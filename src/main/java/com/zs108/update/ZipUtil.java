/*
 * Extracts a zip archive into a directory, creating folders for directory entries and replacing
 * existing files. Each target is resolved to a canonical path and must stay inside the output
 * directory, or extraction stops. Returns true only when every entry was written; any error is
 * logged and returns false, and files already extracted stay on disk.
 */
package com.zs108.update;

import com.zs108.util.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public final class ZipUtil {
	
	public static boolean unzipFile(String zipFileString, String outPathString) {
		boolean result = false;
		try {
			Logger.log("zipFileString = " + zipFileString + "  outPathString = " + outPathString);
			ZipInputStream inZip = new ZipInputStream(new FileInputStream(zipFileString));
			ZipEntry zipEntry;
			String szName = "";
			File baseDir = new File(outPathString + "/");
			while ((zipEntry = inZip.getNextEntry()) != null) {
				szName = zipEntry.getName();
				if (zipEntry.isDirectory()) {
					// strip the trailing slash to get the folder name
					szName = szName.substring(0, szName.length() - 1);
					File folder = new File(outPathString + "/" + szName);
					// Canonical paths resolve ../ and symbolic links, so an entry named ../x is
					// rejected here.
					ensureInside(baseDir, folder);
					folder.mkdirs();
				} else {
					Logger.log("outPathString = " + outPathString + "   szName = " + szName);
					File file = new File(outPathString + "/" + szName);
					ensureInside(baseDir, file);
					// Deleting first means a shorter new entry never keeps stale bytes from an
					// older file.
					if (file.exists()) {
						file.delete();
					}
					file.createNewFile();

					FileOutputStream out = new FileOutputStream(file);
					byte[] buffer = new byte[1024];
					int len;
					// read returns -1 at the end of the current entry, not of the whole archive.
					while ((len = inZip.read(buffer)) != -1) {
						out.write(buffer, 0, len);
						out.flush();
					}
					out.close();
				}
			}
			inZip.close();
			result = true;
		} catch (Exception err) {
			Logger.log("UnZipFloder err:" + err.toString());
		}
		return result;
	}

	private static void ensureInside(File baseDir, File target) throws IOException {
		String basePath = baseDir.getCanonicalPath();
		String targetPath = target.getCanonicalPath();
		// Adding the separator keeps a sibling such as /data/res2 from matching the base
		// /data/res.
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		if (!targetPath.equals(basePath) && !targetPath.startsWith(prefix)) {
			throw new IOException("Entry is outside of the target dir: " + target.getPath());
		}
	}
}
