/*
 * Fetches an app's APK from its download URL on a new thread for each call, saves it under
 * Downloads, and starts a view intent for it from the given activity.
 */
package com.data.gallery;

import android.app.Activity;
import android.content.Intent;
import android.main.tools.Soft;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

final class SoftDownloader {
	private final Activity activity;

	SoftDownloader(Activity activity) {
		this.activity = activity;
	}

	// 后台下载到 包名.apk，完成后打开安装程序
	void download(final Soft soft) {
		new Thread() {
			@Override
			public void run() {
				File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
				// The file goes in the public Downloads folder and is named after the package,
				// e.g. com.ad.apk.
				File file = new File(dir, soft.getPck() + ".apk");
				dir.mkdirs();
				try (InputStream in = new URL(soft.getDownload()).openStream()) {
					// REPLACE_EXISTING lets a repeated download overwrite the earlier file.
					Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
				} catch (Exception e) {
					e.printStackTrace();
					// Any failure, including a bad URL, is logged, and no intent is started.
					return;
				}
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
				activity.startActivity(intent);
			}
		}.start();
	}
}
