/*
 * Wraps the "Android" preferences file to store a login flag and email and to answer whether a
 * user is logged in. A single editor is created in the constructor and reused, so each write
 * method commits through it.
 */
package com.bralera;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

public class SessionManager {

	SharedPreferences pref;
	SharedPreferences.Editor editor;
	Context _context;
	int PRIVATE_MODE = Context.MODE_PRIVATE;


	private static final String PREF_NAME = "Android";
	private static final String IS_LOGIN = "IsLoggedIn";
	public static final String KEY_EMAIL = "email_Id";
	public static final String KEY_PASS = "password";


	@SuppressLint("CommitPrefEdits")
	public SessionManager(Context context){
		this._context = context;
		pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
		editor = pref.edit();
	}


	public void createLoginSession(String email_Id){
		// Storing login value as TRUE
		editor.putBoolean(IS_LOGIN, true);
		// Storing email in pref
		editor.putString(KEY_EMAIL, email_Id);
		// commit changes
		editor.commit();
	}	


	/**
	 * Returns true when no login is stored, the inverse of isLoggedIn.
	 */
	public boolean checkLogin(){
		if(!this.isLoggedIn()){
		return true;
		}
		return false;
	}

	/**
	 * Absent keys come back as null; this class never writes KEY_PASS.
	 */
	public HashMap<String, String> getUserDetails(){
		HashMap<String, String> user = new HashMap<String, String>();
		user.put(KEY_EMAIL, pref.getString(KEY_EMAIL, null));
		user.put(KEY_PASS, pref.getString(KEY_PASS, null));
		return user;
	}


	/**
	 * Clears every key in the file, including the login flag, so isLoggedIn returns false
	 * afterwards.
	 */
	public void logoutUser(){
		editor.clear();
		editor.commit();
	
	}

	public boolean isLoggedIn(){
		return pref.getBoolean(IS_LOGIN, false);
	}

}
