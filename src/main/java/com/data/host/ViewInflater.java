/*
 * Inflates a layout looked up by its full resource name in the given package, with no parent view.
 */
package com.data.host;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

public final class ViewInflater {
	// name: "包名:layout/名称"
	public static View inflate(Context context, String name, String packageName) {
		int id = context.getResources().getIdentifier(name, null, packageName);
		return LayoutInflater.from(context).inflate(id, null);
	}
}
