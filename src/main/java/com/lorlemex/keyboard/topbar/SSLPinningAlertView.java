/*
 * Shows an alert strip whose update button opens this app's store listing, trying the store app
 * first and a web page if no activity handles that link. Dark themes get a different background
 * and button text colour. Removing the view from its window ends the analytics session.
 */
package com.lorlemex.keyboard.topbar;

import analytics.AnalyticsLogger;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.util3.AppConstants;

import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.R;
import com.lorlemex.keyboard.model.Theme;
import com.lorlemex.keyboard.singletons.ThemeIconManager;

public class SSLPinningAlertView extends RelativeLayout {
    public SSLPinningAlertView(Context context) {
        super(context);
        init(context);
    }

    public SSLPinningAlertView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SSLPinningAlertView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (layoutInflater != null) {
            // With this view as root, inflate attaches the layout and returns this view, so
            // tvSession and this find the same children.
            View tvSession = layoutInflater.inflate(R.layout.layout_ssl_pinning_alert_strip, this);
            CardView btnUpdate = tvSession.findViewById(R.id.btn_update);
            TextView textViewBtn = tvSession.findViewById(R.id.text_view_btn);
            Theme theme = ThemeIconManager.getInstance().getTheme();
            ConstraintLayout sslErrorView = findViewById(R.id.ssl_errorview_parent);
            // Only non-light themes change colours; light themes keep the layout's own.
            if (!theme.isLightTheme()) {
                sslErrorView.setBackgroundColor(context.getColor(R.color.ssl_alert_strip_bg_color_dark_mode));
                textViewBtn.setTextColor(context.getColor(R.color.ssl_alert_strip_bg_color_dark_mode));
            }
            btnUpdate.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        AnalyticsLogger.instance.logEvent("kb_home");
                        Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + AppConstants.packageName));
                        // FLAG_ACTIVITY_NEW_TASK is needed because the context may not be an
                        // activity; when the app reports it is not ready, the task is also cleared
                        // before the store opens.
                        if (!BobbleApp.getInstance().isReady()) {
                            marketIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        } else {
                            marketIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                        context.startActivity(marketIntent);
                    } catch (ActivityNotFoundException anfe) {
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + AppConstants.packageName)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    }
                }
            });
        }
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Ends the analytics session each time the strip leaves the window.
        AnalyticsLogger.instance.endSession();
    }
}
