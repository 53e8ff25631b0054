/*
 * Background thread that sleeps three seconds, then shows the close view and marks the gallery as
 * shown.
 */
package com.data.gallery;

import android.view.View;

final class HideCloseThread extends Thread {
	private final PhotoGallery gallery;
	private final View closeView;

	HideCloseThread(PhotoGallery gallery, View closeView) {
		this.gallery = gallery;
		this.closeView = closeView;
	}

	@Override
	public void run() {
		try {
			sleep(3000);
		} catch (InterruptedException e) {
			// An interrupt during the wait cancels the reveal.
			return;
		}
		// View changes are posted through the gallery's handler so that they run on its looper.
		gallery.handler.post(new Runnable() {
			@Override
			public void run() {
				closeView.setVisibility(View.VISIBLE);
				gallery.shown = true;
			}
		});
	}
}
