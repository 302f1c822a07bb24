package com.lorlemex.keyboard.custom

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.lorlemex.keyboard.R

/**
 * It finishes inside onCreate, so it never stays on screen and shareUrl is only set for that brief
 * lifetime.
 */
class ChromeTabCloserActivity : AppCompatActivity() {

    var shareUrl: String? = null // Property to hold the URL

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_chrome_tab_closer)

        // Get the URL from the Intent
        shareUrl = intent.getStringExtra("share_url")

        // Finishes the activity right away.
        finish()
    }
}
