/*
 * Holds the gallery's image cache path on external storage.
 */
package com.data.gallery;

import android.os.Environment;

final class AppConfig {
	// 广告图片缓存目录，图片按 imgurl 的文件名存放
	static final String imageDir = Environment.getExternalStorageDirectory()
			.getPath() + "/gallery/";
}
