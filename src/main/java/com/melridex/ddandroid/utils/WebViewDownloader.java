package com.melridex.ddandroid.utils;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.ArrayList;

/**
 * 攻略离线下载
 * Loads a guide's pages one after another in a WebView that is never shown, so they land in the
 * WebView cache and can later be read with LOAD_CACHE_ONLY. Reports each finished page, then
 * success, or an error, which stops the run.
 */
public class WebViewDownloader {
    private static WebViewDownloader instance;
    private WebView webView;
    private ArrayList<String> urls;
    private int page;
    private boolean failed;
    private DownloadProgress downloadProgress;

    public interface DownloadProgress {
        void progress(int page);

        void succeed();

        void error();
    }

    private WebViewDownloader(Context context) {
        webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // A failed page also reports finished; the run has already stopped then.
                if (failed) {
                    return;
                }
                page++;
                downloadProgress.progress(page);
                if (page < urls.size()) {
                    view.loadUrl(urls.get(page));
                } else {
                    downloadProgress.succeed();
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                failed = true;
                downloadProgress.error();
            }
        });
    }

    /**
     * One downloader for the app, built on the application context.
     */
    public static WebViewDownloader getInstance(Context context) {
        if (instance == null) {
            instance = new WebViewDownloader(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Starts loading from the first page. Pages finish after this returns, so the listener can be
     * set right after the call.
     */
    public void downloadUrl(ArrayList<String> urls) {
        this.urls = urls;
        page = 0;
        failed = false;
        webView.loadUrl(urls.get(0));
    }

    public void getDownloadProgress(DownloadProgress downloadProgress) {
        this.downloadProgress = downloadProgress;
    }
}
