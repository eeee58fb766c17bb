/*
 * Feeds a WebView's page title and loading progress to its HtmlActivity's title bar and progress
 * bar.
 */
package com.cyvizo.runstar.merchants.activity;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class HtmlWebChromeClient extends WebChromeClient {
    final HtmlActivity.HtmlController owner;

    HtmlWebChromeClient(HtmlActivity.HtmlController owner) {
        this.owner = owner;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        // The title is set only when the activity has a titleView, yet it is written to the
        // context helper's titleBarView.
        if (owner.activity.titleView != null){
            owner.activity.contextHelper.titleBarView.setTitle(title);
        }
    }

    @Override
    public void onProgressChanged(WebView view, int progress) {
        // At 100 the bar turns INVISIBLE. Below 100 it is reshown only from INVISIBLE, so a GONE
        // bar stays hidden, while its progress value is still updated.
        if (progress == 100) {
            owner.activity.progressBar.setVisibility(View.INVISIBLE);
        } else {
            if (View.INVISIBLE == owner.activity.progressBar.getVisibility()) {
                owner.activity.progressBar.setVisibility(View.VISIBLE);
            }
            owner.activity.progressBar.setProgress(progress);
        }
        super.onProgressChanged(view, progress);
    }
}
