/*
 * Shows the page named by the "URL" extra in a WebView, with a "注册" action in the title bar.
 * onCreate only sets the layout, and initContentViews finds its views in that layout, so it has to
 * run after setContentView. It then wires the WebView to one HtmlController, which serves as the
 * WebViewClient and is also handed to HtmlWebChromeClient.
 */
package com.cyvizo.runstar.merchants.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cyvizo.runstar.merchants.R;

import org.json.JSONObject;

/**
 * 网页：打开extra "URL"的页面，标题取自页面，右上角"注册"去登录页注册
 */
public class HtmlActivity extends BaseActivity {

	View titleView;
	ProgressBar progressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_html);
	}

	@Override
	public void initContentViews() {
		titleView = contextHelper.titleBarView;
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		TextView registerView = contextHelper.titleBarView.getRightTextView();
		registerView.setText("注册");
		registerView.setVisibility(View.VISIBLE);
		registerView.setOnClickListener(new RegisterClickListener(this));

		HtmlController controller = new HtmlController(this);
		WebView webView = (WebView) findViewById(R.id.webView);
		// The same controller backs both clients, so both reach this activity through it.
		webView.setWebViewClient(controller);
		webView.setWebChromeClient(new HtmlWebChromeClient(controller));
		String url = getIntent().getStringExtra("URL");
		// Without the extra nothing is loaded and the WebView stays empty.
		if (url != null) {
			webView.loadUrl(url);
		}
	}

	/**
	 * The network and request callbacks are no-ops on this screen.
	 */
	@Override
	public void onNetworkChanged(boolean isConnected) {
	}

	@Override
	public void onResponse(JSONObject jsonObject, int actionTag, boolean isSuccess) {
	}

	@Override
	public void onFailure(String failure, int actionTag) {
	}

	/**
	 * Keeps the links of the page inside this screen.
	 */
	static class HtmlController extends WebViewClient {
		final HtmlActivity activity;

		HtmlController(HtmlActivity activity) {
			this.activity = activity;
		}
	}
}
