/*
 * Shows the images listed in a JSON array as a dimmed square popup slideshow inside the given
 * activity, with a row of dot indicators, swipe navigation, a close button and a tap action for
 * each image. The constructor turns each item's "imgurl" into a local path and inflates one of two
 * layouts. show2 must run next, because it creates the bitmap cache, the dots and the switcher
 * that showNext, showPrevious and onTouch use. currentIndex is shared by the swipe handlers and
 * the tap handler, and it selects both the displayed bitmap and the JSON item acted on.
 */
package com.data.gallery;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.main.tools.Soft;
import android.main.tools.Utils;
import android.os.Handler;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.data.R;
import com.data.host.HostContext;
import com.data.host.ViewInflater;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public final class PhotoGallery implements View.OnClickListener, View.OnTouchListener,
		ViewSwitcher.ViewFactory {
	/**
	 * One dot view per image, built in show2 and recoloured by highlightDot.
	 */
	ImageView[] indicators;
	/**
	 * Holds one slot per entry of imageUrls, in the same order; a null slot means that image is
	 * not cached.
	 */
	private Bitmap[] bitmaps;// 所有图片
	private HostContext context;
	int currentIndex;// 当前图片资源索引

	private ImageSwitcher switcher;
	private float touchDownX;// 屏幕触点位置
	private Timer timer = new Timer();// 幻灯片定时器

	private Activity activity;
	/**
	 * Each entry is AppConfig.imageDir plus the last path segment of the item's imgurl, so
	 * ".../a/b.png" becomes imageDir + "b.png".
	 */
	String[] imageUrls;
	boolean shown = false;

	private float screenWidth, screenHeight;
	private View rootView;
	JSONArray items;

	private String targetClass = LinkActivity.class.getName();

	public PhotoGallery(HostContext context, Activity activity,
			JSONArray items, int whatdata) {
		try {
			this.context = context;
			this.activity = activity;
			this.items = items;

			// For null or empty items the activity finishes and imageUrls stays null, so show2
			// must not be called afterwards.
			if (items != null && items.length() > 0) {
				imageUrls = new String[items.length()];
				for (int i = 0; i < items.length(); i++) {
					JSONObject item = items.getJSONObject(i);
					String imageUrl = item.getString("imgurl");
					String fileName = imageUrl
							.substring(imageUrl.lastIndexOf("/") + 1);
					imageUrls[i] = AppConfig.imageDir + fileName;
				}
				float[] screenHW = Utils.getScreenSize(activity);
				screenWidth = screenHW[0];
				screenHeight = screenHW[1];
				// A whatdata of 0 selects show_photo3; any other value selects show_photo4.
				if (whatdata == 0) {
					rootView = ViewInflater.inflate(context,
							context.getPackageName() + ":layout/show_photo3",
							context.getPackageName());
				} else {
					rootView = ViewInflater.inflate(context,
							context.getPackageName() + ":layout/show_photo4",
							context.getPackageName());
				}
			} else {
				activity.finish();

			}
		} catch (Exception e) {
			// A missing key such as imgurl, or a failed inflate, lands here and also closes the
			// activity.
			e.printStackTrace();
			activity.finish();
		}

	}

	private void highlightDot(int current) {
		// Marks exactly one dot with bb and every other dot with hh; indicators must already be
		// built by show2.
		for (int i = 0; i < imageUrls.length; i++) {
			if (i == current) {
				indicators[i].setBackgroundResource(R.drawable.bb);
			} else {
				indicators[i].setBackgroundResource(R.drawable.hh);

			}
		}

	}

	/**
	 * 显示后一张图片（以当前显示图标为基准）
	 */
	final void showNext() {
		switcher.setInAnimation(AnimationUtils.loadAnimation(context,
				R.anim.right_in));
		switcher.setOutAnimation(AnimationUtils.loadAnimation(context,
				R.anim.left_out));
		// onTouch calls this only while currentIndex < imageUrls.length - 1, so the increment
		// stays in range.
		currentIndex++;
		if (bitmaps[currentIndex] == null) {
			Bitmap currentImage = Utils
					.loadBitmap(imageUrls[currentIndex]);
			// If loading fails, the previous background stays on screen while the dot still moves
			// forward.
			if (currentImage != null) {
				Bitmap bitmap = Utils.prepareBitmap(currentImage);
				BitmapDrawable drawable = new BitmapDrawable(bitmap);
				switcher.setBackgroundDrawable(drawable);
				// Caching here means a later visit to this index skips the load.
				bitmaps[currentIndex] = bitmap;
			}
		} else {
			BitmapDrawable drawable = new BitmapDrawable(bitmaps[currentIndex]);
			switcher.setBackgroundDrawable(drawable);
		}
		highlightDot(currentIndex);
	}

	/**
	 * 显示前一张图片（以当前显示图片为基准）
	 */
	final void showPrevious() {
		switcher.setInAnimation(AnimationUtils.loadAnimation(context,
				R.anim.left_in));
		switcher.setOutAnimation(AnimationUtils.loadAnimation(context,
				R.anim.right_out));
		// onTouch calls this only while currentIndex > 0.
		currentIndex--;
		if (bitmaps[currentIndex] == null) {
			Bitmap currentImage = Utils
					.loadBitmap(imageUrls[currentIndex]);
			if (currentImage != null) {
				Bitmap bitmap = Utils.prepareBitmap(currentImage);
				BitmapDrawable drawable = new BitmapDrawable(bitmap);
				switcher.setBackgroundDrawable(drawable);
			}
		} else {
			BitmapDrawable drawable = new BitmapDrawable(bitmaps[currentIndex]);
			switcher.setBackgroundDrawable(drawable);
		}
		highlightDot(currentIndex);
	}

	public final void show2() {
		Display currentDisplay = activity.getWindowManager()
				.getDefaultDisplay();
		WindowManager.LayoutParams windowParams = activity.getWindow()
				.getAttributes();
		// 设置PhotoGallery弹出窗口的透明度
		windowParams.dimAmount = 0.5f;
		windowParams.alpha = 1f;
		activity.getWindow().setAttributes(windowParams);
		activity.setContentView(rootView);

		bitmaps = new Bitmap[imageUrls.length];
		Bitmap firstShowImage = Utils
				.loadBitmap(imageUrls[0]);

		// 设置PhotoGallery弹出窗口的宽、高
		if (!(screenWidth > screenHeight)
				&& context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
			// In portrait the popup is a square of 80% of the screen width, so a width of 480
			// gives 384 x 384; the first image is scaled to the display width minus 60 by half the
			// display height.
			windowParams.width = (int) (screenWidth * 0.8);
			windowParams.height = (int) (screenWidth * 0.8);
			if (firstShowImage != null) {
				Bitmap firstBitmap = Utils.scaleBitmap(Utils
						.prepareBitmap(firstShowImage), currentDisplay.getWidth() - 60,
						currentDisplay.getHeight() / 2);
				bitmaps[0] = firstBitmap;
			}
		} else {
			// In landscape both sides use 80% of the screen height, and the scale bounds swap
			// width and height.
			windowParams.width = (int) (screenHeight * 0.8);
			windowParams.height = (int) (screenHeight * 0.8);
			if (firstShowImage != null) {
				Bitmap firstBitmap = Utils.scaleBitmap(Utils
						.prepareBitmap(firstShowImage), currentDisplay.getHeight() - 60,
						currentDisplay.getWidth() / 2);
				bitmaps[0] = firstBitmap;
			}
		}

		switcher = rootView
				.findViewById(R.id.imageSwitcher1);
		switcher.setFactory(this);
		switcher.setOnTouchListener(this);
		// 获取第一张图片
		BitmapDrawable drawable = new BitmapDrawable(bitmaps[0]);
		switcher.setBackgroundDrawable(drawable);
		// 获取圆点指示器
		LinearLayout viewGroup = rootView
				.findViewById(R.id.viewGroup);
		indicators = new ImageView[imageUrls.length];
		// Each dot is 20 x 20 with 6 px side margins and a 15 px bottom margin; every dot shares
		// one params object.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(20,
				20));
		params.rightMargin = 6;
		params.leftMargin = 6;
		params.bottomMargin = 15;
		// 动态生成圆点数
		for (int i = 0; i < imageUrls.length; i++) {
			ImageView imageView = new ImageView(context);
			indicators[i] = imageView;
			viewGroup.addView(imageView, params);
		}
		currentIndex = 0;
		highlightDot(currentIndex);
		// 关闭按钮的显示隐藏
		final ImageView closeImageView = rootView
				.findViewById(R.id.close);
		closeImageView.setVisibility(View.GONE);
		closeImageView.setOnClickListener(this);
		new HideCloseThread(this, closeImageView).start();
		// The slide task first runs after 1000 ms and then every 2600 ms.
		timer.schedule(slideTask, 1000, 2600);

	}

	TimerTask slideTask = new SlideTask(this);

	Handler handler = new UpdateHandler(this);

	@Override
	public final View makeView() {
		// Factory views fill the switcher and center-crop; the images themselves are set as the
		// switcher's background.
		ImageView imageView = new ImageView(activity);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imageView.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.FILL_PARENT));
		return imageView;
	}

	@Override
	public final void onClick(View v) {
		v.setVisibility(View.INVISIBLE);
		slideTask.cancel();
		// Cancelling the timer drops any further scheduled slide runs before the activity closes.
		timer.cancel();
		activity.finish();
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touchDownX = event.getX();
			break;
		case MotionEvent.ACTION_UP:
			float touchUpX = event.getX();
			// A horizontal movement under 20 px counts as a tap; for example, a press at x = 100
			// and a release at x = 112 opens the current item.
			if (Math.abs(touchUpX - touchDownX) < 20) {// PhotoGallery响应区
				try {
					JSONObject o = items.getJSONObject(currentIndex);
					// A whatadv of 0 downloads the app described by the item, and only when a
					// network is available; any other value opens linkurl in targetClass.
					if (o.getInt("whatadv") == 0) {
						if(Utils.isNetworkAvailable(activity)){
							Soft soft = new Soft();
							soft.setSid(o.getString("id"));
							soft.setSname(o.getString("name"));
							soft.setPck(o.getString("pck"));
							soft.setSindex(o.getString("lsindex"));
							soft.setDownload(o.getString("apkurl"));
							soft.setIconUrl(o.getString("icon"));
							new SoftDownloader(activity).download(soft);
						}else{
							Toast.makeText(activity,
									"当前无网络链接!",
									Toast.LENGTH_SHORT).show();
							return false;
						}
					} else {
						String url = o.getString("linkurl");
						if (url != null && !"".equals(url)) {
							String sid = o.getString("id");
							String sindex = o.getString("lsindex");
							Intent intent = new Intent();
							intent.setClassName(activity, targetClass);
							// NEW_TASK is added before the link activity is started.
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.putExtra("url", url);
							intent.putExtra("id", sid);
							intent.putExtra("index", sindex);
							activity.startActivity(intent);
						}
					}
				} catch (Exception e) {
					// Missing JSON keys are only logged; the tap is then ignored.
					e.printStackTrace();
				}
				return false;

			} else {
				// A rightward drag goes back and a leftward drag goes forward; at either end
				// nothing happens and there is no wraparound.
				if (touchUpX > touchDownX) {
					// 显示前一张图片
					if (currentIndex > 0) {
						showPrevious();
					}
				}
				if (touchUpX < touchDownX) {
					// 显示后一张图片
					if (currentIndex < imageUrls.length - 1) {
						showNext();
					}
				}
			}
		// ACTION_UP falls through to here, so swipes and other events return true and consume the
		// gesture, while taps return false earlier.
		default:
			break;
		}
		return true;
	}
}
