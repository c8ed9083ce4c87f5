/*
 * Builds paths on external storage: the storage root, a "zuche" app folder under it, and "image"
 * and "cache" folders inside that. Each folder getter calls FileUtils.mkdir on its path before
 * returning it, and the subfolder getters go through getAppRootDirectory first, so the parent is
 * handled before the child.
 */
package com.brivano.zuche.common.utils;

import android.os.Environment;

import com.brivano.zuche.common.AppContants;

import java.io.File;

public class SDTool implements AppContants{

	public static String getAPKPath() {
		return getSDAbsolutePath();
	}
	
	public static void deleteAPKFile(String pPath) {
		// Deletes only while storage is mounted and the path is non-empty; a missing file is
		// ignored.
		if (isSDAvailable() && !StringUtils.isEmpty(pPath)) {
			File file = new File(pPath);
			if (file != null && file.exists()) {
				file.delete();
			}
		}
	}

	public static String getSDAbsolutePath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}
	
	public static boolean isSDAvailable() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}
	
	public static String getAppRootDirectory() {
		String appRootPath = getSDAbsolutePath() + "/zuche";
		FileUtils.mkdir(appRootPath);
		return appRootPath;
	}

	public static String getSDCarImagePath() {
		String imagePath = getAppRootDirectory() + "/image";
		FileUtils.mkdir(imagePath);
		return imagePath;
	}


	public static String getImageCachePath() {
		String imageCachePath = getAppRootDirectory() + "/cache";
		FileUtils.mkdir(imageCachePath);
		return imageCachePath;
	}

	public static void initDirectory() {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			FileUtils.mkdir(getAppRootDirectory());
			FileUtils.mkdir(getAppRootDirectory());
			FileUtils.mkdir(getImageCachePath());
		}
	}
}
