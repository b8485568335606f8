/*
 * Copies one bundled asset to a file under external storage, named after the app package, and
 * returns that file's absolute path so the file can be shared. A static flag records a finished
 * pass. Later calls in the same process then skip all work while the file still exists. Otherwise
 * a size check decides whether the existing file is kept or rewritten.
 */
package com.bribenix.api.promptclient.common;

import android.content.Context;
import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class AssetCopier {

	/**
	 * 指示asset是否已经被拷贝到sdcard中
	 */
	private static boolean assetCopied = false;

	/**
	 * 将asset文件拷贝到sdcard中
	 * 
	 * @return 拷贝到sdcard中的目标路径
	 */
	public static String getAssetPath(Context context, String assetName) {
		String path = null;
		try {
			// The file name depends only on the package name and not on assetName, so every asset
			// name maps to this one file.
			File file = new File(Environment.getExternalStorageDirectory(), "gamestudio/" + context.getPackageName() + ".jpg");
			// After the first complete copy in a process, the copy is skipped for as long as the file
			// exists.
			if (!assetCopied || !file.exists()) {
				InputStream is = context.getResources().getAssets()
						.open(assetName);
				boolean copy = true;
				if (!file.exists()) {
					File dir = file.getParentFile();
					if (dir != null) {
						dir.mkdirs();
					}
					file.createNewFile();
				} else {
					// Equal available() counts for the asset and the file are treated as an
					// existing identical copy. The asset stream is then closed and nothing is
					// written.
					int srcLength = is.available();
					InputStream fileStream = new FileInputStream(file);
					int fileLength = fileStream.available();
					closeQuietly(fileStream);
					if (srcLength != fileLength) {
						file.delete();
					} else {
						closeQuietly(is);
						copy = false;
					}
				}

				if (copy) {
					byte[] buf = new byte[4096];
					int len;
					BufferedInputStream bis = new BufferedInputStream(is, 8192);
					BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file), 8192);
					try {
						while ((len = bis.read(buf)) != -1) {
							bos.write(buf, 0, len);
						}
						bos.flush();
					} finally {
						closeQuietly(bis);
						closeQuietly(bos);
					}
				}
				// The flag is set whether or not bytes were copied, so a kept file also counts as
				// done.
				assetCopied = true;
			}
			path = file.getAbsolutePath();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return path;
	}

	/**
	 * Close errors are swallowed so that cleanup in finally blocks never replaces the result of
	 * the read and write.
	 */
	private static void closeQuietly(Closeable closeable) {
		try {
			closeable.close();
		} catch (IOException ie) {
			// ignore
		}
	}
}
