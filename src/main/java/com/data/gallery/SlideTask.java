/*
 * Holds the gallery only to reach its handler; the message code is 0, and UpdateHandler does not
 * read it.
 */
package com.data.gallery;

import java.util.TimerTask;

// 在定时器线程上运行，交给 handler 显示下一张
final class SlideTask extends TimerTask {
	private final PhotoGallery gallery;

	SlideTask(PhotoGallery gallery) {
		this.gallery = gallery;
	}

	@Override
	public void run() {
		gallery.handler.sendEmptyMessage(0);
	}
}
