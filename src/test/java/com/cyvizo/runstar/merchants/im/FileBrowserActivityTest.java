/*
 * Tests FileBrowserActivity over Robolectric's external storage folder, which setUp fills with a
 * small tree. The helper names reads the activity's current listing, open clicks a listed entry by
 * name and back sends a full back-key press. The tests walk into folders and back out with the
 * back key and the path label. Choosing a file returns it as the result, and back at the root
 * closes the browser.
 */
package com.cyvizo.runstar.merchants.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvizo.runstar.merchants.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The chat's file browser over external storage (a temp folder under Robolectric). */
@RunWith(RobolectricTestRunner.class)
public class FileBrowserActivityTest {
	private File root;
	private FileBrowserActivity browser;

	@Before
	public void setUp() throws Exception {
		// Under Robolectric this is a temporary folder, so the files made here are the only ones
		// listed.
		root = Environment.getExternalStorageDirectory();
		// The hidden .cache folder is created so the listing can be shown to leave it out.
		for (String name : new String[] { "b.txt", "Docs/report.txt", "Docs/Sub/x.txt", ".cache/y.txt" }) {
			new File(root, name).getParentFile().mkdirs();
			new File(root, name).createNewFile();
		}
		// The browser is built after the files exist, because it lists the folder when it starts.
		browser = Robolectric.buildActivity(FileBrowserActivity.class).setup().get();
	}

	private List<String> names() {
		List<String> names = new ArrayList<String>();
		for (File file : browser.files) {
			names.add(file.getName());
		}
		return names;
	}

	private void open(String name) {
		ListView list = (ListView) browser.findViewById(R.id.list);
		// indexOf gives -1 when the name is not listed, so open is used only for names the listing
		// shows.
		int position = names().indexOf(name);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	private void back() {
		// Both down and up are sent, as a real key press would.
		browser.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		browser.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void walksIntoFoldersBackUpAndReturnsTheChosenFile() {
		// Hidden entries are left out and folders come before files.
		assertEquals(List.of("Docs", "b.txt"), names());
		open("Docs");
		assertEquals(List.of("Sub", "report.txt"), names());
		// The path label reads "返回" followed by the folder's full path.
		assertEquals("返回" + new File(root, "Docs").getPath(),
				((TextView) browser.findViewById(R.id.tv_path)).getText().toString());
		open("Sub");
		back();
		assertEquals(new File(root, "Docs"), browser.currentDir);
		// Tapping the path label also goes up one folder, here from Docs back to the root.
		browser.findViewById(R.id.tv_path).performClick();
		assertEquals(root, browser.currentDir);

		open("Docs");
		// Choosing a file sets RESULT_OK with the File under the "file" extra and finishes the
		// browser.
		open("report.txt");
		assertEquals(Activity.RESULT_OK, shadowOf(browser).getResultCode());
		assertEquals(new File(root, "Docs/report.txt"), shadowOf(browser).getResultIntent().getSerializableExtra("file"));
		assertTrue(browser.isFinishing());
	}

	@Test
	public void backAtTheStorageRootClosesTheBrowser() {
		// At the storage root there is no parent folder to go to, so back closes the browser with
		// RESULT_CANCELED.
		back();
		assertTrue(browser.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(browser).getResultCode());
	}
}
