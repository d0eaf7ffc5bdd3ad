package com.bralera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

public class PageScreensTest extends CmsTest {
	// menu button, screen, module, web view, cache prefs and key, heading
	static final Object[][] SCREENS = {
			{ R.id.about_us, About_us.class, "apps_aboutus", R.id.contactweb, "trust_about", "about", "About Us" },
			{ R.id.vision_mission, Vison_mission.class, "apps_Vision", R.id.contactweb, "trust_vision", "vision", "Vision & Mission" },
			{ R.id.social_res, Social_Responsibility.class, "apps_social_responsibilites", R.id.contactweb, "trust_social", "social", "Social Responsibility" },
			{ R.id.com_services, Services.class, "apps_services", R.id.contactweb, "trust_services", "social", "Services" },
			{ R.id.clients, Clients.class, "apps_our_client", R.id.contactweb, "trust_clients", "social", "Our Clients" },
			{ R.id.group_cmp, GroupCompany.class, "apps_group_of_company", R.id.contactweb, "trust_grp_company", "social", "Group of Companies" },
			{ R.id.news, News.class, "apps_alert_news", R.id.contactweb, "trust_news", "social", "News" },
			{ R.id.contact_com, Contact.class, "apps_contactus", R.id.contact, "trust_contact", "contact", "Contact Us" } };

	/** The page as a WebView shows it: loadData's data is read as a URL, which ends at a '#'. */
	static String page(Activity screen, int web) throws Exception {
		ShadowWebView view = shadowOf((WebView) screen.findViewById(web));
		waitFor(() -> view.getLastLoadData() != null || view.getLastLoadDataWithBaseURL() != null);
		return view.getLastLoadData() != null ? view.getLastLoadData().data.split("#")[0] : view.getLastLoadDataWithBaseURL().data;
	}

	@Test
	public void eachScreenShowsAndCachesItsModuleItems() throws Exception {
		for (Object[] row : SCREENS) {
			write((String) row[2], "<p>first of " + row[2] + "</p>", "<b>second</b>");
			Activity screen = tap(menu(), (Integer) row[0]);
			assertEquals(row[1], screen.getClass());
			assertEquals(row[6], ((TextView) screen.findViewById(R.id.student_name)).getText().toString());
			String items = "<p>first of " + row[2] + "</p>\t<b>second</b>\t";
			assertTrue(row[2] + ": " + page(screen, (Integer) row[3]), page(screen, (Integer) row[3]).contains("<body>" + items + "</body>"));
			assertEquals(items, screen.getSharedPreferences((String) row[4], 0).getString((String) row[5], null));
		}
	}

	@Test
	public void offlineShowsToastAndCachedPage() throws Exception {
		Activity menu = menu();
		menu.getSharedPreferences("trust_contact", 0).edit().putString("contact", "<p>cached address</p>").commit();
		offline();
		Activity screen = tap(menu, R.id.cont);
		assertEquals("Internet Connection Error", ShadowToast.getTextOfLatestToast());
		assertTrue(page(screen, R.id.contact).contains("<body><p>cached address</p></body>"));
	}

	@Test
	public void failedFetchShowsToastAndKeepsCachedPage() throws Exception {
		for (Object[] row : SCREENS) { // the CMS has no such module
			Activity menu = menu();
			menu.getSharedPreferences((String) row[4], 0).edit().putString((String) row[5], "<p>cached</p>").commit();
			ShadowToast.reset();
			Activity screen = tap(menu, (Integer) row[0]);
			assertTrue(row[2] + ": " + page(screen, (Integer) row[3]), page(screen, (Integer) row[3]).contains("<body><p>cached</p></body>"));
			assertEquals("Internet Connection Error", ShadowToast.getTextOfLatestToast());
			assertEquals("<p>cached</p>", screen.getSharedPreferences((String) row[4], 0).getString((String) row[5], null));
		}
	}
}
