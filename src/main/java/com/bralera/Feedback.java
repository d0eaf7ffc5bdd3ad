/*
 * Feedback form screen that collects name, email, subject and message and, on Send, checks the
 * required fields before handing the text to an email app through a mailto chooser. The header
 * setup mirrors the other screens, loading a stored Base64 profile image when checkLogin returns
 * false. Each field's text watcher sets the hint colour back to black when the field becomes
 * empty. The class sends nothing itself; the chosen mail app does the sending.
 */
package com.bralera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

@SuppressWarnings("deprecation")
public class Feedback extends Activity 
{
ConnectionDetector cd;
SessionManager session; 
TextView student_name;
Bundle bund;
Button send;
ImageView log_out,stu_image;
/**
 * cemail is optional: it is never checked before sending and is appended to the body as typed.
 */
EditText cuser,csubject,cmessage,cemail;
LinearLayout option_layout,header_layout;
String url="";
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_feedback);
		cd=new ConnectionDetector(getApplicationContext());
		session=new SessionManager(getApplicationContext());
		
		header_layout=(LinearLayout)findViewById(R.id.header_layout);
		header_layout.setBackgroundColor(Color.parseColor("#FFFFFF"));	

		option_layout=(LinearLayout)findViewById(R.id.option_layout);
		log_out=(ImageView)findViewById(R.id.log_out);
		stu_image=(ImageView)findViewById(R.id.stu_image);
		student_name=(TextView)findViewById(R.id.student_name);
		student_name.setTextColor(Color.parseColor("#716DEA"));
		// When checkLogin returns false the stored Base64 profile image is decoded into stu_image;
		// the title and hidden option bar are set in both branches.
		if(!session.checkLogin())
		{
			SharedPreferences pref  = getSharedPreferences("profile", Context.MODE_PRIVATE);
			student_name.setText("Feedback");
			pref  = getSharedPreferences("imgs", Context.MODE_PRIVATE);
			url=pref.getString("img", "");
			stu_image.setImageBitmap(StringToBitMap(url));
			option_layout.setVisibility(View.GONE);

		}
		else
		{
			student_name.setText("Feedback");
			option_layout.setVisibility(View.GONE);

		}
		cuser=(EditText)findViewById(R.id.cuser);
		cuser.setHintTextColor(Color.parseColor("#000000"));
		// Only afterTextChanged acts: when the field becomes empty the hint colour is set to black
		// again, the same colour set just above.
		cuser.addTextChangedListener(new TextWatcher() 
		{
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,int arg3)
			{
			}
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,int arg2, int arg3)
			{
			}
			@Override
			public void afterTextChanged(Editable arg0) 
			{
				// A length of 0 means the field was cleared; any text leaves the hint alone.
				int i = arg0.toString().length();
				if (i > 0) 
				{
				}
				else 
				{
					cuser.setHintTextColor(Color.parseColor("#000000"));

				}
			}
		});
		cemail=(EditText)findViewById(R.id.cemail);
		cemail.setHintTextColor(Color.parseColor("#000000"));
		// Same watcher as the name field, repeated for email, subject and message.
		cemail.addTextChangedListener(new TextWatcher() 
		{
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,int arg3)
			{
			}
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,int arg2, int arg3)
			{
			}
			@Override
			public void afterTextChanged(Editable arg0) 
			{
				int i = arg0.toString().length();
				if (i > 0) 
				{
				}
				else 
				{
					cemail.setHintTextColor(Color.parseColor("#000000"));

				}
			}
		});
		csubject=(EditText)findViewById(R.id.csubject);
		csubject.setHintTextColor(Color.parseColor("#000000"));
		csubject.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,int arg3)
			{
			}
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,int arg2, int arg3)
			{
			}
			@Override
			public void afterTextChanged(Editable arg0) 
			{
				int i = arg0.toString().length();
				if (i > 0) 
				{
				}
				else 
				{
					csubject.setHintTextColor(Color.parseColor("#000000"));
				}
			}
		});
		cmessage=(EditText)findViewById(R.id.cmessage);
		cmessage.setHintTextColor(Color.parseColor("#000000"));
		cmessage.addTextChangedListener(new TextWatcher() 
		{
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,int arg3)
			{
			}
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,int arg2, int arg3)
			{
			}
			@Override
			public void afterTextChanged(Editable arg0) 
			{
				int i = arg0.toString().length();
				if (i > 0) 
				{
				}
				else 
				{
					cmessage.setHintTextColor(Color.parseColor("#000000"));
				}
			}
		}); 			
		 
		send=(Button)findViewById(R.id.send);
		send.setOnClickListener(new OnClickListener()
		{
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) 
			{
				// equals("") and isEmpty() test the same condition, so whitespace-only text
				// passes. Fields are checked in the order name, subject, message, and only the
				// first empty one is reported.
				if(cuser.getText().toString().equals("")|| cuser.getText().toString().isEmpty())
				{
					Toast.makeText(Feedback.this, "Enter Your Name",Toast.LENGTH_SHORT).show();
				}
				else if(csubject.getText().toString().equals("") || csubject.getText().toString().isEmpty())
				{
					Toast.makeText(Feedback.this, "Enter Subject", Toast.LENGTH_SHORT).show();
				}
				else if(cmessage.getText().toString().equals("") || cmessage.getText().toString().isEmpty())
				{
					Toast.makeText(Feedback.this, "Enter Message", Toast.LENGTH_SHORT).show();
				}
				else
				{
	                    // The connection check only decides whether the mail handoff happens; the
	                    // intent itself needs no network.
	                    if(!cd.isConnectingToInternet())
	                    {
				          Toast.makeText(getApplicationContext(), "Internet Connection Error",Toast.LENGTH_LONG).show();
			            }
	                    else
					    {
	                    	// ACTION_SENDTO with a mailto URI limits the chooser to apps that
	                    	// handle that scheme, with a fixed recipient.
	                    	Intent emailintent = new Intent(Intent.ACTION_SENDTO,Uri.fromParts("mailto", "info@company.example", null));
	                    	emailintent.putExtra(Intent.EXTRA_SUBJECT, csubject.getText().toString() );
	                    	// The body is the message, a blank line, the name, a new line and the
	                    	// email; e.g. message "Hi", name "Ann" and an empty email give
	                    	// "Hi\n\nAnn\n".
	                    	emailintent.putExtra(Intent.EXTRA_TEXT,  cmessage.getText().toString()+"\n\n"+cuser.getText().toString()+"\n"+cemail.getText().toString());
	                    	// createChooser makes the user pick the mail app each time, under the
	                    	// given title.
	                    	startActivity(Intent.createChooser(emailintent, "Sending Feedback:"));
				        }				
				 }
			}
		});
}
/**
 * Returns null when Base64 decoding throws or the bytes are not a readable image.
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
 * Back finishes this screen through the default handling and then opens ActivityGuest.
 */
public void onBackPressed()
{
	super.onBackPressed();
	finish();
	startActivity(new Intent(getApplicationContext(),ActivityGuest.class));
}
}
