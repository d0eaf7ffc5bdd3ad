/*
 * Shows a server-supplied list of client entries in a WebView and keeps the last rendered page
 * body in shared preferences. onCreate sets up the header and reads the cached body from
 * "trust_clients" under "social". With no connection it renders that cache at once; otherwise it
 * shows a progress dialog and starts clients_details. That task posts its request off the UI
 * thread and fills clients from the JSON reply, and its onPostExecute joins, renders and writes
 * the body back to the same key, so the next offline start sees it.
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

public class Clients extends Activity

{
	TextView student_name;
ImageView log_out,stu_image;
LinearLayout	option_layout,header_layout;
	
	SessionManager session;
    ProgressDialog pd;
    ConnectionDetector cd;
    WebView contactweb;
    String url="";
    /**
     * Written by doInBackground on a worker thread and read by onPostExecute on the UI thread; the
     * task clears it before each parse.
     */
    ArrayList<String> clients=new ArrayList<String>();
	/**
	 * val is the cached page body read in onCreate, which the task reuses when a fetch fails;
	 * contact only ever holds the last parsed entry, for the log line.
	 */
	String contact,web="",val="";
	
@Override
protected void onCreate(Bundle savedInstanceState)
{
	super.onCreate(savedInstanceState);
	setContentView(R.layout.main);
	pd=new ProgressDialog(this);
    cd=new ConnectionDetector(getApplicationContext());
	contactweb=(WebView)findViewById(R.id.contactweb);
	session=new SessionManager(getApplicationContext());
	
	option_layout=(LinearLayout)findViewById(R.id.option_layout);
	header_layout=(LinearLayout)findViewById(R.id.header_layout);
	header_layout.setBackgroundColor(Color.parseColor("#ffffff"));	
	log_out=(ImageView)findViewById(R.id.log_out);
	stu_image=(ImageView)findViewById(R.id.stu_image);
	student_name=(TextView)findViewById(R.id.student_name);
	student_name.setTextColor(Color.parseColor("#3a5795"));
	// When checkLogin returns false the stored Base64 profile image is shown as well; both
	// branches set the same title and hide the option bar.
	if(!session.checkLogin())
	{
		SharedPreferences	pref  = getSharedPreferences("profile", Context.MODE_PRIVATE);
		student_name.setText("Our Clients");
		pref  = getSharedPreferences("imgs", Context.MODE_PRIVATE);
		url=pref.getString("img", "");
		stu_image.setImageBitmap(StringToBitMap(url));
		option_layout.setVisibility(View.GONE);

	}
	else
	{
		student_name.setText("Our Clients");
		option_layout.setVisibility(View.GONE);

	}


	try
	{
		// setLayerType exists from API 11 on, so it is only called above GINGERBREAD_MR1 (API 10).
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) 
		{
			contactweb.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
		}
	}
	catch (Exception e)
	{
		e.printStackTrace();
	}
	try
	{
		SharedPreferences pref=getSharedPreferences("trust_clients",Context.MODE_PRIVATE);
		val=pref.getString("social", 	"");
	}
	catch(Exception e)
	{
		e.printStackTrace();
	}
		// Offline, the cached body is rendered straight away and no request is made; the dialog is
		// shown and dismissed within this same call.
		if(!cd.isConnectingToInternet())
		{
			Toast.makeText(getApplicationContext(), "Internet Connection Error", Toast.LENGTH_LONG).show();
	    	pd.setMessage("Loading...");
	        pd.setCancelable(false);
	    	pd.setProgress(10);
	    	pd.show();
			web = "<html><head><style type=\"text-align:justify/css\">body{color: #000;}</style></head><body>"+val+"</body></html>";
        
		    // A null base URL with inline data makes the WebView render the string itself instead
		    // of fetching a page.
		    contactweb.loadDataWithBaseURL(null, web, "text/html", "UTF-8", null);
	    	contactweb.setBackgroundColor(Color.TRANSPARENT);
			contactweb.setBackgroundResource(R.drawable.bg2);
		    try
		    {
		    contactweb.getSettings().setBuiltInZoomControls(true);
			contactweb.getSettings().setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
		    }
		    catch(Exception e)
		    {
		    	e.printStackTrace();
		    }
		    pd.dismiss();

		}
		else
		{
		// Both outcomes show the dialog and start a fresh fetch, so online the cached body is
		// displayed only when that fetch fails.
		if(val.equals(""))
		{
    		pd.setMessage("Loading...");
            pd.setCancelable(false);
            pd.show();
			new clients_details().execute();
		}
		else
		{
    		pd.setMessage("Loading...");
            pd.setCancelable(false);
            pd.show();
			new clients_details().execute();

		}
		}
}
/**
 * Decodes a Base64 string into a Bitmap. Invalid Base64 makes decode throw, which returns null,
 * and bytes that BitmapFactory cannot parse also give null.
 */
public Bitmap StringToBitMap(String encodedString) 
{
	   try 
	   {
	         byte [] encodeByte=Base64.decode(encodedString, Base64.DEFAULT);
	         Bitmap bitmap=BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
	         return bitmap;
	   }
	   catch(Exception e) 
	   {
		   e.getMessage();
	       return null;
	   }
	 }


/**
 * After the default back handling finishes this screen, ActivityGuest is started, so back always
 * leads there.
 */
public void onBackPressed()
{
super.onBackPressed();
finish();
startActivity(new Intent(getApplicationContext(),ActivityGuest.class));
}
/**
 * Runs the request in doInBackground and all view work in onPostExecute. failed becomes true when
 * the post, the JSON parse or a key lookup throws, and it tells onPostExecute to show the cached
 * body instead.
 */
public class clients_details extends AsyncTask<Void, Object, Void>
{
	boolean failed;
    @Override    
    protected Void doInBackground(Void... params)
    {
        try
        {
             ArrayList<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
             valuePairs.add(new BasicNameValuePair("action","2"));

             HttpRequest  httpRequest = new HttpRequest();	
            
             try
             {
              
            	String response = httpRequest.postData("https://appdev.example/app_mobile/Products/cms/modules/Mobile_Apps/apps_our_client.php", valuePairs);
            	
            // Cleared only after the post returns, so a request that throws leaves the previous
            // entries in place.
            clients.clear();
               
              JSONObject jsonObj = new JSONObject(response);
          		// The reply must be an object with array CIRCULAR_DATE1 whose elements each carry
          		// a string CIRCULAR_DATE; a missing key throws mid-loop and marks the run failed.
          		JSONArray jsonarr2 = jsonObj.getJSONArray("CIRCULAR_DATE1");

          			for(int i=0;i<jsonarr2.length();i++)
          			{
					contact=jsonarr2.getJSONObject(i).getString("CIRCULAR_DATE");
					clients.add(jsonarr2.getJSONObject(i).getString("CIRCULAR_DATE"));
          			}
          			Log.d("contact",  "msg"+contact);

               
            	 }catch(Exception e){e.printStackTrace(); failed=true;}
             }    
        	catch(Exception e)
             {
            	 	e.printStackTrace();
             }       
         return null;     
        }

        @Override
        protected void onPostExecute(Void result) 
        {
            super.onPostExecute(result);
         try
         {
        	// Shadows the outer val. Each entry is followed by a tab, e.g. entries "A" and "B"
        	// give "A\tB\t", which HTML renders as space-separated text; no entries give an empty
        	// body.
        	String val="";
        	
        	for(String st:clients)
    		{
    			val=val+st+"\t";
    		}
        	// On failure any partly parsed entries are discarded in favour of the cached body.
        	if(failed)
        	{
        		Toast.makeText(getApplicationContext(), "Internet Connection Error", Toast.LENGTH_LONG).show();
        		val=Clients.this.val;//keep the cached page
        	}
        
            String  web ="<html><head><style type=\"text-align:justify/css\">body{color: #000;}</style></head><body>"+val+"</body></html>";
            
            contactweb.loadDataWithBaseURL(null, web, "text/html", "UTF-8", null);
            contactweb.setBackgroundColor(Color.TRANSPARENT);
			contactweb.setBackgroundResource(R.drawable.bg2);
            try
            {
            contactweb.getSettings().setBuiltInZoomControls(true);
			contactweb.getSettings().setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
            }
            catch(Exception e)
            {
            	e.printStackTrace();
            }
            pd.dismiss();
            SharedPreferences pref=getSharedPreferences("trust_clients",Context.MODE_PRIVATE);//get shared preferences
            SharedPreferences.Editor mEdit1 = pref.edit();//use editor to put values in shared preferences
            // Whatever was just rendered is cached, so a failed run writes the old body back
            // unchanged.
            mEdit1.putString("social",val);//putting value in shared preference
            mEdit1.commit();//committing the values in sharedpreference
           
        }
         catch(Exception e)
         {
        	 	e.printStackTrace();	 
         	}  
   
        }     
}
}
