/*
 * Exercises the picture picker over files the test writes into Robolectric's external storage.
 * write lays out the files and returns the root path with a trailing slash. open starts the
 * activity with a preselected list and waits until loadingView hides. openFolder clicks the folder
 * row with the given text, and toggle clicks the toggle of the grid cell tagged with an image
 * path. The first test selects up to the limit of three and returns the selection. The second
 * takes a photo through the camera intent.
 */
package com.cyvizo.runstar.merchants.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.cyvizo.runstar.merchants.Host;
import com.cyvizo.runstar.merchants.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The picture picker over the folders of external storage (a temp folder under Robolectric). */
@RunWith(RobolectricTestRunner.class)
public class ImageAblumActivityTest {
	/**
	 * Shared by the helpers; open must run before openFolder or toggle.
	 */
	private ImageAblumActivity album;

	/** root/a.png, root/notes.txt, root/DCIM/b.jpg and c.jpg, root/Pics/d.png, root/.thumbs/e.png */
	private static String write(String... names) throws Exception {
		File root = Environment.getExternalStorageDirectory();
		for (String name : names) {
			File file = new File(root, name);
			// Creates parent folders, so names such as DCIM/b.jpg work. The files themselves stay
			// empty.
			file.getParentFile().mkdirs();
			file.createNewFile();
		}
		// The trailing slash lets tests build expected paths as root + name.
		return root.getPath() + "/";
	}

	private ImageAblumActivity open(ArrayList<String> chosen) {
		album = Robolectric.buildActivity(ImageAblumActivity.class,
				new Intent().putStringArrayListExtra("dataList", chosen)).setup().get();
		// A hidden loading view means the scan has finished.
		Host.waitFor("the images", () -> album.loadingView.getVisibility() != android.view.View.VISIBLE);
		return album;
	}

	private void openFolder(String text) {
		ListView folders = (ListView) album.findViewById(R.id.album_folders);
		for (int i = 0; i < folders.getCount(); i++) {
			// the row as the list shows it (the list is short: not every row is laid out)
			TextView row = (TextView) folders.getAdapter().getView(i, null, folders);
			if (row.getText().toString().equals(text)) {
				row.performClick();
				// A folder change scans again, so the grid is read only after loading hides.
				Host.waitFor("the folder", () -> album.loadingView.getVisibility() != android.view.View.VISIBLE);
				return;
			}
		}
		fail("no folder " + text);
	}

	private void toggle(String path) {
		ViewGroup grid = (ViewGroup) album.findViewById(R.id.album_grid);
		for (int i = 0; i < grid.getChildCount(); i++) {
			ToggleButton button = (ToggleButton) grid.getChildAt(i).findViewById(R.id.album_toggle);
			// Each cell's toggle is tagged with the full image path.
			if (path.equals(button.getTag())) {
				button.performClick();
				return;
			}
		}
		fail("no image " + path);
	}

	@Test
	public void listsFoldersAndImagesTogglesUpToTheMaximumAndReturnsTheSelection() throws Exception {
		String root = write("a.png", "notes.txt", "DCIM/b.jpg", "DCIM/c.jpg", "Pics/d.png", ".thumbs/e.png");
		open(new ArrayList<String>(Arrays.asList(root + "a.png")));
		assertEquals(3, ((ListView) album.findViewById(R.id.album_folders)).getCount());
		// Four paths, one fewer than the five picture files written.
		assertEquals(4, album.images.size());
		// The preselected a.png counts as 1 of 3.
		assertEquals("完成(1/3)", album.confirmButton.getText().toString());

		openFolder("DCIM");
		// Sorted because the test does not rely on the order of the listing.
		assertEquals(List.of(root + "DCIM/b.jpg", root + "DCIM/c.jpg"), album.images.stream().sorted().toList());
		toggle(root + "DCIM/b.jpg");
		toggle(root + "DCIM/c.jpg");
		openFolder("Pics");
		// a.png, b.jpg and c.jpg already fill the three places, so d.png is refused with a toast
		// and the previews stay at 3.
		toggle(root + "Pics/d.png");
		assertEquals("只能选择3张图片", ShadowToast.getTextOfLatestToast());
		assertEquals(3, album.container.getChildCount());
		album.container.getChildAt(0).performClick(); // the preview of a.png takes it out

		album.confirmButton.performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(album).getResultCode());
		// With a.png removed, the result holds only the two DCIM images.
		assertEquals(List.of(root + "DCIM/b.jpg", root + "DCIM/c.jpg"),
				shadowOf(album).getResultIntent().getStringArrayListExtra("dataList"));
	}

	@Test
	public void aPhotoFromTheCameraReturnsResultTwoWithItsBitmap() throws Exception {
		// Writes no files; the picker opens on an empty storage root.
		write();
		// Null puts no preselection in the dataList extra.
		open(null).findViewById(R.id.album_camera).performClick();
		Intent camera = shadowOf(album).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Bitmap photo = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
		// Plays the camera's reply: a 2x2 bitmap under "data".
		shadowOf(album).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		// The result code is 2 rather than RESULT_OK, which tells the caller that a camera bitmap
		// comes back instead of a path list.
		assertEquals(2, shadowOf(album).getResultCode());
		assertTrue(shadowOf(album).getResultIntent().getParcelableExtra("data") instanceof Bitmap);
		assertTrue(album.isFinishing());
	}
}
