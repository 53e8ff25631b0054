/*
 * Activity that parses the items JSON extra and passes it, with the whatdata extra, to a
 * PhotoGallery, then shows that gallery.
 */
package com.data.gallery;

import android.app.Activity;
import android.os.Bundle;

import com.data.host.HostContext;

import org.json.JSONArray;
import org.json.JSONException;

public class GalleryActivity extends Activity {
	PhotoGallery gallery;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String text = getIntent().getStringExtra("items");
		JSONArray items = null;
		try {
			if (text != null) {
				items = new JSONArray(text);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		gallery = new PhotoGallery(new HostContext(this), this, items,
				getIntent().getIntExtra("whatdata", 0));
		// With no items, the gallery constructor already leaves the activity finishing, so show2
		// is skipped.
		if (!isFinishing()) {
			gallery.show2();
		}
	}
}
