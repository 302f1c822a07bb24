/*
 * Wraps a ProgressBar inflated from layout_theme_progress_bar and picks a spinner drawable that
 * contrasts with the current background. Every constructor calls init to inflate the layout;
 * update must come afterwards and relies on init having found the progress bar.
 */
package com.lorlemex.keyboard.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.lorlemex.keyboard.R;
import com.lorlemex.keyboard.singletons.ThemeIconManager;

import app.util3.Utils;

public class ThemedProgressBar extends RelativeLayout  {
    private ProgressBar mProgressBar;

    public ThemedProgressBar(Context context) {
        super(context);
        init();
    }

    public ThemedProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ThemedProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (inflater == null) {
            return;
        }
        inflater.inflate(R.layout.layout_theme_progress_bar, this);

        mProgressBar = (ProgressBar) findViewById(R.id.progress_icon);
    }

    /**
     * With isThemeable true the keyboard theme from ThemeIconManager decides lightness; otherwise
     * the system dark-mode state does, so light is assumed whenever dark mode is off.
     */
    public void update(boolean isThemeable) {
        boolean isLightTheme;

        if (isThemeable) {
            isLightTheme = ThemeIconManager.getInstance().getTheme().isLightTheme();
        } else {
            isLightTheme = !Utils.isDarkMode(getContext());
        }

        // Light backgrounds get the dark spinner and dark backgrounds the light one, keeping it
        // visible.
        if (isLightTheme) {
            mProgressBar.setIndeterminateDrawable(getContext().getDrawable(R.drawable.background_progress_dark));
        } else {
            mProgressBar.setIndeterminateDrawable(getContext().getDrawable(R.drawable.background_progress_light));
        }
    }
}
