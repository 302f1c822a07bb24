/*
 * Binds a mixed list of Preference objects to the rows of a RecyclerView that shows keyboard
 * settings. getItemViewType maps each entry's runtime class to one of ten integer view types.
 * onCreateViewHolder inflates the matching layout and holder, and onBindViewHolder passes each row
 * to a setup method for its type, which fills the views and attaches listeners. User actions go to
 * the KeyboardSettingsInterface supplied by the host, while the switch rows also write their new
 * values back into mPreferencesList. The profile header row first loads a dictionary count off the
 * main thread with RxJava, and the pending work is held in a CompositeDisposable that
 * disposeDisposable clears and disposes.
 */
package com.android.inputmethod.keyboard.preferences;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lorlemex.keyboard.R;
import com.lorlemex.keyboard.custom.CircularImageView;
import com.lorlemex.keyboard.singletons.KeyboardEventLogger;

import app.dialogs.XclusiveBottomSheetFragment;
import app.dictionary.DictionaryRepository;
import imaging.Colors;
import app.prefs.AiUiPrefs;
import app.prefs.CloudSyncPrefs;
import app.prefs.PreferenceEntry;
import app.prefs.SettingPrefs;
import app.prefs.UserPrefs;
import app.util3.AnalyticsKeys;
import app.util3.KeyboardSettings2;
import app.util3.StringUtils2;
import app.util3.UriUtils;
import app.util3.Utils;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;

public class KeyboardSettingsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Backing data for every row. updateList replaces it, and updatePreference and the switch
     * listeners edit it in place. A position captured by a listener therefore indexes whichever
     * list is current when the listener fires.
     */
    private List<Preference> mPreferencesList = new ArrayList<>();
    private final Context mContext;
    private final KeyboardSettingsAdapter.KeyboardSettingsInterface mSettingsInterface;
    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder. Each value must stay distinct and must have a matching case in
     * onCreateViewHolder, or that type gets no holder.
     */
    private static final int ITEM_PROFILE_PREFERENCE = 0;
    private static final int ITEM_CATEGORY_PREFERENCE = 1;
    private static final int ITEM_INTENT_PREFERENCE = 2;
    private static final int ITEM_LIST_PREFERENCE = 3;
    private static final int ITEM_SWITCH_PREFERENCE = 4;
    private static final int ITEM_SETTINGS_VERSION = 5;
    private static final int ITEM_DIVIDER_PREFERENCE = 6;
    private static final int ITEM_SEEKBAR_PREFERENCE = 7;
    private static final int ITEM_UPGRADE_XCLUSIVE = 8;
    private static final int ITEM_EVENT_DEBUGGING = 9;

    /**
     * Holds the in-flight dictionary-count subscriptions started by setupProfileHeaderViewHolder,
     * so disposeDisposable can cancel them. Each subscription removes itself from here when it
     * succeeds or fails.
     */
    private final CompositeDisposable mCompositeDisposable = new CompositeDisposable();


    /**
     * Both arguments are stored as given. Several click handlers cast mContext to FragmentActivity
     * to show a bottom sheet, so rows that reach those handlers need an activity context.
     */
    public KeyboardSettingsAdapter(
            Context context,
            KeyboardSettingsAdapter.KeyboardSettingsInterface settingsInterface) {
        mContext = context;
        mSettingsInterface = settingsInterface;
    }

    /**
     * Builds the JSON payload logged with each bottom-sheet view event: an empty type, an id of 0,
     * and a 1/0 flag taken from the device check in Utils. A JSON exception is caught and printed,
     * and the object is returned with whatever fields were put before the failure.
     */
    private JSONObject getDataForXclusiveEvent(){
        JSONObject object = new JSONObject();
        try {
            object.put("type","");
            object.put("id",0);
            if(Utils.isXiaomiDevice()){
                object.put("is_xiaomi_user",1);
            }else{
                object.put("is_xiaomi_user",0);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return object;
    }

    /**
     * Joins the two strings with one space, each coloured over its full length by its own
     * ForegroundColorSpan. For example, text1 "A" and text2 "BC" give "A BC", with color1 on
     * characters 0 to 1 and color2 on characters 2 to 4. If an exception occurs, the partly built
     * builder is returned.
     */
    private SpannableStringBuilder getHeaderText(String text1, String text2, int color1, int color2){
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        try {
            SpannableString string1 = new SpannableString(text1);
            string1.setSpan(
                    new ForegroundColorSpan(color1),
                    0, string1.length(), 0);
            spannableStringBuilder.append(string1).append(" ");

            SpannableString string2 = new SpannableString(text2);
            string2.setSpan(
                    new ForegroundColorSpan(color2),
                    0, string2.length(), 0);
            spannableStringBuilder.append(string2);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return spannableStringBuilder;
    }

    /**
     * Maps a localized display label back to an internal key by comparing it, ignoring case, with
     * three string resources. A label that matches none of them yields an empty string.
     */
    private String getVibrationValue(String name) {
        if (name.equalsIgnoreCase(mContext.getString(R.string.off)))
            return "off";
        else if (name.equalsIgnoreCase(mContext.getString(R.string.default_vibration)))
            return "default";
        else if (name.equalsIgnoreCase(mContext.getString(R.string.custom)))
            return "custom";
        return "";
    }

    /**
     * Acts only when the row at position is a UserProfileHeaderPreference. An image URI that
     * starts with "http" is loaded by Glide as a remote URI. Any other non-empty value is resolved
     * through UriUtils.getFileOrResourceUri, and an empty value shows the default avatar for the
     * current theme.
     */
    private void setImageProfile(ProfileHeaderViewHolder holder, int position) {
        if (mPreferencesList.get(position) instanceof UserProfileHeaderPreference) {
            final UserProfileHeaderPreference holderPreference = (UserProfileHeaderPreference) mPreferencesList.get(position);
            if (StringUtils2.isNotEmpty(holderPreference.getImageUri())) {
                if (holderPreference.getImageUri() != null && holderPreference.getImageUri().startsWith("http")) {
                    // The Glide load is skipped when Utils.isContextValid fails, which leaves
                    // whatever image the recycled view already showed. The placeholder avatar
                    // follows dark or light mode.
                    if (Utils.isContextValid(mContext)) {
                        Glide.with(mContext).load(Uri.parse(holderPreference.getImageUri()))
                                .apply(Colors.LOAD_OPTION)
                                .placeholder(!Utils.isDarkMode(mContext)?R.drawable.ic_avatar_large_light: R.drawable.ic_avatar_large_dark).into(holder.mProfileImage);
                    }
                } else {
                    if (Utils.isContextValid(mContext)) {
                        Glide.with(mContext).load(UriUtils.getFileOrResourceUri(mContext, holderPreference.getImageUri()))
                                .apply(Colors.LOAD_OPTION)
                                .placeholder(!Utils.isDarkMode(mContext)?R.drawable.ic_avatar_large_light: R.drawable.ic_avatar_large_dark).into(holder.mProfileImage);
                    }
                }
            } else {
                holder.mProfileImage.setImageResource(!Utils.isDarkMode(mContext)?R.drawable.ic_avatar_large_light: R.drawable.ic_avatar_large_dark);
            }
            // Gender is read from CloudSyncPrefs, not from the row. Only "female" and "male", in
            // any case, show an icon, and any other value hides it, so a recycled view never keeps
            // a stale icon.
            String gender = CloudSyncPrefs.getInstance().getGender();
            if (gender.equalsIgnoreCase("female")) {
                holder.mGenderImageView.setImageResource(R.drawable.ic_gender_female);
                holder.mGenderImageView.setVisibility(View.VISIBLE);
            } else if (gender.equalsIgnoreCase("male")) {
                holder.mGenderImageView.setImageResource(
                        R.drawable.ic_gender_male);
                holder.mGenderImageView.setVisibility(View.VISIBLE);
            } else
                holder.mGenderImageView.setVisibility(View.GONE);
            // Tapping the avatar asks the host to open profile editing.
            holder.mProfileImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mSettingsInterface != null) {
                        mSettingsInterface.onEditProfileTap();
                    }
                }
            });

        }
    }

    /**
     * Runs on the main thread after the dictionary count has loaded. It picks one of three
     * layouts. The upgrade panel is used when AiUiPrefs enables it and the device check is false.
     * The sign-in prompt is used when the user is logged out. Otherwise the logged-in name,
     * subtitle and avatar are shown. The member-text block at the top depends only on the device
     * check, so it can be combined with the sign-in or logged-in layout.
     */
    private void setProfileHeader(final ProfileHeaderViewHolder holder, final int position, Integer count) {
        final int Itemcount = count;

        // xclusive layout
        if(Utils.isXiaomiDevice()){
            // The first word is white in dark mode or black in light mode so it contrasts with the
            // background; the second is always the fixed colour resource.
            SpannableStringBuilder spannableStringBuilder;
            if(Utils.isDarkMode(mContext)) {
                spannableStringBuilder = getHeaderText(
                        mContext.getString(R.string.mint),
                        mContext.getString(R.string.xclusive_member),
                        Color.WHITE,
                        mContext.getColor(R.color.xclusive_color)
                );
            }else{
                spannableStringBuilder = getHeaderText(
                        mContext.getString(R.string.mint),
                        mContext.getString(R.string.xclusive_member),
                        Color.BLACK,
                        mContext.getColor(R.color.xclusive_color)
                );
            }
            holder.xclusiveMemberText.setText(spannableStringBuilder, TextView.BufferType.SPANNABLE);
            holder.xclusiveMemberText.setVisibility(View.VISIBLE);
            holder.premiumIcon.setVisibility(View.VISIBLE);
            // Tapping the member text logs a view event with the shared payload, then shows the
            // bottom sheet on the activity's support fragment manager with
            // setFromXclusiveFlow(true).
            holder.xclusiveMemberText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    XclusiveBottomSheetFragment xclusiveBottomSheetFragment = new XclusiveBottomSheetFragment();
                    xclusiveBottomSheetFragment.setContext(mContext);
                    xclusiveBottomSheetFragment.setParentSheet(xclusiveBottomSheetFragment);
                    xclusiveBottomSheetFragment.setFromXclusiveFlow(true);
                    KeyboardEventLogger.getInstance()
                            .logEvent(AnalyticsKeys.XCLUSIVE_CATEGORY, "mint_xclusive_viewed","","app_xclusive_screen",1,getDataForXclusiveEvent().toString());
                    xclusiveBottomSheetFragment.show(((FragmentActivity) mContext).getSupportFragmentManager(), "xclusive_popup"
                    );
                }
            });
        }
        // The upgrade panel takes precedence over login state but is not shown when the device
        // check is true. In that case binding falls through to the sign-in or logged-in branch.
        if (AiUiPrefs.getInstance().isUpgradePanelEnabled() && !Utils.isXiaomiDevice()){
            holder.signupPanel.setVisibility(View.GONE);
            holder.upgradePanel.setVisibility(View.VISIBLE);
            // Title, description and body text are set to plain white or black according to the
            // theme on every bind, because recycled holders may come from the other theme.
            if(Utils.isDarkMode(mContext)){
                holder.upgradeTitle.setTextColor(Color.WHITE);
                holder.upgradeText.setTextColor(Color.WHITE);
                holder.upgradeDesc.setTextColor(Color.WHITE);
            }else{
                holder.upgradeTitle.setTextColor(Color.BLACK);
                holder.upgradeText.setTextColor(Color.BLACK);
                holder.upgradeDesc.setTextColor(Color.BLACK);
            }
           // The body text and the button label are read from AiUiPrefs on each bind rather than
           // from the layout.
           String disclaimerText = AiUiPrefs.getInstance().getUpgradeText();
            holder.upgradeText.setText(disclaimerText);

            holder.upgradeButton.setText(AiUiPrefs.getInstance().getUpgradeButtonText());
            holder.upgradeButton.setOnClickListener(view -> {
                if (mSettingsInterface != null) {
                    mSettingsInterface.onUpgradeButtonTap();
                }
            });

            // Even inside the upgrade layout, a logged-in user's own avatar is loaded through
            // setImageProfile; logged-out users get the theme default.
            if (CloudSyncPrefs.getInstance().isLoggedIn()){
                setImageProfile(holder, position);
            }else {
                holder.mProfileImage.setImageResource(!Utils.isDarkMode(mContext)?R.drawable.ic_avatar_large_light: R.drawable.ic_avatar_large_dark);
            }
        }else if (!CloudSyncPrefs.getInstance().isLoggedIn()){
            holder.mProfileTitle.setVisibility(View.GONE);
            holder.mGenderImageView.setVisibility(View.GONE);
            holder.mSignIn.setVisibility(View.VISIBLE);
            holder.mProfileSubTitle.setText(mContext.getString(R.string.intro_user_guide));
            holder.mProfileSubTitle.setVisibility(View.VISIBLE);
            holder.mProfileImage.setImageResource(!Utils.isDarkMode(mContext)?R.drawable.ic_avatar_large_light: R.drawable.ic_avatar_large_dark);
            holder.mSignIn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mSettingsInterface != null) {
                        mSettingsInterface.onSignUpTap();
                    }
                }
            });
        }else {
            if (mPreferencesList.get(position) instanceof UserProfileHeaderPreference) {
                holder.mSignIn.setVisibility(View.GONE);
                final UserProfileHeaderPreference headerPreference = (UserProfileHeaderPreference) mPreferencesList.get(position);
                String userName = headerPreference.getUserName();
                String email = CloudSyncPrefs.getInstance().getEmail();
                if (StringUtils2.isNotEmpty(userName)) {
                    holder.mProfileTitle.setVisibility(View.VISIBLE);
                    holder.mProfileTitle.setText(headerPreference.getUserName());
                    holder.mProfileSubTitle.setVisibility(View.VISIBLE);
                    if (StringUtils2.isNotEmpty(email)) {
                        holder.mProfileSubTitle.setText(email);
                    } else {
                        holder.mProfileSubTitle.setText(mContext.getString(R.string.manage_account));
                    }
                } else if (StringUtils2.isNotEmpty(CloudSyncPrefs.getInstance().getEmail())) {
                    holder.mProfileTitle.setVisibility(View.VISIBLE);
                    holder.mProfileTitle.setText(CloudSyncPrefs.getInstance().getEmail());
                    holder.mProfileSubTitle.setVisibility(View.VISIBLE);
                    holder.mProfileSubTitle.setText(mContext.getString(R.string.manage_account));
                }
                // When both name and email are empty, neither branch above ran, so this still
                // shows the manage-account subtitle. The title's visibility is left as the view
                // had it.
                if (StringUtils2.isEmpty(userName) && StringUtils2.isEmpty(email)) {
                    holder.mProfileSubTitle.setVisibility(View.VISIBLE);
                    holder.mProfileSubTitle.setText(mContext.getString(R.string.manage_account));
                }
                setImageProfile(holder, position);
                // The subtitle acts as the entry point to profile editing in the logged-in layout.
                holder.mProfileSubTitle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mSettingsInterface != null) {
                            mSettingsInterface.onEditProfileTap();
                        }
                    }
                });
            }
        }
    }

    /**
     * Fills the upgrade row from the PreferenceEntry's upgrade text and bold text, and makes a tap
     * anywhere on the row log the view event and open the bottom sheet. Unlike the header and
     * crown paths, this path does not call setFromXclusiveFlow and passes the tag
     * "XCLUSIVE_POPUP".
     */
    private void setUpUpgradeViewHolder(UpgradeViewHolder holder, int position) {
        if (mPreferencesList.get(position) instanceof PreferenceEntry) {
            PreferenceEntry preference = (PreferenceEntry) mPreferencesList.get(position);
            holder.upgradeText.setText(preference.getUpgradeText());
            holder.boldText.setText(preference.getBoldText());
            holder.parentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view){
                    XclusiveBottomSheetFragment xclusiveBottomSheetFragment = new XclusiveBottomSheetFragment();
                    xclusiveBottomSheetFragment.setContext(mContext);
                    xclusiveBottomSheetFragment.setParentSheet(xclusiveBottomSheetFragment);
                    KeyboardEventLogger.getInstance()
                            .logEvent(AnalyticsKeys.XCLUSIVE_CATEGORY, "mint_xclusive_viewed","","app_xclusive_screen",1,getDataForXclusiveEvent().toString());
                    xclusiveBottomSheetFragment.show(((FragmentActivity) mContext).getSupportFragmentManager(), "XCLUSIVE_POPUP"
                    );
                }
            });

        }
    }

    /**
     * Sets the category title. Only CATEGORY_SMART_SERVICES shows the crown, which Glide loads
     * when the context is valid. Visibility is set in both branches because a holder can be
     * recycled from one category to another.
     */
    private void setupCategoryPreferenceViewHolder(CategoryPreferenceViewHolder holder, int position) {
        if (mPreferencesList.get(position) instanceof CategoryPreference) {
            CategoryPreference preference = (CategoryPreference) mPreferencesList.get(position);
            holder.mTextView.setText(preference.getTitle());
            if (mPreferencesList.get(position).getType() == Preference.Type.CATEGORY_SMART_SERVICES) {
                holder.mCrownIcon.setVisibility(View.VISIBLE);
                if (Utils.isContextValid(mContext))
                    Glide.with(mContext).load(R.drawable.crown).into(holder.mCrownIcon);
            } else {
                holder.mCrownIcon.setVisibility(View.GONE);
            }

            // The listener is attached for every category but can be tapped only while the crown
            // is visible. It opens the bottom sheet, logging the view event first, only when
            // UserPrefs reports that the user is not a member; members' taps do nothing.
            holder.mCrownIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(!UserPrefs.getInstance().isXclusiveMember()) {
                        XclusiveBottomSheetFragment xclusiveBottomSheetFragment = new XclusiveBottomSheetFragment();
                        xclusiveBottomSheetFragment.setContext(mContext);
                        xclusiveBottomSheetFragment.setParentSheet(xclusiveBottomSheetFragment);
                        xclusiveBottomSheetFragment.setFromXclusiveFlow(false);
                        KeyboardEventLogger.getInstance()
                                .logEvent(AnalyticsKeys.XCLUSIVE_CATEGORY, "mint_xclusive_viewed","","app_xclusive_screen",1,getDataForXclusiveEvent().toString());
                        xclusiveBottomSheetFragment.show(((FragmentActivity) mContext).getSupportFragmentManager(), "xclusive_popup"
                        );
                    }

                }
            });
        }
    }

    /**
     * The arrow is shown only when the preference reports additional settings, and the divider
     * follows isShowDivider. A row tap passes the preference and its bind-time position to the
     * host.
     */
    private void setupIntentPreferenceViewHolder(IntentPreferenceViewHolder holder, final int position) {
        if (mPreferencesList.get(position) instanceof IntentPreference) {
            final IntentPreference preference = (IntentPreference) mPreferencesList.get(position);
            holder.mTextView.setText(preference.getTitle());
            holder.mArrowButton.setVisibility(preference.hasAdditionalSettings() ? View.VISIBLE : View.GONE);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mSettingsInterface != null) {
                        mSettingsInterface.onIntentSettingTap(preference, position);
                    }
                }
            });
            holder.mDivider.setVisibility(preference.isShowDivider() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Shows the title and the label at getSelectedPosition in mDisplayValues, so the selected
     * index must lie within that array. Both alphas are first reset to 1 and 0.6 because a
     * recycled holder may still carry the 0.3 dimming of a disabled vibration row.
     */
    private void setupListPreferenceViewHolder(final ListPreferenceViewHolder holder, final int position) {
        if (mPreferencesList.get(position) instanceof SpinnerPreference) {
            final SpinnerPreference preference = (SpinnerPreference) mPreferencesList.get(position);
            holder.mTextView.setText(preference.getTitle());
            holder.mTextView.setAlpha(1);
            holder.itemSelected.setAlpha((float) 0.6);
            // For vibration duration, a label equal to "custom" (any case) is replaced by the
            // stored custom duration. For example, a customVibrationDuration of 40 is shown as "40
            // ms".
            if (preference.getType() == Preference.Type.SETTING_VIBRATION_DURATION) {
                String vibrationSetting = ((SpinnerPreference) mPreferencesList.get(position)).mDisplayValues[preference.getSelectedPosition()];
                if (vibrationSetting.equalsIgnoreCase("custom")) {
                    vibrationSetting = KeyboardSettings2.getIntSetting("customVibrationDuration") + " ms";
                }
                holder.itemSelected.setText(vibrationSetting);

                // Disabled vibration rows dim both texts to 0.3, and the click handler below
                // returns early for them, so no callback fires.
                if (!preference.isEnabled()) {
                    holder.mTextView.setAlpha((float) 0.3);
                    holder.itemSelected.setAlpha((float) 0.3);
                } else {
                    holder.mTextView.setAlpha(1);
                    holder.itemSelected.setAlpha((float) 0.6);
                }
                // The enabled check is repeated inside the click handler because it reads the
                // preference when the tap happens, not when the row was bound.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!preference.isEnabled())
                            return;
                        if (mSettingsInterface != null) {
                            mSettingsInterface.onCustomVibrationTap(preference, position,
                                    preference.getSelectedPosition());
                        }
                    }
                });
            } else {
                // All other spinner rows open the host's selection dialog with the current index,
                // and their enabled state is not consulted.
                String listSetting = ((SpinnerPreference) mPreferencesList.get(position)).mDisplayValues[preference.getSelectedPosition()];
                holder.itemSelected.setText(listSetting);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mSettingsInterface != null) {
                            mSettingsInterface.onOpenSettingDialogTap(preference, position,
                                    preference.getSelectedPosition());
                        }
                    }
                });
            }

        }
    }

    /**
     * Counts dictionary entries for the current language on an io scheduler thread, then builds
     * the header on the main thread. The holder and position are captured, so the header is filled
     * only after the query completes. If the query fails, the header is left as the recycled view
     * had it.
     */
    private void setupProfileHeaderViewHolder(ProfileHeaderViewHolder vh, int position) {
        Single.fromCallable(new Callable<Integer>() {
            @Override
            public Integer call() {
                return DictionaryRepository.getInstance().countFor(AiUiPrefs.getInstance().getCurrentLanguageId());
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<Integer>() {
            // Keeps this subscription's own Disposable so it can remove exactly this entry from
            // the shared composite when it finishes.
            private Disposable mDisposable;

            @Override
            public void onSubscribe(Disposable d) {
                mDisposable = d;
                if (mCompositeDisposable != null) {
                    mCompositeDisposable.add(d);
                }
            }

            @Override
            public void onSuccess(Integer count) {
                // delete removes the entry without disposing it, since the Single has already
                // terminated. This keeps the composite from growing with every rebind of the
                // header.
                mCompositeDisposable.delete(mDisposable);
                setProfileHeader(vh,position,count);
            }

            @Override
            public void onError(Throwable e) {
                mCompositeDisposable.delete(mDisposable);

            }
        });
    }

    /**
     * Shows the current value as milliseconds; for example, 120 is shown as "120 ms". A row tap
     * passes the minimum, maximum and current values to the host along with the preference and
     * position.
     */
    private void setupSeekBarPreferenceViewHolder(SeekBarPreferenceViewHolder holder, final int position) {
        if (mPreferencesList.get(position) instanceof SeekBarPreference) {
            final SeekBarPreference preference = (SeekBarPreference) mPreferencesList.get(position);
            holder.mTextView.setText(preference.getTitle());
            holder.itemSelected.setText(String.format("%d ms", preference.getCurrentValue()));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mSettingsInterface != null) {
                        mSettingsInterface.onSeekBarSettingTap(preference, position,
                                preference.getMinValue(), preference.getMaxValue(),
                                preference.getCurrentValue());
                    }
                }
            });

        }
    }

    /**
     * Themes and binds a toggle row. DOUBLE_TAP_TYPING and TOUCH_TYPING are handled as a pair of
     * adjacent rows, with TOUCH_TYPING directly above DOUBLE_TAP_TYPING. While the accessibility
     * setting is on, changing one sets the other to the opposite value and refreshes it. For
     * non-members, RECOMMENDED_APPS and SMART_SUGGESTIONS are greyed and disabled.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void setupSwitchPreferenceViewHolder(final SwitchPreferenceViewHolder vh, final int position) {
        if (mPreferencesList.get(position) instanceof SwitchPreference) {
            final SwitchPreference preference = (SwitchPreference) mPreferencesList.get(position);
            ToggleButton toggleButton = vh.mSwitchButton;
            // The switch is re-enabled and re-themed first because a recycled holder may have been
            // disabled and greyed by the member checks below.
            vh.mSwitchButton.setEnabled(true);
            if(Utils.isDarkMode(mContext)) {
                toggleButton.setBackgroundDrawable(mContext.getDrawable(R.drawable.background_toggle_button_dark));
                vh.mTextView.setTextColor(mContext.getColor(R.color.sticker_title_color));
            }else{
                toggleButton.setBackgroundDrawable(mContext.getDrawable(R.drawable.background_toggle_button_light));
                vh.mTextView.setTextColor(mContext.getColor(R.color.fontColor));
            }
            vh.mTextView.setText(preference.getTitle());
            // The previous listener is removed before setChecked, so restoring the stored state
            // does not fire a change callback bound to the row this holder showed before.
            vh.mSwitchButton.setOnCheckedChangeListener(null);
            boolean isKeyCodeEnable = false;
            // Double-tap typing shows as checked only if the accessibility setting is on and the
            // stored value is true. Every other row shows its stored value.
            if(mPreferencesList.get(position).getType()!=null &&  mPreferencesList.get(position).getType() == Preference.Type.DOUBLE_TAP_TYPING ) {
                isKeyCodeEnable = SettingPrefs.getInstance().isAccessibilityEnabled();
                if(!isKeyCodeEnable) {
                    vh.mSwitchButton.setChecked(false);
                }else {
                    vh.mSwitchButton.setChecked(preference.getDefaultValue());
                }
            }else {
                vh.mSwitchButton.setChecked(preference.getDefaultValue());
            }

            // Non-members see recommended apps greyed with a disabled switch, so the switch itself
            // cannot be toggled. The theme decides which greyed drawable and text colour are used.
            if(mPreferencesList.get(position).getType() == Preference.Type.RECOMMENDED_APPS
                    && !preference.isMintXclusiveMember()) {
                vh.mSwitchButton.setEnabled(false);
                if(Utils.isDarkMode(mContext)) {
                    vh.mSwitchButton.setBackgroundDrawable(mContext.getDrawable(R.drawable.ic_dark_switch_open_greyed));
                    vh.mTextView.setTextColor(mContext.getColor(R.color.switch_button_text_color_greyed_dark));
                }else{
                    vh.mSwitchButton.setBackgroundDrawable(mContext.getDrawable(R.drawable.ic_light_switch_open_greyed));
                    vh.mTextView.setTextColor(mContext.getColor(R.color.switch_button_text_color_greyed_light));
                }
            }

            if(mPreferencesList.get(position).getType() == Preference.Type.SMART_SUGGESTIONS
                    && !preference.isMintXclusiveMember()) {
                vh.mSwitchButton.setEnabled(false);
                if(Utils.isDarkMode(mContext)) {
                    vh.mSwitchButton.setBackgroundDrawable(mContext.getDrawable(R.drawable.ic_dark_switch_open_greyed));
                    vh.mTextView.setTextColor(mContext.getColor(R.color.switch_button_text_color_greyed_dark));
                }else{
                    vh.mSwitchButton.setBackgroundDrawable(mContext.getDrawable(R.drawable.ic_light_switch_open_greyed));
                    vh.mTextView.setTextColor(mContext.getColor(R.color.switch_button_text_color_greyed_light));
                }
            }

            // Runs both for user toggles and for setChecked calls made by the other listeners
            // here. Each branch that forwards to the host does so before it writes the new value
            // into the preference, and the next bind reads that stored value.
            vh.mSwitchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                    if (mSettingsInterface != null) {
                        // With accessibility on, toggling touch typing sets the row below, which
                        // must be a SwitchPreference, to the opposite value and refreshes it. For
                        // example, b=true stores false for double tap.
                        if(mPreferencesList.get(position).getType() !=null && mPreferencesList.get(position).getType() == Preference.Type.TOUCH_TYPING && SettingPrefs.getInstance().isAccessibilityEnabled()) {
                            SwitchPreference switchPreference = (SwitchPreference) mPreferencesList.get(position + 1);
                            switchPreference.setDefaultValue(!b);
                            mPreferencesList.set(position + 1, switchPreference);
                            mSettingsInterface.onSwitchSettingTap(preference, b, vh.getAdapterPosition());
                            preference.setDefaultValue(b);
                            mPreferencesList.set(position, preference);
                            notifyItemChanged(position + 1);
                        }else if(mPreferencesList.get(position).getType() !=null && mPreferencesList.get(position).getType() == Preference.Type.DOUBLE_TAP_TYPING && SettingPrefs.getInstance().isAccessibilityEnabled()){
                            SwitchPreference switchPreference = (SwitchPreference) mPreferencesList.get(position - 1);
                            switchPreference.setDefaultValue(!b);
                            mPreferencesList.set(position - 1, switchPreference);
                            mSettingsInterface.onSwitchSettingTap(preference, b, vh.getAdapterPosition());
                            preference.setDefaultValue(b);
                            mPreferencesList.set(position, preference);
                            notifyItemChanged(position - 1);
                        }else if(mPreferencesList.get(position).getType() !=null && mPreferencesList.get(position).getType() == Preference.Type.DOUBLE_TAP_TYPING && !SettingPrefs.getInstance().isAccessibilityEnabled()) {
                            vh.mSwitchButton.setChecked(false);

                        } else {
                            // Toggles of the two member-gated rows are also logged with the new
                            // status and the membership flag. A failure to build the JSON is
                            // printed and does not block the update below.
                            if(mPreferencesList.get(position).getType() == Preference.Type.RECOMMENDED_APPS) {
                                try {
                                    JSONObject data = new JSONObject();
                                    data.put("status", b);
                                    data.put("is_xclusive_member", preference.isMintXclusiveMember());
                                    KeyboardEventLogger.getInstance().logEvent("setting", "swtiched_recommended_apps", "", "setting", 1, data.toString());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }else if(mPreferencesList.get(position).getType() == Preference.Type.SMART_SUGGESTIONS) {
                                try {
                                    JSONObject data = new JSONObject();
                                    data.put("status", b);
                                    data.put("is_xclusive_member", preference.isMintXclusiveMember());
                                    KeyboardEventLogger.getInstance().logEvent("setting", "switched_smart_suggestions", "", "setting", 1, data.toString());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // Every other switch reports to the host and then stores the new value
                            // in its preference.
                            mSettingsInterface.onSwitchSettingTap(preference, b, vh.getAdapterPosition());
                            preference.setDefaultValue(b);
                            mPreferencesList.set(position, preference);
                        }

                    }
                }
            });

            // ToggleButton toggles before it calls its click listener, so the change listener has
            // already forced double tap off by the time this runs. This handler then shows a toast
            // and opens the system accessibility settings screen.
            vh.mSwitchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mPreferencesList.get(position).getType() != null && mPreferencesList.get(position).getType() == Preference.Type.DOUBLE_TAP_TYPING && !SettingPrefs.getInstance().isAccessibilityEnabled()) {
                        vh.mSwitchButton.setChecked(false);
                        Utils.showToastIfAllowed(mContext, mContext.getString(R.string.switch_on_talkback_setting));
                        Intent intent = new Intent("android.settings.ACCESSIBILITY_SETTINGS");
                        mContext.startActivity(intent);
                    }
                }
            });
            // Taps on the row outside the switch repeat the toast-and-settings path when
            // accessibility is off. For the paired typing rows with accessibility on, the tap
            // flips the switch with setChecked, which also runs the change listener above. It then
            // sets the neighbouring row's stored value to the opposite and reports the new value
            // to the host.
            vh.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mPreferencesList.get(position).getType() != null && mPreferencesList.get(position).getType() == Preference.Type.DOUBLE_TAP_TYPING && !SettingPrefs.getInstance().isAccessibilityEnabled()) {
                        vh.mSwitchButton.setChecked(false);
                        Utils.showToastIfAllowed(mContext, mContext.getString(R.string.switch_on_talkback_setting));
                        Intent intent = new Intent("android.settings.ACCESSIBILITY_SETTINGS");
                        mContext.startActivity(intent);
                    } else if (mPreferencesList.get(position).getType() != null && mPreferencesList.get(position).getType() == Preference.Type.DOUBLE_TAP_TYPING && SettingPrefs.getInstance().isAccessibilityEnabled()) {
                        SwitchPreference switchPreference = (SwitchPreference) mPreferencesList.get(position - 1);
                        mPreferencesList.set(position - 1, switchPreference);
                        mPreferencesList.set(position, preference);
                        notifyItemChanged(position - 1);
                        if (vh.mSwitchButton.isChecked()) {
                            vh.mSwitchButton.setChecked(false);
                            switchPreference.setDefaultValue(true);
                            mSettingsInterface.onSwitchSettingTap(preference, false, vh.getAdapterPosition());
                        } else {
                            vh.mSwitchButton.setChecked(true);
                            switchPreference.setDefaultValue(false);
                            mSettingsInterface.onSwitchSettingTap(preference, true, vh.getAdapterPosition());
                        }
                    } else if (mPreferencesList.get(position).getType() != null && mPreferencesList.get(position).getType() == Preference.Type.TOUCH_TYPING && SettingPrefs.getInstance().isAccessibilityEnabled()) {
                        SwitchPreference switchPreference = (SwitchPreference) mPreferencesList.get(position + 1);
                        mPreferencesList.set(position + 1, switchPreference);
                        mPreferencesList.set(position, preference);
                        notifyItemChanged(position + 1);
                        if (vh.mSwitchButton.isChecked()) {
                            vh.mSwitchButton.setChecked(false);
                            switchPreference.setDefaultValue(true);
                            mSettingsInterface.onSwitchSettingTap(preference, false, vh.getAdapterPosition());
                        } else {
                            vh.mSwitchButton.setChecked(true);
                            switchPreference.setDefaultValue(false);
                            mSettingsInterface.onSwitchSettingTap(preference, true, vh.getAdapterPosition());
                        }
                    }
                }
            });
            // On ACTION_DOWN the parent is asked not to intercept the gesture, so the scrolling
            // list does not take the touch away from the switch. Returning false lets the switch
            // handle the event as usual.
            vh.mSwitchButton.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if(event.getAction()==MotionEvent.ACTION_DOWN){
                        ViewParent parent = vh.mSwitchButton.getParent();
                        parent.requestDisallowInterceptTouchEvent(true);
                    }
                    return false;
                }
            });
            // The divider follows isShowDivider on every bind, for the same recycling reason as
            // the other view states.
            vh.mDivider.setVisibility(preference.isShowDivider() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * clear cancels any pending dictionary-count query, so no header is filled after teardown. Per
     * RxJava's CompositeDisposable, dispose then causes any later add to dispose the new
     * subscription at once, so a profile header bound after this call is never filled.
     */
    public void disposeDisposable() {
        try {
            if (mCompositeDisposable != null) {
                mCompositeDisposable.clear();
                mCompositeDisposable.dispose();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Classes are tested in a fixed order and the first match wins, so a subclass has to be tested
     * before any class it extends. An entry that matches none of these classes returns the base
     * adapter's default value.
     */
    @Override
    public int getItemViewType(int position) {
        if (mPreferencesList.get(position) instanceof UserProfileHeaderPreference) {
            return ITEM_PROFILE_PREFERENCE;
        } else if (mPreferencesList.get(position) instanceof CategoryPreference) {
            return ITEM_CATEGORY_PREFERENCE;
        } else if (mPreferencesList.get(position) instanceof IntentPreference) {
            return ITEM_INTENT_PREFERENCE;
        } else if (mPreferencesList.get(position) instanceof SpinnerPreference) {
            return ITEM_LIST_PREFERENCE;
        } else if (mPreferencesList.get(position) instanceof SwitchPreference) {
            return ITEM_SWITCH_PREFERENCE;
        } else if (mPreferencesList.get(position) instanceof VersionPreference) {
            return ITEM_SETTINGS_VERSION;
        } else if (mPreferencesList.get(position) instanceof DividerPreference) {
            return ITEM_DIVIDER_PREFERENCE;
        } else if (mPreferencesList.get(position) instanceof SeekBarPreference) {
            return ITEM_SEEKBAR_PREFERENCE;
        }else if(mPreferencesList.get(position) instanceof PreferenceEntry){
            return  ITEM_UPGRADE_XCLUSIVE;
        }else if(mPreferencesList.get(position) instanceof EventDebugPreference){
            return ITEM_EVENT_DEBUGGING;
        }
        // We should not be here.. we should always return a item view type.
        return super.getItemViewType(position);
    }

    /**
     * Passes each row to the setup method for its view type. Version and divider rows need no
     * binding, and event-debug rows are filled entirely in their holder's constructor. Seekbar and
     * upgrade rows use getAdapterPosition instead of the position argument.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        switch (holder.getItemViewType()) {
            case ITEM_PROFILE_PREFERENCE:
                setupProfileHeaderViewHolder((ProfileHeaderViewHolder) holder, position);
                break;
            case ITEM_CATEGORY_PREFERENCE:
                setupCategoryPreferenceViewHolder((CategoryPreferenceViewHolder) holder, position);
                break;
            case ITEM_INTENT_PREFERENCE:
                setupIntentPreferenceViewHolder((IntentPreferenceViewHolder) holder, position);
                break;
            case ITEM_LIST_PREFERENCE:
                setupListPreferenceViewHolder((ListPreferenceViewHolder) holder, position);
                break;
            case ITEM_SWITCH_PREFERENCE:
                setupSwitchPreferenceViewHolder((SwitchPreferenceViewHolder) holder, position);
                break;
            case ITEM_SETTINGS_VERSION:
            case ITEM_DIVIDER_PREFERENCE:
                break;
            case ITEM_SEEKBAR_PREFERENCE:
                setupSeekBarPreferenceViewHolder((SeekBarPreferenceViewHolder) holder, holder.getAdapterPosition());
                break;
            case ITEM_UPGRADE_XCLUSIVE:
                setUpUpgradeViewHolder((UpgradeViewHolder) holder, holder.getAdapterPosition());
        }
    }

    /**
     * Inflates with attachToRoot false because RecyclerView attaches the row view itself. Each
     * type code has its own layout and holder, and a code not listed here leaves holder null.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        RecyclerView.ViewHolder holder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        switch (viewType) {
            case ITEM_PROFILE_PREFERENCE:
                v = inflater.inflate(R.layout.user_profile_preferences, parent, false);
                holder = new ProfileHeaderViewHolder(v);
                break;
            case ITEM_CATEGORY_PREFERENCE:
                v = inflater.inflate(R.layout.item_category_preference, parent, false);
                holder = new CategoryPreferenceViewHolder(v);
                break;
            case ITEM_INTENT_PREFERENCE:
                v = inflater.inflate(R.layout.item_intent_preference, parent, false);
                holder = new IntentPreferenceViewHolder(v);
                break;
            case ITEM_LIST_PREFERENCE:
                v = inflater.inflate(R.layout.item_spinner_preference, parent, false);
                holder = new ListPreferenceViewHolder(v);
                break;
            case ITEM_SWITCH_PREFERENCE:
                v = inflater.inflate(R.layout.item_switch_preference, parent, false);
                holder = new SwitchPreferenceViewHolder(v);
                break;
            case ITEM_SETTINGS_VERSION:
                v = inflater.inflate(R.layout.item_settings_version, parent, false);
                holder = new SettingsVersionViewHolder(v);
                break;

            case ITEM_DIVIDER_PREFERENCE:
                v = inflater.inflate(R.layout.item_divider_preference, parent, false);
                holder = new DividerPreferenceViewHolder(v);
                break;

            case ITEM_SEEKBAR_PREFERENCE:
                v = inflater.inflate(R.layout.item_seekbar_preference, parent, false);
                holder = new SeekBarPreferenceViewHolder(v);
                break;
            case ITEM_UPGRADE_XCLUSIVE:
                v = inflater.inflate(R.layout.item_upgrade_xclusive, parent, false);
                holder = new UpgradeViewHolder(v);
                break;
            case ITEM_EVENT_DEBUGGING:
                v = inflater.inflate(R.layout.item_settings_event_debug,parent,false);
                holder = new EventDebugingViewHolder(v);
                break;
        }
        return holder;
    }

    /**
     * Keeps the caller's list object itself, not a copy, so later edits made by either side are
     * shared. notifyDataSetChanged then rebinds every visible row.
     */
    public void updateList(List<Preference> preferences) {
        mPreferencesList = preferences;
        notifyDataSetChanged();
    }

    /**
     * A position outside the list is ignored without error. Passing notifyChange false replaces
     * the data without rebinding, for when the row already shows the new state.
     */
    public void updatePreference(int position, Preference preference, boolean notifyChange) {
        try {
            if (position >= 0 && position < mPreferencesList.size()) {
                mPreferencesList.set(position, preference);
                if (notifyChange)
                    notifyItemChanged(position);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // The row count is exactly the list size, so every entry, dividers included, takes one
        // row.
        return mPreferencesList.size();
    }

    /**
     * Callbacks through which the adapter hands user actions to the host. Positions are the list
     * index of the tapped row, either captured at bind time or taken from getAdapterPosition.
     */
    public interface KeyboardSettingsInterface {
        void onUpgradeButtonTap();
        void onSpinnerSettingTap(SpinnerPreference preference, String name, int position, int selectedIndex);

        void onIntentSettingTap(IntentPreference preference, int position);

        void onSeekBarSettingTap(SeekBarPreference preference, int position, int minValue, int maxValue, int currentValue);

        void onEditProfileTap();

        void onSwitchSettingTap(SwitchPreference preference, boolean b, int position);

        void onSignUpTap();

        void onOpenSettingDialogTap(SpinnerPreference preference, int position, int currentValue);

        void onCustomVibrationTap(SpinnerPreference preference, int position, int currentValue);
    }


    /**
     * Caches every view of the header layout, which holds both the sign-in panel and the upgrade
     * panel. The sign-up button shows its text in its original case instead of all caps.
     */
    public static class ProfileHeaderViewHolder extends RecyclerView.ViewHolder {
        private final TextView mProfileTitle;
        private final TextView mProfileSubTitle;
        private final AppCompatImageView mGenderImageView;
        private final CircularImageView mProfileImage;
        private final Button mSignIn;
        private final RelativeLayout signupPanel;
        private final RelativeLayout upgradePanel;
        private final TextView upgradeTitle;
        private final TextView upgradeDesc;
        private final TextView upgradeText;
        private final Button upgradeButton;
        private final TextView xclusiveMemberText;
        private final AppCompatImageView premiumIcon;

        ProfileHeaderViewHolder(View v) {
            super(v);
            signupPanel = v.findViewById(R.id.sigupPanel);
            upgradePanel = v.findViewById(R.id.upgradePanel);
            mProfileTitle = v.findViewById(R.id.profileTitle);
            mProfileSubTitle = v.findViewById(R.id.profileSubTitle);
            mGenderImageView = v.findViewById(R.id.genderIcon);
            mProfileImage = v.findViewById(R.id.profileImage);
            mSignIn = v.findViewById(R.id.buttonSignUp);
            upgradeTitle = v.findViewById(R.id.upgradeTitle);
            upgradeDesc = v.findViewById(R.id.upgradeDesc);
            upgradeText = v.findViewById(R.id.upgradeText);
            upgradeButton = v.findViewById(R.id.upgradeButton);
            xclusiveMemberText = v.findViewById(R.id.xclusiveMemberText);
            premiumIcon = v.findViewById(R.id.premiumIcon);
            mSignIn.setAllCaps(false);
        }
    }

    /**
     * The crown icon is looked up under the buttonEdit id.
     */
    public static class CategoryPreferenceViewHolder extends RecyclerView.ViewHolder {
        private final TextView mTextView;
        private final AppCompatImageView mCrownIcon;

        CategoryPreferenceViewHolder(View v) {
            super(v);
            mTextView = v.findViewById(R.id.textView);
            mCrownIcon = v.findViewById(R.id.buttonEdit);
        }
    }

    /**
     * Holds the title, the arrow shown only for preferences with additional settings, and a
     * divider that follows isShowDivider.
     */
    public static class IntentPreferenceViewHolder extends RecyclerView.ViewHolder {
        private final TextView mTextView;
        private final ImageView mArrowButton;
        private final View mDivider;

        IntentPreferenceViewHolder(View v) {
            super(v);
            mTextView = v.findViewById(R.id.textView);
            mArrowButton = v.findViewById(R.id.arrowButton);
            mDivider = v.findViewById(R.id.divider);
        }
    }

    /**
     * itemSelected shows the current choice next to the title and is dimmed separately from it.
     */
    public static class ListPreferenceViewHolder extends RecyclerView.ViewHolder {
        private final TextView mTextView;
        private final TextView itemSelected;

        ListPreferenceViewHolder(View v) {
            super(v);
            mTextView = v.findViewById(R.id.textView);
            itemSelected = v.findViewById(R.id.itemSelected);
        }
    }

    /**
     * Non-static so it can read mContext. The text is a fixed version string set once when the
     * holder is created, and onBindViewHolder does nothing for this type.
     */
    public class SettingsVersionViewHolder extends RecyclerView.ViewHolder {
        private TextView mTextView;

        SettingsVersionViewHolder(View v) {
            super(v);
            mTextView = v.findViewById(R.id.titleVersion);
            mTextView.setText(String.format("%s: %s", mContext.getString(R.string.version), "1.44.00.000"));
        }
    }

    /**
     * The row is shown only when a debugger class can be loaded by name and its static getAddress
     * method invoked through reflection. The returned value is formatted into the label. Any
     * reflection failure hides the row and prints the exception.
     */
    public static class EventDebugingViewHolder extends RecyclerView.ViewHolder{
        private TextView mTextView;
        private ConstraintLayout mParent;
        EventDebugingViewHolder(View v) {
            super(v);
            mTextView = v.findViewById(R.id.event_debug_address);
            mParent = v.findViewById(R.id.event_debug_view);
            try{
                Class<?> eventDebugger = Class.forName("com.lorlemex.keyboard.EventDebugger");
                Method getAddress = eventDebugger.getDeclaredMethod("getAddress");
                mParent.setVisibility(View.VISIBLE);
                mTextView.setText(String.format("Open %s to debug events",getAddress.invoke(null)));
            }catch(Exception e){
                mParent.setVisibility(View.GONE);
                e.printStackTrace();
            }
        }
    }

    /**
     * Holds the title, the ToggleButton that the switch setup themes and listens to, and an
     * optional divider.
     */
    public static class SwitchPreferenceViewHolder extends RecyclerView.ViewHolder {
        private final TextView mTextView;
        private final ToggleButton mSwitchButton;
        private final View mDivider;

        SwitchPreferenceViewHolder(View v) {
            super(v);
            mTextView = v.findViewById(R.id.textView);
            mSwitchButton = v.findViewById(R.id.switchButton);
            mDivider = v.findViewById(R.id.divider);
        }
    }

    /**
     * itemSelected shows the current value in milliseconds next to the title.
     */
    public static class SeekBarPreferenceViewHolder extends RecyclerView.ViewHolder {
        private final TextView mTextView;
        private final TextView itemSelected;

        SeekBarPreferenceViewHolder(View v) {
            super(v);
            mTextView = v.findViewById(R.id.textView);
            itemSelected = v.findViewById(R.id.itemSelected);
        }
    }

    /**
     * Needs no view lookups because the divider layout has nothing to bind.
     */
    public static class DividerPreferenceViewHolder extends RecyclerView.ViewHolder {
        DividerPreferenceViewHolder(View v) {
            super(v);
        }
    }

    /**
     * parentLayout receives the row click that opens the bottom sheet, and the two text views show
     * the entry's upgrade text and bold text.
     */
    public static class UpgradeViewHolder extends RecyclerView.ViewHolder{
        private final TextView upgradeText;
        private final ImageView imageView;
        private final TextView boldText;
        private final RelativeLayout parentLayout;

        public UpgradeViewHolder(View v) {
            super(v);
            upgradeText = v.findViewById(R.id.upgrade);
            boldText = v.findViewById(R.id.xclusiveText);
            imageView = v.findViewById(R.id.asset);
            parentLayout = v.findViewById(R.id.upgradeLayout);
        }
    }
}
