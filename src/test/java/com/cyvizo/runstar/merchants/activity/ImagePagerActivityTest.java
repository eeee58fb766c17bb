/*
 * Checks ImagePagerActivity opened two ways: through IntentHelper.openImagePager with local paths
 * and a start index, and with an intent carrying URLs plus the clicked URL, as the chat gives it.
 * images() writes the same PNG bytes to three temp files. assertShowsItsPage checks the current
 * item and the "n/3" indicator, then polls until every laid-out page has a drawable. The first
 * test also deletes the shown image and expects RESULT_OK and a finished screen.
 */
package com.cyvizo.runstar.merchants.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvizo.runstar.merchants.Host;
import com.cyvizo.runstar.merchants.R;
import com.cyvizo.runstar.merchants.util.IntentHelper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The image viewer opens at the given image, by index or by the image itself, and loads its pages. */
@RunWith(RobolectricTestRunner.class)
public class ImagePagerActivityTest {

	/** Three one-pixel PNG files in a temp folder. */
	private static ArrayList<String> images() throws Exception {
		File dir = Files.createTempDirectory("pager").toFile();
		// The same fixed bytes are written to all three files.
		byte[] png = Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGP4z8AAAAMBAQDJ/pLvAAAAAElFTkSuQmCC", 0);
		ArrayList<String> paths = new ArrayList<String>();
		for (String name : new String[] { "a.png", "b.png", "c.png" }) {
			File file = new File(dir, name);
			Files.write(file.toPath(), png);
			file.deleteOnExit();
			paths.add(file.getPath());
		}
		return paths;
	}

	private static void assertShowsItsPage(ImagePagerActivity pager, int page) {
		assertEquals(page, pager.pager.getCurrentItem());
		// The indicator counts from 1: page 2 reads "3/3".
		assertEquals((page + 1) + "/3", ((TextView) pager.findViewById(R.id.tv_indicator)).getText().toString());
		ViewGroup pages = pager.pager;
		// The drawables may arrive after the page is shown, so this polls instead of asserting at
		// once.
		Host.waitFor("the images", () -> {
			for (int i = 0; i < pages.getChildCount(); i++) {
				if (((ImageView) pages.getChildAt(i).findViewById(R.id.image)).getDrawable() == null) {
					return false;
				}
			}
			// Requires at least one page, so an empty pager cannot pass.
			return pages.getChildCount() > 0;
		});
	}

	@Test
	public void localImagesOpenAtTheIndexOfIntentHelperAndOneCanBeDeleted() throws Exception {
		Activity from = Robolectric.buildActivity(Activity.class).setup().get();
		ArrayList<String> paths = images();
		// Opens at index 1, the second image.
		IntentHelper.openImagePager(from, paths, 1, true);
		ImagePagerActivity pager = Host.next(from, ImagePagerActivity.class);
		assertShowsItsPage(pager, 1);
		pager.pager.setCurrentItem(2);
		assertShowsItsPage(pager, 2);

		pager.findViewById(R.id.btn_delete).performClick();
		// Page 2 was shown when delete was clicked, so the first two paths remain.
		assertEquals(paths.subList(0, 2), pager.images);
		assertEquals(Activity.RESULT_OK, shadowOf(pager).getResultCode());
		assertTrue(pager.isFinishing());
	}

	@Test
	public void urlsOpenAtTheClickedUrlAsTheChatGivesIt() throws Exception {
		ArrayList<String> urls = new ArrayList<String>();
		for (String path : images()) {
			urls.add("file://" + path);
		}
		Intent intent = new Intent().putStringArrayListExtra("IMAGES_URLS", urls)
				.putExtra("IMAGES_POSITION", urls.get(2));
		ImagePagerActivity pager = Robolectric.buildActivity(ImagePagerActivity.class, intent).setup().get();
		assertShowsItsPage(pager, 2);
		// Opened this way, the viewer offers no delete.
		assertEquals(View.GONE, pager.findViewById(R.id.btn_delete).getVisibility());
	}
}
