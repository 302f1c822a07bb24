/*
 * Builds and shows bottom-anchored, title-less dialogs for keyboard settings. These are two plain
 * notices, a long-press delay slider, a vibration picker with a slider, a settings option list, a
 * user-experience consent prompt and a consent-withdrawal prompt. Each tracked show method first
 * calls dismissDialogs, then inflates a layout, colors views for dark or light mode, wires
 * listeners, and calls show inside a try/catch that only prints failures. Results leave through
 * IndexListener, OptionSelectListener, ExperienceCallback, WithdrawalCallback, KeyboardSettings2
 * writes and SettingsEventLogger calls. The withdrawal prompt shares countdownSeconds,
 * countdownText and withdrawButton with countdownTask, which runs on the main looper and keeps the
 * withdraw button disabled until the count reaches zero.
 */
package app.dialogs;

import analytics.SettingsEventLogger;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlemex.keyboard.R;

import app.prefs.UserPrefs;
import app.util3.KeyboardSettings2;
import app.util3.Utils;

import java.lang.ref.WeakReference;
import java.util.Locale;
import java.util.Timer;

/**
 * Keeps one field per tracked dialog kind, and each show call overwrites its field. Only the most
 * recent instance of each kind can therefore be closed by dismissDialogs or dropped by
 * clearDialogReferences.
 */
public class DialogHelper {

    /**
     * These five fields are exactly what dismissDialogs closes and clearDialogReferences nulls;
     * the no-network and root-detected dialogs live in locals and are never stored here.
     */
    private Dialog settingsDialog = null;
    private Dialog longPressDialog = null;
    private Dialog vibrationDialog = null;
    private Dialog withdrawalDialog = null;
    private Dialog experienceDialog = null;

    /**
     * Held weakly so this helper does not keep the context alive; countdownTask reads it on every
     * tick for strings, colors and drawables.
     */
    private final WeakReference<Context> contextRef;
    private Timer countdownTimer;
    /**
     * Seconds left before withdrawing is allowed. countdownTask decrements it once per tick, and
     * stopCountdown overwrites it with UserPrefs.getConsentWithdrawalTime, so after the first
     * stopCountdown call the starting value comes from preferences rather than this initializer.
     */
    private long countdownSeconds = 10;
    /**
     * Plural-formatted remainder appended after the withdraw label; set to empty when the count
     * reaches zero.
     */
    private String countdownText = "";

    /**
     * Assigned in showWithdrawalDialog and restyled by countdownTask on each tick. The task
     * dereferences it without a null check, so a tick must only be scheduled after that dialog has
     * been built.
     */
    private Button withdrawButton;
    /**
     * Bound to the main looper so ticks change views on the UI thread; stopCountdown and the zero
     * tick both clear pending work from this handler's queue.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Each tick runs on the main looper, decrements first and then decides. Starting from 10, the
     * label reads 9 after one second, and the button is enabled on the tenth tick. Every run with
     * time left posts the next one at the end; the zero tick or stopCountdown ends the chain.
     */
    Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            // Decrementing before the check means the text shown after a tick is the time
            // remaining after that second has passed.
            countdownSeconds--;

            // Using <= rather than == also covers a reset value of zero or less from UserPrefs,
            // which enables the button on the very first tick.
            if (countdownSeconds <= 0) {
                countdownText = "";

                if (contextRef != null && contextRef.get() != null) {
                    withdrawButton.setText(contextRef.get().getString(R.string.withdraw));
                    withdrawButton.setBackground(contextRef.get().getDrawable(R.drawable.blue_button_background_withdrawal_of_consent));
                    // Clears every pending post on this handler, not just this runnable, so
                    // nothing else queued here runs after the button is enabled.
                    handler.removeCallbacksAndMessages(null);
                }

                // Enabling sits outside the context check, so the button still becomes usable if
                // the context has been collected, just without its label and background update.
                withdrawButton.setEnabled(true);
                withdrawButton.setTextColor(Color.WHITE);

                if (countdownTimer != null) {
                    countdownTimer.cancel();
                    countdownTimer = null;
                }
            } else {
                // getQuantityString chooses the plural form for the integer count, and format then
                // fills in the same count; with 5 seconds left, the plural form for 5 is chosen
                // and filled with 5.
                countdownText = String.format(Locale.ENGLISH, contextRef.get().getResources().getQuantityString(R.plurals._10_sec,(int) countdownSeconds), countdownSeconds);
                if (contextRef != null && contextRef.get() != null) {
                    withdrawButton.setText(contextRef.get().getString(R.string.withdraw) + " " + countdownText);
                    // Disabled styling follows the theme: dark mode gets the dark disabled text
                    // color and dark background, and light mode gets the light disabled text color
                    // and white background.
                    if(Utils.isDarkMode(contextRef.get())) {
                        withdrawButton.setTextColor(contextRef.get().getColor(R.color.dark_mode_disable_button_text_color));
                        withdrawButton.setBackground(contextRef.get().getDrawable(R.drawable.dark_button_background_privacy_policy));
                    }else{
                        withdrawButton.setTextColor(contextRef.get().getColor(R.color.black_transparent_30));
                        withdrawButton.setBackground(contextRef.get().getDrawable(R.drawable.white_button_background_privacy_policy));
                    }
                }
                // Re-disabled on every tick, so the button cannot be pressed at any point before
                // the zero tick.
                withdrawButton.setEnabled(false);
            }

            // The re-post is skipped on the zero branch, so the chain ends there.
            if (countdownSeconds > 0) {
                scheduleCountdown();
            }
        }
    };

    /**
     * Only captures the context; no dialog or countdown starts until a show method runs.
     */
    public DialogHelper(Context context) {
        this.contextRef = new WeakReference<>(context);
    }

    /**
     * Dismisses each tracked dialog that is showing, in a fixed order, each one also gated on
     * Utils.canShowUi for the given context. All five calls share one try, so an exception from
     * one dismiss is printed and the remaining dialogs stay open.
     */
    private void dismissDialogs(Context context) {
        try {
            if (withdrawalDialog != null && withdrawalDialog.isShowing() && Utils.canShowUi(context)) {
                withdrawalDialog.dismiss();
            }
            if (vibrationDialog != null && vibrationDialog.isShowing() && Utils.canShowUi(context)) {
                vibrationDialog.dismiss();
            }
            if (settingsDialog != null && settingsDialog.isShowing() && Utils.canShowUi(context)) {
                settingsDialog.dismiss();
            }
            if (longPressDialog != null && longPressDialog.isShowing() && Utils.canShowUi(context)) {
                longPressDialog.dismiss();
            }
            if (experienceDialog != null && experienceDialog.isShowing() && Utils.canShowUi(context)) {
                experienceDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds screen-space rectangles from each view's on-screen location and measured size and
     * reports whether they overlap. Example: views at x 100 width 60 and x 150 width 60 on the
     * same row share 10 pixels, so the result is true; edges that only touch, such as 100 to 160
     * and 160 to 220, give false. Rect.intersect also shrinks r1 to the overlap, which has no
     * effect outside since r1 is local.
     */
    private static boolean overlaps(View view1, View view2) {
        int[] view1Coor = new int[2];
        int[] view2Coor = new int[2];
        view1.getLocationOnScreen(view1Coor);
        view2.getLocationOnScreen(view2Coor);

        Rect r1 = new Rect(view1Coor[0], view1Coor[1], view1Coor[0] + view1.getMeasuredWidth(),
                view1Coor[1] + view1.getMeasuredHeight());
        Rect r2 = new Rect(view2Coor[0], view2Coor[1], view2Coor[0] + view2.getMeasuredWidth(),
                view2Coor[1] + view2.getMeasuredHeight());

        return r1.intersect(r2);
    }

    /**
     * Click handler body: clicks on a disabled button are ignored; otherwise the dialog is
     * dismissed only if it is showing and Utils.canShowUi allows.
     */
    private static void dismissOnClick(Button button, Dialog dialog, Context context, View view){
        if(!button.isEnabled()) return;
        if (dialog.isShowing() && Utils.canShowUi(context)) {
            dialog.dismiss();
        }
    }
    /**
     * Cancel handler body: dismisses the interface when it is non-null and Utils.canShowUi allows.
     */
    private static void dismissOnCancel(Context context, DialogInterface dialogInterface){
        if (dialogInterface != null && Utils.canShowUi(context)) {
            dialogInterface.dismiss();
        }
    }



    /**
     * Shows an untracked notice held only in a local, so dismissDialogs and clearDialogReferences
     * never affect it, and a later call can stack a second copy.
     */
    public void showNoNetworkDialog(final Context context) {
        final Dialog dialog = new Dialog(context);
        // requestWindowFeature has to run before setContentView, as the platform requires for
        // window features; it shares the try with dismissDialogs.
        try {
            dismissDialogs(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Window window = dialog.getWindow();
        // Without a window or its attributes there is nothing to configure, so the dialog is
        // dropped without being shown.
        if (  window == null || window.getAttributes() == null) {
            return;
        }
        WindowManager.LayoutParams windowAttributes = window.getAttributes();
        // Editing the attributes object in place sets the slide-in animation style, and setGravity
        // anchors the window to the bottom.
        windowAttributes.windowAnimations = R.style.DialogAnimationBottom;
        window.setGravity(Gravity.BOTTOM);
        // A transparent window background means only the layout's own backgrounds are drawn.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.dialog_no_network_connection);
        // Called after setContentView, this sets the window to full width and a height that wraps
        // its content.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        final Button okButton = dialog.findViewById(R.id.okDialog);

        final TextView tv_Header = dialog.findViewById(R.id.dialogHeader);
        final TextView tv_body = dialog.findViewById(R.id.dialogBody);
        final View view = dialog.findViewById(R.id.view_container);

        final boolean isDarkModeOn = Utils.isDarkMode(context);
        // Light mode uses a white container and black header; dark mode uses the dark card color
        // and white header; the body uses the matching content color in each mode.
        if(!isDarkModeOn) {
            view.setBackgroundColor(Color.WHITE);
            tv_Header.setTextColor(Color.BLACK);
            tv_body.setTextColor(context.getColor(R.color.dialog_content_text_color_light));
        }else{
            tv_Header.setTextColor(Color.WHITE);
            tv_body.setTextColor(context.getColor(R.color.dialog_content_text_color_dark));
            view.setBackgroundColor(context.getColor(R.color.dark_card_color));
        }
        // Clicks are ignored while the button is disabled, and the dialog closes only if it is
        // showing and Utils.canShowUi allows; the dialog is a final local here, so the null test
        // is always true.
        okButton.setOnClickListener(v -> {
            if(!okButton.isEnabled()){
                return;
            }
            if (dialog != null && dialog.isShowing() && Utils.canShowUi(context)) {
                dialog.dismiss();
            }
        });

        dialog.setOnCancelListener(dialog1 -> {
            if (dialog1 != null && Utils.canShowUi(context)) {
                dialog1.dismiss();
            }
        });
        dialog.setCancelable(true);
        // Any exception from show is printed and not rethrown, so the caller cannot tell that the
        // dialog failed to appear.
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a slider for a millisecond value between minValue and maxValue. The bar stores the
     * offset from minValue, so bar progress 0..(max - min) maps to minValue..maxValue. maxValue
     * must exceed minValue, because the position math divides by the bar's max.
     */
    public void showLongPressDelayDialog(final Context context,
                                         String title,
                                         final int minValue,
                                         final int maxValue,
                                         final int currentValue,
                                         final IndexListener listener) {

        // Closes the earlier tracked dialogs before longPressDialog is replaced, so a previous
        // instance is not left showing with no field pointing to it.
        dismissDialogs(context);
        longPressDialog = new Dialog(context);
        try {
            longPressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if ( longPressDialog.getWindow() == null) {
            return;
        }

        // Gravity is set through both the attributes and setGravity, and the animation style is
        // written into the live attributes after setAttributes.
        WindowManager.LayoutParams windowAttributes =  longPressDialog.getWindow().getAttributes();
        windowAttributes.gravity = Gravity.BOTTOM;
        longPressDialog.getWindow().setAttributes(windowAttributes);
        longPressDialog.getWindow().setGravity(Gravity.BOTTOM);
        longPressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        longPressDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimationBottom;
        longPressDialog.setCanceledOnTouchOutside(true);
        longPressDialog.setContentView(R.layout.key_longpress_delay_dilog);
        longPressDialog.setCancelable(true);

        longPressDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        final AppCompatSeekBar bar = longPressDialog.findViewById(R.id.alpha_seek_bar);
        final TextView currentValueText = longPressDialog.findViewById(R.id.tv_current_value);

        final TextView minText = longPressDialog.findViewById(R.id.tv_minValue);
        final TextView maxText = longPressDialog.findViewById(R.id.tv_maxValue);
        final TextView okButton = longPressDialog.findViewById(R.id.positiveText);
        final TextView cancelButton = longPressDialog.findViewById(R.id.negativeText);
        final TextView headText = longPressDialog.findViewById(R.id.headText);

        // A single theme color is shared by the value, the min and max labels and the cancel text;
        // the header gets plain white or black.
        int themeTextColor = 0;
        if(Utils.isDarkMode(context)) {
            themeTextColor = ContextCompat.getColor(context, R.color.dilaog_text_dark);
            headText.setTextColor(ContextCompat.getColor(context, R.color.white));
        }else{
            themeTextColor = ContextCompat.getColor(context, R.color.dilaog_text);
            headText.setTextColor(ContextCompat.getColor(context, R.color.black));
        }
        currentValueText.setTextColor(themeTextColor);
        minText.setTextColor(themeTextColor);
        maxText.setTextColor(themeTextColor);
        cancelButton.setTextColor(themeTextColor);

        minText.setText(String.format(Locale.US,"%d ms", minValue));
        maxText.setText(String.format(Locale.US,"%d ms", maxValue));
        currentValueText.setText(String.format(Locale.US,"%d ms", currentValue));
        // Example: minValue 100, maxValue 700, currentValue 300 gives max 600 and progress 200. A
        // currentValue below minValue would give a negative progress, which the bar clamps to 0.
        bar.setMax(maxValue - minValue);
        bar.setProgress(currentValue - minValue);
        bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The usable track width leaves out the thumb inset on both ends.
                int offset = seekBar.getThumbOffset() * 2;
                int width = seekBar.getWidth()-offset;
                // width * progress / max is computed in int before it becomes a float, so the
                // result is truncated: width 500, progress 200, max 600 gives 166.
                float x = width * progress / seekBar.getMax();
                currentValueText.setText(String.format(Locale.US,"%d ms", minValue + progress));
                // Centers the label over the thumb. With bar X 20, x 166, thumb offset 16 and
                // label width 80, the label goes to 20 + 166 + 8 - 40 = 154.
                currentValueText.setX(seekBar.getX() + x + seekBar.getThumbOffset()/2 - currentValueText.getWidth()/2);

                // Hides whichever end label the moving value label covers; if it covers both, the
                // max check comes first, so only max is hidden.
                if (overlaps(currentValueText, maxText)) {
                    maxText.setVisibility(View.GONE);
                    minText.setVisibility(View.VISIBLE);
                } else if (overlaps(minText, currentValueText)) {
                    maxText.setVisibility(View.VISIBLE);
                    minText.setVisibility(View.GONE);
                } else {
                    maxText.setVisibility(View.VISIBLE);
                    minText.setVisibility(View.VISIBLE);
                }
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) { }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) { }
        });


        // Dismisses first, then reports minValue plus progress to the listener, then logs the
        // value the dialog opened with next to the chosen one.
        okButton.setOnClickListener(v -> {
            if (longPressDialog != null && longPressDialog.isShowing() && Utils.canShowUi(context)) {
                longPressDialog.dismiss();
            }

            if (listener != null) {
                listener.onPositionChanged(minValue + bar.getProgress());
            }
            SettingsEventLogger.logClickedOkOnKeyLongPressDelay(currentValue, minValue + bar.getProgress());
        });

        // Cancel only logs; the listener is not called, so the caller's value stays as it was.
        cancelButton.setOnClickListener(v -> {
            if (longPressDialog != null && longPressDialog.isShowing() && Utils.canShowUi(context)) {
                longPressDialog.dismiss();
            }
            SettingsEventLogger.logClickedCancelOnKeyLongPressDelay(currentValue, minValue + bar.getProgress());
        });

        // Returns true for every key, so all keys are consumed here; only back acts, logging and
        // then dismissing. Events are not filtered by action, so back acts on the first event
        // received.
        longPressDialog.setOnKeyListener((dialogInterface, i, keyEvent) -> {
            if (i == KeyEvent.KEYCODE_BACK) {
                SettingsEventLogger.logClickedBackOnKeyLongPressDelay(currentValue, minValue + bar.getProgress());

                if (longPressDialog != null && longPressDialog.isShowing() && Utils.canShowUi(context)) {
                    longPressDialog.dismiss();
                }
            }
            return true;
        });

        // Reached by touching outside, because back is consumed by the key listener above and
        // never turns into a cancel.
        longPressDialog.setOnCancelListener(dialogInterface -> {
            SettingsEventLogger.logClickedOutsideOnKeyLongPressDelay(currentValue, minValue + bar.getProgress());
            if (dialogInterface != null && Utils.canShowUi(context)) {
                dialogInterface.dismiss();
            }
        });

        // Once the dialog is shown, repeats the label placement and end-label hiding for the bar's
        // current progress, then logs the stored longPressDuration setting.
        longPressDialog.setOnShowListener(dialog -> {
            int offset = bar.getThumbOffset() * 2;
            int width = bar.getWidth() - offset;
            float x = width * bar.getProgress() / bar.getMax();
            currentValueText.setText(String.format(Locale.US,"%d ms", currentValue));
            currentValueText.setX(bar.getX() + x + bar.getThumbOffset()/2 - currentValueText.getWidth()/2);

            if (overlaps(currentValueText, maxText)) {
                maxText.setVisibility(View.GONE);
                minText.setVisibility(View.VISIBLE);
            } else if (overlaps(minText, currentValueText)) {
                maxText.setVisibility(View.VISIBLE);
                minText.setVisibility(View.GONE);
            } else {
                maxText.setVisibility(View.VISIBLE);
                minText.setVisibility(View.VISIBLE);
            }
            int longpressDurationValue = KeyboardSettings2.getIntSetting("longPressDuration");
            SettingsEventLogger.logKeyLongPressDelayPopupShown(longpressDurationValue);
        });

        try {
            longPressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Offers a choice between default vibration and a custom duration picked on a slider.
     * isDefaultSelected holds the choice, and OK writes it to KeyboardSettings2. The bar uses the
     * same offset mapping as the long-press dialog, so maxValue must exceed minValue.
     */
    public void showVibrationDialog(final Context context,
                                    final int minValue,
                                    final int maxValue,
                                    final int currentValue,
                                    final IndexListener listener) {

        dismissDialogs(context);
        vibrationDialog = new Dialog(context);

        try {
            vibrationDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (vibrationDialog.getWindow() == null) {
            return;
        }
        WindowManager.LayoutParams windowAttributes =  vibrationDialog.getWindow().getAttributes();
        windowAttributes.gravity = Gravity.BOTTOM;
        vibrationDialog.getWindow().setAttributes(windowAttributes);
        vibrationDialog.getWindow().setGravity(Gravity.BOTTOM);
        vibrationDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        vibrationDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimationBottom;
        vibrationDialog.setCanceledOnTouchOutside(true);
        vibrationDialog.setContentView(R.layout.vibration_strength_dilog);
        vibrationDialog.setCancelable(true);
        vibrationDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        final View defaultVibrationLayout = vibrationDialog.findViewById(R.id.defaultVibrationLayout);
        final View customVibrationLayout = vibrationDialog.findViewById(R.id.customVibrationLayout);
        final AppCompatSeekBar vibrationStrengthSeekBar = vibrationDialog.findViewById(R.id.alpha_seek_bar);
        final TextView simpleItemTextView = vibrationDialog.findViewById(R.id.itemName);
        final AppCompatImageView dialogArrowButton = vibrationDialog.findViewById(R.id.dialogArrowButton);
        final AppCompatImageView dialogArrowButton2 = vibrationDialog.findViewById(R.id.dialogArrowButton2);
        final TextView currentValueText = vibrationDialog.findViewById(R.id.tv_current_value);
        final TextView minText = vibrationDialog.findViewById(R.id.tv_minValue);
        final TextView maxText = vibrationDialog.findViewById(R.id.tv_maxValue);
        final TextView positiveText = vibrationDialog.findViewById(R.id.positiveText);
        final TextView negativeText = vibrationDialog.findViewById(R.id.negativeText);



        final boolean isDarkModeOn = Utils.isDarkMode(context);
        int themeTextColor = 0;


        // A stored vibrationMode equal to custom, ignoring case, preselects the custom row; any
        // other value preselects default. The one-element array lets the lambdas and anonymous
        // listeners below change the flag.
        String vibrationMode = KeyboardSettings2.getStringSetting("vibrationMode");
        final boolean[] isDefaultSelected = {false};
        if(vibrationMode.equalsIgnoreCase("custom")){
            dialogArrowButton2.setVisibility(View.VISIBLE);
            dialogArrowButton.setVisibility(View.INVISIBLE);
            if(isDarkModeOn) {
                simpleItemTextView.setTextColor(context.getColor(R.color.mint_text_color_dark));
            }else{
                simpleItemTextView.setTextColor(context.getColor(R.color.mint_text_color));
            }
            isDefaultSelected[0] = false;
        }else{
            dialogArrowButton2.setVisibility(View.INVISIBLE);
            dialogArrowButton.setVisibility(View.VISIBLE);
            simpleItemTextView.setTextColor(context.getColor(R.color.mint_theme_blue));
            isDefaultSelected[0] = true;
        }

        // Unlike the selection text, this theme color is applied only to the value, the range
        // labels and the negative button.
        if(isDarkModeOn) {
            themeTextColor = ContextCompat.getColor(context, R.color.dilaog_text_dark);
        }else{
            themeTextColor = ContextCompat.getColor(context, R.color.dilaog_text);
        }
        currentValueText.setTextColor(themeTextColor);
        minText.setTextColor(themeTextColor);
        maxText.setTextColor(themeTextColor);
        negativeText.setTextColor(themeTextColor);

        minText.setText(String.format(Locale.US,"%d ms", minValue));
        maxText.setText(String.format(Locale.US,"%d ms", maxValue));
        currentValueText.setText(String.format(Locale.US,"%d ms", currentValue));
        // progress is currentValue raised to at least minValue, and it stays fixed. It sets the
        // starting bar position and is the before value in every log call. Example: minValue 10
        // and currentValue 5 give progress 10 and bar position 0.
        final int progress = Math.max(minValue, currentValue);
        vibrationStrengthSeekBar.setMax(maxValue - minValue);
        vibrationStrengthSeekBar.setProgress(progress - minValue);
        vibrationStrengthSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // Integer math, as above: a track of 400, progress 30 and max 100 give x = 120.
                int l = seekBar.getWidth()-seekBar.getThumbOffset()*2;
                int x = l * progress/seekBar.getMax();
                int value = (minValue + progress );
                currentValueText.setText(String.format(Locale.US,"%d ms",value));

                float seekbarX = seekBar.getX() + x;
                float width = currentValueText.getWidth();
                float right = seekbarX + width;
                float seekbarRight = seekBar.getX() + seekBar.getWidth();
                // The label's left edge follows the thumb. When its right edge would pass the
                // bar's right edge, it is pinned so its right edge meets the bar's right edge.
                // Math.max keeps X from going negative.
                if(right > seekbarRight) {
                    // Example: bar X 20, bar width 400 and label width 80 give a pinned left edge
                    // of 340.
                    float maxx = seekBar.getX() + seekBar.getWidth() - width;
                    currentValueText.setX(Math.max(0, maxx));
                } else {
                    currentValueText.setX(Math.max(0, (seekBar.getX() + x)));
                }
                if (overlaps(currentValueText, maxText)) {
                    maxText.setVisibility(View.GONE);
                    minText.setVisibility(View.VISIBLE);
                } else if (overlaps(minText, currentValueText)) {
                    maxText.setVisibility(View.VISIBLE);
                    minText.setVisibility(View.GONE);
                } else {
                    maxText.setVisibility(View.VISIBLE);
                    minText.setVisibility(View.VISIBLE);
                }

                // Any progress change selects custom in both the UI and the flag, so dragging the
                // bar switches away from default.
                dialogArrowButton2.setVisibility(View.VISIBLE);
                dialogArrowButton.setVisibility(View.INVISIBLE);
                if(isDarkModeOn){
                    simpleItemTextView.setTextColor(context.getColor(R.color.mint_text_color_dark));
                } else {
                    simpleItemTextView.setTextColor(context.getColor(R.color.mint_text_color));
                }
                isDefaultSelected[0] = false;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        defaultVibrationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // minValue - minValue is 0, the bar's lowest position. Moving the bar fires
                // onProgressChanged, which marks custom, so the default state is restored on the
                // lines after it; that order must be kept.
                vibrationStrengthSeekBar.setProgress(minValue - minValue);

                dialogArrowButton2.setVisibility(View.INVISIBLE);
                dialogArrowButton.setVisibility(View.VISIBLE);
                simpleItemTextView.setTextColor(context.getColor(R.color.mint_theme_blue));

                isDefaultSelected[0] = true;
            }
        });

        // Selects custom without moving the bar, so OK saves whatever duration the bar currently
        // shows.
        customVibrationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogArrowButton2.setVisibility(View.VISIBLE);
                dialogArrowButton.setVisibility(View.INVISIBLE);
                if(isDarkModeOn){
                    simpleItemTextView.setTextColor(context.getColor(R.color.mint_text_color_dark));
                } else {
                    simpleItemTextView.setTextColor(context.getColor(R.color.mint_text_color));
                }
                isDefaultSelected[0] = false;
            }
        });

        // Closes the dialog, then saves the choice, notifies the listener and logs it.
        positiveText.setOnClickListener(v -> {
            if(vibrationDialog != null && vibrationDialog.isShowing() && Utils.canShowUi(context)){
                vibrationDialog.dismiss();
            }

            // Default writes the default mode and -1 for the duration; custom writes the custom
            // mode and minValue plus progress. In both branches each write is followed by
            // clearSetting on the same key, then commitSettings and saveSettings run in that
            // order.
            if(isDefaultSelected[0]){
                KeyboardSettings2.setStringSetting("vibrationMode", "default", false);
                KeyboardSettings2.clearSetting("vibrationMode");
                KeyboardSettings2.setIntSetting("customVibrationDuration", -1, false);
                KeyboardSettings2.clearSetting("customVibrationDuration");
                KeyboardSettings2.commitSettings();
                KeyboardSettings2.saveSettings();

            }else{
                KeyboardSettings2.setStringSetting("vibrationMode", "custom", false);
                KeyboardSettings2.clearSetting("vibrationMode");

                KeyboardSettings2.setIntSetting("customVibrationDuration", minValue + vibrationStrengthSeekBar.getProgress(), false);
                KeyboardSettings2.clearSetting("customVibrationDuration");

                KeyboardSettings2.commitSettings();
                KeyboardSettings2.saveSettings();
            }


            // The listener receives minValue plus progress in both branches, including the default
            // branch, where the bar has been set to 0.
            if(listener != null) listener.onPositionChanged(minValue + vibrationStrengthSeekBar.getProgress());

            SettingsEventLogger.logClickedOkOnVibrationStrength(progress, minValue + vibrationStrengthSeekBar.getProgress());
        });
        // Negative only closes the dialog and logs; no setting is written and the listener is not
        // called.
        negativeText.setOnClickListener(v -> {
            if(vibrationDialog != null && vibrationDialog.isShowing() && Utils.canShowUi(context)){
                vibrationDialog.dismiss();
            }
           SettingsEventLogger.logClickedCancelOnVibrationStrength(progress, minValue + vibrationStrengthSeekBar.getProgress());

        });

        // Consumes every key. Back logs and dismisses the dialog without saving, as the negative
        // button does.
        vibrationDialog.setOnKeyListener((dialogInterface, i, keyEvent) -> {
            if (i == KeyEvent.KEYCODE_BACK) {
                SettingsEventLogger.logClickedBackOnVibrationStrength(progress, minValue + vibrationStrengthSeekBar.getProgress());
                if(vibrationDialog != null && vibrationDialog.isShowing() && Utils.canShowUi(context)){
                    vibrationDialog.dismiss();
                }
            }
            return true;
        });

        // Outside touch logs and dismisses without saving, as negative does.
        vibrationDialog.setOnCancelListener(dialogInterface -> {
            SettingsEventLogger.logClickedOutsideOnVibrationStrength(progress, minValue + vibrationStrengthSeekBar.getProgress());
            if(dialogInterface != null && Utils.canShowUi(context)){
                 dialogInterface.dismiss();
            }
        });

        // On show, places the label for the current progress using the same right-edge pinning as
        // the drag handler, hides whichever end label it covers, then logs the stored
        // customVibrationDuration setting rather than the bar value.
        vibrationDialog.setOnShowListener(dialog -> {
            int l = (vibrationStrengthSeekBar.getWidth() - vibrationStrengthSeekBar.getThumbOffset()*2);
            int x = l * vibrationStrengthSeekBar.getProgress() / vibrationStrengthSeekBar.getMax();
            currentValueText.setText(String.format(Locale.US,"%d ms", progress));
            float seekbarX = vibrationStrengthSeekBar.getX() + x;
            float width = currentValueText.getWidth();
            float right = seekbarX + width;
            float seekbarRight = vibrationStrengthSeekBar.getX() + vibrationStrengthSeekBar.getWidth();
            if(right > seekbarRight) {
                float maxx = vibrationStrengthSeekBar.getX() + vibrationStrengthSeekBar.getWidth() - width;
                currentValueText.setX(Math.max(0, maxx));
            } else {
                currentValueText.setX(Math.max(0, (vibrationStrengthSeekBar.getX() + x)));
            }

            if (overlaps(currentValueText, maxText)) {
                maxText.setVisibility(View.GONE);
                minText.setVisibility(View.VISIBLE);
            } else if (overlaps(minText, currentValueText)) {
                maxText.setVisibility(View.VISIBLE);
                minText.setVisibility(View.GONE);
            } else {
                maxText.setVisibility(View.VISIBLE);
                minText.setVisibility(View.VISIBLE);
            }

            int vibrationDurationValue = KeyboardSettings2.getIntSetting("customVibrationDuration");
            SettingsEventLogger.logVibrationStrengthPopupShown(vibrationDurationValue);

        });

        try {
            vibrationDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Consent prompt: allow and deny map to onAllow and onDeny, and back or an outside touch maps
     * to onDismiss; callback may be null.
     */
    public void showUserExperienceDialog(Context context, ExperienceCallback callback) {
        dismissDialogs(context);
        experienceDialog = new Dialog(context);

        try {
            experienceDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (experienceDialog.getWindow() == null) {
            return;
        }
        WindowManager.LayoutParams windowAttributes =  experienceDialog.getWindow().getAttributes();
        windowAttributes.gravity = Gravity.BOTTOM;
        experienceDialog.getWindow().setAttributes(windowAttributes);
        experienceDialog.getWindow().setGravity(Gravity.BOTTOM);
        experienceDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        experienceDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimationBottom;
        experienceDialog.setCanceledOnTouchOutside(true);
        experienceDialog.setContentView(R.layout.custom_view_user_experience_program);
        experienceDialog.setCancelable(true);
        experienceDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        TextView textView = experienceDialog.findViewById(R.id.user_experience_program_subtext);
        Button allowButton = experienceDialog.findViewById(R.id.button_allow);
        // This dismiss runs whenever the field is non-null, without the isShowing and canShowUi
        // checks that the back handler uses.
        allowButton.setOnClickListener(v -> {
            if (  experienceDialog != null) {
                  experienceDialog.dismiss();
            }
            if (callback != null) {
                callback.onAllow();
            }
        });

        Button denyButton = experienceDialog.findViewById(R.id.button_deny);
        denyButton.setOnClickListener(v -> {
            if (  experienceDialog != null) {
                  experienceDialog.dismiss();
            }
            if (callback != null) {
                callback.onDeny();
            }
        });

        // Back is consumed; on key up the dialog is dismissed and the callback notified once.
        experienceDialog.setOnKeyListener((dialog, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                if (experienceDialog != null && experienceDialog.isShowing() && Utils.canShowUi(context)) {
                    experienceDialog.dismiss();
                }
                if (callback != null) {
                    callback.onDismiss();
                }
            }
            return true;
        });

        // onDismiss fires only when Utils.canShowUi passes here, while the back handler calls it
        // whether or not the dialog could be dismissed.
        experienceDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                if (dialogInterface != null && Utils.canShowUi(context)) {
                    dialogInterface.dismiss();
                    if (callback != null) {
                        callback.onDismiss();
                    }
                }
            }
        });

        final TextView tv_Header = experienceDialog.findViewById(R.id.user_experience_program_header);
        final boolean isDarkModeOn = Utils.isDarkMode(context);
        // The deny button gets alpha-reduced black text on the light button background in light
        // mode, or alpha-reduced white text on the dark button background in dark mode.
        if(!isDarkModeOn) {
            tv_Header.setTextColor(Color.BLACK);
            textView.setTextColor(context.getColor(R.color.dialog_content_text_color_light));
            denyButton.setTextColor(Color.parseColor("#66000000"));
            denyButton.setBackground(context.getDrawable(R.drawable.white_button_background_privacy_policy));
        }else{
            tv_Header.setTextColor(Color.WHITE);
            textView.setTextColor(context.getColor(R.color.dialog_content_text_color_dark));
            denyButton.setTextColor(Color.parseColor("#66FFFFFF"));
            denyButton.setBackground(context.getDrawable(R.drawable.dark_button_background_privacy_policy));
        }

        try {
              experienceDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Shows the withdrawal prompt, whose withdraw button stays disabled until countdownTask counts
     * down to zero. The countdown is reset and restarted on each successful show, and every close
     * path except withdraw stops it.
     */
    public void showWithdrawalDialog( Context context, WithdrawalCallback callback) {
        dismissDialogs(context);
        withdrawalDialog = new Dialog(context);

        try {
              withdrawalDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (withdrawalDialog.getWindow() == null) {
            return;
        }
        WindowManager.LayoutParams windowAttributes =  withdrawalDialog.getWindow().getAttributes();
        windowAttributes.gravity = Gravity.BOTTOM;
        withdrawalDialog.getWindow().setAttributes(windowAttributes);
        withdrawalDialog.getWindow().setGravity(Gravity.BOTTOM);
        withdrawalDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        withdrawalDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimationBottom;
        withdrawalDialog.setCanceledOnTouchOutside(true);
        withdrawalDialog.setContentView(R.layout.custom_view_withdrawal_of_cosent);
        withdrawalDialog.setCancelable(true);
        withdrawalDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
         TextView textView = withdrawalDialog.findViewById(R.id.withdrawal_of_consent_content);
         // Formatted from the current countdownSeconds, which is 10 on first use or the UserPrefs
         // value left by an earlier stopCountdown.
         countdownText = String.format(Locale.ENGLISH, context.getResources().getQuantityString(R.plurals._10_sec,(int) countdownSeconds), countdownSeconds);
         // Kept in the field so countdownTask can update its text, colors and enabled state on
         // each tick.
         withdrawButton = withdrawalDialog.findViewById(R.id.button_withdrawal);
         withdrawButton.setText(context.getString(R.string.withdraw) + " " + countdownText);

         // Starts disabled; in the shown code only the zero tick enables it.
         withdrawButton.setEnabled(false);
         withdrawButton.setTextColor(context.getColor(R.color.black_transparent_20));

        // A disabled Button delivers no clicks, so this handler runs only after the zero tick,
        // when the task has already stopped re-posting.
        withdrawButton.setOnClickListener(v -> {
            if (  withdrawalDialog != null) {
                withdrawalDialog.dismiss();
            }
            if (callback != null) {
                callback.onWithdraw();
            }
        });
         Button cancelButton = withdrawalDialog.findViewById(R.id.button_cancel);
         // Cancel, an outside touch and back each dismiss and call stopCountdown. That keeps ticks
         // from updating a closed dialog and resets the count for the next show. None of them
         // notifies the callback.
         cancelButton.setOnClickListener(v -> {
            if (  withdrawalDialog != null) {
                  withdrawalDialog.dismiss();
                stopCountdown();
            }
        });

         withdrawalDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                if (dialogInterface != null && Utils.canShowUi(context)) {
                    dialogInterface.dismiss();
                    stopCountdown();
                }
            }
        });
         // Consumes every key; only back acts, and only when the dialog is showing and
         // Utils.canShowUi allows.
         withdrawalDialog.setOnKeyListener((dialog, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (withdrawalDialog != null && withdrawalDialog.isShowing() && Utils.canShowUi(context)) {
                    withdrawalDialog.dismiss();
                    stopCountdown();
                }
            }
            return true;
        });

        final TextView tv_Header = withdrawalDialog.findViewById(R.id.withdrawal_of_consent_header);
        final boolean isDarkModeOn = Utils.isDarkMode(context);
        // In dark mode the withdraw button is also restyled through contextRef, matching the
        // disabled look that countdownTask applies on later ticks.
        if(!isDarkModeOn) {
            tv_Header.setTextColor(Color.BLACK);
            textView.setTextColor(context.getColor(R.color.dialog_content_text_color_light));
            cancelButton.setTextColor(Color.parseColor("#66000000"));
            cancelButton.setBackground(context.getDrawable(R.drawable.white_button_background_privacy_policy));
        }else{
            tv_Header.setTextColor(Color.WHITE);
            textView.setTextColor(context.getColor(R.color.dialog_content_text_color_dark));
            cancelButton.setTextColor(Color.parseColor("#66FFFFFF"));
            cancelButton.setBackground(context.getDrawable(R.drawable.dark_button_background_privacy_policy));
            withdrawButton.setTextColor(contextRef.get().getColor(R.color.dark_mode_disable_button_text_color));
            withdrawButton.setBackground(contextRef.get().getDrawable(R.drawable.dark_button_background_privacy_policy));
        }
        // stopCountdown before scheduleCountdown removes any tick left from an earlier show and
        // reloads the count from UserPrefs, so a single chain runs and it starts from the stored
        // time. If show throws, neither call runs and no countdown starts.
        try {
              withdrawalDialog.show();
              stopCountdown();
              scheduleCountdown();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only drops the references. Dialogs still showing stay up, and a pending countdown keeps
     * running, so call stopCountdown as well if one may be pending.
     */
    public void clearDialogReferences() {
        withdrawalDialog = null;
        settingsDialog = null;
        longPressDialog = null;
        vibrationDialog = null;
        experienceDialog = null;
    }

    /**
     * Every method has its own trigger: the allow and deny buttons, and back or an outside touch
     * for onDismiss.
     */
    public interface ExperienceCallback {
        void onAllow();
        void onDeny();
        void onDismiss();
    }

    /**
     * Only the withdraw button reports; cancel, back and an outside touch call nothing here.
     */
    public interface WithdrawalCallback {
        void onWithdraw();
    }

    /**
     * Removes only pending posts of countdownTask, then reloads the count from UserPrefs so the
     * next scheduleCountdown runs a full countdown. Example: a stored time of 5 enables the button
     * on the fifth tick after scheduling.
     */
    public void stopCountdown() {
         handler.removeCallbacks(countdownTask);

        UserPrefs prefs = UserPrefs.getInstance();
        countdownSeconds = prefs.getConsentWithdrawalTime();
    }

    /**
     * Shows a titled list of items. items, selectedPosition and listener are all handed to
     * OptionAdapter, so row display and selection handling live in that adapter.
     */
    public void showSettingsDialog(Context context,
                                   String title,
                                   String[] items,
                                   int selectedPosition,
                                   final OptionSelectListener listener) {
        dismissDialogs(context);
        settingsDialog = new Dialog(context);

        try {
            settingsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (settingsDialog.getWindow() == null) {
            return;
        }
        WindowManager.LayoutParams windowAttributes =  settingsDialog.getWindow().getAttributes();
        windowAttributes.gravity = Gravity.BOTTOM;
        settingsDialog.getWindow().setAttributes(windowAttributes);
        settingsDialog.getWindow().setGravity(Gravity.BOTTOM);
        settingsDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        settingsDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimationBottom;
        settingsDialog.setCanceledOnTouchOutside(true);
        settingsDialog.setContentView(R.layout.dialog_settings);
        settingsDialog.setCancelable(true);
        settingsDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        RecyclerView mRecyclerView = settingsDialog.findViewById(R.id.settingsItemRecyclerView);
        TextView header = settingsDialog.findViewById(R.id.dialogHeader);
        header.setText(title);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mRecyclerView.setAdapter(new OptionAdapter(context, items, selectedPosition, listener));
        settingsDialog.setCancelable(true);

        // The vertical divider drawable follows the theme: a dark thin divider in dark mode and a
        // light one otherwise.
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(context, LinearLayoutManager.VERTICAL);
        Drawable customDivider = null;
        if (Utils.isDarkMode(context)) {
            customDivider = ContextCompat.getDrawable(context, R.drawable.thin_divider_dark);
        } else {
            customDivider = ContextCompat.getDrawable(context, R.drawable.thin_divider_light);
        }

        // ContextCompat.getDrawable can return null, in which case the decoration keeps its
        // default divider.
        if (customDivider != null) {
            dividerItemDecoration.setDrawable(customDivider);
        }

        mRecyclerView.addItemDecoration(dividerItemDecoration);
        try {
            settingsDialog.show();
        }catch (Exception e){
            e.printStackTrace();
        }

        // Stores the instance created above once more, so getSettingsDialog returns it even when
        // show threw.
        if (settingsDialog != null) {
            setSettingsDialog(settingsDialog);
        }
    }

    /**
     * Same untracked local-notice pattern as showNoNetworkDialog with a different layout; its
     * click and cancel handling go through dismissOnClick and dismissOnCancel.
     */
    public void showRootDetectedDialog(final Context context) {
        final Dialog dialog = new Dialog(context);
        try {
            dismissDialogs(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Window window = dialog.getWindow();
        if (  window == null || window.getAttributes() == null) {
            return;
        }
        WindowManager.LayoutParams windowAttributes = window.getAttributes();
        windowAttributes.windowAnimations = R.style.DialogAnimationBottom;
        window.setGravity(Gravity.BOTTOM);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.dialog_device_root_detected);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        final Button okButton = dialog.findViewById(R.id.okDialog);

        final TextView tv_Header = dialog.findViewById(R.id.dialogHeader);
        final TextView tv_body = dialog.findViewById(R.id.dialogBody);
        final View view = dialog.findViewById(R.id.view_container);

        final boolean isDarkModeOn = Utils.isDarkMode(context);
        if(!isDarkModeOn) {
            view.setBackgroundColor(Color.WHITE);
            tv_Header.setTextColor(Color.BLACK);
            tv_body.setTextColor(context.getColor(R.color.dialog_content_text_color_light));
        }else{
            tv_Header.setTextColor(Color.WHITE);
            tv_body.setTextColor(context.getColor(R.color.dialog_content_text_color_dark));
            view.setBackgroundColor(context.getColor(R.color.dark_card_color));
        }

        okButton.setOnClickListener(v -> dismissOnClick(okButton, dialog, context, v));

        dialog.setOnCancelListener(dialogInterface -> dismissOnCancel(context, dialogInterface));

        dialog.setCancelable(true);
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /* Schedule countdown */
    public void scheduleCountdown() {
        // Posts one tick one second ahead, and countdownTask re-posts through here while time
        // remains. Calling it while a tick is already pending starts a second chain that
        // decrements twice per second, which showWithdrawalDialog avoids by calling stopCountdown
        // first.
        handler.postDelayed(countdownTask, 1000);
    }

    private void setSettingsDialog(Dialog dialog) {
        this.settingsDialog = dialog;
    }
    /**
     * Returns the dialog from the latest showSettingsDialog, or null before the first one or after
     * clearDialogReferences; the returned dialog may no longer be showing.
     */
    public Dialog getSettingsDialog() {
        return settingsDialog;
    }

}
