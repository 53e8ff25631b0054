/*
 * Static Android helpers for screen size, bitmap loading, copying and scaling, and a connectivity
 * check.
 */
package android.main.tools;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;

public final class Utils {
	public static float[] getScreenSize(Activity activity) {
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		// Pixel width and height come back as floats, width first.
		return new float[] { metrics.widthPixels, metrics.heightPixels };
	}

	public static Bitmap loadBitmap(String path) {
		return BitmapFactory.decodeFile(path);
	}

	public static Bitmap prepareBitmap(Bitmap bitmap) {
		// The copy is ARGB_8888 and immutable, because the second argument is false.
		return bitmap.copy(Bitmap.Config.ARGB_8888, false);
	}

	public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = ((ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		// No active network gives null, which counts as unavailable, the same as a network that is
		// not connected.
		return info != null && info.isConnected();
	}
}
