/*
 * Shows contact details from a server in a WebView, caching the rendered body in shared
 * preferences under "trust_contact" and "contact". onCreate reads the cache and renders it
 * directly when offline. Otherwise it shows a progress dialog and runs contact_details, whose
 * onPostExecute renders the joined entries and writes them back to the cache. Alongside this sit
 * map helpers: a builder for a Directions API request URL from fixed coordinates, a dialog that
 * sends the user to location settings, and ReadTask, which reads a URL body on a worker thread.
 */
package com.bralera;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class Contact extends FragmentActivity 
	{
	
	    /**
	     * Fixed coordinates read by getMapsApiDirectionsUrl; org supplies the origin and must be
	     * set before that method is called.
	     */
	    private static final LatLng LOWER_MANHATTAN = new LatLng(40.722543, -73.998585);
	    private static final LatLng BROOKLYN_BRIDGE = new LatLng(21.19886,72.806997);
	    private static final LatLng WALL_STREET = new LatLng(40.7064, -74.0094);
	    private static LatLng org;
	    TextView student_name,distance;
ImageView log_out,stu_image;
LinearLayout	option_layout,header_layout;
	
	SessionManager session;
    ProgressDialog pd;
    ConnectionDetector cd;
    WebView contactweb;
    String url="",url1="";
    final String TAG="MapActivity";
    LocationManager manager;
    /**
     * contact keeps only the last entry parsed by contact_details, for its log line.
     */
    String stringLatitude="",stringLongitude="",contact;
	/**
	 * Filled on the worker thread by contact_details and read on the UI thread after the task
	 * completes.
	 */
	ArrayList<String> contacts=new ArrayList<String>();

String web="",val="";
String vidhyabhavan="",international="",academy="",school="",sports="";


@Override
protected void onCreate(Bundle savedInstanceState)
{
	super.onCreate(savedInstanceState);
	setContentView(R.layout.contact_screen);
	// All setup sits in one try, so any exception, such as a missing view, skips the remaining
	// steps including the fetch and only prints the trace.
	try
	{
    cd=new ConnectionDetector(getApplicationContext());
    pd=new ProgressDialog(this);
    
	manager= (LocationManager) getSystemService( LOCATION_SERVICE );

	contactweb=(WebView)findViewById(R.id.contact);
	session=new SessionManager(getApplicationContext());
	distance=(TextView)findViewById(R.id.distance);
	option_layout=(LinearLayout)findViewById(R.id.option_layout);
	header_layout=(LinearLayout)findViewById(R.id.header_layout);
	header_layout.setBackgroundColor(Color.parseColor("#ffffff"));	

	log_out=(ImageView)findViewById(R.id.log_out);
	stu_image=(ImageView)findViewById(R.id.stu_image);
	student_name=(TextView)findViewById(R.id.student_name);
	student_name.setTextColor(Color.parseColor("#3a5795"));
	// If checkLogin returns false the stored profile image is decoded into stu_image; the title
	// and hidden option bar are the same either way.
	if(!session.checkLogin())
	{
		SharedPreferences	pref  = getSharedPreferences("profile", Context.MODE_PRIVATE);
		student_name.setText("Contact Us");
		pref  = getSharedPreferences("imgs", Context.MODE_PRIVATE);
		url=pref.getString("img", "");
		stu_image.setImageBitmap(StringToBitMap(url));
		option_layout.setVisibility(View.GONE);

	}
	else
	{
		student_name.setText("Contact Us");
		option_layout.setVisibility(View.GONE);

	}
	try
	{
		// setLayerType is available from API 11, hence the check against GINGERBREAD_MR1.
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
		SharedPreferences pref=getSharedPreferences("trust_contact",Context.MODE_PRIVATE);
		// Empty when nothing has been cached yet; a completed fetch overwrites it.
		val=pref.getString("contact", 	"");
	}
	catch(Exception e)
	{
		e.printStackTrace();
	}
		// Without a connection only the cached body is shown and no request is sent.
		if(!cd.isConnectingToInternet())
		{
			Toast.makeText(getApplicationContext(), "Internet Connection Error", Toast.LENGTH_LONG).show();
	    	pd.setMessage("Loading...");
	        pd.setCancelable(false);
	    	pd.setProgress(10);
	    	pd.show();
			// Same wrapper as in onPostExecute, so cached and fresh content render alike.
			web = "<html><head><style type=\"text-align:justify/css\">body{color: #000;}</style></head><body>"+val+"</body></html>";
        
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
		// Either way a fresh fetch starts; online, the cached body is shown only when that fetch
		// fails.
		if(val.equals(""))
		{
    		pd.setMessage("Loading...");
            pd.setCancelable(false);
            pd.show();
			new contact_details().execute();
		}
		else
		{
    		pd.setMessage("Loading...");
            pd.setCancelable(false);
            pd.show();
			new contact_details().execute();

		}
		}
	}
	catch(Exception e)
	{
		e.printStackTrace();
	}
}
/**
 * Returns null when the Base64 decode throws or when the decoded bytes are not an image
 * BitmapFactory can read.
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
 * Builds a JSON Directions request URL from org to BROOKLYN_BRIDGE with sensor=false and also
 * stores it in url1. For org at (1.5, 2.5) the result ends in
 * json?origin=1.5,2.5&destination=21.19886,72.806997&sensor=false. If org is null the exception is
 * caught and the previous url1, initially empty, is returned.
 */
private String getMapsApiDirectionsUrl() 
{
	try
	{
	    
	    String str_origin = "origin=" + org.latitude + "," + org.longitude;
	    String str_dest = "destination=" + BROOKLYN_BRIDGE.latitude + "," + BROOKLYN_BRIDGE.longitude;
	    String s1="waypoints=optimize:true|"+LOWER_MANHATTAN.latitude+","+LOWER_MANHATTAN.longitude+"||"+BROOKLYN_BRIDGE.latitude+","+BROOKLYN_BRIDGE.longitude+"|" ;
	    String str_waypoints = s1 + WALL_STREET.latitude + "," + WALL_STREET.longitude;

	    String sensor = "sensor=false";
	    String params = str_origin + "&" + str_dest + "&"  + sensor;
	    String output = "json";
	    url1= "https://maps.googleapis.com/maps/api/directions/"+output+"?"+params;
	}
	catch(Exception e)
	{
		e.printStackTrace();
	}
	return url1;
}
/**
 * setCancelable(false) keeps back from dismissing the dialog, so the user must choose: Yes opens
 * the system location settings screen and No only closes the dialog.
 */
private void buildAlertMessageNoGps() {
    final AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setMessage("Your GPS seems to be disabled, do you want to enable it?")
           .setCancelable(false)
           .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
               public void onClick(final DialogInterface dialog, final int id) {
                   startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
               }
           })
           .setNegativeButton("No", new DialogInterface.OnClickListener() {
               public void onClick(final DialogInterface dialog, final int id) {
                    dialog.cancel();
               }
           });
    final AlertDialog alert = builder.create();
    alert.show();
}
/**
 * The default handling finishes this screen and ActivityGuest is then started, so back always
 * lands there.
 */
public void onBackPressed()
{
super.onBackPressed();
finish();
startActivity(new Intent(getApplicationContext(),ActivityGuest.class));
}
/**
 * doInBackground posts the request and parses the reply; onPostExecute renders on the UI thread.
 * failed is set when posting or parsing throws.
 */
public class contact_details extends AsyncTask<Void, Object, Void>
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
              
            	String response = httpRequest.postData("https://appdev.example/app_mobile/Products/cms/modules/Mobile_Apps/apps_contactus.php", valuePairs);
            	
            // Runs only after a successful post, so a failed request keeps the earlier entries.
            contacts.clear();
               
              JSONObject jsonObj = new JSONObject(response);
          		// Expects array CIRCULAR_DATE1 of objects each holding string CIRCULAR_DATE; a
          		// missing key stops the loop and marks the run failed.
          		JSONArray jsonarr2 = jsonObj.getJSONArray("CIRCULAR_DATE1");

          			for(int i=0;i<jsonarr2.length();i++)
          			{
          			contact=jsonarr2.getJSONObject(i).getString("CIRCULAR_DATE");
					contacts.add(jsonarr2.getJSONObject(i).getString("CIRCULAR_DATE"));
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
        	// Each entry gets a trailing tab, e.g. "X" and "Y" give "X\tY\t"; an empty array gives
        	// an empty body, which is then cached.
        	String val="";
        	
        	for(String st:contacts)
    		{
    			val=val+st+"\t";
    		}
        	// Partly parsed entries are dropped and the cached body read in onCreate is shown
        	// again.
        	if(failed)
        	{
        		Toast.makeText(getApplicationContext(), "Internet Connection Error", Toast.LENGTH_LONG).show();
        		val=Contact.this.val;//keep the cached page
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
            SharedPreferences pref=getSharedPreferences("trust_contact",Context.MODE_PRIVATE);//get shared preferences
            SharedPreferences.Editor mEdit1 = pref.edit();//use editor to put values in shared preferences
            // Stores exactly what was rendered, so a failed run writes the old body back.
            mEdit1.putString("contact",val);//putting value in shared preference
            mEdit1.commit();//committing the values in sharedpreference
           
        }
         catch(Exception e)
         {
        	 	e.printStackTrace();	 
         	}  
   
        }     
}
/**
 * Reads the body at the first URL argument through HttpConnection.readUrl off the UI thread; any
 * exception is logged and an empty string returned. Extra arguments are ignored.
 */
private class ReadTask extends AsyncTask<String, Void, String> {
    @Override
    protected String doInBackground(String... url) 
    {
        String data = "";
        
        try 
        {
            HttpConnection http = new HttpConnection();
            data = http.readUrl(url[0]);
        }
        catch (Exception e)
        {
        	Log.d("Background Task", e.toString());
        }
        return data;
    }
    @Override
    protected void onPostExecute(String result)
    {
        super.onPostExecute(result);
    }
}

}
