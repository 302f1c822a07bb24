/*
 * Draws the bottom bar of the clipboard panel, with tabs for the clipboard and for phrases plus a
 * settings button and a keyboard button. Construction inflates the layout and picks icons and
 * colours from the current ThemeIconManager theme, with the clipboard tab first shown as selected.
 * Tapping a tab swaps the two text colours and reports CLIPBOARD or PHRASES to the listener given
 * through initListener. onClick calls that listener without a null check, so initListener must run
 * before any tab is tapped. setMenu recolours the tabs the same way without telling the listener.
 */
package com.lorlemex.keyboard.clipboard.content;

import analytics.ClipQuickReplyLogger;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.lorlemex.keyboard.R;
import com.lorlemex.keyboard.content.ShortcutsView;
import com.lorlemex.keyboard.model.Theme;
import com.lorlemex.keyboard.singletons.ThemeIconManager;

import listeners.BottomMenuListener;

public class ClipboardBottomMenu extends LinearLayout implements View.OnClickListener {
    private BottomMenuListener clipboardAndPhraseInterface;
    /**
     * Set in initMenu and reused by onClick and setMenu, so both tabs always swap between the same
     * pair of colours.
     */
    int unSelectedColor, selectedColor;
    private TextView parseMenu;
    private TextView clipboardMenu;
    private AppCompatImageView clipboardSetting;
    private AppCompatImageView keyboardSetting;
    private Context mContext;

    public ClipboardBottomMenu(Context context) {
        super(context);
        mContext = context;
        initMenu();
    }

    private void initMenu() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {
            inflater.inflate(R.layout.clipboard_bottom_menu, this);
            clipboardSetting = findViewById(R.id.bottom_button_clipboard_setting);
            keyboardSetting = (AppCompatImageView) findViewById(R.id.keyboardButton);
            parseMenu = (TextView) findViewById(R.id.bottom_menu_myPhase);
            parseMenu.setTypeface(null, Typeface.BOLD);
            clipboardMenu = (TextView) findViewById(R.id.bottom_menu_clipboard);
            clipboardMenu.setTypeface(null, Typeface.BOLD);
            Theme mTheme = ThemeIconManager.getInstance().getTheme();
            if (mTheme.isLightTheme()) {
                unSelectedColor = mContext.getColor(R.color.bottomMenuUnselected);
                clipboardSetting.setImageDrawable(mContext.getDrawable(R.drawable.ic_list_icon_setting));
                keyboardSetting.setImageResource(R.drawable.ic_keyboard_clipboard_dark);
            } else {
                unSelectedColor = getResources().getColor(R.color.bottomMenuUnselectedDark);
                clipboardSetting.setImageDrawable(mContext.getDrawable(R.drawable.ic_setting_dark_mode));
                keyboardSetting.setImageResource(R.drawable.ic_keyboard_clipboard_light);
            }
            // The theme stores the selected colour as a string. Color.parseColor accepts forms
            // such as "#RRGGBB" and throws IllegalArgumentException on anything it cannot read.
            selectedColor = Color.parseColor(mTheme.getSelectedIconColor());

            // Initial state: the clipboard tab is highlighted and phrases is not.
            parseMenu.setTextColor(unSelectedColor);
            clipboardMenu.setTextColor(selectedColor);
            parseMenu.setOnClickListener(this);
            clipboardMenu.setOnClickListener(this);
            clipboardSetting.setEnabled(true);
            clipboardSetting.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Disables the settings button on its first tap so repeated taps are ignored.
                    // Only initMenu enables it, so it stays disabled for the rest of this view's
                    // life.
                    clipboardSetting.setEnabled(false);
                    ClipQuickReplyLogger.logClipboardSettingClicked();
                    if (clipboardAndPhraseInterface != null) {
                        clipboardAndPhraseInterface.onClipboardSettingTap();
                    }
                }
            });
            // The whole container takes the tap, not only the keyboard icon inside it.
            findViewById(R.id.keyboardButtonContainer).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clipboardAndPhraseInterface != null) {
                        clipboardAndPhraseInterface.onClickOnKeyboard();
                    }
                }
            });

            findViewById(R.id.divider).setBackgroundColor(mTheme.isLightTheme() ? mContext.getResources().getColor(R.color.divider_color_light) : mContext.getResources().getColor(R.color.divider_color_dark));
        }
    }

    @Override
    public void onClick(View view) {
        // Clicks from other view ids fall through and do nothing.
        switch (view.getId()) {
            case R.id.bottom_menu_clipboard:
                clipboardMenu.setTextColor(selectedColor);
                parseMenu.setTextColor(unSelectedColor);
                clipboardAndPhraseInterface.onClickOnClipboardMenu(ShortcutsView.CLIPBOARD);
                break;
            case R.id.bottom_menu_myPhase:
                clipboardMenu.setTextColor(unSelectedColor);
                parseMenu.setTextColor(selectedColor);
                clipboardAndPhraseInterface.onClickOnClipboardMenu(ShortcutsView.PHRASES);
                break;
        }
    }

    /**
     * true highlights the clipboard tab and false highlights phrases. The parameter is a boxed
     * Boolean, so null throws a NullPointerException when it is unboxed.
     */
    public void setMenu(Boolean clipboardMenuStatus) {
        if (!clipboardMenuStatus) {
            clipboardMenu.setTextColor(unSelectedColor);
            parseMenu.setTextColor(selectedColor);
        } else {
            clipboardMenu.setTextColor(selectedColor);
            parseMenu.setTextColor(unSelectedColor);
        }
    }

    public ClipboardBottomMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initMenu();
    }

    public ClipboardBottomMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initMenu();
    }

    /**
     * Stores the callback used by the tab, settings and keyboard clicks. The settings and keyboard
     * handlers skip it while it is null.
     */
    public void initListener(BottomMenuListener bottomMenuListener) {
        clipboardAndPhraseInterface = bottomMenuListener;
    }
}
