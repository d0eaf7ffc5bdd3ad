package com.bralera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class GalleryTest extends CmsTest {

	GridView grid(String... photos) throws Exception {
		for (String image : new String[] { "office.png", "site.png" }) {
			Files.copy(Paths.get("stubs/cms/content", image), content.resolve(image));
		}
		write("apps_photogallery", photos);
		GridView grid = tap(menu(), R.id.photo_gallery).findViewById(R.id.gridview_image);
		waitFor(() -> grid.getChildCount() == photos.length);
		return grid;
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	@Test
	public void gridShowsEachTitleAndLoadsItsImage() throws Exception {
		GridView grid = grid("Head office\toffice.png", "Site visit\tsite.png");
		assertEquals("Head office", text(grid.getChildAt(0), R.id.t1));
		assertEquals("Site visit", text(grid.getChildAt(1), R.id.t1));
		waitFor(() -> grid.getChildAt(0).findViewById(R.id.progress).getVisibility() == View.GONE
				&& grid.getChildAt(1).findViewById(R.id.progress).getVisibility() == View.GONE);
		assertTrue(ImageGridActivity.IMAGE_PATH.get(1).endsWith("/Products/cms/modules/Mobile_Apps/site.png"));
	}

	@Test
	public void tapOnCellOpensPagerAtThatPhoto() throws Exception {
		GridView grid = grid("Head office\toffice.png", "Site visit\tsite.png");
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		ViewPager pager = next((Activity) grid.getContext()).findViewById(R.id.pager);
		assertEquals(1, pager.getCurrentItem());
		boolean shown = false;
		for (int i = 0; i < pager.getChildCount(); i++) {
			shown |= text(pager.getChildAt(i), R.id.t2).equals("Site visit");
		}
		assertTrue(shown);
	}

	@Test
	public void photoMissingFromCmsToastsInPager() throws Exception {
		GridView grid = grid("Lost\tlost.png");
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		ViewGroup pager = next((Activity) grid.getContext()).findViewById(R.id.pager);
		waitFor(() -> "Image does not exists.".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.GONE, pager.getChildAt(0).findViewById(R.id.loading).getVisibility());
	}

	@Test
	public void offlineGalleryToasts() throws Exception {
		offline();
		tap(menu(), R.id.photo_text);
		assertEquals("Internet Connection Error", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void logoutEndsSessionAndReopensGallery() throws Exception {
		Activity gallery = tap(menu(), R.id.photo_gallery);
		new SessionManager(gallery).createLoginSession("ann@company.example");
		gallery.findViewById(R.id.log_out).performClick();
		assertFalse(new SessionManager(gallery).isLoggedIn());
		assertEquals("Logout Successfully.", ShadowToast.getTextOfLatestToast());
		assertEquals(ImageGridActivity.class, next(gallery).getClass());
	}
}
