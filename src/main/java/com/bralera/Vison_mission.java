/*
 * Shows a vision-and-mission text as HTML in a WebView, using a copy cached in the "trust_vision"
 * preferences and refreshing it from a server. onCreate sets up the header, then branches on
 * connectivity: offline it renders the cached text at once, online it shows a progress dialog and
 * starts vision_details. That task fills the shared vision list from JSON off the UI thread, then
 * joins it, renders it, dismisses the dialog and writes the result back to the cache that the next
 * onCreate reads. Pressing back finishes this screen and opens ActivityGuest.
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

public class Vison_mission extends Activity{
	TextView student_name;
	ImageView stu_image,log_out;
	LinearLayout header_layout,option_layout;
	
	WebView contactweb;
		// Connection detector class
		ConnectionDetector cd;
		SessionManager session;
		String contact,url="";
		ArrayList<String> vision = new ArrayList<String>();
		ProgressDialog pd;
		String web = "";
		String val ="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		cd = new ConnectionDetector(getApplicationContext());
		contactweb=(WebView)findViewById(R.id.contactweb);
		session=new SessionManager(getApplicationContext());
		option_layout=(LinearLayout)findViewById(R.id.option_layout);
		
		header_layout=(LinearLayout)findViewById(R.id.header_layout);
		header_layout.setBackgroundColor(Color.parseColor("#ffffff"));

		log_out=(ImageView) findViewById(R.id.log_out);
		stu_image=(ImageView)findViewById(R.id.stu_image);
		student_name=(TextView)findViewById(R.id.student_name);
		student_name.setTextColor(Color.parseColor("#3a5795"));
		// Both branches hide option_layout; only the else branch fills stu_image from a Base64
		// string kept in the "imgs" preferences.
		if(session.checkLogin()) 
		{
			student_name.setText("Vision & Mission");
		
		option_layout.setVisibility(View.GONE);
		}
		else {
			SharedPreferences sp=getSharedPreferences("profile", MODE_PRIVATE);
			student_name.setText("Vision & Mission");
			SharedPreferences sp1=getSharedPreferences("imgs", MODE_PRIVATE);
			url=sp1.getString("img", "");
			// With no stored image, url is "" and StringToBitMap returns null, which just clears
			// the image view.
			stu_image.setImageBitmap(StringToBitMap(url));
			option_layout.setVisibility(View.GONE);
		}
		try { // render the web view with a software layer
	           // setLayerType only exists from API 11, one level above GINGERBREAD_MR1, so older
	           // devices skip the call.
	           if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
	            contactweb.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	           }

		        }
		       catch (Exception e)   {  e.printStackTrace();
		     }
		pd=new ProgressDialog(this);
		try { 
			
			SharedPreferences sp=getSharedPreferences("trust_vision", MODE_PRIVATE);
			// val stays "" until a fetch has been cached at least once.
			val=sp.getString("vision", ""); 
			} catch (Exception e1) { e1.printStackTrace(); }
		// Offline, the cached text is shown directly; if nothing was cached, the page body is
		// empty.
		if(!cd.isConnectingToInternet()) { 
		Toast.makeText(getApplicationContext(), "Internet Connection Error",
				   			      Toast.LENGTH_LONG).show();
		

		pd.setMessage("Loading...");
		pd.setCancelable(false);
		pd.setProgress(10);
		pd.show();
		web ="<html><head><style type=\"text-align:justify/css\">body{color: #000;}</style></head><body>"+val+"</body></html>";
		contactweb.loadDataWithBaseURL(null, web, "text/html", "UTF-8", null);
		contactweb.setBackgroundColor(Color.TRANSPARENT);
		contactweb.setBackgroundResource(R.drawable.bg2);
		try { contactweb.getSettings().setBuiltInZoomControls(true);
		contactweb.getSettings().setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
		} catch (Exception e) { e.printStackTrace(); }
		// Everything here runs synchronously on the UI thread, so the dialog is dismissed in the
		// same call that showed it.
		pd.dismiss();
	}
 else {
	
	 // Online, the text is always refetched whether or not a cached copy exists; the dialog stays
	 // up until onPostExecute dismisses it.
	 if(val.equals("")){ 
		 pd.setMessage("Loading...");
		   	      pd.setCancelable(false);
		   	      pd.show();
		  new vision_details().execute();
		 }
		   else{
		   	      pd.setMessage("Loading...");
		   	      pd.setCancelable(false);
		   	      pd.show();
		 new vision_details().execute();
	}

}
	}
	
	/**
	 * Any decode exception, or bytes that are not an image, leave the result null.
	 */
	public Bitmap StringToBitMap(String encodedString){


		Bitmap bitmap=null;
		try{
		byte[] encodeByte = Base64.decode(encodedString, Base64.DEFAULT);
		bitmap = BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);

		}catch(Exception e){
			e.getMessage();

		}
		return bitmap;
	}


	// Fetches the vision & mission text and caches it
		public class vision_details extends AsyncTask <Void, Object, Void>
		{
			/**
			 * Set only by the inner catch; AsyncTask runs onPostExecute on the UI thread after
			 * doInBackground returns, so the flag is read after it is written.
			 */
			boolean failed;

			@Override
			protected Void doInBackground(Void... params) 
			{
		
				try 
				{
					ArrayList<NameValuePair> lnvp = new ArrayList<NameValuePair>();
					// Sent as a single form field, action=2.
					lnvp.add(new BasicNameValuePair("action","2"));
					
					HttpRequest request = new HttpRequest();				
					try 
					{
						String json = request.postData("https://app.example/mobile/Products/cms/modules/Mobile_Apps/apps_Vision.php", lnvp);
						// Clearing first keeps a repeated run from appending to the previous
						// results.
						vision.clear();
						JSONObject mainJson = new JSONObject(json);
						JSONArray jsonArray = mainJson.getJSONArray("CIRCULAR_DATE1");
						
						// Each element's CIRCULAR_DATE is added in order, and contact ends up
						// holding the last one: elements "A" and "B" give vision [A, B] and
						// contact "B".
						for (int i = 0; i < jsonArray.length(); i++)
						{  
							
								JSONObject c = jsonArray.getJSONObject(i); 
								contact = c.getString("CIRCULAR_DATE");
								vision.add(c.getString("CIRCULAR_DATE"));
						}
						Log.d("contact", "msg"+contact);
					} catch (Exception e) { e.printStackTrace(); failed = true; }  
				} catch (Exception e) { e.printStackTrace(); }
				return null;
			}

			@Override
			protected void onPostExecute(Void v) 
			{
				super.onPostExecute(v);
				try 
				{
					String str = "";
					// Every entry is followed by a tab, so [A, B] becomes "A\tB\t".
					for(String s:vision){
					str+=s+"\t";
					}
					// On failure, the cached val replaces whatever was collected, so the old page
					// is shown and saved again.
					if (failed) {
						Toast.makeText(getApplicationContext(), "Internet Connection Error", Toast.LENGTH_LONG).show();
						str = val; // keep the cached page
					}
					String html ="<html><head><style type=\"text-align:justify/css\">body{color: #000;}</style></head><body>"+str+"</body></html>";
					contactweb.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
					contactweb.setBackgroundColor(Color.TRANSPARENT);
					contactweb.setBackgroundResource(R.drawable.bg2);
					try { contactweb.getSettings().setBuiltInZoomControls(true);
					contactweb.getSettings().setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
					} catch (Exception e) { e.printStackTrace(); }
					pd.dismiss();
					SharedPreferences sp=getSharedPreferences("trust_vision", MODE_PRIVATE);
	    			SharedPreferences.Editor mEdit1 = sp.edit();
	    			// Whatever str ends up as becomes val the next time the screen opens.
	    			mEdit1.putString("vision", str);
	    			mEdit1.commit();
					
				} catch (Exception e) { e.printStackTrace(); }
		
			}

		} 

	@Override
    public void onBackPressed()
    {
		super.onBackPressed();
		// The current screen is finished first, then ActivityGuest is started.
		finish();
		startActivity(new Intent(getApplicationContext(), ActivityGuest.class));

    }
}
