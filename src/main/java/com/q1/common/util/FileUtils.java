package com.q1.common.util;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Desc: 文件工具类
 */
public class FileUtils {

	public static boolean copy(File src, File dst) {
		if (!isFileExists(src) || isFileExists(dst)) {
			return false;
		}
		return src.isDirectory() ? copyDir(src, dst) : copyFile(src, dst);
	}

	public static boolean copy(String srcPath, String dstPath) {
		final File srcFile = getFileByPath(srcPath);
		final File dstFile = getFileByPath(dstPath);
		if (!isFileExists(srcFile) || isFileExists(dstFile)) {
			return false;
		}
		return copy(srcFile, dstFile);
	}

	private static boolean copyDir(File srcDir, File dstDir) {
		File[] files = srcDir.listFiles();
		dstDir.mkdirs();
		String prePath = dstDir.getAbsolutePath();
		for (File f : files) {
			File desFile = new File(prePath + File.separator + f.getName());
			if (f.isFile() && !copyFile(f, desFile)) {
				return false;
			}
			if (f.isDirectory() && !copyDir(f, desFile)) {
				return false;
			}
		}
		return true;
	}

	private static boolean copyFile(File src, File dst) {
		FileInputStream is;
		boolean result = false;
		try {
			is = new FileInputStream(src);
			result = FileIOUtils.writeIS(dst, is);
		} catch (FileNotFoundException e) {
		}

		return result;
	}

	/**
	 * 创建文件夹
	 * 
	 * @param dirPath
	 * @return
	 */
	public static File createDirIfNotExists(String dirPath) {
		// dirPath must be non-empty, because a null File fails on getParentFile.
		File dir = getFileByPath(dirPath);
		File parentDir = dir.getParentFile();
		if (!isFileExists(parentDir)) {
			parentDir.mkdirs();
		}
		if (!isFileExists(dir)) {
			try {
				dir.mkdir();
			} catch (Exception e) {
				e.printStackTrace();
				dir = null;
			}
		}
		return dir;
	}

	/**
	 * 创建文件
	 * 
	 * @param file
	 * @return
	 */
	public static File createFileIfNotExists(File file) {
		// The file must be non-null. The result of mkdirs is ignored; if the parent could not be
		// made, createNewFile throws and null is returned.
		File parentFile = file.getParentFile();
		if (!isFileExists(parentFile)) {
			parentFile.mkdirs();
		}
		if (!isFileExists(file)) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
				// Callers in FileIOUtils pass this null on, and their own catch turns it into a
				// null or false result.
				file = null;
			}
		}
		return file;
	}

	/**
	 * 创建文件
	 * 
	 * @param path
	 * @return
	 */
	public static File createFileIfNotExists(String path) {
		return createFileIfNotExists(getFileByPath(path));
	}

	/**
	 * 删除文件夹以及目录下的文件
	 * 
	 * @param dir
	 *            被删除的目录
	 * @return
	 */
	public static boolean deleteDir(File dir) {
		// A null or missing directory counts as already deleted.
		if (!isFileExists(dir)) {
			return true;
		}

		if (dir.isDirectory()) {
			File[] files = dir.listFiles();
			// listFiles returns null on an I/O error. The loop is then skipped, and dir.delete
			// fails if entries remain.
			if (files != null && files.length != 0) {
				for (File f : files) {
					// Deletion stops at the first failure, and entries removed before it stay
					// removed.
					if (f.isFile() && !f.delete()) {
						return false;
					}
					if (f.isDirectory() && !deleteDir(f)) {
						return false;
					}
				}
			}
		} else {
			// A plain file is never deleted by this method and reports false; use deleteFile for
			// that.
			return false;
		}
		return dir.delete();
	}

	/**
	 * Delete the file.
	 *
	 * @param file
	 *            The file.
	 * @return {@code true}: success<br>
	 *         {@code false}: fail
	 */
	public static boolean deleteFile(final File file) {
		// A missing file counts as success, and a directory always returns false.
		return file != null && (!file.exists() || file.isFile() && file.delete());
	}

	/**
	 * Return the file by path.
	 *
	 * @param filePath
	 *            The path of file.
	 * @return the file
	 */
	static File getFileByPath(final String filePath) {
		// A null or empty path maps to null, which isFileExists treats as missing.
		return TextUtils.isEmpty(filePath) ? null : new File(filePath);
	}

	/**
	 * 判断文件存在
	 * 
	 * @param file
	 * @return
	 */
	private static boolean isFileExists(File file) {
		return file != null && file.exists();
	}

	/**
	 * Rename the file.
	 *
	 * @param file
	 *            The file.
	 * @param newName
	 *            The new name of file.
	 * @return {@code true}: success<br>
	 *         {@code false}: fail
	 */
	public static boolean rename(final File file, final String newName) {
		// file is null then return false
		if (!isFileExists(file) || TextUtils.isEmpty(newName)) {
			return false;
		}
		// the same then return true
		if (newName.equals(file.getName())) {
			return true;
		}
		File newFile = new File(file.getParent() + File.separator + newName);
		// file exists or rename fail then return false
		return !newFile.exists() && file.renameTo(newFile);
	}

	/**
	 * Rename the file.
	 *
	 * @param filePath
	 *            The path of file.
	 * @param newName
	 *            The new name of file.
	 * @return {@code true}: success<br>
	 *         {@code false}: fail
	 */
	public static boolean rename(final String filePath, final String newName) {
		return rename(getFileByPath(filePath), newName);
	}
}
