package com.android.inputmethod.keyboard.csdv;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.constraintlayout.motion.widget.MotionLayout;

import com.android.inputmethod.keyboard.csdv.config.CSDConfig;
import com.quadarix.bobblesdk.core.model.BobbleHead;
import com.quadarix.bobblesdk.content_suggestions.presentation.OnContentClickListener;
import com.quadarix.bobblesdk.content_suggestions.presentation.view.ContentSuggestionView;

/**
 * The content suggestion drawer that opens above the keyboard: what the V2 and V3 drawers share.
 * It keeps the config and where it was opened from, passes a tapped content on to the config's
 * listener, and stops taking text once a content has been shared.
 */
public abstract class ContentSuggestionDrawerCompat extends FrameLayout implements OnContentClickListener {

    protected final CSDConfig csdConfig;
    /** Where the drawer was opened from, logged with its events. */
    private final String from;
    private boolean mIsContentShared;
    private String mLastText;

    public ContentSuggestionDrawerCompat(final CSDConfig config, final Context context,
                                         final AttributeSet attributeSet, final String from) {
        super(context, attributeSet);
        this.csdConfig = config;
        this.from = from;
    }

    public String getFrom() {
        return from;
    }

    public boolean isContentShared() {
        return mIsContentShared;
    }

    public void setContentShared(final boolean contentShared) {
        mIsContentShared = contentShared;
    }

    /** The drawer is closed by the user or by the app; from names what closed it. */
    public void hideContentSuggestionDrawer(final String from) {
        hideSuggestions(from);
    }

    /** Only a non-empty text that differs from the last one is searched again. */
    protected boolean shouldProceedWithText(final String text) {
        if (text == null || text.isEmpty() || text.equals(mLastText)) {
            return false;
        }
        mLastText = text;
        return true;
    }

    @Override
    public void onContentClick(final Uri uri, final String contentType) {
        mIsContentShared = true;
        if (csdConfig != null && csdConfig.getActionListener() != null) {
            csdConfig.getActionListener().onContentSuggestionShareClick(uri, null);
        }
    }

    /** The category tabs that the suggestion strip shows for this drawer, if it has any. */
    public View getTabLayout() {
        return null;
    }

    public abstract void loadView(CSDConfig csdConfig);

    public abstract void hideSuggestions(String from);

    public abstract void onTextInput(String text, boolean animate, boolean force);

    public abstract void openWithAnimation();

    public abstract void setTransitionListener(MotionLayout.TransitionListener transitionListener);

    public abstract MotionLayout.TransitionListener getTransitionListener();

    public abstract ContentSuggestionView getContentSuggestionView();

    /** The user's head shown on the contents; null keeps the one already shown. */
    public abstract void setPrimaryHead(BobbleHead bobbleHead);

    public abstract void setSecondaryHead(BobbleHead bobbleHead);
}
