/*
 * Drives GalleryActivity under Robolectric with JSON ad items whose images are drawable PNGs
 * copied into the cache folder. Results are checked through views, the gallery's fields, toasts
 * and started intents. A pair of touch events acts as a swipe or a tap. await polls the main
 * looper to catch changes made by the timer and by background threads. One test serves a fake APK
 * from a local HTTP server.
 */
package com.data.gallery;

import static org.junit.Assert.*;
import static org.robolectric.Robolectric.buildActivity;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.data.R;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.Supplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GalleryActivityTest {
	private GalleryActivity activity;

	// image: a PNG of res/drawable: bb 16, hh 12, close 32 px wide
	private static String item(String image, int whatadv, String url) {
		// The lenient JSON uses url for both apkurl and linkurl; whatadv 0 marks an app ad and 1
		// marks a link ad.
		return "{imgurl:'a/" + image + ".png',whatadv:" + whatadv + ",id:7,name:a,pck:com.ad,lsindex:2,icon:i,"
				+ "apkurl:'" + url + "',linkurl:'" + url + "'}";
	}

	private PhotoGallery open(int whatdata, String... items) throws Exception {
		// Images are copied only when mkdirs creates the folder, because Files.copy throws if the
		// target already exists.
		if (new File(AppConfig.imageDir).mkdirs()) {
			for (String image : "bb hh close".split(" ")) {
				Files.copy(Paths.get("src/main/res/drawable/" + image + ".png"), Paths.get(AppConfig.imageDir + image + ".png"));
			}
		}
		start(new Intent().putExtra("items", "[" + String.join(",", items) + "]").putExtra("whatdata", whatdata));
		return activity.gallery;
	}

	private PhotoGallery openThree() throws Exception {
		return open(0, item("bb", 0, ""), item("hh", 0, ""), item("close", 0, ""));
	}

	private void start(Intent intent) {
		activity = buildActivity(GalleryActivity.class, intent).setup().get();
	}

	private View view(int id) {
		return activity.findViewById(id);
	}

	private void touch(float fromX, float toX) {
		// A move of more than a few pixels acts as a swipe; from 200 to 100 goes forward, and from
		// 100 to 200 goes back.
		view(R.id.imageSwitcher1).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, 9, 0));
		view(R.id.imageSwitcher1).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, toX, 9, 0));
	}

	private void assertShows(int width, int current) {
		// The switcher background's bitmap width shows which image is on screen.
		assertEquals(width, ((BitmapDrawable) view(R.id.imageSwitcher1).getBackground()).getBitmap().getWidth());
		assertEquals(3, activity.gallery.indicators.length);
		for (int i = 0; i < 3; i++) {
			// The current dot uses the bb drawable, and every other dot uses hh.
			assertEquals(i == current ? R.drawable.bb : R.drawable.hh,
					shadowOf(activity.gallery.indicators[i].getBackground()).getCreatedFromResId());
		}
	}

	// runs the main thread until value is neither null nor false
	private static <T> T await(Supplier<T> value) throws InterruptedException {
		// 300 rounds of 50 ms give up after about 15 seconds and return null, so a following
		// assertNotNull fails.
		for (int i = 0; i < 300; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			T t = value.get();
			if (t != null && !Boolean.FALSE.equals(t)) {
				return t;
			}
			Thread.sleep(50);
		}
		return null;
	}

	@Test
	public void opensFirstImageWithDotsAndHiddenClose() throws Exception {
		openThree();
		// The first image is scaled to the display width minus 60.
		assertShows(activity.getWindowManager().getDefaultDisplay().getWidth() - 60, 0);
		assertEquals(View.GONE, view(R.id.close).getVisibility());
		// One item gives one indicator.
		open(1, item("bb", 0, ""));
		assertEquals(1, activity.gallery.indicators.length);
	}

	@Test
	public void swipesStopAtFirstAndLast() throws Exception {
		PhotoGallery gallery = openThree();
		// Swiping back at index 0 stays put.
		touch(100, 200);
		assertEquals(0, gallery.currentIndex);
		touch(200, 100);
		assertShows(12, 1);
		// The second forward swipe reaches the last image, and the third is ignored.
		touch(200, 100);
		touch(200, 100);
		assertShows(32, 2);
		touch(100, 200);
		assertShows(12, 1);
	}

	@Test
	public void noItemsFinishesWithoutShowing() {
		// Both a missing extra and an empty array count as no items.
		for (Intent intent : new Intent[] { new Intent(), new Intent().putExtra("items", "[]") }) {
			start(intent);
			assertTrue(activity.isFinishing());
			assertNull(view(R.id.imageSwitcher1));
		}
	}

	@Test
	public void slideshowWrapsToFirst() throws Exception {
		PhotoGallery gallery = openThree();
		// The timer walks 0 to 1, 2 and back to 0, and each step moves the active dot.
		for (int next : new int[] { 1, 2, 0 }) {
			assertNotNull(await(() -> gallery.currentIndex == next));
			assertEquals(R.drawable.bb, shadowOf(gallery.indicators[next].getBackground()).getCreatedFromResId());
		}
	}

	@Test
	public void closeAppearsThenStopsAndFinishes() throws Exception {
		PhotoGallery gallery = openThree();
		View close = view(R.id.close);
		// Close appears after HideCloseThread's three-second delay.
		assertNotNull(await(() -> close.getVisibility() == View.VISIBLE));
		assertTrue(gallery.shown);
		close.performClick();
		assertTrue(activity.isFinishing());
		// cancel returns false because the close click already cancelled the slide task.
		assertFalse(gallery.slideTask.cancel());
	}

	@Test
	public void appAdDownloadsAndOpensInstallerOnlyWithNetwork() throws Exception {
		int[] downloads = { 0 };
		// Port 0 lets the system pick a free port.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/app.apk", exchange -> {
			downloads[0]++;
			// The length of 3 matches the body "APK".
			exchange.sendResponseHeaders(200, 3);
			exchange.getResponseBody().write("APK".getBytes());
			exchange.close();
		});
		server.start();
		open(0, item("bb", 0, "http://127.0.0.1:" + server.getAddress().getPort() + "/app.apk"));
		ConnectivityManager connectivity = activity.getSystemService(ConnectivityManager.class);
		NetworkInfo network = connectivity.getActiveNetworkInfo();
		// With no active network, isNetworkAvailable is false, so a tap shows the toast instead of
		// downloading.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		// A 5-pixel move counts as a tap, not a swipe.
		touch(100, 105);
		assertEquals("当前无网络链接!", ShadowToast.getTextOfLatestToast());
		shadowOf(connectivity).setActiveNetworkInfo(network);
		touch(100, 105);
		Intent installer = await(() -> shadowOf(activity).getNextStartedActivity());
		server.stop(0);
		assertEquals(Intent.ACTION_VIEW, installer.getAction());
		assertEquals("application/vnd.android.package-archive", installer.getType());
		// The saved file is named after the item's pck, com.ad.
		assertTrue(installer.getData().getPath().endsWith("/com.ad.apk"));
		assertEquals("APK", new String(Files.readAllBytes(Paths.get(installer.getData().getPath()))));
		// One request proves that the offline tap fetched nothing.
		assertEquals(1, downloads[0]);
	}

	@Test
	public void linkAdOpensLinkActivityUnlessLinkEmpty() throws Exception {
		// The second item is a link ad with an empty link.
		open(0, item("bb", 1, "http://localhost/ad"), item("hh", 1, ""));
		touch(100, 105);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(LinkActivity.class.getName(), intent.getComponent().getClassName());
		// The id and index extras come from the item's id and lsindex.
		assertEquals("7", intent.getStringExtra("id"));
		assertEquals("2", intent.getStringExtra("index"));
		LinkActivity link = buildActivity(LinkActivity.class, intent).setup().get();
		WebView web = (WebView) ((ViewGroup) link.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("http://localhost/ad", shadowOf(web).getLastLoadedUrl());
		// Moving to the second item and tapping there starts no activity, because its link is
		// empty.
		touch(200, 100);
		touch(100, 105);
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
