package com.bralera;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.junit.Test;

public class ActivityGuestTest extends CmsTest {

	@Test
	public void launchIntentOpensMenuWhoseSectionButtonStartsItsScreen() throws Exception {
		Activity menu = menu();
		assertEquals(ActivityGuest.class, menu.getClass());
		menu.findViewById(R.id.feedback).performClick();
		assertEquals(Feedback.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
	}
}
