/*
 * Shows the gallery one photo per page, starting at the position passed in "IMAGE_POSITION". Page
 * count, titles and URLs come from the static lists in ImageGridActivity, so the pager shows as
 * many photos as the grid last loaded. Each page is built on demand in instantiateItem: it
 * inflates a layout, sets the title, and loads the image through Picasso and the loader inherited
 * from BaseActivity. A failed load shows a short message and a delete icon in place of the photo.
 */
package com.bralera;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.squareup.picasso.Picasso;

public class ImagePagerActivity extends BaseActivity {
	public static Button call;
	private ViewPager pager;

	private DisplayImageOptions options;
	ImageView log_out, stu_image;
	LinearLayout option_layout, header_layout;
	TextView student_name;
	SessionManager session;
	String url = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.ac_image_pager1);
		session = new SessionManager(getApplicationContext());

		option_layout = (LinearLayout) findViewById(R.id.option_layout);
		header_layout = (LinearLayout) findViewById(R.id.header_layout);
		header_layout.setBackgroundColor(Color.parseColor("#FFFFFF"));

		log_out = (ImageView) findViewById(R.id.log_out);
		stu_image = (ImageView) findViewById(R.id.stu_image);
		student_name = (TextView) findViewById(R.id.student_name);
		student_name.setTextColor(Color.parseColor("#716DEA"));
		if (session.checkLogin()) {
			student_name.setText("Photo Gallery");
			option_layout.setVisibility(View.GONE);
		} else {
			SharedPreferences mSettings = getSharedPreferences("profile",
					MODE_PRIVATE);
			student_name.setText("Photo Gallery");
			SharedPreferences mSetting = getSharedPreferences("imgs",
					MODE_PRIVATE);
			url = mSetting.getString("img", "");
			stu_image.setImageBitmap(StringToBitMap(url));
			option_layout.setVisibility(View.GONE);
		}

		Bundle bundle = getIntent().getExtras();
		// Defaults to the first page when the extra is absent.
		int pagerPosition = bundle.getInt("IMAGE_POSITION", 0);

		// No memory cache here, only disc, and images are scaled exactly to the view size.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.image_for_empty_url)
				.cacheOnDisc().imageScaleType(ImageScaleType.EXACTLY).build();

		pager = (ViewPager) findViewById(R.id.pager);

		pager.setAdapter(new ImagePagerAdapter());
		// Runs after setAdapter, so the pager has pages to jump to.
		pager.setCurrentItem(pagerPosition);
	}

	public Bitmap StringToBitMap(String encodedString) {
		try {
			byte[] encodeByte = Base64.decode(encodedString, Base64.DEFAULT);
			Bitmap bitmap = BitmapFactory.decodeByteArray(encodeByte, 0,
					encodeByte.length);
			return bitmap;
		} catch (Exception e) {
			e.getMessage();
			return null;
		}
	}

	@Override
	protected void onStop() {
		imageLoader.stop();
		super.onStop();
	}

	/**
	 * Builds pages with the View-based PagerAdapter callbacks; the returned page layout is the key
	 * object for each position.
	 */
	private class ImagePagerAdapter extends PagerAdapter {

		private LayoutInflater inflater = getLayoutInflater();

		ImagePagerAdapter() {
		}

		/**
		 * Drops the page's layout from the pager when it leaves the kept range.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public int getCount() {
			// Zero when the grid has not loaded any entries.
			return ImageGridActivity.TITLE.size();
		}

		@Override
		public Object instantiateItem(View view, int position) {
			final ViewHolder viewHolder = new ViewHolder();
			View imageLayout = inflater.inflate(R.layout.item_pager_image,
					null);

			final touch imageView = (touch) imageLayout
					.findViewById(R.id.image);
			final ProgressBar spinner = (ProgressBar) imageLayout
					.findViewById(R.id.loading);
			viewHolder.textView = (TextView) imageLayout.findViewById(R.id.t2);

			// The holder is stored as the layout's tag and read straight back to set the title.
			imageLayout.setTag(viewHolder);
			
			ViewHolder holder = (ViewHolder) imageLayout.getTag();

			holder.textView.setText(""+ImageGridActivity.TITLE.get(position));

			 try {
			 Picasso.with(ImagePagerActivity.this)
			 .load(ImageGridActivity.IMAGE_PATH.get(position)).into(imageView);
			 } catch (Exception e) {
			 e.printStackTrace();
			 }

			// The shared loader also loads the image and drives the spinner and the failure
			// display.
			imageLoader.displayImage(ImageGridActivity.IMAGE_PATH.get(position), imageView,
					options, new ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
							spinner.setVisibility(View.VISIBLE);
						}

						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
							String message = null;
							// The three named failure types give the same text; any other type
							// leaves message null.
							switch (failReason.getType()) {
							case IO_ERROR:
								message = "Image does not exists.";
								break;
							case OUT_OF_MEMORY:
								message = "Image does not exists.";
								break;
							case UNKNOWN:
								message = "Image does not exists.";
								break;
							default:
								break;
							}
							Toast.makeText(ImagePagerActivity.this, message,
									Toast.LENGTH_SHORT).show();

							spinner.setVisibility(View.GONE);
							// A built-in delete icon replaces the photo to mark the failure.
							imageView
									.setImageResource(android.R.drawable.ic_delete);
						}

						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							spinner.setVisibility(View.GONE);
						}

						@Override
						public void onLoadingCancelled(String imageUri, View view) {
						}
					});

			((ViewPager) view).addView(imageLayout, 0);
			// This layout is the key that isViewFromObject compares against.
			return imageLayout;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Pages are matched by identity with the layout returned from instantiateItem.
			return view.equals(object);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			// No pager state is saved, and restoreState ignores what it is given.
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}
	}

}
