package com.bralera;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.nio.file.Paths;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cms.CmsStub;

/**
 * The start: runs the app's launcher activity in Robolectric against the CMS stand-in, taps the views
 * named in -Dtaps (id, id:position for a list cell, back; a dialog's buttons are android:id/button1, 2),
 * following each started activity and going back to the one below a finished one, as a phone does; it
 * prints each screen and writes it to target/screen-N.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp")
public class Launcher {
	Activity activity;
	Deque<Activity> stack = new ArrayDeque<>();

	@Test
	public void start() throws Exception {
		ServerSocket cms = CmsStub.start(Paths.get(System.getProperty("content", "stubs/cms/content")), 0);
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", "" + cms.getLocalPort());
		follow(RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.bralera"));
		show(0);
		String[] taps = System.getProperty("taps", "").split(",");
		for (int i = 0; i < taps.length && !taps[i].isEmpty(); i++) {
			System.out.println("-- tap " + taps[i]);
			String[] tap = taps[i].split(":(?=\\d+$)");
			if (tap[0].equals("back")) {
				activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
				activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
			} else {
				String name = tap[0].contains(":") ? tap[0] : "com.bralera:id/" + tap[0];
				int id = activity.getResources().getIdentifier(name, null, null);
				Dialog dialog = ShadowDialog.getLatestDialog();
				View view = dialog != null && dialog.isShowing() ? dialog.findViewById(id) : activity.findViewById(id);
				if (tap.length > 1) {
					int position = Integer.parseInt(tap[1]);
					((AdapterView<?>) view).performItemClick(view, position, position);
				} else {
					view.performClick();
				}
			}
			CmsTest.idle();
			for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null;) {
				follow(next);
			}
			for (Activity finished : new ArrayList<>(stack)) {
				if (finished.isFinishing() && stack.size() > 1) {
					stack.remove(finished);
				}
			}
			activity = stack.peekLast();
			show(i + 1);
		}
		cms.close();
	}

	void follow(Intent intent) throws Exception {
		if (intent.getComponent() == null || !intent.getComponent().getPackageName().equals("com.bralera")) {
			System.out.println("started: " + intent + " " + intent.getExtras());
			return;
		}
		stack.add(activity = CmsTest.start(intent));
	}

	void show(int n) throws Exception {
		for (long end = System.currentTimeMillis() + 3000; System.currentTimeMillis() < end; Thread.sleep(50)) {
			CmsTest.idle();
		}
		String png = "target/screen-" + n + ".png";
		System.out.println("== " + activity.getClass().getSimpleName() + (activity.isFinishing() ? " (finished)" : "") + ", " + png);
		print(activity.getWindow().getDecorView());
		if (ShadowToast.getTextOfLatestToast() != null) {
			System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		}
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("dialog:");
			print(dialog.getWindow().getDecorView());
		}
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	void print(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			System.out.println("  " + (text.length() > 0 ? text.getText() : "[" + text.getHint() + "]"));
		} else if (view instanceof WebView && shadowOf((WebView) view).getLastLoadDataWithBaseURL() != null) {
			System.out.println("  web: " + shadowOf((WebView) view).getLastLoadDataWithBaseURL().data);
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
