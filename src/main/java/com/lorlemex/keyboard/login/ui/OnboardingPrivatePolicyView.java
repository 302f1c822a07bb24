/*
 * Shows the privacy consent panel and records the user's answer. init only inflates the layout, so
 * update(listener) must be called next. It builds the text with two tappable links, adapts the
 * buttons when the device check holds, wires accept and exit, and applies theme colours. Each link
 * opens the in-app browser activity in a new task with a URL read from AppPrefs. Accepting stores
 * the flag in AcdPrefs and UserPrefs, runs startup work and then tells the listener, while exit
 * only tells the listener.
 */
package com.lorlemex.keyboard.login.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.lorlemex.keyboard.R;
import com.lorlemex.keyboard.model.Theme;
import com.lorlemex.keyboard.singletons.ThemeIconManager;

import app.prefs.AcdPrefs;
import app.prefs.AppPrefs;
import app.prefs.UserPrefs;
import app.util3.AppStartup;
import app.util3.Utils;

public class OnboardingPrivatePolicyView extends RelativeLayout {
    private String mPackageName;

    private Context mContext;


    public OnboardingPrivatePolicyView(Context context) {
        super(context);
        init(context);
    }

    public OnboardingPrivatePolicyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public OnboardingPrivatePolicyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void init(Context context) {
        this.mContext = context;
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {
            inflater.
                    inflate(R.layout.custom_view_privacy_policy, this);
        }
    }

    /**
     * Set on each update call. The button handlers read it at click time, so a later update
     * replaces the target.
     */
    private OnboardingPrivatePolicyView.PrivacyPolicyListener mPrivatePolicyViewListener;

    public void update(OnboardingPrivatePolicyView.PrivacyPolicyListener listener) {
        mPrivatePolicyViewListener = listener;
        // The link texts are found in the content by plain indexOf, so a link appears only if its
        // exact text occurs there, and only the first occurrence becomes a link.
        final String agreement = getContext().getString(R.string.user_agreement);
        final String policy = getContext().getString(R.string.privacy_policy);
        String fullPolicyContent = getContext().getString(R.string.privacy_policy_content);
        final TextView privacyPolicyContent = findViewById(R.id.privacy_policy_content);

        // Reads the same resource as fullPolicyContent, so an index found in one is valid in the
        // other.
        String textContent = getContext().getString(R.string.privacy_policy_content);
        SpannableString spannableString = new SpannableString(textContent);
        ClickableSpan clickableSpanAgreement = new ClickableSpan() {
            public void onClick(View textView) {
                Intent in = new Intent(getContext(), MintBrowserActivity.class);
                in.putExtra("web_url", AppPrefs.getInstance().getUserAgreementUrl());
                // NEW_TASK is needed because the start goes through the view's context, which may
                // not be an activity.
                in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(in);
            }
        };
        int index1 = fullPolicyContent.indexOf(agreement);
        if (index1 != -1) {
            try {
                // The span runs from the index to the index plus the trimmed text length; for
                // example, start 5 and length 14 give 5 to 19. The checks keep the end inside the
                // string and skip empty text, and any setSpan failure is only printed.
                if (spannableString.length() >= index1 + agreement.trim().length()) {
                    if ((index1 + agreement.trim().length()) > index1)
                        spannableString.setSpan(clickableSpanAgreement, index1, index1 + agreement.trim().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        ClickableSpan clickableSpanPolicy = new ClickableSpan() {
            public void onClick(View textView) {
                Intent in = new Intent(getContext(), MintBrowserActivity.class);
                in.putExtra("web_url", AppPrefs.getInstance().getPrivacyPolicyUrl());
                in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(in);
            }
        };
        // The policy link follows the same placement rules as the agreement link.
        int index2 = fullPolicyContent.indexOf(policy);
        if (index2 != -1) {
            try {
                if (spannableString.length() >= index2 + policy.trim().length()) {
                    if ((index2 + policy.trim().length()) > index2)
                        spannableString.setSpan(clickableSpanPolicy, index2, index2 + policy.trim().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        Button applyButton = findViewById(R.id.privacy_policy_apply);
        Button exitButton = findViewById(R.id.privacy_policy_exit);
        // When this condition holds, the apply button text changes, extra text is appended after
        // the links, the prefs kept by KeyboardSwitcher are refreshed and the buttons are weighted
        // 1 to 3 for exit versus apply.
        if (mContext != null && Utils.getUploadLogPref(mContext) != 1
                && Utils.isXiaomiDevice() && UserPrefs.getInstance().isUepPromptEnabled()) {
            applyButton.setText(R.string.agree_and_go_to_settings);
            // The builder keeps the spans already set, so the links still work after the append.
            SpannableStringBuilder spanbuilder = new SpannableStringBuilder(spannableString);
            spanbuilder.append(mContext.getString(R.string.privacy_policy_additional_text));
            spannableString = new SpannableString(spanbuilder);
            KeyboardSwitcher.getInstance().updateUepPermissionPrefs();
            // Both casts assume the buttons' parent in the layout is a LinearLayout.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) exitButton.getLayoutParams();
            params.weight = 0.25f;
            exitButton.setLayoutParams(params);
            params = (LinearLayout.LayoutParams) applyButton.getLayoutParams();
            params.weight = 0.75f;
            applyButton.setLayoutParams(params);
        }
        final SpannableString spanText = spannableString;
        // The text and LinkMovementMethod are applied on a later pass of the view's message queue.
        // The movement method is what lets the ClickableSpans receive taps.
        privacyPolicyContent.post(
                new Runnable() {
                    @Override
                    public void run() {
                        privacyPolicyContent.setText(spanText, TextView.BufferType.SPANNABLE);
                        privacyPolicyContent.setMovementMethod(LinkMovementMethod.getInstance());
                    }
                }
        );

        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The condition is checked again at click time, so the settings screen opens only
                // if it still holds then.
                if (mContext != null && Utils.getUploadLogPref(mContext) != 1
                        && Utils.isXiaomiDevice() && UserPrefs.getInstance().isUepPromptEnabled()) {
                    KeyboardSwitcher.getInstance().isUEPGoToSettingsClicked = true;
                    KeyboardSwitcher.getInstance().openSecuritySettings(mContext);
                }
                // Acceptance is stored before the startup work runs and before the listener hears
                // about it.
                AcdPrefs.getInstance().setPrivacyPolicyAccepted(true);
                AcdPrefs.getInstance().applyChanges();
                UserPrefs.getInstance().setPrivacyPolicyAccepted(true);
                AppStartup.runStartupWork(mContext);
                if (mPrivatePolicyViewListener != null)
                    mPrivatePolicyViewListener.onPrivacyPolicyAccept();
            }
        });

        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPrivatePolicyViewListener != null)
                    mPrivatePolicyViewListener.onPrivacyPolicyExit();
            }
        });

        TextView privacyLabel = findViewById(R.id.terms_and_conditions_label);
        Theme currentTheme = ThemeIconManager.getInstance().getTheme();
        RelativeLayout container = findViewById(R.id.private_policy_view_container);
        // Light themes use a white panel and untinted buttons. Other themes use the dark card
        // colour and tint both buttons with the key background colour.
        if (currentTheme.isLightTheme()) {
            container.setBackgroundColor(Color.WHITE);
            privacyLabel.setTextColor(Color.BLACK);
            privacyPolicyContent.setTextColor(mContext.getColor(R.color.dialog_content_text_color_light));
            exitButton.setTextColor(mContext.getColor(R.color.black_transparent_66));
            applyButton.setBackground(mContext.getDrawable(R.drawable.white_button_background_privacy_policy));
            exitButton.setBackground(mContext.getDrawable(R.drawable.white_button_background_privacy_policy));

        } else {
            privacyLabel.setTextColor(Color.WHITE);
            privacyPolicyContent.setTextColor(mContext.getColor(R.color.dialog_content_text_color_dark));
            exitButton.setTextColor(mContext.getColor(R.color.white_transparent_66));
            container.setBackgroundColor(mContext.getColor(R.color.dark_card_color));
            applyButton.setBackground(mContext.getDrawable(R.drawable.white_button_background_privacy_policy));
            applyButton.getBackground().setColorFilter(Color.parseColor(currentTheme.getKeyBackgroundColor()),
                    PorterDuff.Mode.SRC_IN);
            exitButton.setBackground(mContext.getDrawable(R.drawable.white_button_background_privacy_policy));
            exitButton.getBackground().setColorFilter(Color.parseColor(currentTheme.getKeyBackgroundColor()),
                    PorterDuff.Mode.SRC_IN);
        }
    }


    public String getPackageName() {
        return mPackageName;
    }

    public void setPackageName(String packageName) {
        this.mPackageName = packageName;
    }


    /**
     * onPrivacyPolicyAccept comes after acceptance is stored, and onPrivacyPolicyExit only relays
     * the exit tap.
     */
    public interface PrivacyPolicyListener {
        void onPrivacyPolicyAccept();

        void onPrivacyPolicyExit();
    }

}
