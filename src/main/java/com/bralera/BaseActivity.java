/*
 * Shares one Universal Image Loader singleton with subclasses through a static field.
 */
package com.bralera;

import android.app.Activity;

public abstract class BaseActivity extends Activity {
	public static com.nostra13.universalimageloader.core.ImageLoader imageLoader = com.nostra13.universalimageloader.core.ImageLoader
			.getInstance();
}
