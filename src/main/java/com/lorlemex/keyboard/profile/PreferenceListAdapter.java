/*
 * Shows a mixed list of preference rows in a RecyclerView, with one row layout per preference
 * subtype, and passes taps, switch flips, sync presses, avatar taps and logout to the
 * PreferenceActionListener given at construction. getItemViewType maps each preference's runtime
 * class to a code from 0 to 6. onCreateViewHolder inflates the layout and holder for that code,
 * and onBindViewHolder uses the same code to pick a bind method that fills the holder from the
 * preference at that position. updateList replaces the whole list and updatePreference replaces
 * one entry. The syncing flag from setSyncing is applied to sync rows only when they are bound, so
 * a rebind is needed before a change shows on screen.
 */
package com.lorlemex.keyboard.profile;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.inputmethod.keyboard.preferences.CategoryPreference;
import com.android.inputmethod.keyboard.preferences.DividerPreference;
import com.android.inputmethod.keyboard.preferences.IntentPreference;
import com.android.inputmethod.keyboard.preferences.Preference;
import com.android.inputmethod.keyboard.preferences.SwitchPreference;
import com.android.inputmethod.keyboard.preferences.SyncPreference;
import com.android.inputmethod.keyboard.preferences.UserLogoutPreference;
import com.android.inputmethod.keyboard.preferences.UserProfileHeaderPreference;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lorlemex.keyboard.R;
import com.lorlemex.keyboard.custom.CustomKeyboardSyncProgressbar;

import listener.SharedListener;
import model.ProfileDraft;
import app.prefs.CloudSyncPrefs;
import app.util3.StringUtils2;
import app.util3.UriUtils;
import app.util3.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * The lint suppression covers updateList, which redraws every row with notifyDataSetChanged
 * instead of item-level notifications.
 */
@SuppressLint("NotifyDataSetChanged")
public class PreferenceListAdapter extends RecyclerView.Adapter {
    /**
     * Used for string lookups, Glide requests, dark-mode checks and, through SyncViewHolder,
     * drawable lookups.
     */
    private final Context context;
    /**
     * Starts empty, so getItemCount is 0 until updateList runs. After that it is the caller's own
     * list reference, and bindSwitch and updatePreference write into it with set.
     */
    private       List<Preference>        preferences         = new ArrayList<>();
    /**
     * The click and change handlers in bindIntent, bindSwitch, bindSync and bindProfileHeader
     * check this for null and do nothing when it is absent.
     */
    private       PreferenceActionListener listener;
    /**
     * Read at bind time to choose between progress bar and sync button, and read again at click
     * time to ignore taps while a sync runs.
     */
    private       boolean                  syncing             = false;
    private       SharedListener           sharedListener;
    private       ProfileDraft             profile;

    PreferenceListAdapter(Context context, PreferenceActionListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * The instanceof checks run in a fixed order and the first match wins. A preference of none of
     * these classes falls through to the RecyclerView default, 0, and so gets a header holder,
     * whose bindProfileHeader check then fails and leaves the row unbound.
     */
    @Override
    public int getItemViewType(int position) {
        if (preferences.get(position) instanceof UserProfileHeaderPreference) {
            return 0;
        } else if (preferences.get(position) instanceof CategoryPreference) {
            return 1;
        } else if (preferences.get(position) instanceof IntentPreference) {
            return 2;
        } else if (preferences.get(position) instanceof SwitchPreference) {
            return 3;
        } else if (preferences.get(position) instanceof SyncPreference) {
            return 4;
        } else if (preferences.get(position) instanceof UserLogoutPreference) {
            return 5;
        } else if (preferences.get(position) instanceof DividerPreference) {
            return 6;
        }
        return super.getItemViewType(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case 0: {
                View view = inflater.inflate(R.layout.manage_user_profile_preferences, parent, false);
                viewHolder = new ProfileHeaderViewHolder(view);
                break;
            }
            case 1: {
                View view = inflater.inflate(R.layout.item_category_preference, parent, false);
                viewHolder = new CategoryViewHolder(view);
                break;
            }
            case 2: {
                View view = inflater.inflate(R.layout.item_intent_preference, parent, false);
                viewHolder = new IntentViewHolder(view);
                break;
            }
            case 3: {
                View view = inflater.inflate(R.layout.item_switch_preference, parent, false);
                viewHolder = new SwitchViewHolder(view);
                break;
            }
            case 4: {
                View view = inflater.inflate(R.layout.item_sync_preference, parent, false);
                viewHolder = new SyncViewHolder(view);
                break;
            }
            case 5: {
                View view = inflater.inflate(R.layout.item_logout_preference, parent, false);
                viewHolder = new LogoutViewHolder(view);
                break;
            }
            case 6: {
                View view = inflater.inflate(R.layout.item_divider_preference, parent, false);
                viewHolder = new DividerViewHolder(view);
                break;
            }
        }
        return viewHolder;
    }

    /**
     * Dispatches on the holder's own type code, so each cast matches the holder made in
     * onCreateViewHolder. Code 6, the divider, has no case because its layout has nothing to fill.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int viewType = holder.getItemViewType();
        switch (viewType) {
            case 0:
                bindProfileHeader((ProfileHeaderViewHolder) holder, position);
                break;
            case 1:
                bindCategory((CategoryViewHolder) holder, position);
                break;
            case 2:
                bindIntent((IntentViewHolder) holder, position);
                break;
            case 3:
                bindSwitch((SwitchViewHolder) holder, position);
                break;
            case 4:
                bindSync((SyncViewHolder) holder, position);
                break;
            case 5:
                bindLogout((LogoutViewHolder) holder);
                break;
        }
    }

    /**
     * The instanceof guard makes a mismatched position a no-op instead of a ClassCastException.
     */
    private void bindCategory(CategoryViewHolder holder, int position) {
        if (preferences.get(position) instanceof CategoryPreference) {
            CategoryPreference categoryPreference = (CategoryPreference) preferences.get(position);
            holder.titleText.setText(categoryPreference.getTitle());
        }

    }

    /**
     * Fills an intent row's title, shown value, arrow and divider, and wires the row click to
     * onIntentSelected.
     */
    private void bindIntent(IntentViewHolder holder, final int position) {
        if (preferences.get(position) instanceof IntentPreference) {

            final IntentPreference intentPreference = (IntentPreference) preferences.get(position);
            holder.titleText.setText(intentPreference.getTitle());

            // The selected index comes from the stored user gender, compared without regard to
            // case. "Female" gives 1, "Male" gives 0, and anything else gives -1. It is written
            // into every intent row on each bind.
            if (CloudSyncPrefs.getInstance().getUserGender().equalsIgnoreCase("Female")) {
                intentPreference.setSelectedItemPosition(1);
            } else if (CloudSyncPrefs.getInstance().getUserGender().equalsIgnoreCase("Male")) {
                intentPreference.setSelectedItemPosition(0);
            } else {
                intentPreference.setSelectedItemPosition(-1);
            }

            // An empty default value falls back to the Set_Profile_Name string so the row never
            // shows a blank value.
            if (!TextUtils.isEmpty(intentPreference.getDefaultValue())) {
                holder.selectedText.setText(intentPreference.getDefaultValue());
            } else {
                holder.selectedText.setText(context.getString(R.string.Set_Profile_Name));
            }

            holder.arrowButton.setVisibility(intentPreference.hasAdditionalSettings() ? View.VISIBLE : View.GONE);
            // A title containing the phone_number string hides the arrow even when
            // hasAdditionalSettings returned true, because this check runs after the first
            // visibility call.
            if (intentPreference.getTitle().contains(context.getString(R.string.phone_number))) {
                holder.arrowButton.setVisibility(View.GONE);
            }
            // The position is captured at bind time and sent back unchanged, along with the index
            // the gender check just set.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onIntentSelected(intentPreference, position, intentPreference.getSelectedItemPosition());
                    }
                }
            });
            holder.divider.setVisibility(intentPreference.isShowDivider() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Binds a switch row. The model's default value is the source of truth that the toggle is set
     * from on every bind.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void bindSwitch(SwitchViewHolder holder, final int position) {
        if (preferences.get(position) instanceof SwitchPreference) {
            final SwitchPreference switchPreference = (SwitchPreference) preferences.get(position);
            holder.titleText.setText(switchPreference.getTitle());

            // Detaching first is required. A recycled holder still carries the previous row's
            // listener, and setChecked would fire it, reporting a change for the wrong preference
            // and position.
            holder.switchButton.setOnCheckedChangeListener(null);
            holder.switchButton.setChecked(switchPreference.getDefaultValue());

            // After notifying, the new state is stored on the preference so that a later rebind
            // shows what the user chose. This happens only when a listener is set.
            holder.switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (listener != null) {
                        listener.onSwitchChanged(switchPreference, b, position);
                        // Update the defaultValue of the switchPreference and its corresponding item in the list
                        switchPreference.setDefaultValue(b);
                        preferences.set(position, switchPreference);
                    }
                }
            });
            // On ACTION_DOWN the parent is asked not to intercept, so a scrolling container cannot
            // take over the touch mid-toggle. Returning false still lets the ToggleButton handle
            // the event itself.
            holder.switchButton.setOnTouchListener(new View.OnTouchListener() {
                @SuppressLint("ClickableViewAccessibility")
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        holder.switchButton.getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    return false;
                }
            });
            holder.divider.setVisibility(switchPreference.isShowDivider() ? View.VISIBLE : View.GONE);

        }
    }

    /**
     * The syncing flag decides which of the two views shows. Because setSyncing does not notify,
     * the row keeps its old look until it is bound again.
     */
    private void bindSync(SyncViewHolder holder, final int position) {
        if (preferences.get(position) instanceof SyncPreference) {
            final SyncPreference syncPreference = (SyncPreference) preferences.get(position);
            holder.titleText.setText(syncPreference.getTitle());

            // Set the visibility of syncProgressBar and syncButton based on the syncing state
            if (syncing) {
                holder.syncProgressBar.setVisibility(View.VISIBLE);
                holder.syncButton.setVisibility(View.GONE);
            } else {
                holder.syncProgressBar.setVisibility(View.GONE);
                holder.syncButton.setVisibility(View.VISIBLE);
            }

            // While syncing is true, clicks are dropped, so a second sync cannot start from this
            // row.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        if (!syncing) {
                            listener.onSyncClicked(syncPreference, position);
                        }
                    }
                }
            });
        }
    }

    /**
     * Loads the avatar into the header. A URI starting with "http", which also matches "https", is
     * parsed as is, and any other non-empty value is resolved through
     * UriUtils.getFileOrResourceUri. Both are circle-cropped with a placeholder that matches the
     * theme. When Utils.canShowUi is false no load starts, and the image view keeps whatever it
     * showed before.
     */
    private void bindProfileHeader(ProfileHeaderViewHolder holder, int position) {
        if (preferences.get(position) instanceof UserProfileHeaderPreference) {
            final UserProfileHeaderPreference headerPreference = (UserProfileHeaderPreference) preferences.get(position);

            if (StringUtils2.isNotEmpty(headerPreference.getImageUri())) {
                if (headerPreference.getImageUri().startsWith("http")) {
                    if (Utils.canShowUi(context)) {
                        (Glide.with(context)
                                .load(Uri.parse(headerPreference.getImageUri()))
                                .apply(RequestOptions.circleCropTransform())
                                .placeholder(Utils.isDarkMode(context) ?
                                        R.drawable.ic_avatar_large_dark :
                                        R.drawable.ic_avatar_large_light))
                                .into(holder.profileImage);
                    }
                } else {
                    if (Utils.canShowUi(context)) {
                        (Glide.with(context)
                                .load(UriUtils.getFileOrResourceUri(context, headerPreference.getImageUri()))
                                .apply(RequestOptions.circleCropTransform())
                                .placeholder(Utils.isDarkMode(context) ?
                                        R.drawable.ic_avatar_large_dark :
                                        R.drawable.ic_avatar_large_light))
                                .into(holder.profileImage);
                    }
                }
            } else {
                // With no image URI, the themed placeholder is set directly without going through
                // Glide.
                holder.profileImage.setImageResource(Utils.isDarkMode(context) ?
                        R.drawable.ic_avatar_large_dark :
                        R.drawable.ic_avatar_large_light);
            }

            // Set onClickListener for the profile image
            holder.profileImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onAvatarClicked(headerPreference);
                    }
                }
            });
        }
    }

    /**
     * Only the logout button is clickable; the rest of the row has no click handler.
     */
    private void bindLogout(LogoutViewHolder holder) {
        holder.logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onLogoutClicked();
            }
        });
    }

    /**
     * Always the current backing list's size, so it follows updateList and is unaffected by
     * updatePreference, which never changes the size.
     */
    @Override
    public int getItemCount() {
        return preferences.size();
    }

    // Custom ViewHolder for category items
    public static class CategoryViewHolder extends RecyclerView.ViewHolder {
        private final TextView titleText;

        /**
         * Every row layout that has a title uses the same textView id, so each holder looks it up
         * the same way.
         */
        CategoryViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.textView);
        }
    }

    // Custom ViewHolder for intent items
    public static class IntentViewHolder extends RecyclerView.ViewHolder {
        private final TextView titleText;
        private final ImageView arrowButton;
        private final TextView selectedText;
        private final View divider;

        /**
         * The selected-value text is made visible here once, because bindIntent always sets its
         * text and never hides it.
         */
        IntentViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.textView);
            arrowButton = itemView.findViewById(R.id.arrowButton);
            selectedText = itemView.findViewById(R.id.itemSelected);
            selectedText.setVisibility(View.VISIBLE);
            divider = itemView.findViewById(R.id.divider);
        }
    }

    // Custom ViewHolder for switch items
    public static class SwitchViewHolder extends RecyclerView.ViewHolder {
        private final TextView titleText;
        private final ToggleButton switchButton;
        private final View divider;

        SwitchViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.textView);
            switchButton = itemView.findViewById(R.id.switchButton);
            divider = itemView.findViewById(R.id.divider);
        }
    }

    /**
     * Non-static so it can reach the adapter's context and isDarkMode while loading the progress
     * drawable.
     */
    public class SyncViewHolder extends RecyclerView.ViewHolder {
        private TextView                        titleText;
        private ImageView                       syncButton;
        private CustomKeyboardSyncProgressbar   syncProgressBar;
        private ProgressBar                     progressIcon;

        SyncViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.textView);
            syncButton = itemView.findViewById(R.id.syncOnceButton);
            syncProgressBar = itemView.findViewById(R.id.sync_progressbar);
            progressIcon = itemView.findViewById(R.id.progress_icon);
            // The drawable is the opposite of the theme, light on dark and dark on light, so the
            // spinner contrasts with the row background.
            if (isDarkMode()) {
                progressIcon.setIndeterminateDrawable(context.getDrawable(R.drawable.background_progress_light));
            } else {
                progressIcon.setIndeterminateDrawable(context.getDrawable(R.drawable.background_progress_dark));
            }
        }
    }

    // Custom ViewHolder for profile header items
    public static class ProfileHeaderViewHolder extends RecyclerView.ViewHolder {
        private final ImageView profileImage;

        ProfileHeaderViewHolder(View itemView) {
            super(itemView);
            profileImage = itemView.findViewById(R.id.profileImage);
        }
    }

    public static class LogoutViewHolder extends RecyclerView.ViewHolder {
        private final TextView logoutButton;

        /**
         * setAllCaps(false) keeps the logout label in the case written in the string resource.
         */
        LogoutViewHolder(View itemView) {
            super(itemView);
            logoutButton = itemView.findViewById(R.id.btnLogout);
            logoutButton.setAllCaps(false);
        }
    }

    /**
     * Holds nothing, because the divider layout is static and onBindViewHolder has no case for it.
     */
    public static class DividerViewHolder extends RecyclerView.ViewHolder {
        DividerViewHolder(View itemView) {
            super(itemView);
        }
    }

    // Update the list of preferences and notify RecyclerView of changes
    public void updateList(List<Preference> newPreferences) {
        // The list is stored by reference, not copied, and every row is redrawn. Later changes the
        // caller makes to this list affect the adapter directly.
        preferences = newPreferences;
        notifyDataSetChanged();
    }

    /**
     * Positions outside 0 to size-1 are ignored. Passing false for notify lets a caller update
     * several entries and refresh them later; until then the screen shows the old values.
     */
    public void updatePreference(int position, Preference preference, boolean notify) {
        if (position >= 0 && position < preferences.size()) {
            preferences.set(position, preference);
            if (notify) {
                notifyItemChanged(position); // Notify the adapter of the specific item change
            }
        }
    }

    /**
     * Only stores the flag. The caller must rebind the sync row, for example with updatePreference
     * and notify set to true, to update its views.
     */
    public void setSyncing(boolean syncing) {
        this.syncing = syncing;
    }

    public void setProfile(ProfileDraft profile) {
        this.profile = profile;
    }

    public void setSharedListener(SharedListener sharedListener) {
        this.sharedListener = sharedListener;
    }

    /**
     * Masks uiMode down to its night bits and compares them with UI_MODE_NIGHT_YES. Only
     * SyncViewHolder uses this; the other binds use Utils.isDarkMode.
     */
    private boolean isDarkMode() {
        return (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                == Configuration.UI_MODE_NIGHT_YES;
    }

    // Define an interface to handle user actions
    public interface PreferenceActionListener {
        /**
         * selectedPosition is the gender-based index from bindIntent: 0, 1, or -1 when no gender
         * matched.
         */
        void onIntentSelected(IntentPreference intentPreference, int position, int selectedPosition);

        /**
         * Called before the adapter stores isChecked on the preference, so the preference still
         * holds the previous value during this callback.
         */
        void onSwitchChanged(SwitchPreference switchPreference, boolean isChecked, int position);

        /**
         * Called only when the syncing flag is false at the moment of the click.
         */
        void onSyncClicked(SyncPreference syncPreference, int position);

        void onAvatarClicked(UserProfileHeaderPreference headerPreference);

        /**
         * The only callback here with no arguments; bindLogout calls it without checking the
         * listener first.
         */
        void onLogoutClicked();
    }
}
