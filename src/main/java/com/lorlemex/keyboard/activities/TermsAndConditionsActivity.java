/*
 * Shows the terms page bundled in the app's assets inside a web view.
 */
package com.lorlemex.keyboard.activities;

import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.lorlemex.keyboard.R;

public class TermsAndConditionsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms_and_conditions);

        final WebView webView = findViewById(R.id.webViewHtml);

        webView.loadUrl("file:///android_asset/mint_keyboard_t&c.htm");
        webView.setWebChromeClient(new WebChromeClient());
        // Clears the web view cache, disk files included, after the load has been started.
        webView.clearCache(true);
    }
}
