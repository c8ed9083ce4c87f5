/*
 * File helpers: size in KB, for example 1536 bytes gives 1.5, and creating a directory with any
 * missing parents.
 */
package com.brivano.zuche.common.utils;

import java.io.File;

/**
 * 文件工具
 */
public class FileUtils {

	/** 文件大小（KB），不存在为0 */
	public static float getFileSize(File file) {
		return file.isFile() ? file.length() / 1024f : 0;
	}

	public static void mkdir(String path) {
		File dir = new File(path);
		if (!dir.exists()) {
			dir.mkdirs();
		}
	}
}
