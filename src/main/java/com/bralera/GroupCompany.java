/*
 * Shows a "Group of Companies" page in a WebView, using an HTML body cached in the
 * "trust_grp_company" preferences under "social". onCreate sets up the header and reads that cache
 * into val. When offline it renders the cache at once. When online it shows the progress dialog
 * and starts group_company_details, which posts action=2 to the server and fills companies from
 * the JSON reply. onPostExecute then joins the entries, falls back to val if the request or parse
 * failed, renders the page, dismisses the dialog and writes the shown body back to the cache.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class GroupCompany extends Activity {
	WebView contactweb;
	/**
	 * Holds the last entry parsed by the background task; it is only logged.
	 */
	String contact;
	ProgressDialog pd;
	String url = "";
	/**
	 * Filled on the background thread and read in onPostExecute, which AsyncTask runs after
	 * doInBackground has finished.
	 */
	ArrayList<String> companies = new ArrayList<String>();
	String web = "";
	/**
	 * Cached page body from an earlier load, or "" when none is stored.
	 */
	String val = "";
	ConnectionDetector cd;
	ImageView log_out,stu_image;
	LinearLayout option_layout, header_layout;
	TextView student_name;
	SessionManager session;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		pd = new ProgressDialog(this);
		cd = new ConnectionDetector(getApplicationContext());
		contactweb = (WebView) findViewById(R.id.contactweb);
		
		session = new SessionManager(getApplicationContext());
		
		option_layout= (LinearLayout) findViewById(R.id.option_layout);
		header_layout= (LinearLayout) findViewById(R.id.header_layout);
		header_layout.setBackgroundColor(Color.parseColor("#ffffff"));
		
		log_out=(ImageView) findViewById(R.id.log_out);
		stu_image=(ImageView) findViewById(R.id.stu_image);
		student_name=(TextView) findViewById(R.id.student_name);
		student_name.setTextColor(Color.parseColor("#3a5795"));
		// Both branches set the same title and hide option_layout; only the else branch also
		// decodes the stored profile image from the "imgs" preferences.
		if (session.checkLogin()) {
			student_name.setText("Group of Companies");
			option_layout.setVisibility(View.GONE);
		} else {
			SharedPreferences mSettings = getSharedPreferences("profile",
					MODE_PRIVATE);
			student_name.setText("Group of Companies");
			SharedPreferences mSetting = getSharedPreferences("imgs",
					MODE_PRIVATE); 
			 url= mSetting.getString("img", "");
			stu_image.setImageBitmap(StringToBitMap(url));
			option_layout.setVisibility(View.GONE);
		}
		
		try {
		// setLayerType exists only from API level 11, so the check keeps the call off older
		// devices.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
			contactweb.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
		SharedPreferences mSettings1 = getSharedPreferences(
				"trust_grp_company", MODE_PRIVATE);
		val = mSettings1.getString("social", "");
		}
		
		catch (Exception e) {
			e.printStackTrace();
		}
		// Offline path: renders whatever is cached, so an empty cache yields an empty body.
		if (!cd.isConnectingToInternet()) {
			Toast.makeText(getApplicationContext(),
					"Internet Connection Error", Toast.LENGTH_LONG).show();

			pd.setMessage("Loading...");
			pd.setCancelable(false);
			pd.setProgress(10);
			pd.show();

			// offline: show the cached content
			web = "<html><head><style type=\"text-align:justify/css\">"
					+ "body{color: #000;}" + "</style></head>" + "<body>"
					+ val + "</body></html>";

			// A null base URL and the HTML as inline data; the content is rendered as UTF-8.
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
			// The task runs whether or not a cache exists; the dialog shown here is dismissed in
			// onPostExecute.
			if (val.equals("")) {
				pd.setMessage("Loading...");
				pd.setCancelable(false);
				pd.show();
				new group_company_details().execute();
			} else {
				pd.setMessage("Loading...");
				pd.setCancelable(false);
				pd.show();
				new group_company_details().execute();

			}
		}
	}
	
	
	/**
	 * Decodes a Base64 string into a Bitmap. BitmapFactory returns null when the bytes are not an
	 * image, and any thrown exception also yields null.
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
	 * Back ends this activity and opens ActivityGuest in its place.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		 startActivity(new Intent(getApplicationContext(),
		 ActivityGuest.class));
	}
	/**
	 * Fetches the company list off the UI thread and renders it when done.
	 */
	public class group_company_details extends AsyncTask<Void, Object, Void> {

		/**
		 * Set only when the request or the JSON parsing throws.
		 */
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
											"/Products/cms/modules/Mobile_Apps/apps_group_of_company.php",
									nameValuePairs2);

					// Cleared after the reply arrives, so a rerun replaces the list instead of
					// appending; a parse error part way through leaves only the entries read so
					// far.
					companies.clear();
					JSONObject jsonResponse = new JSONObject(get_data);
					JSONArray jsonMainNode = jsonResponse
							.getJSONArray("CIRCULAR_DATE1");
					int lengthJsonArr = jsonMainNode.length();

					// For a reply whose CIRCULAR_DATE1 holds {"CIRCULAR_DATE":"A"} and
					// {"CIRCULAR_DATE":"B"}, companies becomes [A, B].
					for (int i = 0; i < lengthJsonArr; i++) {
						JSONObject jsonChildNode = jsonMainNode.getJSONObject(i);
						contact = jsonChildNode.getString("CIRCULAR_DATE");
						companies.add(jsonChildNode.getString("CIRCULAR_DATE"));
						
					}
					Log.d("contact", "msg" + contact);
					// Success returns here; the final return is reached only after an exception.
					return null;
				} catch (Exception e) {
					e.printStackTrace();
					failed = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try {
				
				String d = "";
				
				// Each entry is followed by a tab, so [A, B] becomes "A\tB\t", which HTML shows as
				// space-separated text.
				for (String s : companies) {
					d += s + "\t";
					
				}
				// On failure the cached body replaces the partial list, so the old page stays
				// visible.
				if (failed) {
					Toast.makeText(getApplicationContext(), "Internet Connection Error", Toast.LENGTH_LONG).show();
					d = val; // keep the cached page
				}

				String web = "<html>"
						+ "<head>"
						+ "<style type=\"text-align:justify/css\">"
						+ "body{color: #000;}"
						+ "</style></head>" + "<body>" + d + "</body></html>";

				contactweb.loadDataWithBaseURL(null, web, "text/html", "UTF-8", null);
				contactweb.setBackgroundColor(Color.TRANSPARENT);
				contactweb.setBackgroundResource(R.drawable.bg2);
				try {
					contactweb.getSettings().setBuiltInZoomControls(true);
					contactweb.getSettings().setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				// Dismisses the dialog that onCreate showed before starting this task.
				pd.dismiss();

				// cache the content for offline use
				SharedPreferences mSettings = getSharedPreferences(
						"trust_grp_company", MODE_PRIVATE);
				SharedPreferences.Editor mEdit1 = mSettings.edit();
				mEdit1.putString("social", d);
				// commit writes the preferences synchronously before returning.
				mEdit1.commit();

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
