package com.cyvizo.runstar.merchants.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cyvizo.runstar.merchants.R;
import com.cyvizo.runstar.merchants.activity.user.LoginActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The web page: it loads the page of "URL" (a file the test writes), its chrome client shows the
 * progress and the page's title, and register leads to login with "reg".
 */
@RunWith(RobolectricTestRunner.class)
public class HtmlActivityTest {

	@Test
	public void loadsThePageShowsProgressAndTitleAndRegisterOpensLogin() throws Exception {
		File page = File.createTempFile("page", ".html");
		page.deleteOnExit();
		Files.writeString(page.toPath(), "<html><head><title>帮助</title></head><body>帮助</body></html>");
		String url = page.toURI().toString();
		HtmlActivity html = Robolectric.buildActivity(HtmlActivity.class,
				new Intent().putExtra("URL", url)).setup().get();
		WebView webView = (WebView) html.findViewById(R.id.webView);
		ProgressBar progress = (ProgressBar) html.findViewById(R.id.progressBar);
		assertEquals(url, shadowOf(webView).getLastLoadedUrl());

		// what the WebView tells its chrome client while the page loads
		WebChromeClient chrome = shadowOf(webView).getWebChromeClient();
		chrome.onProgressChanged(webView, 40);
		assertEquals(40, progress.getProgress());
		chrome.onReceivedTitle(webView, "帮助");
		chrome.onProgressChanged(webView, 100);
		assertEquals(View.INVISIBLE, progress.getVisibility());
		assertEquals("帮助", ((TextView) html.findViewById(R.id.title_text)).getText().toString());
		chrome.onProgressChanged(webView, 10); // the next page brings the bar back
		assertEquals(View.VISIBLE, progress.getVisibility());

		html.contextHelper.titleBarView.getRightTextView().performClick();
		Intent login = shadowOf(html).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertTrue(login.getBooleanExtra("reg", false));
		assertTrue(html.isFinishing());
	}
}
