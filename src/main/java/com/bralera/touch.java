package com.bralera;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The image view of a gallery page.
 */
public class touch extends ImageView {

	public touch(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
