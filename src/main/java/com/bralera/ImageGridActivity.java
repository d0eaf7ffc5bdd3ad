/*
 * Shows a photo gallery grid loaded from the server, and opens ImagePagerActivity at the tapped
 * cell. The server task posts action=2, parses each entry's TITLE and IMAGE_PATH into the static
 * lists TITLE and IMAGE_PATH, and only then sets ImageAdapter on the grid. Both this adapter and
 * ImagePagerActivity read those same lists by index. The adapter's constructor sets the static
 * inflater that getView uses, and the progress dialog opened in onCreate is closed on the main
 * thread once the grid is bound. When the device is offline, no fetch is made and no adapter is
 * set.
 */
package com.bralera;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class ImageGridActivity extends Activity {
	/**
	 * TITLE and IMAGE_PATH are parallel: index i of each describes the same photo. They are static
	 * so the pager can read them, and each server run clears and refills them.
	 */
	public static ArrayList<String> TITLE = new ArrayList<String>();
	public static ArrayList<String> IMAGE_PATH = new ArrayList<String>();

	/**
	 * Set by the ImageAdapter constructor and used in getView to inflate grid cells.
	 */
	private static LayoutInflater inflater = null;
	ConnectionDetector cd;
	public static TextView company, catalog, name;
	static ImageView i1;
	static TextView t1, t2;
	private static ProgressDialog progress;
	/**
	 * Created with the activity on the main thread, so runnables posted to it run there.
	 */
	private Handler myHandler = new Handler();
	ImageView log_out, stu_image;
	LinearLayout option_layout, header_layout;
	TextView student_name;
	SessionManager session;
	String url = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.result);

		cd = new ConnectionDetector(getApplicationContext());
		session = new SessionManager(getApplicationContext());

		option_layout = (LinearLayout) findViewById(R.id.option_layout);
		header_layout = (LinearLayout) findViewById(R.id.header_layout);
		header_layout.setBackgroundColor(Color.parseColor("#ffffff"));

		// Initialises the shared image loader with its default configuration before any cell
		// requests an image.
		BaseActivity.imageLoader.init(ImageLoaderConfiguration.createDefault(getApplicationContext()));

		log_out = (ImageView) findViewById(R.id.log_out);
		stu_image = (ImageView) findViewById(R.id.stu_image);
		student_name = (TextView) findViewById(R.id.student_name);
		student_name.setTextColor(Color.parseColor("#3a5795"));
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

		// Logs the user out, then starts this gallery activity again.
		log_out.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				session.logoutUser();

				Toast.makeText(getApplicationContext(),
						"Logout Successfully.", Toast.LENGTH_SHORT).show();

				startActivity(new Intent(getApplicationContext(),
						ImageGridActivity.class));
			}
		});

		progress = new ProgressDialog(this);
		if (!cd.isConnectingToInternet()) {
			Toast.makeText(getApplicationContext(),
					"Internet Connection Error", Toast.LENGTH_LONG).show();
		} else {
			progress.setMessage("Loading...");
			progress.setCancelable(false);
			progress.show();
			// onPostExecute is delivered on the main thread, so it cannot run before onCreate
			// returns; options and gridView below are assigned by then.
			new server().execute();
		}

		// Shows a stub while loading and a placeholder for an empty URI, and caches images both in
		// memory and on disc.
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.stub) // resource
																					// or
																					// drawable
				.showImageForEmptyUri(R.drawable.image_for_empty_url) // resource
																		// or
																		// drawable
				.cacheInMemory().cacheOnDisc().build();

		gridView = (GridView) findViewById(R.id.gridview_image);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// The grid position is used as an index into the shared lists in the pager.
				startImageGalleryActivity(position);
			}
		});
	}

	public GridView gridView;

	private String[] imageUrls;

	private DisplayImageOptions options;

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
		// Stops the shared loader's pending work when this screen leaves view.
		BaseActivity.imageLoader.stop();
		super.onStop();
	}

	public static int position1;

	/**
	 * The pager reads "IMAGE_POSITION" and falls back to 0 when it is missing.
	 */
	private void startImageGalleryActivity(int position) {
		Intent intent = new Intent(this, ImagePagerActivity.class);
		intent.putExtra("IMAGE_POSITION", position);
		startActivity(intent);
	}

	/**
	 * Binds one grid cell per entry in TITLE, reading the image URL at the same index of
	 * IMAGE_PATH.
	 */
	public class ImageAdapter extends BaseAdapter {
		public Context context;

		public ImageAdapter(Context c) {
			context = c;
			// Reinitialises the shared loader with the context the adapter was given.
			BaseActivity.imageLoader.init(ImageLoaderConfiguration.createDefault(context));

			// Assigns the static inflater that every getView call relies on.
			notifyDataSetChanged();

			inflater = (LayoutInflater) c
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		}

		@Override
		public int getCount() {
			return TITLE.size();
		}

		@Override
		public Object getItem(int position) {
			return TITLE.get(position);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup arg2) {
			View vi = convertView;
			// A recycled cell is reused as is; a new one is inflated only when convertView is
			// null.
			if (convertView == null) {
				vi = ImageGridActivity.inflater.inflate(
						R.layout.item_grid_image, null);
			}

			ImageView imageView = (ImageView) vi.findViewById(R.id.image);
			
			TextView t1 = (TextView) vi.findViewById(R.id.t1);
			
			final ProgressBar progress = (ProgressBar) vi
					.findViewById(R.id.progress);

			// Picasso loads the URL into the cell; any exception it throws is only printed.
			try {
				Picasso.with(ImageGridActivity.this)
						.load(IMAGE_PATH.get(position)).into(imageView);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// The shared loader also loads the same URL, and its listener shows the cell's
			// progress bar while loading and hides it on success or failure.
			BaseActivity.imageLoader.displayImage(IMAGE_PATH.get(position), imageView,
					options, new ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {

							progress.setVisibility(View.VISIBLE);
						}

						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

							progress.setVisibility(View.GONE);
						}

						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

							progress.setVisibility(View.GONE);
						}

						@Override
						public void onLoadingCancelled(String imageUri, View view) {

						}
					});
			// Prefixing "" turns the title into text for setText.
			t1.setText(""+TITLE.get(position));
			return vi;
		}

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		 startActivity(new Intent(getApplicationContext(),
		 ActivityGuest.class));
	}
	/**
	 * Fetches the gallery entries off the UI thread and binds the grid when done.
	 */
	public class server extends AsyncTask<Void, Object, Void> {

		boolean failed;

		@Override
		protected Void doInBackground(Void... params) {
			try {
				ArrayList<NameValuePair> nameValuePairs2 = new ArrayList<NameValuePair>();
				nameValuePairs2.add(new BasicNameValuePair("action", "2"));

				HttpRequest req2 = new HttpRequest();
				try {
					String get_data = req2
							.postData(
									"https://app.example/mobile" +
											"/Products/cms/modules/Mobile_Apps/apps_photogallery.php",
									nameValuePairs2);

					// Both lists are cleared together so their indexes stay aligned.
					TITLE.clear();
					IMAGE_PATH.clear();
					JSONObject jsonResponse = new JSONObject(get_data);
					JSONArray jsonMainNode = jsonResponse
							.getJSONArray("CIRCULAR_DATE1");
					int lengthJsonArr = jsonMainNode.length();

					for (int i = 0; i < lengthJsonArr; i++) {
						JSONObject jsonChildNode = jsonMainNode.getJSONObject(i);

						String title = jsonChildNode.getString("TITLE");
						String imagePath = jsonChildNode.getString("IMAGE_PATH");

						// Both getString calls run before either add, so an entry missing a key
						// throws before anything is added and the lists keep equal length.
						TITLE.add(title);
						IMAGE_PATH.add(imagePath);
						
					}
				} catch (Exception e) {
					e.printStackTrace();
					failed = true;
				}
				Log.d("state", "msg" + TITLE);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Even after a failure the adapter is set, showing whatever entries the lists hold.
			if (failed) {
				Toast.makeText(getApplicationContext(),
						"Internet Connection Error", Toast.LENGTH_LONG).show();
			}

			gridView.setAdapter(new ImageAdapter(getApplicationContext()));
			// The worker thread only posts to myHandler, so the dismiss call itself runs on the
			// main thread.
			Thread thread = new Thread(new Runnable() {
				public void run() {
					myHandler.post(new Runnable() {
						public void run() {
							progress.dismiss();
						}
					});
				}
			});
			thread.start();
		}
	}
}
