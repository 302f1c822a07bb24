/*
 * Builds two bottom-anchored dialogs with transparent backgrounds for editing a user profile: a
 * birthday picker with three wheels and a single-line name entry. The birthday flow reads today's
 * date from Calendar, replaces those defaults with a stored yyyy-MM-dd birthday, sets up the
 * month, day and year wheels, and registers this object as their change listener. The pickers, the
 * header and the date fields are instance state shared by showDatePicker and onValueChange, so
 * onValueChange needs showDatePicker to assign them first. Each wheel change narrows the day and
 * month ranges to the month's length and to today's date, then rewrites the header. OK passes a
 * yyyy-MM-dd string to DateSelectedListener, and the name dialog passes the typed text to
 * NameEnteredListener.
 */
package com.lorlemex.keyboard.profile;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import app.prefs.CloudSyncPrefs;
import app.util3.StringUtils2;
import app.util3.Utils;

import com.lorlemex.keyboard.R;
import com.lorlemex.keyboard.profile.numberpicker.NumberPicker;

import java.util.Calendar;

/**
 * Each showDatePicker call overwrites the shared picker fields, the header and the context, so
 * onValueChange always acts on the wheels of the most recent date dialog.
 */
public class BirthdayPickerDialog implements NumberPicker.OnValueChangedListener {

    private NumberPicker monthPicker;
    private NumberPicker dayPicker;
    private NumberPicker yearPicker;
    private TextView headerText;

    /**
     * currentDay, currentMonth and currentYear always come from the calendar, and currentMonth is
     * zero-based. loadSavedBirthday fills selectedDay, selectedMonth (one-based) and selectedYear.
     */
    private int currentDay, currentMonth, currentYear, selectedYear, selectedDay, selectedMonth;

    /**
     * Only showDatePicker assigns this field, and monthName and onValueChange read it;
     * showNameDialog uses its own parameter instead.
     */
    private Context context;

    /**
     * Package-private, so only classes in this package can create the dialog helper.
     */
    BirthdayPickerDialog() {
    }

    /**
     * Maps a one-based month number to its localized name, for example 3 to the mar string, and
     * returns an empty string for anything outside 1 to 12.
     */
    private String monthName(int month) {
        if (month == 1) return context.getString(R.string.jan);
        if (month == 2) return context.getString(R.string.feb);
        if (month == 3) return context.getString(R.string.mar);
        if (month == 4) return context.getString(R.string.apr);
        if (month == 5) return context.getString(R.string.may);
        if (month == 6) return context.getString(R.string.jun);
        if (month == 7) return context.getString(R.string.jul);
        if (month == 8) return context.getString(R.string.aug);
        if (month == 9) return context.getString(R.string.sep);
        if (month == 10) return context.getString(R.string.oct);
        if (month == 11) return context.getString(R.string.nov);
        if (month == 12) return context.getString(R.string.dec);
        return "";
    }

    /**
     * Pads single-digit values with a leading zero, so 7 becomes "07" while 12 and four-digit
     * years stay unchanged.
     */
    private String formatTwoDigits(int val) {
        if (val < 10) {
            return "0" + String.valueOf(val);
        } else {
            return String.valueOf(val);
        }
    }

    // The saved birthday is stored as yyyy-MM-dd
    private void loadSavedBirthday() {
        // The fixed substring positions assume the yyyy-MM-dd layout: characters 0-3 hold the
        // year, 5-6 the month and 8-9 the day. Day is parsed first, then month, then year. A
        // string shorter than 10 characters throws before any field changes. A non-numeric month
        // leaves the new day in place but keeps the old month and year.
        try {
            String bday = CloudSyncPrefs.getInstance().getUserBirthday();
            if (StringUtils2.isEmpty(bday)) {
                return;
            }
            selectedDay = Integer.parseInt(bday.substring(8, 10));
            selectedMonth = Integer.parseInt(bday.substring(5, 7));
            selectedYear = Integer.parseInt(bday.substring(0, 4));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Neither title nor localeBdayFormat is read. The header is always built from the birthday
     * string and the wheel values.
     */
    public void showDatePicker(Context context, String title, String localeBdayFormat, DateSelectedListener listener) {
        Dialog dialog = new Dialog(context);

        this.context = context;

        try {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        } catch (Exception ex) {
            ex.printStackTrace();
        }


        // With no window there is nothing to style or show, so the method returns before any
        // picker fields are assigned.
        if (dialog.getWindow() == null) return;

        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimationBottom;
        dialog.getWindow().setGravity(Gravity.BOTTOM);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.date_picker_dialog);
        // The layout is set after setContentView so the dialog spans the full width while its
        // height fits the content.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        headerText = dialog.findViewById(R.id.dialogHeader);

        final Calendar calendar = Calendar.getInstance();

        currentYear = calendar.get(Calendar.YEAR);
        currentMonth = calendar.get(Calendar.MONTH);
        currentDay = calendar.get(Calendar.DAY_OF_MONTH);
        // Until a saved birthday is loaded, the defaults are today's day and month, converted to
        // one-based to match the month wheel.
        selectedDay = currentDay;
        selectedMonth = currentMonth + 1;

        // This must run after the Calendar reads so a saved birthday replaces these defaults.
        loadSavedBirthday();

        monthPicker = dialog.findViewById(R.id.month);
        monthPicker.setOnValueChangedListener(this);
        monthPicker.setMaxValue(12);
        monthPicker.setMinValue(1);
        // This checks the stored preference again instead of the loaded fields. With no saved
        // birthday the month wheel shows the current month.
        if (StringUtils2.isEmpty(CloudSyncPrefs.getInstance().getUserBirthday())) {
            monthPicker.setValue(currentMonth + 1);
        } else {
            monthPicker.setValue(selectedMonth);
        }
        // The displayed names line up with values 1 to 12, so index 0 (jan) shows for value 1 and
        // index 11 (dec) for value 12.
        monthPicker.setDisplayedValues(new String[]{context.getString(R.string.jan), context.getString(R.string.feb), context.getString(R.string.mar), context.getString(R.string.apr), context.getString(R.string.may), context.getString(R.string.jun), context.getString(R.string.jul), context.getString(R.string.aug), context.getString(R.string.sep), context.getString(R.string.oct), context.getString(R.string.nov), context.getString(R.string.dec)});


        dayPicker = dialog.findViewById(R.id.day);
        dayPicker.setOnValueChangedListener(this);
        // Max 31 is set before the value so any saved day is accepted. The call at the end of the
        // wheel setup then narrows it to the chosen month.
        dayPicker.setMaxValue(31);
        dayPicker.setMinValue(1);
        dayPicker.setValue(selectedDay);

        yearPicker = dialog.findViewById(R.id.year);
        yearPicker.setOnValueChangedListener(this);
        // The year range runs from 1901 through the current year, so no future year can be picked.
        yearPicker.setMaxValue(currentYear);
        yearPicker.setMinValue(1901);
        if (StringUtils2.isEmpty(CloudSyncPrefs.getInstance().getUserBirthday())) {
            // Without a saved birthday the year wheel starts at a fixed default year instead of
            // the current one.
            yearPicker.setValue(1994);
        } else {
            yearPicker.setValue(selectedYear);
        }
        // Runs the month-change logic once so the day range fits the initial month and year. It
        // must come after headerText, dayPicker and yearPicker are assigned, because onValueChange
        // reads all of them.
        onValueChange(monthPicker, monthPicker.getValue(), monthPicker.getValue());

        int startYear = 1901;
        // currentYear - 1900 entries give one label per year from 1901 through currentYear, so
        // index i shows year 1901 + i, matching the wheel's min and max.
        String[] yearsArray = new String[currentYear - 1900];

        int i = 0;
        for (int y = startYear; y <= currentYear; y++) {
            String yearStr = String.valueOf(y);
            yearsArray[i] = yearStr;
            i++;
        }

        yearPicker.setDisplayedValues(yearsArray);

        yearPicker.setScrollBarSize(18);

        monthPicker.setWrapSelectorWheel(true);
        dayPicker.setWrapSelectorWheel(true);
        yearPicker.setWrapSelectorWheel(true);

        yearPicker.setTextSize(35.09f);
        monthPicker.setTextSize(35.09f);
        dayPicker.setTextSize(35.09f);

        yearPicker.setSelectedTextSize(45.45f);
        monthPicker.setSelectedTextSize(45.45f);
        dayPicker.setSelectedTextSize(45.45f);

        // The selected-text color follows dark mode so the centered value stays readable on either
        // background.
        if (Utils.isDarkMode(context)) {
            yearPicker.setSelectedTextColor(Color.WHITE);
            monthPicker.setSelectedTextColor(Color.WHITE);
            dayPicker.setSelectedTextColor(Color.WHITE);
        } else {
            yearPicker.setSelectedTextColor(Color.BLACK);
            monthPicker.setSelectedTextColor(Color.BLACK);
            dayPicker.setSelectedTextColor(Color.BLACK);
        }
        yearPicker.setDividerColor(Color.TRANSPARENT);
        monthPicker.setDividerColor(Color.TRANSPARENT);
        dayPicker.setDividerColor(Color.TRANSPARENT);

        // This overwrites the header set by the onValueChange call above. Here the day is not
        // padded, so day 7 shows as 7, while onValueChange would show 07.
        headerText.setText(context.getString(R.string.birthday) + ", " + dayPicker.getValue() + " " + monthName(monthPicker.getValue()) + ", " + formatTwoDigits(yearPicker.getValue()));


        Button okButton = dialog.findViewById(R.id.okDialog);
        Button cancelButton = dialog.findViewById(R.id.cancelDialog);

        okButton.setOnClickListener(view -> {
            // Builds the stored format from the wheel values, for example year 1994, month 3, day
            // 7 gives "1994-03-07", which loadSavedBirthday can parse back.
            listener.onDateSelected(yearPicker.getValue() + "-" + formatTwoDigits(monthPicker.getValue()) + "-" + formatTwoDigits(dayPicker.getValue()));
            // The listener runs first, and the dialog is dismissed only while it is still showing
            // and Utils.canShowUi allows it.
            if (dialog != null && dialog.isShowing() && Utils.canShowUi(context)) {
                dialog.dismiss();
            }
        });

        cancelButton.setOnClickListener(view -> {
            if (dialog != null && dialog.isShowing() && Utils.canShowUi(context)) {
                dialog.dismiss();
            }
        });

        dialog.setCancelable(true);
        try {
            // If show throws, the exception is printed and the dialog simply does not appear.
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the context parameter directly and leaves the shared picker fields untouched, so it can
     * run without a prior date dialog.
     */
    public void showNameDialog(Context context, String title, String currentName, NameEnteredListener listener) {
        Dialog dialog = new Dialog(context);

        try {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        } catch (Exception ex) {
            ex.printStackTrace();
        }


        if (dialog.getWindow() == null) return;

        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimationBottom;
        dialog.getWindow().setGravity(Gravity.BOTTOM);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.dialog_user_profile_input);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        Button okButton = dialog.findViewById(R.id.okNameDialog);
        Button cancelButton = dialog.findViewById(R.id.cancelNameDialog);
        TextView headerText = dialog.findViewById(R.id.dialogHeader);
        EditText userName = dialog.findViewById(R.id.userInputName);
        userName.setText(currentName);
        // Puts the cursor after the prefilled name so typing appends to it.
        userName.setSelection(userName.getText().length());

        // The keyboard is requested as always visible and the field takes focus, so the user can
        // type at once.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        userName.setFocusableInTouchMode(true);
        userName.requestFocus();

        // The OK button starts in the theme blue when a name is prefilled. Otherwise it is
        // disabled and dimmed with a color that depends on dark mode.
        if (StringUtils2.isNotEmpty(currentName)) {
            okButton.setTextColor(context.getColor(R.color.mint_theme_blue));
        } else {
            okButton.setTextColor(Color.parseColor(Utils.isDarkMode(context) ? "#4DFFFFFF" : "#4D000000"));
            okButton.setEnabled(false);
        }

        userName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Re-evaluated on every edit: any non-empty text enables OK, and clearing the
                // field disables and dims it again.
                if (s.length() > 0) {
                    okButton.setEnabled(true);
                    okButton.setTextColor(context.getColor(R.color.mint_theme_blue));
                } else {
                    okButton.setEnabled(false);
                    okButton.setTextColor(Color.parseColor(Utils.isDarkMode(context) ? "#4DFFFFFF" : "#4D000000"));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This guard keeps the empty-field rule even if a click reaches a disabled button.
                if (!okButton.isEnabled()) {
                    return;
                }
                // The text is passed untrimmed, so a name made only of spaces counts as non-empty
                // and is accepted.
                listener.onNameEntered(userName.getText().toString());
                if (dialog != null && dialog.isShowing() && Utils.canShowUi(context)) {
                    dialog.dismiss();
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog != null && dialog.isShowing() && Utils.canShowUi(context)) {
                    dialog.dismiss();
                }
            }
        });

        headerText.setText(title);

        dialog.setCancelable(true);
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface DateSelectedListener {
        /**
         * Receives the date as year-month-day joined by hyphens, with month and day padded to two
         * digits.
         */
        void onDateSelected(String yyyyMMdd);
    }

    public interface NameEnteredListener {
        void onNameEntered(String name);
    }

    /**
     * Shared by all three wheels; the picker's view id selects the branch, and any other id does
     * nothing.
     */
    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        int id = picker.getId();
        if (id == R.id.month) {
            // Months with 31 days get max 31. February gets 29 when the year is divisible by 4 and
            // 28 otherwise. Every other month gets 30.
            if (newVal == 1 || newVal == 3 || newVal == 5 || newVal == 7 || newVal == 8 || newVal == 10 || newVal == 12) {
                dayPicker.setMaxValue(31);
            } else if (newVal == 2) {
                if (yearPicker.getValue() % 4 == 0) {
                    dayPicker.setMaxValue(29);
                } else {
                    if (yearPicker.getValue() % 4 != 0) {
                        dayPicker.setMaxValue(28);
                    } else {
                        dayPicker.setMaxValue(30);
                    }
                }
            } else {
                dayPicker.setMaxValue(30);
            }
            // In the current year and current month the day cannot pass today, so a wheel reading
            // month 5 in May with today being the 10th caps the day at 10.
            if (yearPicker.getValue() == currentYear && newVal == currentMonth + 1) {
                dayPicker.setMaxValue(currentDay);
            }
            // When the current year and today's day are both selected, months after the current
            // one are cut off.
            if (yearPicker.getValue() == currentYear && dayPicker.getValue() == currentDay) {
                monthPicker.setMaxValue(currentMonth + 1);
            }
            // newVal is used for the month name because monthPicker may not yet report the new
            // value to the header.
            headerText.setText(context.getString(R.string.birthday) + ", " + formatTwoDigits(dayPicker.getValue()) + " " + monthName(newVal) + ", " + formatTwoDigits(yearPicker.getValue()));
        } else if (id == R.id.day) {
            // Reapplies today's cap on each day change, since the day max may have been raised by
            // a month change.
            if (yearPicker.getValue() == currentYear && monthPicker.getValue() == currentMonth + 1) {
                dayPicker.setMaxValue(currentDay);
            }
            if (yearPicker.getValue() == currentYear && newVal == currentDay) {
                monthPicker.setMaxValue(currentMonth + 1);
            }
            headerText.setText(context.getString(R.string.birthday) + ", " + formatTwoDigits(newVal) + " " + monthName(monthPicker.getValue()) + ", " + formatTwoDigits(yearPicker.getValue()));
        } else if (id == R.id.year) {
            // Choosing the current year caps the month wheel at the current month, converted from
            // Calendar's zero-based month.
            if (newVal == currentYear) {
                monthPicker.setMaxValue(currentMonth + 1);
            }
            // Unless one of the current-year cases matches, the branches below reset the month max
            // to 12 and set the day max from the month's length, with February using the same
            // divisible-by-4 rule, so leaving the current year restores the full range.
            if (newVal == currentYear && dayPicker.getValue() == currentDay) {
                monthPicker.setMaxValue(currentMonth + 1);
            } else if (newVal == currentYear && monthPicker.getValue() == currentMonth + 1) {
                dayPicker.setMaxValue(currentDay);
                monthPicker.setMaxValue(currentMonth + 1);
            } else {
                if (newVal % 4 == 0 && monthPicker.getValue() == 2) {
                    dayPicker.setMaxValue(29);
                    monthPicker.setMaxValue(12);
                } else if (newVal % 4 != 0 && monthPicker.getValue() == 2) {
                    dayPicker.setMaxValue(28);
                    monthPicker.setMaxValue(12);
                } else if (monthPicker.getValue() == 1 || monthPicker.getValue() == 3 || monthPicker.getValue() == 5 || monthPicker.getValue() == 7 || monthPicker.getValue() == 8 || monthPicker.getValue() == 10 || monthPicker.getValue() == 12) {
                    dayPicker.setMaxValue(31);
                    monthPicker.setMaxValue(12);
                } else {
                    dayPicker.setMaxValue(30);
                    monthPicker.setMaxValue(12);
                }
            }
            // The year is passed through formatTwoDigits, which leaves four-digit years unchanged.
            headerText.setText(context.getString(R.string.birthday) + ", " + formatTwoDigits(dayPicker.getValue()) + " " + monthName(monthPicker.getValue()) + ", " + formatTwoDigits(newVal));
        }
    }
}
