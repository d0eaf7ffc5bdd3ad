package com.bralera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.KeyEvent;
import android.widget.EditText;

import java.io.File;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class MenuJobsTest extends CmsTest {

	static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	static String toastAfterSend(Activity screen) {
		screen.findViewById(R.id.send).performClick();
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void feedbackChecksEachFieldThenSendsEmail() throws Exception {
		Activity screen = tap(menu(), R.id.feedback_text);
		assertEquals("Enter Your Name", toastAfterSend(screen));
		type(screen, R.id.cuser, "Ann");
		assertEquals("Enter Subject", toastAfterSend(screen));
		type(screen, R.id.csubject, "Hello");
		assertEquals("Enter Message", toastAfterSend(screen));
		type(screen, R.id.cmessage, "Good work");
		screen.findViewById(R.id.send).performClick();
		Intent chooser = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("Sending Feedback:", chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto", mail.getScheme());
		assertEquals("info@company.example", mail.getData().getSchemeSpecificPart());
		assertEquals("Hello", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Good work\n\nAnn\n", mail.getStringExtra(Intent.EXTRA_TEXT));
		offline();
		assertEquals("Internet Connection Error", toastAfterSend(screen));
	}

	static Intent opened(Activity menu, int id) throws Exception {
		menu.findViewById(id).performClick();
		Intent[] view = new Intent[1];
		waitFor(() -> (view[0] = shadowOf(menu).getNextStartedActivity()) != null);
		assertEquals(Intent.ACTION_VIEW, view[0].getAction());
		return view[0];
	}

	@Test
	public void websiteLinkIsStrippedOpenedAndSaved() throws Exception {
		write("apps_website", "<p>http://www.company.example/</p>");
		Activity menu = menu();
		assertEquals("http://www.company.example/", opened(menu, R.id.site).getDataString());
		assertEquals("http://www.company.example/", menu.getSharedPreferences("web_link", 0).getString("social", null));
		offline();
		menu.findViewById(R.id.site_text).performClick();
		assertEquals("Internet Connection Error", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void facebookOpensLinkOrFacewebInNewApp() throws Exception {
		write("apps_facebook", "https://www.facebook.com/examplepage/");
		Activity menu = menu();
		assertEquals("https://www.facebook.com/examplepage/", opened(menu, R.id.fb).getDataString());
		assertEquals("https://www.facebook.com/examplepage/", menu.getSharedPreferences("fb_link", 0).getString("social", null));
		PackageInfo app = new PackageInfo();
		app.packageName = "com.facebook.katana";
		app.versionCode = 3002850;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(app);
		assertEquals("fb://facewebmodal/f?href=https://www.facebook.com/examplepage/", opened(menu, R.id.fb_text).getDataString());
	}

	static AlertDialog pressBack(Activity menu) {
		menu.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		menu.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(menu.isFinishing());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Are you sure you want to Exit?", shadowOf(dialog).getMessage().toString());
		assertEquals("Company Portal", shadowOf(dialog).getTitle().toString());
		return dialog;
	}

	@Test
	public void backAsksBeforeExit() throws Exception {
		Activity menu = menu();
		File cached = new File(menu.getCacheDir(), "page");
		assertTrue(cached.createNewFile());
		pressBack(menu).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(cached.exists());
		assertFalse(menu.isFinishing());
		assertNull(shadowOf(menu).getNextStartedActivity());
		pressBack(menu).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(menu.isFinishing());
		assertTrue(next(menu).isFinishing());
	}

	@Test
	public void backFromSectionReturnsToMenu() throws Exception {
		Activity screen = tap(menu(), R.id.vision);
		screen.onBackPressed();
		assertTrue(screen.isFinishing());
		assertEquals(ActivityGuest.class, next(screen).getClass());
	}
}
