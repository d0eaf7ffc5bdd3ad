/*
 * Activity that finishes itself in onCreate, so it shows nothing and closes immediately.
 */
package com.bralera;

import android.app.Activity;
import android.os.Bundle;

public class Exiter  extends Activity
{
	@Override 
	protected void onCreate(Bundle savedInstanceState)
	{   
		super.onCreate(savedInstanceState);
		finish();
	}
}
