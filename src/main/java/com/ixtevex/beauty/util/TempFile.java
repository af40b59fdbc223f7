/*
 * Saves, reads and deletes image files in one fixed directory on external storage. saveBitmap
 * creates that directory on every call, so callers need no setup step. deleteTemp removes files
 * there by the ending of their names.
 */
package com.ixtevex.beauty.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * SD卡上的临时图片文件
 */
public class TempFile {

	/** SD卡是否可用 */
	public static boolean isSdCardExists() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** 临时文件目录 */
	public static String getDirectory() {
		return Environment.getExternalStorageDirectory().getAbsolutePath() + "/beauty/temp";
	}

	/** 创建目录 */
	public static void createDirectory(String path) {
		File dir = new File(path);
		if (!dir.exists()) {
			dir.mkdirs();
		}
	}

	/** 以 name 为文件名把图片保存到临时目录（JPEG） */
	public static void saveBitmap(Bitmap bitmap, String name) {
		createDirectory(getDirectory());
		try {
			FileOutputStream out = new FileOutputStream(new File(getDirectory(), name));
			// JPEG at quality 90. A failure is only logged, so the caller gets no sign that the
			// file was not written.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
		} catch (Exception e) {
			LogUtils.getLog().e("saveBitmap:" + e.getMessage());
		}
	}

	/** 读取图片文件，不存在时返回 null */
	public static Bitmap getBitmap(String path) {
		if (path == null || !new File(path).exists()) {
			return null;
		}
		return BitmapFactory.decodeFile(path);
	}

	/** 删除临时目录中以 suffix 结尾的文件 */
	public static void deleteTemp(String suffix) {
		// listFiles gives null when the directory does not exist, and the check turns that case
		// into a no-op.
		File[] files = new File(getDirectory()).listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.getName().endsWith(suffix)) {
					file.delete();
				}
			}
		}
	}
}
