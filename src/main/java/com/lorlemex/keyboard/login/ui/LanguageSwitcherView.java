/*
 * Builds the keyboard panel that switches typing languages and picks a default layout for quick
 * switching. init inflates the view, applies theme colors, wires the buttons and then chooses a
 * mode. In one mode a LanguageLayoutAdapter lists every active layout; this mode is used when
 * there are several current languages and either the long-press or the language-updated preference
 * is set. Otherwise the view fetches, off the main thread, the layouts of one language taken from
 * the native-names map. The back button switches from the layout view to the language list, and
 * adapter callbacks switch the header back or forward the final pick to the listener.
 * Subscriptions are disposed on detach.
 */
package com.lorlemex.keyboard.login.ui;

import analytics.LanguageEvents;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import app.language.ActiveLayouts;
import app.login.adapter.LanguageLayoutAdapter;
import app.prefs.LanguagePrefs;
import app.threading.MainThreadScheduler;
import app.util3.StringUtils2;
import app.util3.Utils;

import com.lorlemex.keyboard.R;
import com.lorlemex.keyboard.database.room.model.LayoutsModel;
import com.lorlemex.keyboard.model.Theme;
import com.lorlemex.keyboard.services.BobbleKeyboardService;
import com.lorlemex.keyboard.singletons.ThemeIconManager;

import androidx.core.content.ContextCompat;

import io.reactivex.SingleObserver;

import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import download.LanguageDownloader;

import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.CompositeDisposable;
public class LanguageSwitcherView extends RelativeLayout implements LanguageLayoutAdapter.LayoutSelectListener{
    /**
     * Only stored and returned through its getter and setter here.
     */
    private String mPackageName;
    /**
     * Static, so every instance shares these tap flags; init resets both to false.
     */
    public static boolean sIsBackButtonTapped;
    public static boolean sIsLanguageButtonTapped;

    private TextView mLanguageHeader;
    private AppCompatImageView mBackToLanguageSectionButton;
    private LanguageSwitcherListener mListener;

    private RecyclerView languageSwitcherRecyclerView;
    private LanguageLayoutAdapter languageSwitcherSelectionAdapter;

    private TextView mAddLanguageLabel;
    private View mOpenLanguageButtonView;
    private View mLanguageViewContainer;
    private AppCompatImageView addLanguageIcon;

    private Context mContext;
    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    /**
     * Null when the view is built from XML, which skips the centering and the language-list mode
     * below.
     */
    private List<Long> mCurrentLanguageIds;

    /**
     * The listener and ids are assigned before init because init reads mCurrentLanguageIds.
     */
    public LanguageSwitcherView(Context context, LanguageSwitcherListener listener, List<Long> currentLanguageIds) {
        super(context);
        mListener = listener;
        mCurrentLanguageIds = currentLanguageIds;
        init(context);
    }

    /**
     * The XML constructors leave mListener null, so the open-language button then only sets its
     * flag and logs.
     */
    public LanguageSwitcherView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    public LanguageSwitcherView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context);
    }

    public void init(Context context) {
        sIsBackButtonTapped= false;
        sIsLanguageButtonTapped= false;
        mContext = context;

        // If the inflater is null, nothing is inflated and every view field stays null.
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {
            View v = inflater.inflate(R.layout.language_switcher_view, this);
            languageSwitcherRecyclerView = v.findViewById(R.id.languageSwitcherLayoutRecyclerView);
            mOpenLanguageButtonView = v.findViewById(R.id.cartOpenLanguage);
            mLanguageHeader = v.findViewById(R.id.language_header);
            mBackToLanguageSectionButton = v.findViewById(R.id.backButton);
            mAddLanguageLabel = v.findViewById(R.id.addLanguageLabel);
            mLanguageViewContainer = v.findViewById(R.id.language_view_container);
            addLanguageIcon = v.findViewById(R.id.addLanguageIcon);
            // Wrapping through DrawableCompat lets the tints below be applied to these icons.
            Drawable backButtonIcon = androidx.core.graphics.drawable.DrawableCompat.wrap(ContextCompat.getDrawable(mContext, R.drawable.ic_back_button_language_layout_dark));
            Drawable addLanguageIconLight = androidx.core.graphics.drawable.DrawableCompat.wrap(ContextCompat.getDrawable(mContext, R.drawable.ic_add_language_icon));

            Theme theme = ThemeIconManager.getInstance().getTheme();

            // Image themes use fixed black or white, depending on whether the theme is light;
            // other themes take their colors from theme strings.
            if (theme.getThemeType().equalsIgnoreCase("image")) {
                if(theme.isLightTheme()){
                    mOpenLanguageButtonView.setBackground(mContext.getDrawable(R.drawable.language_open_button_corner_radius_shape_dark));
                    mAddLanguageLabel.setTextColor(Color.BLACK);
                    mLanguageHeader.setTextColor(Color.BLACK);
                    androidx.core.graphics.drawable.DrawableCompat.setTint(addLanguageIconLight, Color.BLACK);
                    if(addLanguageIconLight != null){
                        addLanguageIcon.setImageDrawable(addLanguageIconLight);
                    }
                    androidx.core.graphics.drawable.DrawableCompat.setTint(backButtonIcon, Color.BLACK);
                    if(backButtonIcon != null){
                        mBackToLanguageSectionButton.setImageDrawable(backButtonIcon);
                    }
                }else{
                    mOpenLanguageButtonView.setBackground(mContext.getDrawable(R.drawable.language_open_button_corner_radius_shape_light));
                    mAddLanguageLabel.setTextColor(Color.WHITE);
                    mLanguageHeader.setTextColor(Color.WHITE);
                    androidx.core.graphics.drawable.DrawableCompat.setTint(addLanguageIconLight, Color.WHITE);
                    if(addLanguageIconLight != null){
                        addLanguageIcon.setImageDrawable(addLanguageIconLight);
                    }

                    androidx.core.graphics.drawable.DrawableCompat.setTint(backButtonIcon, Color.WHITE);
                    if(backButtonIcon != null){
                        mBackToLanguageSectionButton.setImageDrawable(backButtonIcon);
                    }

                }
            } else {
                // Theme colors must be strings that Color.parseColor accepts, such as #RRGGBB; any
                // other value makes it throw.
                int keyboardBgColor = Color.parseColor(theme.getKeyboardBackgroundColor());
                mLanguageViewContainer.setBackgroundColor(keyboardBgColor);
                mLanguageHeader.setTextColor(Color.parseColor(theme.getKeyTextColor()));
                mAddLanguageLabel.setTextColor(Color.parseColor(theme.getKeyTextColor()));
                androidx.core.graphics.drawable.DrawableCompat.setTint(addLanguageIconLight, Color.parseColor(theme.getKeyTextColor()));
                if(addLanguageIconLight != null){
                    addLanguageIcon.setImageDrawable(addLanguageIconLight);
                }

                // Only the back icon tint and the button background depend on lightness here; the
                // text colors come from the key text color above.
                if(theme.isLightTheme()) {
                    mOpenLanguageButtonView.setBackground(mContext.getDrawable(R.drawable.language_open_button_corner_radius_shape));
                    androidx.core.graphics.drawable.DrawableCompat.setTint(backButtonIcon, Color.BLACK);
                    if(backButtonIcon != null){
                        mBackToLanguageSectionButton.setImageDrawable(backButtonIcon);
                    }
                }else {
                    androidx.core.graphics.drawable.DrawableCompat.setTint(backButtonIcon, Color.WHITE);
                    if(backButtonIcon != null){
                        mBackToLanguageSectionButton.setImageDrawable(backButtonIcon);
                    }
                    mOpenLanguageButtonView.setBackground(mContext.getDrawable(R.drawable.language_open_button_corner_radius_shape_dark_mode));
                }

            }

            // Notifies the listener if one is set, marks the tap in the shared flag and then logs
            // the active language and layout ids with the keyboard service's current screen and
            // package names.
            mOpenLanguageButtonView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onOpenLanguageRequested();
                    }
                    sIsLanguageButtonTapped = true;
                    //Log open language
                    LanguageEvents.logLayoutAndLanguageChoice(ActiveLayouts.getInstance().getLanguageIds(), ActiveLayouts.getInstance().getLayoutIds(),0L,0L, sIsLanguageButtonTapped , BobbleKeyboardService.currentScreenName, BobbleKeyboardService.currentPackageName);
                }
            });

            // With one or two current languages the list is centered horizontally.
            if (mCurrentLanguageIds != null && (mCurrentLanguageIds.size() == 1 || mCurrentLanguageIds.size() == 2)) {
                RelativeLayout.LayoutParams layoutParams =
                        (RelativeLayout.LayoutParams) languageSwitcherRecyclerView.getLayoutParams();
                layoutParams.addRule(CENTER_HORIZONTAL);
                languageSwitcherRecyclerView.setLayoutParams(layoutParams);
            }

            // Native names keyed by language id; an empty map ends init here, before the back
            // button gets a listener and before any adapter is attached.
            final HashMap<Integer, String> nativeLanguageNames = ActiveLayouts.getInstance().getNativeNamesByLanguage();

            if(nativeLanguageNames.size() == 0){
                return;
            }

            // Returns from the layout view to the full language list, hides itself and resets the
            // header.
            mBackToLanguageSectionButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mBackToLanguageSectionButton != null){
                        mBackToLanguageSectionButton.setVisibility(GONE);
                    }

                    if(mLanguageHeader != null){
                        mLanguageHeader.setText(mContext.getString(R.string.choose_typing_language));
                    }

                    languageSwitcherSelectionAdapter = new LanguageLayoutAdapter(mContext, ActiveLayouts.getInstance().getLayouts(), LanguageSwitcherView.this, true,nativeLanguageNames);
                    languageSwitcherRecyclerView.setAdapter(languageSwitcherSelectionAdapter);
                    sIsBackButtonTapped=true;
                }
            });

            // Opens straight into the language list only when there is more than one current
            // language and either preference is set.
            if(mCurrentLanguageIds != null
                    && mCurrentLanguageIds.size() > 1
                    && (LanguagePrefs.getInstance().isLongPressOnLanguageLabel()||LanguagePrefs.getInstance().isLanguageUpdated())) {
                if(mBackToLanguageSectionButton != null){
                    mBackToLanguageSectionButton.setVisibility(GONE);
                }
                mLanguageHeader.setText(mContext.getString(R.string.choose_typing_language));
                languageSwitcherSelectionAdapter = new LanguageLayoutAdapter(mContext, ActiveLayouts.getInstance().getLayouts(), this, true,nativeLanguageNames);
                languageSwitcherRecyclerView.setAdapter(languageSwitcherSelectionAdapter);
                // Returning here skips the fetch of a single language's layouts.
                return;
            }

            mLanguageHeader.setText(mContext.getString(R.string.select_default_layout_for_quick_switch));
            // The ids come from a HashMap key set, so index 0 is whichever id the map iterates
            // first, not necessarily the first entry of mCurrentLanguageIds.
            List<Integer> languageIds = new ArrayList<>(nativeLanguageNames.keySet());
            LanguageDownloader.getInstance().getLayoutsForLanguage(languageIds.get(0), true)
                    .subscribeOn(Schedulers.io())
                    .observeOn(MainThreadScheduler.getMainScheduler())
                    .subscribe(new SingleObserver<List<LayoutsModel>>() {
                        @Override
                        public void onSuccess(List<LayoutsModel> languageList) {
                            // Removes "macronian" entries in place; i-- rechecks the slot that the
                            // shift filled. For example, in [a, macronian, macronian, b], removing
                            // at i=1 steps i back, so the second macronian, now at index 1, is
                            // checked and removed too.
                            for (int i = 0; i < languageList.size(); i++) {
                                if (StringUtils2.isNotEmpty(languageList.get(i).getType()) && languageList.get(i).getType().equalsIgnoreCase("macronian")) {
                                    languageList.remove(languageList.get(i));
                                    i--;
                                }
                            }
                            // The same centering rule as above, applied to the filtered layout
                            // count.
                            if (languageList.size() == 1 || languageList.size() == 2) {
                                RelativeLayout.LayoutParams layoutParams =
                                        (RelativeLayout.LayoutParams) languageSwitcherRecyclerView.getLayoutParams();
                                layoutParams.addRule(CENTER_HORIZONTAL);
                                languageSwitcherRecyclerView.setLayoutParams(layoutParams);
                            }
                            languageSwitcherSelectionAdapter = new LanguageLayoutAdapter(mContext, languageList, LanguageSwitcherView.this, false,nativeLanguageNames);
                            // Replaces the placeholder adapter; passing false keeps the existing
                            // item views for reuse instead of removing them.
                            languageSwitcherRecyclerView.swapAdapter(languageSwitcherSelectionAdapter,false);
                        }

                        @Override
                        public void onSubscribe(Disposable d) {
                            if (mCompositeDisposable != null) {
                                mCompositeDisposable.add(d);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // A failed fetch only shows a toast and leaves whatever adapter was
                            // already there.
                            Utils.showToastIfAllowed(mContext, mContext.getResources().getString(R.string.unable_to_fetch_languages));
                        }
                    });
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        try {
            if (mCompositeDisposable != null) {
                // Cancels a fetch still in flight so onSuccess does not touch the detached view.
                mCompositeDisposable.clear();
                mCompositeDisposable.dispose();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLanguageLayoutPreviewed() {
        if(mBackToLanguageSectionButton != null){
            mBackToLanguageSectionButton.setVisibility(VISIBLE);
        }
        if(mLanguageHeader != null){
            mLanguageHeader.setText(mContext.getString(R.string.select_default_layout_for_quick_switch));
        }

    }

    @Override
    public void onLanguageLayoutSelected() {
        if (mListener != null) {
            mListener.onLanguageSelected();
        }
    }

    public String getPackageName() {
        return mPackageName;
    }

    public void setPackageName(String packageName) {
        mPackageName = packageName;
    }

    /**
     * Callbacks to the host: a layout was chosen, or the open-language button was tapped.
     */
    public interface LanguageSwitcherListener {
        void onLanguageSelected();
        void onOpenLanguageRequested();
    }
}
