/*
 * Shows an overlay whose button sends the user to the app's store listing. The layout is picked by
 * orientation when the view is built. All three constructors run init, which inflates the layout,
 * wires the update button and makes the root consume clicks. Callers set the analytics origin
 * through comeFrom before a click, because the click handler reads mComeFrom only when it fires.
 * They then call isActivity or isKeyboardView to switch the panel to dark colours.
 */
package com.lorlemex.keyboard.custom

import analytics.AnalyticsLogger
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import app.util3.AppConstants
import com.lorlemex.keyboard.BobbleApp
import com.lorlemex.keyboard.R
import com.lorlemex.keyboard.R.id as ViewIds
import com.lorlemex.keyboard.singletons.ThemeIconManager

class CustomSSLPinningErrorView : RelativeLayout {
    internal var mTitleTextView: TextView? = null
    internal var mSubtitleTextView: TextView? = null
    /**
     * This origin label is logged on each update click. It stays empty unless comeFrom has been
     * called.
     */
    var mComeFrom: String = ""

    constructor(context: Context) : super(context) {
        init(context, null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init(context, attrs)
    }


    private fun init(context: Context, attrs: AttributeSet?) {
        val inflater = getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Orientation is read only once, here. A later rotation does not re-inflate, so switching
        // layouts needs a new view.
        if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            inflater.inflate(R.layout.layout_ssh_error_view_landscape, this)
        } else {
            inflater.inflate(R.layout.layout_ssh_error_view, this)
        }
        findViewById<View>(ViewIds.updateButton).setOnClickListener(View.OnClickListener {
            try {
                AnalyticsLogger.logComeFrom(mComeFrom)
                val storeIntent = Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + AppConstants.packageName)
                )
                // When the app is not ready, the store opens in a cleared new task; otherwise it
                // opens in a plain new task. NEW_TASK is set in both cases, which starting an
                // activity from a non-activity context requires.
                if (!BobbleApp.getInstance().isReady) {
                    storeIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                } else {
                    storeIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                }
                context.startActivity(storeIntent)
            } catch (error: ActivityNotFoundException) {
                context.startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + AppConstants.packageName)
                    ).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                )
            }
        })
        // Swallows clicks on the overlay so they don't reach views behind it.
        findViewById<View>(ViewIds.rootLayout).setOnClickListener(View.OnClickListener { v: View? -> })
    }

    fun comeFrom(comeFrom: String) {
        mComeFrom = comeFrom
    }

    /**
     * Only a true argument changes anything. False leaves the inflated colours, and nothing here
     * undoes an earlier dark switch.
     */
    fun isActivity(isDarkTheme: Boolean) {
        if (isDarkTheme) {
            findViewById<RelativeLayout>(ViewIds.rootLayout)
                .setBackgroundColor(context.getColor(R.color.black))
            // Alpha set on a view also applies to all of its children.
            findViewById<RelativeLayout>(ViewIds.rootLayout).alpha = 0.6f
            (findViewById<View>(ViewIds.panelCard) as CardView).setCardBackgroundColor(
                context.getColor(
                    R.color.ssl_error_panel_dark_mode
                )
            )
            (findViewById<View>(ViewIds.titleText) as TextView).setTextColor(
                context.getColor(
                    R.color.ssl_error_panel_tittle_dark_mode
                )
            )
            (findViewById<View>(ViewIds.subtitleText) as TextView).setTextColor(
                context.getColor(
                    R.color.ssl_error_panel_subtitle_dark_mode
                )
            )
            findViewById<View>(ViewIds.updateButton)
                .setBackground(context.getDrawable(R.drawable.btn_ssl_pinning_update_dark))
            // The separator is recoloured only on this path; isKeyboardView leaves it as inflated.
            findViewById<View>(ViewIds.separator).setBackgroundColor(
                context.getColor(
                    R.color.separator_view_color
                )
            )
        }
    }

    fun isKeyboardView() {
        // Applies the same dark recolouring as isActivity, but decides from the current keyboard
        // theme rather than from an argument.
        if (!ThemeIconManager.getInstance().getTheme().isLightTheme) {
            findViewById<RelativeLayout>(ViewIds.rootLayout)
                .setBackgroundColor(context.getColor(R.color.black))
            findViewById<RelativeLayout>(ViewIds.rootLayout).alpha = 0.6f
            (findViewById<View>(ViewIds.panelCard) as CardView).setCardBackgroundColor(
                context.getColor(
                    R.color.ssl_error_panel_dark_mode
                )
            )
            (findViewById<View>(ViewIds.titleText) as TextView).setTextColor(
                context.getColor(
                    R.color.ssl_error_panel_tittle_dark_mode
                )
            )
            (findViewById<View>(ViewIds.subtitleText) as TextView).setTextColor(
                context.getColor(
                    R.color.ssl_error_panel_subtitle_dark_mode
                )
            )
            findViewById<View>(ViewIds.updateButton)
                .setBackground(context.getDrawable(R.drawable.btn_ssl_pinning_update_dark))
        }
    }
}
