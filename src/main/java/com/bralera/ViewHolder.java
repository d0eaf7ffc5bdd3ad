package com.bralera;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds the views of a list row.
 */
public class ViewHolder {
		public ImageView imageView;
		public TextView textView, textView1, textView2, textView3, textView4;
		}
