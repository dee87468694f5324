/*
 * Shows the page whose address arrives in the EXTRA_URL extra, in a WebView that fills the screen.
 */
package com.prilelin.manlyphotoeditor.jump;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The in-app web page.
 */
public class WebPageActivity extends Activity {

    public static final String EXTRA_URL = "extra_url";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        // With a plain WebViewClient set, links the user follows load in this view rather than
        // being handed to another app.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }
}
