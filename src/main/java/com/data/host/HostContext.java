/*
 * ContextWrapper with no overrides, so every call goes to the wrapped context.
 */
package com.data.host;

import android.content.Context;
import android.content.ContextWrapper;

public class HostContext extends ContextWrapper {
	public HostContext(Context base) {
		super(base);
	}
}
