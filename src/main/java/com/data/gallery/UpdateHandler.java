/*
 * Handler on the main looper that moves the gallery forward one image for each message it
 * receives.
 */
package com.data.gallery;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class UpdateHandler extends Handler {
	private final PhotoGallery gallery;

	UpdateHandler(PhotoGallery gallery) {
		// The main looper keeps showNext on the UI thread, even though SlideTask sends its
		// messages from the timer thread.
		super(Looper.getMainLooper());
		this.gallery = gallery;
	}

	@Override
	public void handleMessage(Message msg) {
		// 最后一张之后从第一张重新开始
		if (gallery.currentIndex >= gallery.imageUrls.length - 1) {
			// Setting -1 lets showNext land on index 0, which is what the wrap test expects.
			gallery.currentIndex = -1;
		}
		gallery.showNext();
	}
}
