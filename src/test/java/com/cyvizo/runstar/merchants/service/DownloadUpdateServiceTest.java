/*
 * Starts DownloadUpdateService with a URL and the broadcast reporting style, as the update dialog
 * does. It then scans Robolectric's recorded broadcasts for the download action with a given what
 * value. A good download ends with a 100 progress report followed by a broadcast carrying the file
 * path, and an ACTION_VIEW activity opens that file. A URL with no host or a missing file ends
 * with what 4 and starts no activity.
 */
package com.cyvizo.runstar.merchants.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.cyvizo.runstar.merchants.Host;
import com.cyvizo.runstar.merchants.util.AppConfig;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The update download, reported by broadcast, from the backend of stubs/serve. */
@RunWith(RobolectricTestRunner.class)
public class DownloadUpdateServiceTest {

	/** Starts the download as the update dialog does, and waits for the broadcast of that state. */
	private Intent download(String url, int what) {
		// Recorded broadcasts are never cleared, so each poll rescans all of them and keeps the
		// last one with the wanted what; the wait ends as soon as one exists.
		Intent start = new Intent(DownloadUpdateService.DOWNLOAD_ACTION);
		start.putExtra("url", url);
		start.putExtra("downloadStyle", DownloadUpdateService.STYLE_BROADCAST);
		start.setPackage(Host.app().getPackageName());
		Host.app().startService(start);
		Intent[] found = new Intent[1];
		Host.waitFor("download state " + what, () -> {
			for (Intent sent : shadowOf(Host.app()).getBroadcastIntents()) {
				if (DownloadUpdateService.DOWNLOAD_ACTION.equals(sent.getAction()) && sent.getIntExtra("what", 0) == what) {
					found[0] = sent;
				}
			}
			return found[0] != null;
		});
		return found[0];
	}

	@Test
	public void progressThenTheFileGoToTheInstaller() {
		Intent done = download(AppConfig.getProjectUrl() + "files/merchants-2.0.apk", 2);
		List<Intent> sent = shadowOf(Host.app()).getBroadcastIntents();
		// The broadcast recorded just before the finished one must be the last progress report,
		// with what 3 and 100 percent.
		Intent progress = sent.get(sent.indexOf(done) - 1);
		assertEquals(3, progress.getIntExtra("what", 0));
		assertEquals(100, progress.getIntExtra("download_precent", 0));

		File apk = new File(done.getStringExtra("filePath"));
		assertTrue(apk.length() > 0);
		// getNextStartedActivity takes the earliest started activity not yet taken, so the install
		// intent must be the first activity the download started.
		Intent install = shadowOf(Host.app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(apk.getPath(), install.getData().getPath());
	}

	@Test
	public void aUrlWithoutHostCancelsTheDownloadWithATip() {
		// An empty host makes the connection fail, which the service reports with what 4 and a
		// toast.
		download("http:///merchants.apk", 4);
		assertEquals("已取消下载更新文件--无法连接服务器！", ShadowToast.getTextOfLatestToast());
		// null means no activity at all was started, so no installer either.
		assertEquals(null, shadowOf(Host.app()).getNextStartedActivity());
	}

	@Test
	public void aMissingPackageCancelsTheDownloadAndInstallsNothing() {
		download(AppConfig.getProjectUrl() + "files/missing.apk", 4);
		assertEquals(null, shadowOf(Host.app()).getNextStartedActivity());
	}
}
