/*
 * Shows a web page whose address arrives as the "web_url" intent extra, and hides a loading
 * spinner once a page finishes. Before loading, it wipes the web view's cache, history and every
 * cookie, so each visit starts without earlier session data.
 */
package com.lorlemex.keyboard.login.ui

import android.os.Bundle
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar

import com.lorlemex.keyboard.R
import com.lorlemex.keyboard.activities.BaseActivity

class MintBrowserActivity : BaseActivity() {
    private lateinit var webView: WebView
    private lateinit var progressBar: ProgressBar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mint_browser)
        webView = findViewById(R.id.mintWebview)
        progressBar = findViewById(R.id.loadingProgressBar)
        progressBar.indeterminateDrawable = getDrawable(R.drawable.background_progress_dark)

        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                progressBar.visibility = View.GONE
            }

            //Keep any links you click inside the webview
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                if (url != null && view != null) {
                    view.loadUrl(url)
                }
                // Returning true tells the web view the navigation was handled here, since the URL
                // was already loaded in this same view above.
                return true
            }

        }
        // Throws if the activity starts with no extras at all, while a missing "web_url" only
        // leaves the page blank.
        val extras = intent.extras!!
        val url = extras.getString("web_url")
        webView.clearCache(true)
        webView.clearHistory()
        CookieManager.getInstance().removeAllCookies(null)
        CookieManager.getInstance().flush()
        if (url != null) {
            webView.loadUrl(url)
        }
    }
}
