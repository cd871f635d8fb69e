/*
 * Frame layout holding a WebView and, over its top edge, a 3 dp horizontal ProgressBar fed by the
 * WebChromeClient's load progress. The bar hides at 100 and shows for any other value. Settings
 * and loadUrl go straight to the inner WebView.
 */
package com.melridex.ddandroid.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * A WebView with a thin progress bar along its top edge that shows while a page loads. Links open
 * inside the view.
 */
public class ProgressBarWebView extends FrameLayout {

    private WebView webView;

    private ProgressBar progressBar;

    public ProgressBarWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        webView = new WebView(context);
        // A plain WebViewClient keeps link navigation inside this WebView.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                // Progress 100 hides the bar; a later page load below 100 shows it again.
                progressBar.setVisibility(newProgress == 100 ? GONE : VISIBLE);
            }
        });
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        addView(progressBar, new LayoutParams(LayoutParams.MATCH_PARENT,
                (int) (3 * getResources().getDisplayMetrics().density), Gravity.TOP));
    }

    /**
     * Sets the margin around the page on all sides, in dp.
     */
    public void setWebViewMargin(int margin) {
        // dp to px: a margin of 8 at density 2 gives 16 px on every side.
        int px = (int) (margin * getResources().getDisplayMetrics().density);
        // The cast holds because the WebView was added with this FrameLayout's LayoutParams.
        LayoutParams params = (LayoutParams) webView.getLayoutParams();
        params.setMargins(px, px, px, px);
        webView.setLayoutParams(params);
    }

    public WebSettings getSettings() {
        return webView.getSettings();
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }
}
