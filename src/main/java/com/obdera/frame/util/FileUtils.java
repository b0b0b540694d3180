/*
 * File helpers for directories, recursive deletion, text writing through a temporary file, stream
 * copying and chmod; several public names are aliases of createDir and delete.
 */
package com.obdera.frame.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * 文件与目录操作
 */
public class FileUtils {

	/**
	 * 建立目录(含上级目录), 目录可用时返回true
	 */
	public static boolean createDir(String path) {
		if (PathUtils.isEmpty(path)) {
			return false;
		}
		File dir = new File(path);
		// An existing directory counts as success without calling mkdirs.
		return dir.isDirectory() || dir.mkdirs();
	}

	public static boolean makeDirs(String path) {
		return createDir(path);
	}

	/**
	 * 删除文件或目录(目录连同其内容)
	 */
	public static boolean delete(String path) {
		if (PathUtils.isEmpty(path)) {
			return false;
		}
		return deleteRecursively(new File(path));
	}

	public static boolean deleteFile(String path) {
		return delete(path);
	}

	/**
	 * Children are deleted depth first because a directory can only be removed once empty; a plain
	 * file has no listing and is deleted directly.
	 */
	private static boolean deleteRecursively(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteRecursively(child);
			}
		}
		return file.delete();
	}

	/**
	 * 以UTF-8写入文本: 先写到缓存目录的临时文件, 写完再移到目标位置, 避免留下写了一半的文件
	 */
	public static boolean writeFile(String path, String content, String cachePath) {
		File target = new File(path);
		File parent = target.getParentFile();
		if (parent != null) {
			parent.mkdirs();
		}
		File temp = target;
		if (PathUtils.isNotEmpty(cachePath)) {
			new File(cachePath).mkdirs();
			// The nano time suffix keeps two writes of the same name from sharing a temporary
			// file.
			temp = new File(cachePath, target.getName() + "." + System.nanoTime() + ".tmp");
		}
		Writer writer = null;
		try {
			writer = new OutputStreamWriter(new FileOutputStream(temp), "UTF-8");
			// Null content writes an empty file.
			writer.write(content == null ? "" : content);
			writer.close();
			// Cleared so the finally block does not close the writer a second time.
			writer = null;
			if (temp != target) {
				target.delete();
				// Rename can fail, for example across file systems, so the bytes are copied and
				// the temporary file removed.
				if (!temp.renameTo(target)) {
					copy(temp, target);
					temp.delete();
				}
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			temp.delete();
			return false;
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private static void copy(File from, File to) throws IOException {
		InputStream in = new FileInputStream(from);
		try {
			OutputStream out = new FileOutputStream(to);
			try {
				copy(in, out);
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
	}

	/**
	 * 把输入流写完到输出流(不关闭两者)
	 */
	static void copy(InputStream in, OutputStream out) throws IOException {
		// Reads in 8 KB chunks until read returns -1 at end of stream.
		byte[] buffer = new byte[8192];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
	}

	/**
	 * 修改文件权限, mode为八进制字符串如"644"
	 */
	public static boolean chmod(String mode, String path) {
		try {
			java.lang.Process process = Runtime.getRuntime().exec(new String[] { "chmod", mode, path });
			// Success means the chmod command exited with status 0; waitFor blocks until it ends.
			return process.waitFor() == 0;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
