/*
 * Derives file extensions and file names from strings and checks whether a path exists on disk; a
 * URL whose name can't be parsed gets a random UUID instead.
 */
package com.lorretra.xymarket.utils;

import java.io.File;
import java.util.UUID;

public class FileUtil {
	/** 根据文件名返回扩展名，文件名为空返回null，无扩展名返回"unknown" */
	public static String getFileExtendName(String filename) {
		if (StringUtils.isEmpty(filename)) {
			return null;
		}

		// For "a.tar.gz" this gives "gz", and for "a." it gives an empty string.
		int index = filename.lastIndexOf('.');
		if (index < 0) {
			return "unknown";
		} else {
			// ++index: 去掉 .
			return filename.substring(++index);
		}
	}

	public static String getFileNameByUrl(String url, String prefix) {
		if (StringUtils.isEmpty(url)) {
			return null;
		}

		if (url.length() < 100) {
			int paramIndex = url.lastIndexOf('?');
			int lastSeparatorIndex = url.lastIndexOf("/");
			if (paramIndex > 0 && lastSeparatorIndex >= paramIndex) { // 最后的/位于参数部分
				return UUID.randomUUID().toString();
			} else {
				return url.substring(lastSeparatorIndex + 1, paramIndex < 0 ? url.length() : paramIndex);
			}
		} else {
			return prefix + UUID.randomUUID().toString();
		}
	}

	/** 要判断的文件的完整路径 */
	public static boolean isFileExists(String filePath) {
		if (StringUtils.isEmpty(filePath)) {
			return false;
		}

		File file = new File(filePath);
		return file.exists();
	}
}
