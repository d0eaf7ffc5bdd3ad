package com.bralera;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cms.CmsStub;

/** Runs the app against the CMS stand-in, started on a free port with content that each test writes. */
@RunWith(RobolectricTestRunner.class)
public abstract class CmsTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	Path content;
	ServerSocket cms;

	@Before
	public void startCms() throws Exception {
		content = folder.getRoot().toPath();
		cms = CmsStub.start(content, 0);
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", "" + cms.getLocalPort());
	}

	@After
	public void stopCms() throws Exception {
		cms.close();
	}

	void write(String module, String... lines) throws Exception {
		Files.write(content.resolve(module + ".txt"), Arrays.asList(lines));
	}

	/** The launch intent's activity, as the phone starts it. */
	static Activity menu() throws Exception {
		return start(RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.bralera"));
	}

	static Activity start(Intent intent) throws Exception {
		return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
				.setup().get();
	}

	/** Taps a view and starts the activity that the tap started. */
	static Activity tap(Activity from, int id) throws Exception {
		from.findViewById(id).performClick();
		return next(from);
	}

	static Activity next(Activity from) throws Exception {
		return start(shadowOf(from).getNextStartedActivity());
	}

	static void waitFor(BooleanSupplier done) throws Exception {
		for (int i = 0; !done.getAsBoolean(); i++) {
			assertTrue("timed out", i < 400);
			Thread.sleep(25);
			idle();
		}
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void offline() {
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}
}
