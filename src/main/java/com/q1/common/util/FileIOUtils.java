package com.q1.common.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 文件读写工具
 * 
 */
public class FileIOUtils {

	private FileIOUtils() {
	}

	/**
	 * 读取文件
	 * 
	 * @param file
	 * @return
	 */
	private static byte[] readBytes(File file) {
		byte[] bytes = null;
		BufferedInputStream bis = null;
		ByteArrayOutputStream bos = null;
		try {
			bis = new BufferedInputStream(new FileInputStream(file));
			bos = new ByteArrayOutputStream();

			// The 1 MiB buffer is reused on every pass, and only the first i bytes of each read
			// are valid.
			final int size = 1024 * 1024;
			byte[] buf = new byte[size];
			int i = 0;
			while ((i = bis.read(buf)) != -1) {
				bos.write(buf, 0, i);
			}

			bytes = bos.toByteArray();
		} catch (Exception e) {
			// Null always means failure, because an empty file yields a zero-length array.
			CommLogUtils.d("readBytes failed: " + e.getMessage());
			bytes = null;
		} finally {
			ObjectUtils.closeQuietly(bis);
			ObjectUtils.closeQuietly(bos);
		}
		return bytes;
	}

	/**
	 * 读取文件-字节流
	 * 
	 * @param path
	 * @return
	 */
	public static byte[] readBytes(String path) {
		// The file and its parent directories are created first, so a missing path reads as an
		// empty array rather than failing. If creation fails, the null file makes the stream
		// constructor throw, and the result is null.
		File file = FileUtils.createFileIfNotExists(path);
		return readBytes(file);
	}

	/**
	 * 读取文件-对象
	 * 
	 * @param file
	 * @return
	 */
	public static <T> T readObject(File file) {
		FileInputStream fis = null;
		ObjectInputStream ois = null;
		try {
			fis = new FileInputStream(file);
			ois = new ObjectInputStream(fis);
			// The cast is unchecked, so a type mismatch surfaces as a ClassCastException where the
			// caller assigns the result, not here.
			return (T) ois.readObject();
		} catch (Exception e) {
			// Every failure returns null. This includes a file that the path overload has just
			// created empty, because the stream header cannot be read from it.
			return null;
		} finally {
			ObjectUtils.closeQuietly(ois);
			ObjectUtils.closeQuietly(fis);
		}
	}

	/**
	 * 读取文件-对象
	 * 
	 * @param path
	 * @return
	 */
	public static <T> T readObject(String path) {
		File file = FileUtils.createFileIfNotExists(path);
		return readObject(file);
	}

	/**
	 * 读取文件-字符串
	 * 
	 * @param file
	 * @return
	 */
	private static String readString(File file) {
		String string = null;
		BufferedInputStream bis = null;
		try {
			bis = new BufferedInputStream(new FileInputStream(file));

			final int size = 1024 * 1024;
			byte[] buf = new byte[size];
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			int i = 0;
			while ((i = bis.read(buf)) != -1) {
				bos.write(buf, 0, i);
			}

			// Decoded once, with the platform default charset, the same charset writeString
			// encodes with, so a character split between two reads stays whole.
			string = bos.toString();
		} catch (Exception e) {
			CommLogUtils.d("readString failed: " + e.getMessage());
			string = null;
		} finally {
			ObjectUtils.closeQuietly(bis);
		}
		return string;
	}

	/**
	 * 读取文件-字符串
	 * 
	 * @param path
	 * @return
	 */
	public static String readString(String path) {
		File file = FileUtils.createFileIfNotExists(path);
		return readString(file);
	}

	/**
	 * 写入文件-字节流
	 * 
	 * @param file
	 * @param bytes
	 * @return
	 */
	public static boolean writeBytes(File file, byte[] bytes) {
		return writeBytes(file, bytes, false);
	}

	/**
	 * 写入文件-字节流
	 * 
	 * @param file
	 * @param bytes
	 * @param append
	 *            是否追加写入到文件末尾
	 * @return
	 */
	private static boolean writeBytes(File file, byte[] bytes, boolean append) {
		boolean result = false;
		BufferedOutputStream bos = null;
		try {
			// append is the FileOutputStream append flag: true appends to the end, false
			// truncates the file first.
			bos = new BufferedOutputStream(new FileOutputStream(file, append));
			// A null array or a null file throws inside the try block and is reported as false.
			bos.write(bytes, 0, bytes.length);
			result = true;
		} catch (Exception e) {
			CommLogUtils.d("writeBytes failed: " + e.getMessage());
			result = false;
		} finally {
			ObjectUtils.closeQuietly(bos);
		}
		return result;
	}

	/**
	 * 写入文件-字节流
	 * 
	 * @param path
	 * @param bytes
	 * @return
	 */
	public static boolean writeBytes(String path, byte[] bytes) {
		File file = FileUtils.createFileIfNotExists(path);
		return writeBytes(file, bytes, false);
	}

	/**
	 * 写入文件-输入流
	 * 
	 * @param file
	 * @param is
	 * @return
	 */
	public static boolean writeIS(File file, InputStream is) {
		return writeIS(file, is, false);
	}

	/**
	 * 写入文件-输入流
	 * 
	 * @param file
	 * @param is
	 * @param append
	 *            是否追加写入到文件末尾
	 * @return
	 */
	public static boolean writeIS(File file, InputStream is, boolean append) {
		boolean result = false;
		BufferedOutputStream bos = null;
		try {
			// A null stream returns false without opening the file, so an existing file is not
			// truncated.
			if (is != null) {
				bos = new BufferedOutputStream(new FileOutputStream(file, append));

				final int size = 1024 * 1024;
				byte[] buf = new byte[size];
				int i = 0;
				while ((i = is.read(buf)) != -1) {
					bos.write(buf, 0, i);
				}

				result = true;
			}
		} catch (Exception e) {
			CommLogUtils.d("writeIS failed: " + e.getMessage());
			result = false;
		} finally {
			// The input stream is closed on every path, so the caller must not reuse it
			// afterwards.
			ObjectUtils.closeQuietly(is);
			ObjectUtils.closeQuietly(bos);
		}
		return result;
	}

	/**
	 * 写入文件-输入流
	 * 
	 * @param path
	 * @param is
	 * @return
	 */
	public static boolean writeIS(String path, InputStream is) {
		File file = FileUtils.createFileIfNotExists(path);
		return writeIS(file, is, false);
	}

	/**
	 * 写入文件-对象
	 * 
	 * @param file
	 * @return
	 */
	public static <T> boolean writeObject(T t, File file) {
		ObjectOutputStream oos = null;
		try {
			// The file is always truncated. Any failure returns false, and the finally block still
			// closes the stream.
			oos = new ObjectOutputStream(new FileOutputStream(file));
			oos.writeObject(t);
		} catch (Exception e) {
			return false;
		} finally {
			ObjectUtils.closeQuietly(oos);
		}
		return true;
	}

	/**
	 * 写入文件-字符串
	 * 
	 * @param file
	 * @param string
	 * @return
	 */
	public static boolean writeString(File file, String string) {
		// A null string throws NullPointerException here, outside any catch.
		return writeBytes(file, string.getBytes());
	}

	/**
	 * 写入文件-字符串
	 * 
	 * @param path
	 * @param string
	 * @return
	 */
	public static boolean writeString(String path, String string) {
		// A null path, or a failed creation, gives a null file, which writeBytes reports as false.
		return writeBytes(FileUtils.createFileIfNotExists(path), string.getBytes());
	}
}
