package com.bralera;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ActivityGuestTest {

	@Test
	public void launcherOpensMenuAndSectionButtonStartsItsScreen() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.bralera");
		Activity menu = Robolectric.buildActivity(ActivityGuest.class, launch).setup().get();
		assertEquals(ActivityGuest.class.getName(), launch.getComponent().getClassName());
		menu.findViewById(R.id.feedback).performClick();
		assertEquals(Feedback.class.getName(),
				shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
	}
}
