/*
 * Shows one line of text with an icon in the keyboard top bar. update shows a secure-mode notice
 * with its icon for secure input fields when secure mode is on, first removing the suggestion
 * overlay and any active cricket score card, and hides both views for other fields.
 * updateSwipeSuggestion instead shows a given word in a colour taken from the current theme.
 */
package com.lorlemex.keyboard.topbar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import app.util3.StringUtils2;
import app.util3.Utils;

import com.android.inputmethod.indic.InputAttributes;
import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.lorlemex.keyboard.R;
import com.lorlemex.keyboard.cricketScore.CricketScoreManager;
import com.lorlemex.keyboard.model.Theme;
import com.lorlemex.keyboard.singletons.ThemeIconManager;

public class CenterStripView extends LinearLayout {

    private TextView mTextView;
    private AppCompatImageView mIconView;

    public CenterStripView(Context context) {
        super(context);
        init(context, null);
    }

    public CenterStripView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CenterStripView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Returns true only for a secure field with secure mode on. A secure field with secure mode
     * off returns false before the text is cleared, so the old text stays although the caller then
     * hides it.
     */
    private boolean canShowTextView(String packageName, String fieldId, InputAttributes inputAttributes) {
        if (inputAttributes.isSecureField()) {
            if (Utils.isSecureModeEnabled()) {
                KeyboardSwitcher.getInstance().removeSuggestionOverlayView();
                mTextView.setVisibility(View.VISIBLE);
                mIconView.setVisibility(View.VISIBLE);
                mTextView.setText(R.string.secure_mode_on);
                if (CricketScoreManager.isActive()) {
                    KeyboardSwitcher.getInstance().stopCricketScoreCard(true);//it ll remove the crickt score
                }
                return true;
            } else return false;
        }

        // Reached only for non-secure fields: clears the text and hides both views.
        mTextView.setText("");
        mTextView.setVisibility(View.GONE);
        mIconView.setVisibility(View.GONE);

        return false;
    }

    private void init(Context context, AttributeSet attrs) {
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (layoutInflater != null) {
            layoutInflater.inflate(R.layout.layout_center_strip_view, this);
            mIconView = (AppCompatImageView) findViewById(R.id.iconView);
            mTextView = (TextView) findViewById(R.id.text_view);
        }
    }

    private void updateIconsVisibility(String packageName, String fieldId, InputAttributes inputAttributes, boolean alphabet) {
        boolean shouldShow;

        shouldShow = canShowTextView(packageName, fieldId, inputAttributes);

        // Reapplies visibility from the result, so both views end up shown or hidden together
        // whatever canShowTextView set.
        mTextView.setVisibility(shouldShow ? View.VISIBLE : View.GONE);
        mIconView.setVisibility(shouldShow ? View.VISIBLE : View.GONE);

        // White text when alphabet is true, black otherwise.
        if (alphabet) {
            mTextView.setTextColor(getResources().getColor(R.color.white));
        } else {
            mTextView.setTextColor(getResources().getColor(R.color.black));
        }
    }

    public void update(String packageName, String fieldId, InputAttributes inputAttributes, boolean alphabet) {
        updateIconsVisibility(packageName, fieldId, inputAttributes, alphabet);
    }

    public void updateSwipeSuggestion(String word, boolean shouldShowIntelli) {
        mTextView.setText(word);
        // The word is shown only when non-empty and the icon's visibility is left as it was; light
        // themes get black text and others white.
        mTextView.setVisibility(StringUtils2.isNotEmpty(word) ? View.VISIBLE : View.GONE);
        Theme theme = ThemeIconManager.getInstance().getTheme();
        mTextView.setTextColor(theme.isLightTheme() ? Color.BLACK : Color.WHITE);
    }
}
