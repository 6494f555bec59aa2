/*
 * Static helpers that list a directory's entries, either unfiltered or filtered by file-name
 * suffix through the two filename filter classes. They also convert between slash-separated file
 * paths and dot-separated package paths, and delete a file or a whole directory tree.
 */
package org.zenlavo.fcl.util;

import java.io.File;

public class FileUtil {
	/**
	 * 从指定路径中读取所有的文件列表名称
	 * 
	 * @param path
	 *            目标路径
	 * @return 子文件名称列表
	 */
	public static String[] getSubFileNames(String path) {
		File fTemp = new File(path);
		// File.list returns null when the path is not a directory or cannot be read.
		return fTemp.list();
	}

	/**
	 * 从指定路径中读取文件列表名称，但是可以指定不需要包含到文件列表中的文件扩展名
	 * 
	 * @param path
	 *            目标路径
	 * @param rejectExts
	 *            不需要包含到文件列表中的文件扩展名
	 * @return 子文件名称列表
	 */
	public static String[] getSubFileNames(String path, String[] rejectExts,
			int dump) {
		File fTemp = new File(path);
		return fTemp.list(new FilenameFilterByRejectExts(rejectExts));
	}

	/**
	 * 从指定路径中读取文件列表，但是可以指定不需要包含到文件列表中的文件扩展名
	 * 
	 * @param path
	 *            目标路径
	 * @param rejectExts
	 *            不需要包含到文件列表中的文件扩展名
	 * @return 子文件列表
	 */
	public static File[] getSubFiles(File path, String[] rejectExts,
			int dump) {
		return path.listFiles(new FilenameFilterByRejectExts(rejectExts));
	}

	/**
	 * 从指定路径中读取文件列表，但是可以指定需要包含到文件列表中的文件扩展名
	 * 
	 * @param path
	 *            目标路径
	 * @param acceptExts
	 *            需要包含到文件列表中的文件扩展名
	 * @return 子文件列表
	 */
	public static File[] getSubFiles(File path, String[] acceptExts) {
		return path.listFiles(new FilenameFilterByAcceptExts(acceptExts));
	}

	/**
	 * 从指定路径中读取所有的文件列表名称，但是可以指定需要包含到文件列表中的文件扩展名
	 * 
	 * @param path
	 *            目标路径
	 * @param acceptExts
	 *            需要包含到文件列表中的文件扩展名
	 * @return 子文件名称列表
	 */
	public static String[] getSubFileNames(String path, String[] acceptExts) {
		File fTemp = new File(path);
		return fTemp.list(new FilenameFilterByAcceptExts(acceptExts));
	}

	/**
	 * 将文件路径转为类路径
	 * 
	 * @param filePath
	 *            文件路径
	 * @return 类路径
	 */
	public static String filePathToPackagePath(String filePath) {
		StringBuffer buf = new StringBuffer(filePath);
		// Input shorter than five characters throws StringIndexOutOfBoundsException here.
		if (buf.substring(0, 5).equals("file:")) {
			buf = buf.delete(0, 5);
		}
		char temp = buf.charAt(0);
		// Strips every leading slash or backslash, so "file:/com/x/A.class" becomes
		// "com.x.A.class". An input made only of slashes throws here once the buffer is empty.
		while (temp == '\\' || temp == '/') {
			buf = buf.delete(0, 1);
			temp = buf.charAt(0);
		}
		String packagePath = buf.toString();
		packagePath = packagePath.replaceAll("\\\\", ".");
		packagePath = packagePath.replaceAll("/", ".");
		return packagePath;
	}

	/**
	 * 将类路径转为文件路径
	 * 
	 * @param packagePath
	 *            类路径
	 * @return 文件路径
	 */
	public static String packagePathToFilePath(String packagePath) {
		String filePath = packagePath;
		int lastIndex = filePath.lastIndexOf(".");
		String path = filePath;
		String fileName = "";
		// The text after the last dot is kept as the extension. "com.x.A.class" becomes
		// "com/x/A.class" on Unix, "com.x.A" becomes "com/x.A", and a name with no dot is returned
		// unchanged.
		if (lastIndex >= 0) {
			path = filePath.substring(0, lastIndex);
			fileName = filePath.substring(lastIndex);
		}
		path = path.replace('.', File.separatorChar);
		return new StringBuffer(String.valueOf(path)).append(fileName)
				.toString();
	}

	public static void delete(File f) {
		if (f.isFile()) {
			f.delete();
		} else {
			// Children are deleted first because File.delete fails on a non-empty directory. A
			// null listing from an unreadable directory skips straight to deleting the directory
			// itself.
			File[] files = f.listFiles();
			if (files != null) {
				int len = files.length;
				for (int i = 0; i < len; i++) {
					delete(files[i]);
				}
			}
			f.delete();
		}
	}

	public static void delete(String path) {
		File f = new File(path);
		if (f.exists()) {
			delete(f);
		}
	}
}
