/*
 * Shows an About Us page in a WebView, filled from a remote endpoint and cached in shared
 * preferences. onCreate sets up the header and reads the cached text into val. When offline it
 * renders that cache directly; otherwise it shows a progress dialog and starts about_details.
 * about_details fetches the entries on a background thread, then on the UI thread joins them into
 * HTML, falls back to val if the fetch failed, dismisses the dialog and writes the shown text back
 * to the cache. Back returns to ActivityGuest.
 */
package com.bralera;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class About_us extends Activity {

	ProgressDialog pd;

	SessionManager session;

	ImageView log_out, stu_image;

	TextView student_name;
	WebView contactweb;
	ConnectionDetector cd;

	LinearLayout option_layout, header_layout;

	/**
	 * Base64-encoded profile image read from the "imgs" preferences; it is filled only when
	 * checkLogin returns false.
	 */
	String url = "";

	/**
	 * Entries collected by about_details on its worker thread and read in onPostExecute after it
	 * finishes; cleared at the start of each request that returns a response.
	 */
	ArrayList<String> about = new ArrayList<String>();

	/**
	 * contact holds the last entry of the latest response; val is the cached page text from the
	 * "trust_about" preferences, used offline and as the fallback when a fetch fails.
	 */
	String contact, web = "", val = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		cd = new ConnectionDetector(getApplicationContext());

		session = new SessionManager(getApplicationContext());
		pd = new ProgressDialog(this);

		option_layout = (LinearLayout) findViewById(R.id.option_layout);
		header_layout = (LinearLayout) findViewById(R.id.header_layout);
		header_layout.setBackgroundColor(Color.parseColor("#ffffff"));
		log_out = (ImageView) findViewById(R.id.log_out);
		stu_image = (ImageView) findViewById(R.id.stu_image);
		student_name = (TextView) findViewById(R.id.student_name);
		student_name.setTextColor(Color.parseColor("#3a5795"));
		// Both branches set the same title and hide option_layout; only the false branch loads the
		// stored image into stu_image.
		if (session.checkLogin()) {
			student_name.setText("About Us");
			option_layout.setVisibility(View.GONE);
		} else {
			SharedPreferences sp = getSharedPreferences("profile", MODE_PRIVATE);
			student_name.setText("About Us");

			SharedPreferences sp1 = getSharedPreferences("imgs", MODE_PRIVATE);
			url = sp1.getString("img", "");
			stu_image.setImageBitmap(StringToBitMap(url));

			option_layout.setVisibility(View.GONE);
		}

		contactweb = (WebView) findViewById(R.id.contactweb);
		try {
			// setLayerType exists from API 11, hence the check for versions above GINGERBREAD_MR1
			// (API 10); software layering applies to this WebView only.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
				contactweb.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		// Link taps are loaded back into this same WebView rather than handed to another app.
		contactweb.setWebViewClient(new WebViewClient() {
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return false;

			}
		});

		try {
			SharedPreferences sp = getSharedPreferences("trust_about", MODE_PRIVATE);
			val = sp.getString("about", "");
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Offline, the cached val is rendered at once with no network call, so the page shows
		// whatever was stored on the last visit.
		if (!cd.isConnectingToInternet()) {
			Toast.makeText(getApplicationContext(),
					"Internet Connection Error", Toast.LENGTH_LONG).show();

			pd.setMessage("Loading...");
			pd.setCancelable(false);
			pd.setProgress(10);
			pd.show();

			web = "<html><head>"
					+ "<style type=\"text-align:justify/css\">body{color: #000;}"
					+ "</style></head>" + "<body>" + val + "</body></html>";

			contactweb.loadDataWithBaseURL(null, web, "text/html", "UTF-8", null);
			contactweb.setBackgroundColor(Color.TRANSPARENT);
			contactweb.setBackgroundResource(R.drawable.bg2);
			try {
				contactweb.getSettings().setBuiltInZoomControls(true);
				contactweb.getSettings().setDefaultZoom(WebSettings.ZoomDensity.CLOSE);

			} catch (Exception e) {
				e.printStackTrace();
			}

			pd.dismiss();
		} else {

			// Both branches start the same fetch; a non-empty cache only matters later, as the
			// fallback in onPostExecute.
			if (val.equals("")) {
				pd.setMessage("Loading...");
				pd.setCancelable(false);
				pd.show();

				new about_details().execute();
			} else {
				pd.setMessage("Loading...");
				pd.setCancelable(false);
				pd.show();

				new about_details().execute();
			}

		}

	}

	/**
	 * Returns null when Base64 decoding throws, and BitmapFactory itself returns null for bytes it
	 * cannot decode as an image; setImageBitmap(null) leaves the view without a picture.
	 */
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

	/**
	 * Finishes this screen and opens a fresh ActivityGuest, because ActivityGuest finishes itself
	 * before starting this one.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		Intent i = new Intent(getApplicationContext(), ActivityGuest.class);
		startActivity(i);

	}

	/**
	 * Runs one POST with action=2 and turns the response array into about; failed is set only when
	 * the request or the JSON parsing throws inside the innermost try.
	 */
	public class about_details extends AsyncTask<Void, Object, Void> {

		boolean failed;

		@Override
		protected Void doInBackground(Void... params) {
			try {

				try {

					ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
					BasicNameValuePair nameValuePair = new BasicNameValuePair("action", "2");
					nameValuePairs.add(nameValuePair);
					HttpRequest request = new HttpRequest();
					String rep = "";
					try {
						rep = request
								.postData(
										"https://appserver.example/app_mobile/Products/cms/modules/Mobile_Apps/apps_aboutus.php",
										nameValuePairs);
						about.clear();

						JSONObject json = new JSONObject(rep);

						// Expects {"CIRCULAR_DATE1":[{"CIRCULAR_DATE":...},...]}; a missing key or
						// a non-array value throws and marks the task failed.
						JSONArray result = json.getJSONArray("CIRCULAR_DATE1");

						for (int k = 0; k < result.length(); k++) {
							contact = result.getJSONObject(k).getString(
									"CIRCULAR_DATE");

							about.add(result.getJSONObject(k).getString(
									"CIRCULAR_DATE"));

						}

						Log.d("contact", "msg" + contact);

					} catch (Exception e) {
						e.printStackTrace();
						failed = true;
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try {

				String val = "";
				for (String category_name : about) {

					// Each entry is followed by a tab, so ["A","B"] becomes "A\tB\t", and an empty
					// array yields no text at all.
					val += category_name + "\t";

				}
				if (failed) {
					Toast.makeText(getApplicationContext(), "Internet Connection Error", Toast.LENGTH_LONG).show();
					// The local val shadows the field of the same name; on failure it is replaced
					// by the field, so the cached text is shown and then stored again unchanged.
					val = About_us.this.val; // keep the cached page
				}

				String web = "<html><head>"
						+ "<style type=\"text-align:justify/css\">body{color: #000;}"
						+ "</style></head>" + "<body>" + val + "</body></html>";

				contactweb.loadDataWithBaseURL(null, web, "text/html", "UTF-8", null);
				contactweb.setBackgroundColor(Color.TRANSPARENT);
				contactweb.setBackgroundResource(R.drawable.bg2);
				try {
					contactweb.getSettings().setBuiltInZoomControls(true);
					contactweb.getSettings().setDefaultZoom(WebSettings.ZoomDensity.CLOSE);

				} catch (Exception e) {
					e.printStackTrace();
				}

				pd.dismiss();

				// The cache is overwritten with whatever was shown, so a successful response with
				// an empty array also empties the cache used for later offline visits.
				SharedPreferences sp = getSharedPreferences("trust_about", MODE_PRIVATE);
				SharedPreferences.Editor mEdit1 = sp.edit();
				/* Sets the preferences in the file */
				mEdit1.putString("about", val);
				mEdit1.commit();

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
