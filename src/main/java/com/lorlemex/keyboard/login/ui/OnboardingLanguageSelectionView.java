/*
 * Presents the onboarding step where the user picks keyboard layouts from a three-column grid and
 * then saves that choice. updateList loads the onboarding layouts on an IO thread, tags them with
 * default and auto-select flags, moves the current selection to the suggested layout and fills the
 * adapter while a progress bar shows. A confirm tap first deselects every unpicked id in storage,
 * then selects the picked ones, updates language and user prefs, notifies the listener, hides the
 * view and starts language and voice downloads. init must have inflated the layout before update
 * or updateList run. Every Rx subscription goes into one CompositeDisposable that is cleared when
 * the view detaches.
 */
package com.lorlemex.keyboard.login.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlemex.keyboard.R;
import com.lorlemex.keyboard.custom.ThemedProgressBar;
import com.lorlemex.keyboard.database.room.AppDatabase;
import com.lorlemex.keyboard.database.room.model.LayoutsModel;
import com.lorlemex.keyboard.languages.LanguageDownloadManager;
import com.lorlemex.keyboard.languages.data.network.model.OnboardingKeyboardLanguageLayouts;
import com.lorlemex.keyboard.model.Theme;
import com.lorlemex.keyboard.singletons.ThemeIconManager;

import app.login.adapter.LanguageSelectionAdapter;

import analytics.LanguageEvents;
import analytics.OnboardingEventLogger;

import download.LanguageDownloader;

import io.reactivex.Single;
import io.reactivex.SingleObserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import keyboard.language.KeyboardLanguageHelper;

import app.language.ActiveLayouts;
import app.language.LanguageSyncManager;
import app.language.LanguageUtils;

import kotlin.Pair;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import app.prefs.AiUiPrefs;
import app.prefs.LanguagePrefs;
import app.prefs.UserPrefs;

import app.voice.VoiceLanguageModel;

/**
 * Callers set the listener and package name after construction. Both stay null until then, and the
 * package name is read only for the confirm analytics event.
 */
public class OnboardingLanguageSelectionView extends RelativeLayout {

    private OnboardingLanguageListener mListener;
    private String mPackageName;

    private Context mContext;
    /**
     * Set before the fetch starts and reset only in its onError, so a fetch that is running or has
     * finished blocks repeat calls.
     */
    private boolean hasUpdateListCalledOnce;
    /**
     * Stays null when no inflater was available in init, which is why every later use checks for
     * null.
     */
    private ThemedProgressBar progressbar;

    public OnboardingLanguageSelectionView(Context context) {
        super(context);
        init(context);
    }

    public OnboardingLanguageSelectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public OnboardingLanguageSelectionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Field initializers run after super() returns and before the constructor calls init, so this
     * adapter and the disposable container already exist when init wires the grid.
     */
    private LanguageSelectionAdapter mLanguageButtonAdapter = new LanguageSelectionAdapter();
    /**
     * One Intent is reused for every confirm broadcast, and its action and package are set again
     * on each tap.
     */
    private Intent mIntentFilter = new Intent();

    /**
     * Does nothing while no layout is picked. When any layout is left unpicked, the unpicked ids
     * are cleared first and the picked ones are applied in that callback. Otherwise only the
     * selection step runs.
     */
    private void onConfirmButtonTap() {
        List<Long> list = mLanguageButtonAdapter.getSelectedLanguageIds();
        if (list.size() > 0) {
            List<Long> unselectedList = mLanguageButtonAdapter.getUnselectedLanguageIds();
            if (unselectedList != null && unselectedList.size() > 0) {
                // The selected ids are passed along so they are applied only after the deselect
                // call succeeds. If that call fails, nothing is selected and the view stays
                // visible.
                updateUnSelectedLayouts(unselectedList, list);
            } else {
                updateSelectedLayouts(list);
            }
            // The broadcast goes out right away, while the storage updates started above may still
            // be running in the background, so receivers cannot count on the new selection being
            // saved yet.
            mIntentFilter.setAction("user_onboarding_action");
            if (mContext != null)
                mIntentFilter.setPackage(mContext.getPackageName());
            mContext.sendBroadcast(mIntentFilter);
            // The ids are logged in List.toString form, for example [3, 7].
            OnboardingEventLogger.logLanguageSelectionConfirmed(getPackageName(),
                    list.toString());
        }
    }

    /**
     * Marks the given ids selected in storage on an IO thread. Then, on the main thread, it
     * adjusts language prefs from the returned layouts, saves them as the active set, marks the
     * user onboarded, notifies the listener, hides this view and starts downloads. On error the
     * view is only hidden.
     */
    private void updateSelectedLayouts(List<Long> list) {
        LanguageDownloader.getInstance().setLayoutsSelected(true, list)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<List<LayoutsModel>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mCompositeDisposable.add(d);
                    }

                    @Override
                    public void onSuccess(List<LayoutsModel> layoutData) {
                        try {
                            // The layouts are counted from the list that withoutMacronian returns,
                            // while the hidden check uses the full layoutData.
                            List<LayoutsModel> activatedList = ActiveLayouts.getInstance().withoutMacronian(layoutData);
                            // More than two counted layouts set the downloaded-once flag to 1.
                            // Exactly two reset it to 0 in the next branch.
                            if (!ActiveLayouts.getInstance().isAllHidden(layoutData) && activatedList.size() > 2) {
                                LanguagePrefs.getInstance().setLanguageDownloadedOnce(1);
                                LanguagePrefs.getInstance().applyChanges();
                            }
                            // With exactly two counted layouts, the selection moves away from the
                            // current one. If the current id matches the first entry, the second
                            // is selected; if it matches the second, the first is selected;
                            // otherwise the selection stays. Any other count, or all layouts
                            // hidden, marks the language as updated instead.
                            if (activatedList.size() == 2 && !ActiveLayouts.getInstance().isAllHidden(layoutData)) {
                                LanguagePrefs.getInstance().setLanguageDownloadedOnce(0);
                                LanguagePrefs.getInstance().setLanguageUpdated(false);
                                // Counts how many times this two-layout path has run by adding 1
                                // to the stored value.
                                LanguagePrefs.getInstance().setLayoutSelectedFromKbOnce(LanguagePrefs.getInstance().getLayoutSelectedFromKbOnce() + 1);
                                if (activatedList.get(0).getId() == KeyboardLanguageHelper.getSelectedLayoutId() && activatedList.get(1) != null) {
                                    ActiveLayouts.getInstance().selectLayout(activatedList.get(1));
                                } else if (activatedList.get(1).getId() == KeyboardLanguageHelper.getSelectedLayoutId() && activatedList.get(0) != null) {
                                    ActiveLayouts.getInstance().selectLayout(activatedList.get(0));
                                }
                                LanguagePrefs.getInstance().applyChanges();
                            } else {
                                LanguagePrefs.getInstance().setLanguageUpdated(true);
                                LanguagePrefs.getInstance().applyChanges();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Runs whether or not the pref block above threw, because that block only
                        // prints its exception.
                        ActiveLayouts.getInstance().saveLayouts(layoutData, false);
                        // The keyboard language view is marked as viewed only when more than one
                        // layout came back.
                        if (layoutData.size() > 1) {
                            AiUiPrefs.getInstance().setKbLanguageViewed(true);
                        }
                        UserPrefs.getInstance().setUserOnboarded(true);
                        UserPrefs.getInstance().apply();
                        if (mListener != null)
                            mListener.onLanguagesSelected();

                        // The view is hidden before the downloads start, and they run for the same
                        // layoutData that was just saved.
                        OnboardingLanguageSelectionView.this.setVisibility(View.GONE);
                        LanguageDownloadManager.getInstance().updateLanguages(layoutData);
                        voiceToTextDownloadLanguage(layoutData);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed save only hides the view. No prefs change, the user is not
                        // marked onboarded and the listener is not called.
                        OnboardingLanguageSelectionView.this.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Deselects the given ids on an IO thread and, only on success, chains into
     * updateSelectedLayouts. Errors are dropped, so none of the selection work runs after a
     * failure.
     */
    private void updateUnSelectedLayouts(List<Long> list, List<Long> selectedList) {
        LanguageDownloader.getInstance().setLayoutsSelected(false, list)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<List<LayoutsModel>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mCompositeDisposable.add(d);
                    }

                    @Override
                    public void onSuccess(List<LayoutsModel> layoutsModels) {
                        updateSelectedLayouts(selectedList);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }

    /**
     * Ticks the voice-to-text languages that match the saved layouts. For each layout it loads
     * voice entries by the layout's language id, then marks as checked and writes back every entry
     * whose language ids include the layout id. Runs on an IO thread, and the result and any error
     * are ignored.
     */
    private void voiceToTextDownloadLanguage(List<LayoutsModel> layouts) {
        Single.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                List<LayoutsModel> fetchedLayouts = layouts;
                for (LayoutsModel layout : fetchedLayouts) {
                    // The long language id is narrowed to int for the DAO lookup.
                    int layoutId = (int) layout.getLanguageId();
                    List<VoiceLanguageModel> voiceOneLanguages = AppDatabase.getInstance().voiceLanguageDao().getByLanguageId(layoutId);
                    if (voiceOneLanguages != null && voiceOneLanguages.size() > 0) {
                        for (VoiceLanguageModel voice : voiceOneLanguages) {
                            if (LanguageUtils.containsLanguageId(voice, layout.getId())) {
                                voice.setChecked(true);
                                AppDatabase.getInstance().voiceLanguageDao().update(voice);
                            }
                        }
                    }
                }
                return true;
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mCompositeDisposable.add(d);
                    }

                    @Override
                    public void onSuccess(Boolean success) {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });

    }

    /**
     * Holds every subscription this view starts. Once it is disposed on detach, RxJava disposes
     * anything added to it later at once.
     */
    private final CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    /**
     * Called from every constructor. It inflates the grid layout into this view and wires the
     * adapter, the add-language callback and the confirm button, and it resets the
     * emoji-view-loaded flag to false each time a view is built.
     */
    public void init(Context context) {
        this.mContext = context;
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {
            View inflateLayout = inflater.inflate(R.layout.custom_view_onboarding, this);
            RecyclerView recyclerView = inflateLayout.findViewById(R.id.recyclerViewLanguageButton);
            recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
            recyclerView.setAdapter(mLanguageButtonAdapter);
            mLanguageButtonAdapter.setOnAddLanguageListener(new LanguageSelectionAdapter.OnAddLanguageListener() {
                @Override
                public void onAddClick() {
                    // The add tap is logged and forwarded only when a listener is set; without one
                    // it does nothing.
                    if (mListener != null) {
                        if (mLanguageButtonAdapter != null) {
                            LanguageEvents.logAddLanguageTapped(mLanguageButtonAdapter.getSelectedLanguageIds());
                        }
                        mListener.onAddLanguages();
                    }
                }
            });
            progressbar = findViewById(R.id.progressBar);
            progressbar.update(true);
        }
        Button confirmButton = findViewById(R.id.language_button_confirm);
        confirmButton.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        onConfirmButtonTap();
                    }
                });
        AiUiPrefs.getInstance().setEmojiViewLoadedOnce(false);
        AiUiPrefs.getInstance().applyChanges();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mCompositeDisposable != null) {
            mCompositeDisposable.clear();
            mCompositeDisposable.dispose();
        }
    }

    /**
     * Reads views inflated by init, so it works only after init found an inflater. It recolours
     * the header, the container and the confirm button from the current theme.
     */
    public void update() {
        Button confirmButton = findViewById(R.id.language_button_confirm);
        RelativeLayout container = findViewById(R.id.language_view_container);
        TextView languageHeader = findViewById(R.id.language_header);
        Theme currentTheme = ThemeIconManager.getInstance().getTheme();
        // Header text is black on light themes and white otherwise.
        if (currentTheme.isLightTheme()) {
            languageHeader.setTextColor(Color.BLACK);
        } else {
            languageHeader.setTextColor(Color.WHITE);
        }
        // For image themes, the container colour goes through ColorUtils.setAlphaComponent with 255 before it is set.
        if (currentTheme.getThemeType().equalsIgnoreCase("image")) {
            // For example, a keyboard colour of #80112233 becomes 0xFF112233, which is fully
            // opaque.
            container.
                    setBackgroundColor(ColorUtils.setAlphaComponent(Color.parseColor(currentTheme.getKeyboardBackgroundColor()), 255));
            Color.parseColor(currentTheme.getKeyBackgroundColor());
            confirmButton.setBackground(mContext.getDrawable(R.drawable.white_button_background_language));
            // SRC_IN keeps the drawable's shape and alpha and replaces its colour with the key
            // background colour.
            confirmButton.getBackground().setColorFilter(Color.parseColor(currentTheme.getKeyBackgroundColor()), PorterDuff.Mode.SRC_IN);
        } else {
            // Other theme types use the keyboard colour as parsed, so any alpha in it is kept.
            container.
                    setBackgroundColor(Color.parseColor(currentTheme.getKeyboardBackgroundColor()));
            Color.parseColor(currentTheme.getKeyBackgroundColor());
            confirmButton.setBackground(mContext.getDrawable(R.drawable.white_button_background_language));
            confirmButton.getBackground().setColorFilter(Color.parseColor(currentTheme.getKeyBackgroundColor()), PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * Runs at most once per view instance while a fetch is running or has succeeded. After a
     * failed fetch, a later call tries again.
     */
    public void updateList() {
        if (hasUpdateListCalledOnce) return;
        hasUpdateListCalledOnce = true;
        // The map step runs on the IO thread chosen below, which keeps its blocking storage calls
        // off the main thread. data.getFirst() holds the id to select and data.getSecond() the
        // onboarding layouts.
        KeyboardLanguageHelper.fetchOnboardingLayouts().map(new Function<Pair<Integer, List<OnboardingKeyboardLanguageLayouts>>, List<LayoutsModel>>() {
                    @Override
                    public List<LayoutsModel> apply(Pair<Integer, List<OnboardingKeyboardLanguageLayouts>> data) {
                        List<Long> removeHideList = new ArrayList<>();
                        for(OnboardingKeyboardLanguageLayouts layouts : data.getSecond()){
                            removeHideList.add(layouts.getId());
                        }
                        // Loads the stored models for all onboarding ids in one blocking call.
                        List<LayoutsModel> layoutsData = (List<LayoutsModel>) LanguageDownloader.getInstance().getLayoutsByIds(removeHideList)
                                .blockingGet();
                        for (OnboardingKeyboardLanguageLayouts onboardingLayout : data.getSecond()) {
                            for (LayoutsModel layout : layoutsData) {
                                // Copies the default and auto-select flags onto each stored model
                                // that has the same id. A model with no onboarding match keeps its
                                // existing flags.
                                if (onboardingLayout.getId() == layout.getId()) {
                                    layout.setOnBoardingDefault(onboardingLayout.getIsDefault());
                                    layout.setOnBoardingAutoSelect(onboardingLayout.getAutoSelect());
                                }
                            }
                        }
                        // Deselect runs before select, so when the current layout's id equals the
                        // id in data.getFirst(), that layout still ends selected.
                        long currentId = ActiveLayouts.getInstance().getCurrentLayout().getId();
                        LanguageDownloader.getInstance().setLayoutsSelected(
                                false,
                                Collections.singletonList(currentId)
                        ).blockingGet();

                        LanguageDownloader.getInstance().setLayoutsSelected(
                                true,
                                Collections.singletonList(data.getFirst().longValue())
                        ).blockingGet();

                        return layoutsData;
                    }
                }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<List<LayoutsModel>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // The progress bar shows as soon as the subscription starts and hides on
                        // success or error.
                        mCompositeDisposable.add(d);
                        if (progressbar != null)
                            progressbar.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onSuccess(List<LayoutsModel> layoutsData) {
                        // The current layout is refreshed and local languages are reloaded before
                        // the grid is filled with the tagged models.
                        ActiveLayouts.getInstance().replaceCurrentLayout();
                        LanguageSyncManager.getInstance().loadLocalLanguagesAsync();
                        mLanguageButtonAdapter.setLanguages(layoutsData, mContext);
                        if (progressbar != null)
                            progressbar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Clearing the guard lets a later updateList call retry.
                        hasUpdateListCalledOnce = false;
                        if (progressbar != null)
                            progressbar.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Null until setPackageName is called.
     */
    public String getPackageName() {
        return mPackageName;
    }

    public void setListener(OnboardingLanguageListener listener) {
        this.mListener = listener;
    }

    public void setPackageName(String packageName) {
        this.mPackageName = packageName;
    }

    /**
     * onAddLanguages fires from the grid's add tile, and onLanguagesSelected fires only after the
     * picked layouts were saved.
     */
    public interface OnboardingLanguageListener {
        void onAddLanguages();

        void onLanguagesSelected();
    }
}
