/*
 * Shows the social responsibility page in a WebView. The page is fetched from the social endpoint
 * and cached in the "trust_social" preferences under the key "social". onCreate sets up the header
 * and loads the cache into val. It then renders that cache immediately when offline, or shows a
 * dialog and starts social_details. The task parses the response into the social list on a
 * background thread. onPostExecute joins the list, swaps in val if the request failed, renders the
 * page, dismisses the dialog and stores the shown text for later offline visits.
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

public class Social_Responsibility extends Activity {
	WebView contactweb;
	ProgressDialog pd;
	ConnectionDetector cd;
	String contact;
	/**
	 * Parsed items, filled in doInBackground and read in onPostExecute once the background step
	 * has finished.
	 */
	ArrayList<String> social=new ArrayList<String>();
	LinearLayout option_layout,header_layout;

	SessionManager session;
	ImageView log_out,stu_image;
	TextView student_name;
	String url="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		pd=new ProgressDialog(this);
		cd=new ConnectionDetector(getApplicationContext());
		contactweb=(WebView)findViewById(R.id.contactweb);
		session = new SessionManager(getApplicationContext());
		option_layout=(LinearLayout)findViewById(R.id.option_layout);
		header_layout=(LinearLayout)findViewById(R.id.header_layout);
		header_layout.setBackgroundColor(Color.parseColor("#ffffff"));
		log_out=(ImageView)findViewById(R.id.log_out);
		stu_image=(ImageView)findViewById(R.id.stu_image);
		student_name=(TextView)findViewById(R.id.student_name);
		student_name.setTextColor(Color.parseColor("#3a5795"));
		// checkLogin is true only without a stored login, so this is the logged-in branch, which
		// also decodes the profile image cached under "img".
		if(!session.checkLogin())
		{	
			SharedPreferences profile=getSharedPreferences("profile", MODE_PRIVATE);
			student_name.setText("Social Responsibility");
			SharedPreferences imgs=getSharedPreferences("imgs", MODE_PRIVATE);
			url=imgs.getString("img", "");
			stu_image.setImageBitmap(StringToBitMap(url));
			option_layout.setVisibility(View.GONE);
		}
		else
		{

			
			student_name.setText("Social Responsibility");
			option_layout.setVisibility(View.GONE);
		}
		try{
			// Only devices above GINGERBREAD_MR1 (API 11 and up) have setLayerType, so the check
			// stops the call on older ones.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) 
			{
				contactweb.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		try {
			SharedPreferences sp=getSharedPreferences("trust_social", MODE_PRIVATE);
			// Loads the cached page text; since val starts as "" from its initializer, a failed
			// read leaves it empty.
			val=sp.getString("social", "");
			
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		
		String web = "";
		if(!cd.isConnectingToInternet())
		{
			Toast.makeText(getApplicationContext(), "Internet Connection Error", Toast.LENGTH_LONG).show();
			pd.setMessage("Loading...");
			pd.setCancelable(false);
			pd.setProgress(10);
			pd.show();
			// Offline, the last cached text becomes the page body, and a first visit with no cache
			// shows an empty page.
			web = "<html><head><style type=\"text-align:justify/css\">body{color: #000;}</style></head><body>"+val+"</body></html>";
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
		}
		else
		{
			
			// Both branches start social_details; the dialog shown here is dismissed in
			// onPostExecute.
			if(val.equals(""))
			{
				pd.setMessage("Loading...");
				pd.setCancelable(false);
				pd.show();
				new social_details().execute();
			}
			else
			{
				
				pd.setMessage("Loading...");
				pd.setCancelable(false);
				pd.show();
				new social_details().execute();
			}
		}
	}
	/**
	 * Cached page text; its initializer runs at construction, before onCreate reads the
	 * preferences into it.
	 */
	String val="";
	public class social_details extends AsyncTask<Void, Object, Void>
	{
		/**
		 * True when posting or parsing throws, so that onPostExecute falls back to val instead of
		 * a partial list.
		 */
		boolean failed;

		@Override
		protected Void doInBackground(Void... params) {

			try{
				ArrayList<NameValuePair> params2=new ArrayList<NameValuePair>();
				// The request carries a single action field whose value is URL.id.
				params2.add(new BasicNameValuePair("action",URL.id));

				HttpRequest httpadd=new HttpRequest();
				try{
					String post_data1=httpadd.postData(URL.social, params2);
					// Cleared before parsing so that items are not duplicated across runs.
					social.clear();
					JSONObject jdata = new JSONObject(post_data1);
					// Requires array CIRCULAR_DATE1 of objects with string CIRCULAR_DATE; any
					// mismatch throws and sets failed.
					JSONArray jMainNode1 = jdata.getJSONArray("CIRCULAR_DATE1");
					for(int i = 0; i < jMainNode1.length(); i++){
						JSONObject jObj = jMainNode1.getJSONObject(i);
						contact = jObj.getString("CIRCULAR_DATE");
						social.add(jObj.getString("CIRCULAR_DATE"));
					}

					Log.d("contact", "msg"+contact);

				}catch(Exception e)
				{
					e.printStackTrace();
					failed=true;
				}
			}catch(Exception e)
			{
				e.printStackTrace();
			}
			return null;
		}
		@Override
		protected void onPostExecute(Void result) 
		{
			super.onPostExecute(result);
			try{
				String msg="";
				// Joins items with a trailing tab each: one item "A" gives "A\t", none gives "".
				for (String s : social)
				{

					msg+=s+"\t";
				}
				if(failed)
				{
					Toast.makeText(getApplicationContext(), "Internet Connection Error", Toast.LENGTH_LONG).show();
					msg=val;//keep the cached page
				}
				String web = "<html><head><style type=\"text-align:justify/css\">body{color: #000;}</style></head><body>"+msg+"</body></html>";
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
				  // Stores the rendered text; after a failure this writes the earlier cache back
				  // unchanged.
				  SharedPreferences sp=getSharedPreferences("trust_social", MODE_PRIVATE);
				    SharedPreferences.Editor mEdit1 =sp.edit();
				    mEdit1.putString("social", msg);
				    mEdit1.commit();
			}catch(Exception e)
			{
				e.printStackTrace();
			}
		}
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		// super.onBackPressed finishes this screen, and the guest activity is then started.
		startActivity(new Intent(getApplicationContext(),ActivityGuest.class));
	}
	/**
	 * Converts a Base64 string to a Bitmap, with null returned when decoding throws.
	 */
	public Bitmap StringToBitMap(String encodedString) {
		try {
			byte [] encodeByte=Base64.decode(encodedString,Base64.DEFAULT);
			Bitmap bitmap=BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
			return bitmap;
		} catch(Exception e) {
			e.getMessage();
			return null;
		}
	}
}
