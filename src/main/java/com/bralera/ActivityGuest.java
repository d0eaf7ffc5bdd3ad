/*
 * Acts as the guest home screen: a grid of image buttons, each paired with a text label that does
 * the same thing. Most pairs finish this activity and start one section screen. The site and
 * Facebook pairs instead run an AsyncTask that posts action=2 to an endpoint, keeps the last link
 * in the response, opens it with an ACTION_VIEW intent and stores it in shared preferences. The
 * back key is intercepted to clear the cache directory and ask for confirmation before handing
 * over to Exiter.
 */
package com.bralera;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityGuest extends Activity {
	/**
	 * Each image button is wired to the same action as its label, e.g. about_us with about_text
	 * and news with news_alert.
	 */
	ImageButton contact_com, news, clients, com_services, cust_login,
			photo_gallery, fb, social_res, vision_mission, about_us, feedback,
			site, group_cmp, notification_hub;

	TextView fb_text, feedback_text, photo_text, social_text, vision,
			about_text, notification, login_text, company_services, cont,
			our_clients, site_text, news_alert,grp_cmp;
	ConnectionDetector cd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_main1);
		cd = new ConnectionDetector(getApplicationContext());
		cust_login = (ImageButton) findViewById(R.id.cust_login);
		site = (ImageButton) findViewById(R.id.site);
		com_services = (ImageButton) findViewById(R.id.com_services);
		group_cmp = (ImageButton) findViewById(R.id.group_cmp);
		clients = (ImageButton) findViewById(R.id.clients);
		news = (ImageButton) findViewById(R.id.news);
		contact_com = (ImageButton) findViewById(R.id.contact_com);
		notification_hub = (ImageButton) findViewById(R.id.notification_hub);
		about_us = (ImageButton) findViewById(R.id.about_us);
		vision_mission = (ImageButton) findViewById(R.id.vision_mission);
		social_res = (ImageButton) findViewById(R.id.social_res);
		photo_gallery = (ImageButton) findViewById(R.id.photo_gallery);
		fb = (ImageButton) findViewById(R.id.fb);
		feedback = (ImageButton) findViewById(R.id.feedback);
		feedback_text = (TextView) findViewById(R.id.feedback_text);
		fb_text = (TextView) findViewById(R.id.fb_text);
		photo_text = (TextView) findViewById(R.id.photo_text);
		social_text = (TextView) findViewById(R.id.social_text);
		vision = (TextView) findViewById(R.id.vision);
		about_text = (TextView) findViewById(R.id.about_text);
		notification = (TextView) findViewById(R.id.notification);
		login_text = (TextView) findViewById(R.id.login_text);
		site_text = (TextView) findViewById(R.id.site_text);
		company_services = (TextView) findViewById(R.id.company_services);
		grp_cmp = (TextView) findViewById(R.id.grp_cmp);
		our_clients = (TextView) findViewById(R.id.our_clients);
		news_alert = (TextView) findViewById(R.id.news_alert);
		cont = (TextView) findViewById(R.id.cont);

		// The login pair has empty click handlers, so tapping it does nothing.
		cust_login.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

			}
		});
		
		login_text.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

			}
		});

		// The website link is fetched only after a connectivity check; offline, a short toast is
		// shown and no task starts.
		site_text.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				if (!cd.isConnectingToInternet()) {
					Toast.makeText(getApplicationContext(),
							"Internet Connection Error", Toast.LENGTH_SHORT)
							.show();
				} else {
					new website_details().execute();
				}

			}
		});
		site.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				if (!cd.isConnectingToInternet()) {
					Toast.makeText(getApplicationContext(),
							"Internet Connection Error", Toast.LENGTH_SHORT)
							.show();
				} else {
					new website_details().execute();
				}

			}
		});

		// finish() runs before startActivity, so back from the opened section does not come here
		// unless that section starts ActivityGuest again, as About_us does.
		about_us.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
				startActivity(new Intent(getApplicationContext(),
						About_us.class));
			}
		});

		about_text.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
				startActivity(new Intent(getApplicationContext(),
						About_us.class));
			}
		});

		vision_mission.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
				startActivity(new Intent(getApplicationContext(),
						Vison_mission.class));
			}
		});

		vision.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
				startActivity(new Intent(getApplicationContext(),
						Vison_mission.class));
			}
		});

		social_res.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
				startActivity(new Intent(getApplicationContext(),
						Social_Responsibility.class));
			}
		});

		social_text.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
				startActivity(new Intent(getApplicationContext(),
						Social_Responsibility.class));
			}
		});

		com_services.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
				startActivity(new Intent(getApplicationContext(),
						Services.class));
			}
		});

		company_services.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
				startActivity(new Intent(getApplicationContext(),
						Services.class));
			}
		});

		clients.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
				startActivity(new Intent(getApplicationContext(),
						Clients.class));
			}
		});

		our_clients.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
				startActivity(new Intent(getApplicationContext(),
						Clients.class));
			}
		});
		
		
		group_cmp.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
				startActivity(new Intent(getApplicationContext(),
						GroupCompany.class));
			}
		});

		grp_cmp.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
				startActivity(new Intent(getApplicationContext(),
						GroupCompany.class));
			}
		});

		news.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
				startActivity(new Intent(getApplicationContext(),
						News.class));
			}
		});

		news_alert.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
				startActivity(new Intent(getApplicationContext(),
						News.class));
			}
		});

		photo_gallery.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
				startActivity(new Intent(getApplicationContext(),
						ImageGridActivity.class));
			}
		});

		photo_text.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
				startActivity(new Intent(getApplicationContext(),
						ImageGridActivity.class));
			}
		});

		contact_com.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
				startActivity(new Intent(getApplicationContext(),
						Contact.class));
			}
		});

		cont.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
				startActivity(new Intent(getApplicationContext(),
						Contact.class));
			}
		});

		

		feedback.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
				startActivity(new Intent(getApplicationContext(),
						Feedback.class));
			}
		});

		feedback_text.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
				startActivity(new Intent(getApplicationContext(),
						Feedback.class));
			}
		});
		
		// Unlike the site pair, the Facebook pair starts its fetch without a connectivity check;
		// if the request fails, link keeps its initial value.
		fb.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				new fb_details().execute();
			}
		});

		fb_text.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				new fb_details().execute();
			}
		});
		
		
		

	}
	
	/**
	 * Returning true consumes the back key, so the default back action never runs. The cache is
	 * trimmed before the dialog appears, whatever the user then answers, and "no" only closes the
	 * dialog.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)  {
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
	    	System.gc();
	    	trimCache(ActivityGuest.this);
	    	new AlertDialog.Builder(this)
				.setTitle("Company Portal")
				.setCancelable(false)
				.setMessage("Are you sure you want to Exit?")
				.setNegativeButton(android.R.string.no, null)
				.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						finish();
						 // Exiter is started in a new task with
						 // FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET, after this activity has been
						 // finished.
						 Intent intent = new Intent(getApplicationContext(), Exiter.class);
				         intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET |
				                Intent.FLAG_ACTIVITY_NEW_TASK);
				         startActivity(intent);
						 
					}
					
				}).create().show(); 
	    	return true;
	    }

	    return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Deletes the app cache directory tree; any exception is swallowed so that back handling
	 * carries on to the dialog.
	 */
	public static void trimCache(Context context) {
	      try {
	         File dir = context.getCacheDir();
	         if (dir != null && dir.isDirectory()) {
	            deleteDir(dir);
	         }
	      } catch (Exception e) {
	      }
	   }

	   /**
	    * Deletes recursively. For a directory, children are deleted first, and the walk returns
	    * false at the first child that cannot be removed. Then dir itself is deleted, so trimCache
	    * removes the cache directory as well as its contents. A plain file skips the loop and is
	    * deleted directly.
	    */
	   public static boolean deleteDir(File dir) {
	      if (dir != null && dir.isDirectory()) {
	         String[] children = dir.list();
	         for (int i = 0; i < children.length; i++) {
	            boolean success = deleteDir(new File(dir, children[i]));
	            if (!success) {
	               return false;
	            }
	         }
	      }
	      return dir.delete();
	   }
	
	/**
	 * link is written on the worker thread and read in onPostExecute on the UI thread after
	 * doInBackground returns.
	 */
	public class fb_details extends AsyncTask<Void, Object, Void> {
		String link = "";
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
										"https://appserver.example/app_mobile/Products/cms/modules/Mobile_Apps/apps_facebook.php",
										nameValuePairs);

						JSONObject json = new JSONObject(rep);

						// Each loop pass overwrites link, so only the last CIRCULAR_DATE entry is
						// kept; e.g. with two entries the second one is used.
						JSONArray result = json.getJSONArray("CIRCULAR_DATE1");

						for (int k = 0; k < result.length(); k++) {
							link = result.getJSONObject(k).getString(
									"CIRCULAR_DATE");

							

						}

						

					} catch (Exception e) {
						e.printStackTrace();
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

				Log.d("link", "msg" + link);
				try {
					// getPackageInfo throws NameNotFoundException when the Facebook app is not
					// installed, which sends control to the plain-link branch below.
					int versionCode = getPackageManager().getPackageInfo(
							"com.facebook.katana", 0).versionCode;
					// newer Facebook apps open the page through the faceweb modal
					String uriString = "fb://facewebmodal/f?href=" + link;
					// A version code at or above this threshold takes the facewebmodal URI with
					// link appended; lower versions open a fixed page URI and ignore link.
					if (versionCode >= 3002850) {
						Uri uri = Uri.parse(uriString);
						startActivity(new Intent(Intent.ACTION_VIEW, uri));
					} else {
						startActivity(new Intent(Intent.ACTION_VIEW,
								Uri.parse("fb://page/" + "YOUR_PAGE_ID")));
					}
				} catch (PackageManager.NameNotFoundException e) {
					// Without the app, the fetched link is handed to whatever activity can view
					// its URI.
					startActivity(new Intent(Intent.ACTION_VIEW, Uri
							.parse(link)));
				}

				
				// Reached only if no startActivity above threw; an ActivityNotFoundException is
				// not a NameNotFoundException, so it lands in the outer catch and the link is not
				// saved.
				SharedPreferences sp = getSharedPreferences("fb_link", MODE_PRIVATE);
				SharedPreferences.Editor mEdit1 = sp.edit();
				/* Sets the preferences in the file */

				mEdit1.putString("social", link);

				mEdit1.commit();

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	
	/**
	 * Follows the same request and parsing pattern as fb_details against the website endpoint,
	 * keeping the last entry as link.
	 */
	public class website_details extends AsyncTask<Void, Object, Void> {
		String link = "";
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
										"https://appserver.example/app_mobile/Products/cms/modules/Mobile_Apps/apps_website.php",
										nameValuePairs);

						JSONObject json = new JSONObject(rep);

						JSONArray result = json.getJSONArray("CIRCULAR_DATE1");

						for (int k = 0; k < result.length(); k++) {
							link = result.getJSONObject(k).getString(
									"CIRCULAR_DATE");

							

						}

						

					} catch (Exception e) {
						e.printStackTrace();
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
               
				link = link.replace("<p>", "");
				link = link.replace("</p>", "");
				

				Log.d("link", "msg" + link);
				// The launch has its own try, so even when no app can open the URI the link is
				// still saved below.
				try {
					Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
					startActivity(i);
				} catch (Exception e) {
					e.printStackTrace();

				}

				

				
				// Saved under the same "social" key as fb_details but in the separate "web_link"
				// file, so the two links do not overwrite each other.
				SharedPreferences sp = getSharedPreferences("web_link", MODE_PRIVATE);
				SharedPreferences.Editor mEdit1 = sp.edit();
				/* Sets the preferences in the file */

				mEdit1.putString("social", link);

				mEdit1.commit();

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
