/*
 * Builds and shows four dialogs: a head-choosing sheet, two prompts about enabling the keyboard,
 * and a privacy-policy consent dialog. Each method creates a new Dialog from the given context,
 * removes its title, makes the window background transparent, applies the bottom slide animation,
 * makes it full width, and shows it while catching any exception thrown by show. Button clicks
 * report to the caller's listener first, then dismiss the dialog only if it is still showing and
 * Utils.canShowUi allows it. The privacy dialog also records acceptance in two preference stores
 * and turns two phrases of its text into links that open an in-app browser.
 */
package app.util3;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.prefs.AcdPrefs;
import app.prefs.AppPrefs;
import app.prefs.UserPrefs;
import com.lorlemex.keyboard.R;
import com.lorlemex.keyboard.interfaces.ActionListener;
import com.lorlemex.keyboard.login.ui.MintBrowserActivity;
import com.quadarix.bobblesdk.core.interfaces.head.ChooseHeadView;
import com.quadarix.bobblesdk.core.utils.ContextUtils;
import com.quadarix.bobblesdk.headcreation.custom.ChooseHeadViewImpl;

/**
 * Only static methods are used, and no state is kept between dialogs.
 */
public final class DialogHelper {

    /**
     * Dismissals not started from the head view, such as back press and an outside tap, reach the
     * caller's closeChooseHeadUi through this method.
     */
    private static void onChooseHeadDismissed(ChooseHeadView.ChooseHeadViewListener listener, DialogInterface di) {
        listener.closeChooseHeadUi();
    }

    /**
     * Wraps the caller's listener so that the caller's closeChooseHeadUi runs once for each
     * dismissal, whether the head view, a back press or an outside tap closes the sheet.
     */
    public static void showChooseHeadDialog(final Context context, String eventDeeplink, int heroBobbleTabPosition, final ChooseHeadView.ChooseHeadViewListener listener) {
        final Dialog chooseHeadViewDialog = new Dialog(context);
        try {
            chooseHeadViewDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        chooseHeadViewDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimationBottom;
        chooseHeadViewDialog.getWindow().setGravity(Gravity.BOTTOM);
        chooseHeadViewDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        chooseHeadViewDialog.setCanceledOnTouchOutside(true);
        // The head view is built with a copy of the context that uses the keyboard's choose-head
        // theme, so its styling does not depend on the caller's theme.
        Context headCameraContext = (new ContextUtils.Modifier(context)).updateTheme(R.style.ChooseHeadViewKeyboardStyle).modify();
        ChooseHeadView chooseHeadView = new ChooseHeadViewImpl(headCameraContext, (AttributeSet) null);
        chooseHeadView.updateEventParams(false, heroBobbleTabPosition, eventDeeplink);
        chooseHeadView.setChooseHeadInterface(new ChooseHeadView.ChooseHeadViewListener() {
            @Override
            public void closeChooseHeadUi() {
                try {
                    // Clears the dismiss listener before dismissing, so onChooseHeadDismissed does
                    // not run and call the caller's closeChooseHeadUi a second time.
                    chooseHeadViewDialog.setOnDismissListener(null);
                    chooseHeadViewDialog.dismiss();
                } catch (Exception e) {
                    Logger.printIfDebug(e);
                }
                listener.closeChooseHeadUi();
            }

            @Override
            public void openCameraView() {
                // The caller receives closeChooseHeadUi before openCameraView, so the sheet is
                // already gone when the camera flow starts.
                closeChooseHeadUi();
                listener.openCameraView();
            }

        });
        // This listener handles the back press and the outside tap that setCancelable and
        // setCanceledOnTouchOutside allow.
        chooseHeadViewDialog.setOnDismissListener(dialog -> onChooseHeadDismissed(listener,dialog));
        chooseHeadViewDialog.setContentView(chooseHeadView);
        // The layout is set after setContentView so the window fills the screen width while its
        // height follows the content.
        chooseHeadViewDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        chooseHeadViewDialog.setCancelable(true);
        try {
            chooseHeadViewDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a centered dialog with OK and cancel buttons. A back press or an outside tap closes it
     * without calling onAccept or onReject.
     */
    public static void showEnableKeyboardBackDialog(final Context context, final ActionListener listener) {

        final Dialog dialog = new Dialog(context);
        try {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Without a window nothing is shown, and the listener is never called.
        if (dialog.getWindow() == null) {
            return;
        }

        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimationBottom;
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(true);

        dialog.setContentView(R.layout.dialog_enable_keyboard_back);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        final Button okButton = dialog.findViewById(R.id.okDialog);
        final Button cancelButton = dialog.findViewById(R.id.cancelDialog);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks on a disabled OK button are ignored.
                if (okButton.isEnabled()) {
                    // The listener runs before the dismiss check, so it is called even when the
                    // dialog is left open.
                    listener.onAccept();
                    // Dismisses only if the dialog is still showing and Utils.canShowUi(context)
                    // returns true. Otherwise the dialog stays as it is.
                    if (dialog != null && dialog.isShowing() && Utils.canShowUi(context)) {
                        dialog.dismiss();
                    }
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike OK, cancel does not check whether its button is enabled.
                listener.onReject();
                if (dialog != null && dialog.isShowing() && Utils.canShowUi(context)) {
                    dialog.dismiss();
                }
            }
        });

        dialog.setCancelable(true);
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Works like showEnableKeyboardBackDialog but is anchored at the bottom and has only an OK
     * button. Closing it by back press or outside tap calls no listener method.
     */
    public static void showEnableKeyboardDialog(final Context context, final ActionListener listener) {

        final Dialog dialog = new Dialog(context);
        try {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (dialog.getWindow() == null) {
            return;
        }

        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimationBottom;
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(true);

        dialog.setContentView(R.layout.dialog_enable_keyboard);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        final Button okButton = dialog.findViewById(R.id.okDialog);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (okButton.isEnabled()) {
                    listener.onAccept();
                    if (dialog != null && dialog.isShowing() && Utils.canShowUi(context)) {
                        dialog.dismiss();
                    }
                }
            }
        });

        dialog.setCancelable(true);
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the consent dialog. Apply stores acceptance and calls onAccept, while exit calls only
     * onReject and leaves the preferences unchanged.
     */
    public static void showPrivacyPolicyDialog(final Context context, final ActionListener listener) {

        final Dialog dialog = new Dialog(context);
        try {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (dialog.getWindow() == null) {
            return;
        }

        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimationBottom;
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.dialog_privacy_policy);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        final Button okButton = dialog.findViewById(R.id.privacy_policy_apply);
        final Button cancelButton = dialog.findViewById(R.id.privacy_policy_exit);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acceptance is written to AcdPrefs and applied, then to UserPrefs, before
                // onAccept runs, so the listener already sees it recorded.
                AcdPrefs.getInstance().setPrivacyPolicyAccepted(true);
                AcdPrefs.getInstance().applyChanges();
                UserPrefs.getInstance().setPrivacyPolicyAccepted(true);
                listener.onAccept();
                if (dialog != null && dialog.isShowing() && Utils.canShowUi(context)) {
                    dialog.dismiss();
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onReject();
                if (dialog != null && dialog.isShowing() && Utils.canShowUi(context)) {
                    dialog.dismiss();
                }
            }
        });

        dialog.setCancelable(true);

        // Both link phrases are found by searching for them as plain text inside the content
        // string. A translation that changes a phrase inside the content leaves that phrase as
        // plain text.
        String agreement = context.getString(R.string.user_agreement);
        String cookiePolicy = context.getString(R.string.privacy_policy);
        String privacyContent = context.getString(R.string.privacy_policy_content);
        TextView privacyContentTextView = dialog.findViewById(R.id.privacy_policy_content);
        // The spannable text is built from the same resource as privacyContent, so indexes found
        // in privacyContent line up with it.
        SpannableString spannableString = new SpannableString(context.getString(R.string.privacy_policy_content));
        ClickableSpan userAgreementClickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                // FLAG_ACTIVITY_NEW_TASK lets startActivity work when the context is not an
                // Activity.
                Intent intent = new Intent(context, MintBrowserActivity.class);
                intent.putExtra("web_url", AppPrefs.getInstance().getAppServiceTermsUrl());
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        };
        // indexOf finds only the first occurrence, so only that occurrence becomes a link. A
        // result of -1 leaves the phrase unlinked.
        int agreementIndex = privacyContent.indexOf(agreement);
        if (agreementIndex != -1) {
            try {
                // The span ends at the start plus the trimmed phrase length. For example, a phrase
                // "User Agreement " at index 20 gives a span from 20 to 34. The check skips spans
                // that would run past the text or be empty.
                if (spannableString.length() >= (agreementIndex + agreement.trim().length()) && (agreementIndex + agreement.trim().length()) > agreementIndex) {
                    spannableString.setSpan(userAgreementClickableSpan, agreementIndex, (agreementIndex + agreement.trim().length()), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Same pattern as the agreement link, but it opens the privacy policy URL from AppPrefs.
        ClickableSpan cookiePolicyClickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                Intent intent = new Intent(context, MintBrowserActivity.class);
                intent.putExtra("web_url", AppPrefs.getInstance().getAppPrivacyPolicyUrl());
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        };
        int policyIndex = privacyContent.indexOf(cookiePolicy);
        if (policyIndex != -1) {
            try {
                if (spannableString.length() >= (policyIndex + cookiePolicy.trim().length()) && (policyIndex + cookiePolicy.trim().length()) > policyIndex) {
                    spannableString.setSpan(cookiePolicyClickableSpan, policyIndex, (policyIndex + cookiePolicy.trim().length()), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Queues the text update on the view's message queue. LinkMovementMethod makes the
        // ClickableSpans respond to taps, and without it the links would not react.
        privacyContentTextView.post(new Runnable() {
            @Override
            public void run() {
                privacyContentTextView.setText(spannableString, TextView.BufferType.SPANNABLE);
                privacyContentTextView.setMovementMethod(LinkMovementMethod.getInstance());
            }
        });

        TextView privacyPolicyTitleTextView = dialog.findViewById(R.id.terms_and_conditions_label);
        LinearLayout rootView = dialog.findViewById(R.id.private_policy_view_container);

        // The light theme gets a white panel and light-mode colors, while dark mode uses the dark
        // card color and dark button backgrounds.
        if (!Utils.isDarkMode(context)) {
            rootView.setBackgroundColor(Color.WHITE);
            privacyPolicyTitleTextView.setTextColor(Color.BLACK);
            privacyContentTextView.setTextColor(context.getColor(R.color.dialog_content_text_color_light));
            cancelButton.setTextColor(context.getColor(R.color.black_transparent_66));

            okButton.setBackground(context.getDrawable(R.drawable.white_button_background_privacy_policy));
            cancelButton.setBackground(context.getDrawable(R.drawable.white_button_background_privacy_policy));
        } else {
            privacyPolicyTitleTextView.setTextColor(Color.WHITE);
            privacyContentTextView.setTextColor(context.getColor(R.color.dialog_content_text_color_dark));
            cancelButton.setTextColor(context.getColor(R.color.white_transparent_66));

            rootView.setBackgroundColor(context.getColor(R.color.dark_card_color));
            okButton.setBackground(context.getDrawable(R.drawable.dark_button_background_privacy_policy));
            cancelButton.setBackground(context.getDrawable(R.drawable.dark_button_background_privacy_policy));
        }

        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
