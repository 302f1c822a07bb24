/*
 * Shows three lists for managing keyboard languages: layouts already on the device, languages that
 * still have layouts not downloaded, and suggested languages. Each list is loaded through
 * LanguageRepository on an io thread and handed to its adapter on the main thread. Tapping a
 * language downloads all its layouts at once. Tapping its layout button opens
 * LanguagePagerActivity, and the layouts chosen there are downloaded in onActivityResult. Shuffle
 * mode swaps in a draggable copy of the local list and snapshots it, then applyLayoutChanges
 * either restores the snapshot or deletes the layouts removed meanwhile. The lists,
 * languageChanged, isDownloading and a shared 500 ms click debounce tie the handlers together.
 */
package com.lorlemex.keyboard.languages.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlemex.keyboard.R;
import com.lorlemex.keyboard.config.DefaultLayoutPrefs;
import com.lorlemex.keyboard.database.room.AppDatabase;
import com.lorlemex.keyboard.database.room.model.KeyboardLanguageModel;
import com.lorlemex.keyboard.database.room.model.LayoutsModel;
import com.lorlemex.keyboard.events.KeyboardLayoutSync;
import com.lorlemex.keyboard.languages.LanguageManager;
import com.lorlemex.keyboard.languages.LanguageUsageManager;
import com.lorlemex.keyboard.languages.adapter.LanguageListAdapter;
import com.lorlemex.keyboard.languages.adapter.LayoutListAdapter;
import com.lorlemex.keyboard.languages.adapter.SuggestedLanguageAdapter;
import com.lorlemex.keyboard.languages.data.repository.LanguageRepository;
import com.lorlemex.keyboard.languages.layoutpager.LanguagePagerActivity;
import com.lorlemex.keyboard.languages.layoutpager.LayoutItemTouchCallback;
import com.lorlemex.keyboard.preferences.KeyboardStateManager;
import app.prefs.SettingsManager;
import com.lorlemex.keyboard.util.StringUtils;
import com.lorlemex.keyboard.util.ToastHelper;
import com.lorlemex.keyboard.voiceToText.VoiceToTextLogger;
import com.lorlemex.keyboard.voiceToText.model.VoiceToTextEntry;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;

/**
 * Acts as the listener for all three adapters, so every row click, removal, shuffle request and
 * drag start comes back to a method of this class.
 */
public class LanguageBaseFragment extends Fragment implements
        LayoutListAdapter.LayoutAdapterListener,
        LanguageListAdapter.LanguageAdapterListener,
        SuggestedLanguageAdapter.SuggestedAdapterListener {

    /**
     * Inflated in buildView and set back to null by releaseViews.
     */
    private FrameLayout rootView;
    /**
     * Taken from l() in onCreateView before buildView runs, because buildView inflates views and
     * builds layout managers with it.
     */
    private Context context;
    /**
     * One adapter instance serves both localRecyclerView and tempRecyclerView, and the
     * ItemTouchHelper callback reorders rows inside it, so dragging in shuffle mode changes the
     * list it shows.
     */
    private LayoutListAdapter localLayoutAdapter;
    private RecyclerView localRecyclerView;
    private LanguageListAdapter serverLanguageAdapter;
    private RecyclerView serverRecyclerView;
    private SuggestedLanguageAdapter suggestedLanguageAdapter;
    private RecyclerView suggestedRecyclerView;
    // Layouts shown in the local list
    List<LayoutsModel> localLayoutList = new ArrayList<LayoutsModel>();
    // Languages shown in the server list
    List<KeyboardLanguageModel> serverLanguageList = new ArrayList<>();
    // Languages shown in the suggested list
    List<KeyboardLanguageModel> suggestedLanguageList = new ArrayList<>();
    // Snapshot of the local list taken when shuffle mode starts, and layouts removed while shuffling
    List<LayoutsModel> snapshotLayoutList = new ArrayList<>();
    /**
     * Filled by onLayoutRemoved and emptied when shuffle mode starts or after a delete succeeds.
     */
    List<LayoutsModel> selectedLayoutList = new ArrayList<>();
    /**
     * Always this fragment; it is set in onCreateView before buildView passes it to
     * LayoutListAdapter.
     */
    private LayoutListAdapter.LayoutAdapterListener adapterListener;
    /**
     * The only list the ItemTouchHelper is attached to, so rows can be dragged only while shuffle
     * mode makes it visible.
     */
    private RecyclerView tempRecyclerView;
    /**
     * Optional; every use below checks it for null first.
     */
    private LanguageBaseFragment.LanguageCallback callback;
    /**
     * Starts at construction time, so a click within 500 ms of creating the fragment is dropped by
     * isNotRapidClick.
     */
    private long lastClickTime = System.currentTimeMillis();
    private NestedScrollView parentScrollView;
    private ItemTouchHelper itemTouchHelper;
    /**
     * Used as the source of the Intent that opens the layout pager.
     */
    private LanguageBaseActivity hostActivity;
    /**
     * Set to true by onLanguageChanged, by handleSelectionChange and by deleteLayouts when the
     * current layout goes away; only a reset in applyLayoutChanges sets it back to false. Passed
     * as the flag to LanguageManager.saveLayouts.
     */
    private boolean languageChanged = false;
    /**
     * After startShuffleMode this refers to the same list object as snapshotLayoutList, not a
     * copy; applyLayoutChanges reads the old ids from it.
     */
    private List<LayoutsModel> savedLayoutList = new ArrayList<>();
    /**
     * Raised when a language or its layout button is tapped and lowered when a download succeeds
     * or in C(); while it is true, an empty search query does not restore the lists.
     */
    private boolean isDownloading = false;
    /**
     * Set by startShuffleMode. It is cleared at the end of applyLayoutChanges on the non-reset
     * path, including when that path throws; the reset branch returns before reaching that line.
     * While it is true, onPause writes the row order.
     */
    private boolean isLanguageShuffled=false;

    /**
     * Passing null turns off all callback notifications, since each call site checks for null.
     */
    public void setCallback(LanguageBaseFragment.LanguageCallback languageCallback) {
        this.callback = languageCallback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.context = l();
        this.adapterListener = this;
        // buildView also starts the three list loads, so each onCreateView queries the repository
        // again.
        return buildView();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast means this fragment can only be attached to a LanguageBaseActivity; any other
        // host throws ClassCastException here.
        this.hostActivity = (LanguageBaseActivity) activity;
    }

    @Override
    public void C() {
        super.C();
        // Runs after the superclass C(), so an empty search query can restore the lists again.
        isDownloading = false;
    }

    @Override
    public void E() {
        super.E();
        // Views are dropped after super.E(); the async callbacks check the adapters for null
        // because results may arrive after this.
        releaseViews();
    }

    /**
     * Returns false for a click less than 500 ms after the last accepted click, and a rejected
     * click does not move lastClickTime. Example: accepted at 1000, then 1300 gives 300 and is
     * rejected, and 1600 gives 600, is accepted and becomes the new mark. All click handlers share
     * this one timer.
     */
    private boolean isNotRapidClick() {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastClickTime < 500) {
            return false;
        }
        lastClickTime = currentTime;
        return true;
    }

    public View buildView() {
        // Inflated with no parent; the view is returned from onCreateView and the fragment manager
        // attaches it.
        this.rootView = (FrameLayout) LayoutInflater.from(this.context).inflate(R.layout.language_menu_options, null);
        this.localRecyclerView = (RecyclerView) this.rootView.findViewById(R.id.languageLocalRecyclerView);
        this.serverRecyclerView = (RecyclerView) this.rootView.findViewById(R.id.languageServerRecyclerView);
        this.suggestedRecyclerView = (RecyclerView) this.rootView.findViewById(R.id.languageSuggestedRecyclerView);
        this.tempRecyclerView = (RecyclerView) this.rootView.findViewById(R.id.languageLocalTemp);
        this.parentScrollView = (NestedScrollView) this.rootView.findViewById(R.id.parentScrollView);
        this.localLayoutAdapter = new LayoutListAdapter(this.context, this.adapterListener);
        // Orientation 1 is LinearLayoutManager.VERTICAL, not reversed; the same settings are used
        // for all four lists.
        this.localRecyclerView.setLayoutManager(new LinearLayoutManager(this.context, 1, false));
        this.localRecyclerView.setAdapter(this.localLayoutAdapter);
        this.serverLanguageAdapter = new LanguageListAdapter(this);
        this.serverRecyclerView.setLayoutManager(new LinearLayoutManager(this.context, 1, false));
        this.serverRecyclerView.setAdapter(this.serverLanguageAdapter);
        this.suggestedLanguageAdapter = new SuggestedLanguageAdapter(this);
        this.suggestedRecyclerView.setLayoutManager(new LinearLayoutManager(this.context, 1, false));
        this.suggestedRecyclerView.setAdapter(this.suggestedLanguageAdapter);
        // The drag callback wraps the local adapter, while the helper is attached to the temp list
        // that shows that same adapter during shuffle.
        LayoutItemTouchCallback cb = new LayoutItemTouchCallback(this.localLayoutAdapter);
        this.itemTouchHelper = new ItemTouchHelper(cb);
        this.itemTouchHelper.attachToRecyclerView(this.tempRecyclerView);
        // Nested scrolling is turned off on the three lists so the enclosing NestedScrollView
        // scrolls them together as one page.
        this.serverRecyclerView.setNestedScrollingEnabled(false);
        this.localRecyclerView.setNestedScrollingEnabled(false);
        this.suggestedRecyclerView.setNestedScrollingEnabled(false);
        loadAllLists();
        return this.rootView;
    }

    /**
     * Starts three independent async loads; they may finish in any order and each updates only its
     * own list.
     */
    private void loadAllLists() {
        loadLocalLayouts();
        loadServerLanguages();
        loadSuggestedLanguages();
    }

    /**
     * Only the lists and adapters are dropped here; tempRecyclerView, parentScrollView and
     * itemTouchHelper keep their references.
     */
    public void releaseViews() {
        this.rootView = null;
        this.serverLanguageAdapter = null;
        this.suggestedLanguageAdapter = null;
        this.localLayoutAdapter = null;
        this.localRecyclerView = null;
        this.serverRecyclerView = null;
        this.suggestedRecyclerView = null;
    }

    /**
     * Loads the downloaded layouts (getLayouts(true)) and shows a toast if the query fails.
     */
    private void loadLocalLayouts() {
        // Cleared at once, so the list reads as empty until the query returns.
        this.localLayoutList.clear();
        LanguageRepository.getInstance().getLayouts(true)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<List<LayoutsModel>>() {
                    @Override
                    public void onSubscribe(Disposable d) { }

                    @Override
                    public void onSuccess(List<LayoutsModel> layoutsModels) {
                        // If t() is false the result is dropped and nothing is touched.
                        if (!t()) return;
                        if (localLayoutList != null) {
                            // Contents are replaced in place, keeping the same list object, so
                            // anything holding localLayoutList sees the new rows.
                            localLayoutList.clear();
                            localLayoutList.addAll(layoutsModels);
                        }
                        if (localLayoutAdapter != null) {
                            localLayoutAdapter.setItems(localLayoutList);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastHelper.getInstance().show(R.string.error_in_fetching_languages);
                    }
                });
    }

    /**
     * Loads the languages that still have undownloaded layouts (getLanguages(false)) and groups
     * them on the io thread before they reach the main thread. Errors are ignored, which leaves
     * the list empty.
     */
    private void loadServerLanguages() {
        this.serverLanguageList.clear();
        LanguageRepository.getInstance().getLanguages(false)
                .subscribeOn(Schedulers.io())
                .map(new Function<List<LayoutsModel>, List<KeyboardLanguageModel>>() {
                    @Override
                    public List<KeyboardLanguageModel> apply(List<LayoutsModel> layoutsModels) {
                        return buildLanguageList(layoutsModels);
                    }

                    // Groups layouts by language id, drops each language whose layouts are all
                    // downloaded, and returns one model per remaining language in order of first
                    // appearance. Example: A1 (lang 5, downloaded), A2 (lang 5, not), B1 (lang 7,
                    // downloaded) gives lang 7 dropped and lang 5 kept with count 2.
                    public List<KeyboardLanguageModel> buildLanguageList(List<LayoutsModel> layouts) {
                        HashMap<Long, List<LayoutsModel>> groups = new HashMap<>();
                        for (LayoutsModel layout : layouts) {
                            long langId = layout.getLanguageId();
                            // Each group holds the same list object, so the put after add only
                            // stores it again.
                            if (groups.containsKey(langId)) {
                                List<LayoutsModel> existing = groups.get(langId);
                                existing.add(layout);
                                groups.put(langId, existing);
                            } else {
                                List<LayoutsModel> newList = new ArrayList<>();
                                newList.add(layout);
                                groups.put(langId, newList);
                            }
                        }
                        // Removal goes through the iterator so the key set can shrink while it is
                        // being walked.
                        Iterator<Long> iterator = groups.keySet().iterator();
                        while (iterator.hasNext()) {
                            List<LayoutsModel> layouts2 = groups.get(iterator.next());
                            if (layouts2.size() > 0) {
                                boolean hasNotDownloaded = false;
                                for (LayoutsModel layout : layouts2) {
                                    if (!layout.isDownloaded()) {
                                        hasNotDownloaded = true;
                                        break;
                                    }
                                }
                                if (!hasNotDownloaded) {
                                    iterator.remove();
                                }
                            }
                        }
                        // Build language models for the groups that have non-downloaded layouts
                        List<KeyboardLanguageModel> result = new ArrayList<>();
                        for (LayoutsModel layout : layouts) {
                            // Walking the input list again, rather than the map, keeps the order
                            // of first appearance, since HashMap order is not defined.
                            if (groups.containsKey(layout.getLanguageId())) {
                                KeyboardLanguageModel lang = new KeyboardLanguageModel();
                                lang.setId(layout.getLanguageId());
                                lang.setName(layout.getLanguageName());
                                // Duplicates are skipped through result.contains, which relies on
                                // KeyboardLanguageModel equality.
                                if (!result.contains(lang)) {
                                    result.add(lang);
                                }
                            }
                        }
                        // Set layout counts from groups
                        for (KeyboardLanguageModel lang : result) {
                            // The count is the size of the whole group, downloaded layouts
                            // included; in the example above lang 5 gets 2.
                            lang.setLayoutCount(groups.get(lang.getId()).size());
                        }
                        return result;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<List<KeyboardLanguageModel>>() {
                    @Override
                    public void onSubscribe(Disposable d) { }

                    @Override
                    public void onSuccess(List<KeyboardLanguageModel> languageModels) {
                        if (!t()) return;
                        // Replaces the reference with the mapped list instead of filling the old
                        // one, so a list cleared earlier is no longer the one in use.
                        serverLanguageList = languageModels;
                        if (serverLanguageAdapter != null) {
                            serverLanguageAdapter.setItems(serverLanguageList);
                        }
                    }

                    @Override
                    public void onError(Throwable e) { }
                });
    }

    /**
     * Same as loadServerLanguages but queries getLanguages(true) and fills the suggested list.
     */
    private void loadSuggestedLanguages() {
        this.suggestedLanguageList.clear();
        LanguageRepository.getInstance().getLanguages(true)
                .subscribeOn(Schedulers.io())
                .map(new Function<List<LayoutsModel>, List<KeyboardLanguageModel>>() {
                    @Override
                    public List<KeyboardLanguageModel> apply(List<LayoutsModel> layoutsModels) {
                        return buildSuggestedList(layoutsModels);
                    }

                    // Uses the same grouping, filtering and counting as buildLanguageList, applied
                    // to the suggested query result.
                    public List<KeyboardLanguageModel> buildSuggestedList(List<LayoutsModel> layouts) {
                        HashMap<Long, List<LayoutsModel>> groups = new HashMap<>();
                        for (LayoutsModel layout : layouts) {
                            long langId = layout.getLanguageId();
                            if (groups.containsKey(langId)) {
                                List<LayoutsModel> existing = groups.get(langId);
                                existing.add(layout);
                                groups.put(langId, existing);
                            } else {
                                List<LayoutsModel> newList = new ArrayList<>();
                                newList.add(layout);
                                groups.put(langId, newList);
                            }
                        }
                        Iterator<Long> iterator = groups.keySet().iterator();
                        while (iterator.hasNext()) {
                            List<LayoutsModel> layouts2 = groups.get(iterator.next());
                            if (layouts2.size() > 0) {
                                boolean hasNotDownloaded = false;
                                for (LayoutsModel layout : layouts2) {
                                    if (!layout.isDownloaded()) {
                                        hasNotDownloaded = true;
                                        break;
                                    }
                                }
                                if (!hasNotDownloaded) {
                                    iterator.remove();
                                }
                            }
                        }
                        // Build language models for the groups that have non-downloaded layouts
                        List<KeyboardLanguageModel> result = new ArrayList<>();
                        for (LayoutsModel layout : layouts) {
                            if (groups.containsKey(layout.getLanguageId())) {
                                KeyboardLanguageModel lang = new KeyboardLanguageModel();
                                lang.setId(layout.getLanguageId());
                                lang.setName(layout.getLanguageName());
                                if (!result.contains(lang)) {
                                    result.add(lang);
                                }
                            }
                        }
                        // Set layout counts from groups
                        for (KeyboardLanguageModel lang : result) {
                            lang.setLayoutCount(groups.get(lang.getId()).size());
                        }
                        return result;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<List<KeyboardLanguageModel>>() {
                    @Override
                    public void onSubscribe(Disposable d) { }

                    @Override
                    public void onSuccess(List<KeyboardLanguageModel> languageModels) {
                        if (!t()) return;
                        // Also swaps in the new list object, as the server list does.
                        suggestedLanguageList = languageModels;
                        if (suggestedLanguageAdapter != null) {
                            suggestedLanguageAdapter.setItems(suggestedLanguageList);
                        }
                    }

                    @Override
                    public void onError(Throwable e) { }
                });
    }

    /**
     * Loads the not-yet-downloaded layouts of one language and opens the pager for them; nothing
     * opens if the query is empty or fails.
     */
    private void openLayoutPager(final KeyboardLanguageModel model, final int selectedPosition) {
        LanguageRepository.getInstance().getLayoutsByLanguage(model.getId(), false)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<List<LayoutsModel>>() {
                    @Override
                    public void onSubscribe(Disposable d) { }

                    @Override
                    public void onSuccess(List<LayoutsModel> layoutsModels) {
                        if (t() && layoutsModels != null && layoutsModels.size() > 0 && hostActivity != null) {
                            Intent intent = new Intent(hostActivity, LanguagePagerActivity.class);
                            // The extra needs an ArrayList, so the result is copied into one.
                            intent.putParcelableArrayListExtra("layout_model_key", new ArrayList<>(layoutsModels));
                            intent.putExtra("selected_language_model", model);
                            // Request code 1000 is the code onActivityResult checks before it
                            // reads the chosen layouts.
                            startActivityForResult(intent, 1000);
                        }
                    }

                    @Override
                    public void onError(Throwable e) { }
                });
    }

    /**
     * Marks every layout of the language as downloaded and gets them back. It then updates the
     * language-mode settings, moves the language from the server and suggested lists into the
     * local list, saves, and notifies the keyboard. A failure only reports to KeyboardLayoutSync.
     */
    private void downloadLanguage(final KeyboardLanguageModel model) {
        LanguageRepository.getInstance().setLanguageDownloaded(true, model.getId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<List<LayoutsModel>>() {
                    @Override
                    public void onSubscribe(Disposable d) { }

                    @Override
                    public void onSuccess(List<LayoutsModel> layoutsModels) {
                        // An empty result or t() being false skips everything, including clearing
                        // isDownloading.
                        if (layoutsModels != null && layoutsModels.size() > 0 && t()) {
                            // If keyboard currently has only 1 selected language
                            if (LanguageManager.getInstance().getSelectedLanguages().size() == 1) {
                                LanguageManager.getInstance().addLayout(layoutsModels.get(0));
                                // Increment layout count and switch to single-language mode
                                SettingsManager.getInstance().setLayoutCount(SettingsManager.getInstance().getLayoutCount() + 1);
                                SettingsManager.getInstance().setMultiLanguage(false);
                                SettingsManager.getInstance().commit();
                            } else {
                                // Multiple languages already selected - switch to multi-language mode
                                SettingsManager.getInstance().setMultiLanguage(true);
                                SettingsManager.getInstance().commit();
                            }
                            // Remove from server list
                            if (serverLanguageList != null && serverLanguageList.contains(model)) {
                                serverLanguageList.remove(model);
                                if (serverLanguageAdapter != null) {
                                    serverLanguageAdapter.setItems(serverLanguageList);
                                }
                            }
                            // Remove from suggested list
                            if (suggestedLanguageList != null && suggestedLanguageList.contains(model)) {
                                suggestedLanguageList.remove(model);
                                if (suggestedLanguageAdapter != null) {
                                    suggestedLanguageAdapter.setItems(suggestedLanguageList);
                                }
                            }
                            // Add new layouts to local list
                            if (localLayoutList != null) {
                                // New layouts are appended after the existing ones, so they show
                                // last in the local list.
                                localLayoutList.addAll(layoutsModels);
                            }
                            // Refresh local adapter
                            if (localLayoutAdapter != null) {
                                localLayoutAdapter.setItems(localLayoutList);
                            }
                            // Show download confirmation
                            ToastHelper.getInstance().show(String.format(getString(R.string.language_downloaded), model.getName()));
                            // Refresh keyboard
                            KeyboardStateManager.getInstance().setNeedsRefresh(true);
                            KeyboardStateManager.getInstance().apply();
                            // Save updated layouts
                            LanguageManager.getInstance().saveLayouts(localLayoutList, false);
                            // Only the first downloaded layout is recorded as used.
                            LanguageUsageManager.getInstance().recordUsage(layoutsModels.get(0));
                            KeyboardLayoutSync.onLanguageDownloaded(model, layoutsModels);
                            isDownloading = false;
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        KeyboardLayoutSync.onDownloadFailed(model);
                    }
                });
    }

    /**
     * Marks only the chosen layouts as downloaded. allSelected says the user picked every layout
     * of the language, in which case the language also leaves the server and suggested lists.
     */
    private void downloadLayouts(final List<LayoutsModel> layouts, final boolean allSelected) {
        List<Long> ids = new ArrayList<>();
        for (LayoutsModel layout : layouts) {
            ids.add(layout.getId());
        }
        LanguageRepository.getInstance().setLayoutsDownloaded(true, ids)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<List<LayoutsModel>>() {
                    @Override
                    public void onSubscribe(Disposable d) { }

                    @Override
                    public void onSuccess(List<LayoutsModel> downloaded) {
                        if (!t()) return;
                        // Runs before the local list changes, so the mode decision sees the
                        // layouts LanguageManager already held.
                        updateLanguageSelection(layouts);
                        // Add downloaded layouts to local list
                        for (LayoutsModel layout : layouts) {
                            for (LayoutsModel downloadedLayout : downloaded) {
                                if (downloadedLayout.getId() == layout.getId()) {
                                    localLayoutList.add(downloadedLayout);
                                }
                            }
                        }
                        // Refresh local adapter
                        if (localLayoutAdapter != null) {
                            localLayoutAdapter.setItems(localLayoutList);
                        }
                        // Save updated layouts
                        if (downloaded.size() > 0) {
                            LanguageManager.getInstance().saveLayouts(localLayoutList, true);
                            if (layouts.size() > 0) {
                                for (LayoutsModel l : layouts) {
                                    LanguageUsageManager.getInstance().recordUsage(l);
                                }
                            }
                        }
                        // If all layouts from a language were selected, remove from server/suggested lists
                        if (allSelected) {
                            int serverIndex;
                            // Stops at the first language whose id matches the first requested
                            // layout; when none matches, the index ends equal to the list size and
                            // the range check below skips the removal.
                            for (serverIndex = 0; serverIndex < serverLanguageList.size() && downloaded.size() > 0; serverIndex++) {
                                KeyboardLanguageModel lang = serverLanguageList.get(serverIndex);
                                // Every layout from one pager session comes from the same
                                // language, so the first layout's language id stands for all of
                                // them.
                                if (lang != null && lang.getId() == layouts.get(0).getLanguageId()) {
                                    break;
                                }
                            }
                            if (serverIndex >= 0 && serverIndex < serverLanguageList.size()) {
                                serverLanguageList.remove(serverIndex);
                                if (serverLanguageAdapter != null) {
                                    serverLanguageAdapter.setItems(serverLanguageList);
                                }
                            }
                            int suggestIndex;
                            for (suggestIndex = 0; suggestIndex < suggestedLanguageList.size() && downloaded.size() > 0; suggestIndex++) {
                                KeyboardLanguageModel lang = suggestedLanguageList.get(suggestIndex);
                                if (lang != null && lang.getId() == layouts.get(0).getLanguageId()) {
                                    break;
                                }
                            }
                            if (suggestIndex >= 0 && suggestIndex < suggestedLanguageList.size()) {
                                suggestedLanguageList.remove(suggestIndex);
                                if (suggestedLanguageAdapter != null) {
                                    suggestedLanguageAdapter.setItems(suggestedLanguageList);
                                }
                            }
                        }
                        // Build and show download confirmation with short names
                        StringBuilder shortNames = new StringBuilder("");
                        for (LayoutsModel layout : layouts) {
                            if (layout != null && StringUtils.isValid(layout.getShortName())) {
                                if (shortNames.length() == 0) {
                                    shortNames.append(layout.getShortName());
                                } else {
                                    shortNames.append(", ").append(layout.getShortName());
                                }
                            }
                        }
                        if (shortNames.length() > 0) {
                            ToastHelper.getInstance().show(String.format(getString(R.string.downloaded), shortNames.toString()));
                        }
                        // Refresh keyboard
                        KeyboardStateManager.getInstance().setNeedsRefresh(true);
                        KeyboardStateManager.getInstance().apply();
                        KeyboardLayoutSync.onLayoutsDownloaded(layouts);
                        isDownloading = false;
                    }

                    @Override
                    public void onError(Throwable e) {
                        KeyboardLayoutSync.onDownloadError();
                    }
                });
    }

    /**
     * Deletes the given layouts from storage, then clears the selection, reloads the two language
     * lists and saves the local list. It also marks languageChanged if the current layout was
     * among them.
     */
    private void deleteLayouts(final List<LayoutsModel> layouts) {
        List<Long> ids = new ArrayList<>();
        for (LayoutsModel layout : layouts) {
            ids.add(layout.getId());
        }
        // If nothing to delete, just clear selection and refresh
        if (ids.size() == 0) {
            // With nothing to delete, the repository is skipped but the selection and language
            // lists are still refreshed.
            this.localLayoutAdapter.clearSelection();
            this.localLayoutAdapter.notifyDataSetChanged();
            loadServerLanguages();
            loadSuggestedLanguages();
            return;
        }
        LanguageRepository.getInstance().deleteLayouts(ids)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<Integer>() {
                    @Override
                    public void onSubscribe(Disposable d) { }

                    @Override
                    public void onSuccess(Integer count) {
                        if (!t()) return;
                        // Clear selections and refresh local list
                        if (localLayoutAdapter != null) {
                            localLayoutAdapter.clearSelection();
                            localLayoutAdapter.notifyDataSetChanged();
                        }
                        // Copy before clearing selectedLayoutList, because applyLayoutChanges
                        // passes selectedLayoutList itself as layouts, and the clear would empty
                        // it. The current-layout check and updateUsage below receive this copy.
                        List<LayoutsModel> deletedCopy = new ArrayList<>(layouts);
                        selectedLayoutList.clear();
                        // Reloaded so languages whose layouts were just deleted show up again as
                        // downloadable.
                        loadServerLanguages();
                        loadSuggestedLanguages();
                        // localLayoutList no longer holds the removed layouts, because
                        // onLayoutRemoved took them out when they were tapped. The flag passed
                        // here is the value from before the check below.
                        LanguageManager.getInstance().saveLayouts(localLayoutList, languageChanged);
                        // If current active layout was deleted, record that language changed
                        if (!languageChanged) {
                            LayoutsModel currentLayout = LanguageManager.getInstance().getCurrentLayout();
                            for (LayoutsModel deleted : deletedCopy) {
                                if (!languageChanged) {
                                    languageChanged = (deleted.getId() == currentLayout.getId());
                                } else {
                                    break;
                                }
                            }
                        }
                        LanguageUsageManager.getInstance().updateUsage(deletedCopy);
                    }

                    @Override
                    public void onError(Throwable e) { }
                });
    }

    /**
     * Writes one layout's new position; success and failure are both ignored, so each call is
     * fire-and-forget.
     */
    private void saveLayoutOrder(long layoutId, long position) {
        LanguageRepository.getInstance().swapLayoutOrder(layoutId, position)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) { }

                    @Override
                    public void onSuccess(Long result) { }

                    @Override
                    public void onError(Throwable e) { }
                });
    }


    /**
     * onItemSelected fires for every result, whatever the request code, before data is looked at.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (this.callback != null) {
            this.callback.onItemSelected();
        }
        // A null Intent is treated as the user backing out of the pager.
        if (data == null) {
            if (this.callback != null) {
                this.callback.onDismissed("clicked_back");
            }
            return;
        }
        if (requestCode == 1000) {
            ArrayList<LayoutsModel> layouts = data.getParcelableArrayListExtra("selected_layout_model");
            // With no layouts chosen it returns without reporting "clicked_confirm".
            if (layouts == null || layouts.size() == 0) {
                return;
            }
            // Layout type becomes 1 when the keyboard has exactly one layout and the chosen ones
            // are not among those already held.
            if (LanguageManager.getInstance().getLayouts().size() == 1 && !LanguageManager.getInstance().hasLayouts(layouts) && layouts.size() > 0) {
                SettingsManager.getInstance().setLayoutType(1);
            }
            // A single macronian choice then sets type 0, overriding the line above. Example: one
            // existing layout and one new macronian layout end with type 0.
            if (layouts.size() == 1 && layouts.get(0).getType().equalsIgnoreCase("macronian")) {
                SettingsManager.getInstance().setLayoutType(0);
            }
            // The extra defaults to false, so the language stays in the server and suggested lists
            // unless the pager says every layout was picked.
            downloadLayouts(layouts, data.getBooleanExtra("all_selected_layout_count", false));
            if (this.callback != null) {
                this.callback.onDismissed("clicked_confirm");
            }
        }
    }

    /**
     * Moves the tapped layout from the visible list into the pending removals; nothing is deleted
     * from storage until applyLayoutChanges(false) runs.
     */
    @Override
    public void onLayoutRemoved(LayoutsModel layout) {
        if (!isNotRapidClick()) {
            return;
        }
        selectedLayoutList.add(layout);
        localLayoutList.remove(layout);
        // Runs after the removal, so the settings logic sees the remaining layouts.
        handleSelectionChange(selectedLayoutList, localLayoutList);
        localLayoutAdapter.setItems(localLayoutList);
    }

    @Override
    public void onLanguageClicked(KeyboardLanguageModel model) {
        try {
            if (!isNotRapidClick()) {
                return;
            }
            // Set before the async download so an empty search query cannot restore the lists
            // while it runs.
            isDownloading = true;
            downloadLanguage(model);
            if (this.callback != null) {
                this.callback.onItemSelected();
            }
            // The long id is cast to int for the voice-entry query.
            resetVoiceTextFlags((int) model.getId());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLanguageLayoutClicked(KeyboardLanguageModel language, int position) {
        if (!isNotRapidClick()) {
            return;
        }
        // Set before the pager opens and lowered in C() or when a later download succeeds.
        isDownloading = true;
        openLayoutPager(language, position);
        KeyboardLayoutSync.onLanguageSelected(language);
    }

    @Override
    public void onShuffleRequested() {
        if (!isNotRapidClick()) {
            return;
        }
        // Debounced like the other clicks, so a double tap cannot take the snapshot twice.
        startShuffleMode();
        KeyboardLayoutSync.onShuffleStart();
    }

    @Override
    public void onLanguageChanged() {
        this.languageChanged = true;
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        // Only works on rows of tempRecyclerView, the list the helper is attached to.
        this.itemTouchHelper.startDrag(viewHolder);
    }

    @Override
    public void onPause() {
        super.onPause();
        // While shuffle mode is on, each pause writes every row's index as its position and saves
        // the non-null rows. Example: [L3, L8] writes (3, 0) and (8, 1).
        if(isLanguageShuffled){
            Log.e("LanguageBaseFragment", "onPause: isLangaugeShuffle : true");
            List<LayoutsModel> updatedList = new ArrayList<>();
            for (int i = 0; i < localLayoutList.size(); i++) {
                if (localLayoutList.get(i) != null) {
                    saveLayoutOrder(localLayoutList.get(i).getId(), i);
                    updatedList.add(localLayoutList.get(i));
                }
            }
            LanguageManager.getInstance().saveLayouts(updatedList, languageChanged);
        }

    }

    /**
     * On an io thread, marks every voice-to-text entry of the language as reset, writing each one
     * and logging it; the result is ignored.
     */
    private void resetVoiceTextFlags(final int langId) {
        Callable<Boolean> callable = new Callable<Boolean>() {
            @Override
            public Boolean call() {
                List<VoiceToTextEntry> voiceEntries = AppDatabase.getInstance().voiceToTextDao().getEntries(langId);
                if (voiceEntries != null && voiceEntries.size() > 0) {
                    for (VoiceToTextEntry entry : voiceEntries) {
                        entry.setReset(true);
                        AppDatabase.getInstance().voiceToTextDao().updateEntry(entry);
                        VoiceToTextLogger.INSTANCE.logEntry(0);
                    }
                }
                return true;
            }
        };
        Single.fromCallable(callable)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) { }

                    @Override
                    public void onSuccess(Boolean result) { }

                    @Override
                    public void onError(Throwable e) { }
                });
    }

    /**
     * Order matters: the temp list is shown first, the snapshot is copied before anything else
     * changes, and the pending removals are emptied so only removals from this session are
     * counted.
     */
    public void startShuffleMode() {
        showLoadingState();
        snapshotLayoutList.clear();
        snapshotLayoutList.addAll(localLayoutList);
        // Both language lists are emptied and pushed to their adapters, so only the draggable
        // local list is visible while shuffling.
        serverLanguageList.clear();
        suggestedLanguageList.clear();
        serverLanguageAdapter.setItems(serverLanguageList);
        suggestedLanguageAdapter.setItems(suggestedLanguageList);
        selectedLayoutList.clear();
        if (this.callback != null) {
            this.callback.onLayoutsReset();
        }
        // This is an alias, not a copy: later changes to snapshotLayoutList also show up through
        // savedLayoutList.
        this.savedLayoutList = snapshotLayoutList;
        KeyboardLayoutSync.onShuffleEnd();
        isLanguageShuffled=true;
    }

    /**
     * Keeps rows whose name starts with the query, ignoring case in the default locale. Example:
     * "fr" matches French but not Afrikaans. Local layouts are matched on their language name.
     */
    public void filterLanguages(String query) {
        // Don't restore the lists while a download is in progress
        if (this.isDownloading && query.isEmpty()) {
            return;
        }
        // If query is empty, restore all items
        if (query.isEmpty()) {
            // Restore server list
            serverLanguageAdapter.beginFilter();
            serverLanguageAdapter.notifyDataSetChanged();
            // Restore local list
            localLayoutAdapter.beginFilter();
            localLayoutAdapter.notifyDataSetChanged();
            // Restore suggested list
            suggestedLanguageAdapter.beginFilter();
            suggestedLanguageAdapter.notifyDataSetChanged();
            return;
        }
        // Filter server languages
        serverLanguageAdapter.beginFilter();
        List<KeyboardLanguageModel> allServerLangs = serverLanguageAdapter.getItems();
        List<KeyboardLanguageModel> filteredServerLangs = new ArrayList<>();
        for (int i = 0; i < allServerLangs.size(); i++) {
            KeyboardLanguageModel item = allServerLangs.get(i);
            if (item.getName().toLowerCase().startsWith(query.toLowerCase())) {
                filteredServerLangs.add(item);
            }
        }
        serverLanguageAdapter.setFilteredItems(filteredServerLangs);
        // Filter suggested languages
        suggestedLanguageAdapter.beginFilter();
        List<KeyboardLanguageModel> filteredSuggested = new ArrayList<>();
        List<KeyboardLanguageModel> allSuggested = suggestedLanguageAdapter.getItems();
        for (int i = 0; i < allSuggested.size(); i++) {
            KeyboardLanguageModel item = allSuggested.get(i);
            if (item.getName().toLowerCase().startsWith(query.toLowerCase())) {
                filteredSuggested.add(item);
            }
        }
        suggestedLanguageAdapter.setFilteredItems(filteredSuggested);
        // Filter local layouts
        localLayoutAdapter.beginFilter();
        List<LayoutsModel> filteredLocal = new ArrayList<>();
        List<LayoutsModel> allLocal = localLayoutAdapter.getItems();
        for (int i = 0; i < allLocal.size(); i++) {
            LayoutsModel item = allLocal.get(i);
            if (item.getLanguageName().toLowerCase().startsWith(query.toLowerCase())) {
                filteredLocal.add(item);
            }
        }
        localLayoutAdapter.setFilteredItems(filteredLocal);
    }

    /**
     * Collects the snapshot ids, the current ids and the removed ids before any list changes. With
     * isReset it restores the snapshot and reports commitLayoutOrder; otherwise it deletes the
     * pending removals and reports revertLayoutOrder. Exceptions are caught and printed.
     */
    public void applyLayoutChanges(boolean isReset) {
        try {
            if (l() != null && t()) {
                ((LanguageBaseActivity) l()).hideProgress();
            }
            long[] oldIds = new long[savedLayoutList.size()];
            for (int i = 0; i < savedLayoutList.size(); i++) {
                oldIds[i] = savedLayoutList.get(i).getId();
            }
            long[] newIds = new long[localLayoutList.size()];
            for (int i = 0; i < localLayoutList.size(); i++) {
                newIds[i] = localLayoutList.get(i).getId();
            }
            long[] removedIds = new long[selectedLayoutList.size()];
            for (int i = 0; i < selectedLayoutList.size(); i++) {
                removedIds[i] = selectedLayoutList.get(i).getId();
            }
            JSONObject json = new JSONObject();
            // A reset undoes every removal and reorder since shuffle started by copying the
            // snapshot back into the same local list object.
            if (isReset) {
                this.languageChanged = false;
                localLayoutList.clear();
                localLayoutList.addAll(snapshotLayoutList);
                localLayoutAdapter.clearSelection();
                localLayoutAdapter.setItems(localLayoutList);
                parentScrollView.setVisibility(View.VISIBLE);
                tempRecyclerView.setVisibility(View.GONE);
                loadServerLanguages();
                loadSuggestedLanguages();
                parentScrollView.setVisibility(View.VISIBLE);
                tempRecyclerView.setVisibility(View.GONE);
                KeyboardLayoutSync.commitLayoutOrder(newIds, oldIds, removedIds);
                return;
            } else {
                // Leaving shuffle mode shows the three-list page again and hides the temp list.
                parentScrollView.setVisibility(View.VISIBLE);
                tempRecyclerView.setVisibility(View.GONE);
                if (selectedLayoutList.size() > 0) {
                    // The pending removal list itself is passed, which is why deleteLayouts copies
                    // it before clearing.
                    deleteLayouts(selectedLayoutList);
                } else {
                    localLayoutAdapter.clearSelection();
                    localLayoutAdapter.setItems(localLayoutList);
                    loadServerLanguages();
                    loadSuggestedLanguages();
                }
                KeyboardLayoutSync.revertLayoutOrder(newIds, oldIds, removedIds);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        isLanguageShuffled=false;
    }

    /**
     * Returns whether the local adapter reports changes; the activity is reset only when l() is
     * non-null and t() is true.
     */
    public boolean handleBackPress() {
        if (l() != null && t()) {
            ((LanguageBaseActivity) l()).onActionUp();
            ((LanguageBaseActivity) l()).resetActivityState();
        }
        return localLayoutAdapter.hasChanges();
    }

    /**
     * Puts the shared local adapter into the temp list with a new vertical layout manager each
     * time shuffle starts.
     */
    private void showLoadingState() {
        parentScrollView.setVisibility(View.GONE);
        tempRecyclerView.setVisibility(View.VISIBLE);
        tempRecyclerView.setLayoutManager(new LinearLayoutManager(context, 1, false));
        tempRecyclerView.setAdapter(localLayoutAdapter);
    }

    // region SuggestedLanguageAdapter callbacks

    @Override
    public void onSuggestedLanguageClicked(KeyboardLanguageModel model) {
        // Unlike onLanguageClicked, this path does not set isDownloading and does not reset voice
        // entries.
        if (!isNotRapidClick()) {
            return;
        }
        downloadLanguage(model);
        if (this.callback != null) {
            this.callback.onItemSelected();
        }
    }

    @Override
    public void onSuggestedLayoutClicked(KeyboardLanguageModel model, int position) {
        if (!isNotRapidClick()) {
            return;
        }
        // Unlike onLanguageLayoutClicked, isDownloading is left unchanged here.
        openLayoutPager(model, position);
        KeyboardLayoutSync.onLanguageSelected(model);
    }

    // endregion

    // private helpers

    private void updateLanguageSelection(List<LayoutsModel> items) {
        try {
            // Chooses single or multi-language mode for newly downloaded layouts. A lone macronian
            // layout gives single mode, and several layouts give multi mode, but only when the
            // selected language count is not exactly one.
            if (items.size() == 1 && items.get(0).getType().equalsIgnoreCase("macronian") && LanguageManager.getInstance().getSelectedLanguages().size() != 1) {
                // Single macronian layout added -- switch to single-language mode
                SettingsManager.getInstance().setMultiLanguage(false);
                SettingsManager.getInstance().commit();
            } else if (items.size() > 1 && LanguageManager.getInstance().getSelectedLanguages().size() != 1) {
                // Several layouts added -- switch to multi-language mode
                SettingsManager.getInstance().setMultiLanguage(true);
                SettingsManager.getInstance().commit();
            } else {
                // Otherwise it checks how many of the new layouts remain after LanguageManager
                // filters them.
                List<LayoutsModel> filtered = LanguageManager.getInstance().filterLayouts(items);
                if (filtered.size() == 1 && !LanguageManager.getInstance().hasLayouts(items)) {
                    // Exactly one new layout that is not yet held is added only if it is the
                    // default layout; the layout count still goes up and single mode is set.
                    if (filtered.get(0) != null && filtered.get(0).getId() == DefaultLayoutPrefs.getDefaultLayoutId()) {
                        LanguageManager.getInstance().addLayout(filtered.get(0));
                    }
                    SettingsManager.getInstance().setLayoutCount(SettingsManager.getInstance().getLayoutCount() + 1);
                    SettingsManager.getInstance().setMultiLanguage(false);
                    SettingsManager.getInstance().commit();
                } else {
                    SettingsManager.getInstance().setMultiLanguage(true);
                    SettingsManager.getInstance().commit();
                    // Multi mode is committed on each pass; a held layout of the same language as
                    // the first new one, with a positive layout count, switches to single mode,
                    // turns off the language switch and stops the loop.
                    for (int i = 0; i < LanguageManager.getInstance().getLayouts().size(); i++) {
                        // If new language selected is already present
                        if (items.get(0).getLanguageId() == LanguageManager.getInstance().getLayouts().get(i).getLanguageId() && SettingsManager.getInstance().getLayoutCount() > 0) {
                            SettingsManager.getInstance().setMultiLanguage(false);
                            SettingsManager.getInstance().setLanguageSwitch(false);
                            break;
                        }
                        SettingsManager.getInstance().setMultiLanguage(true);
                        SettingsManager.getInstance().commit();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adjusts settings after one layout is removed in shuffle mode. Any exception, such as an
     * index past the end of filtered, is caught and printed, and the settings written before it
     * stay.
     */
    private void handleSelectionChange(List<LayoutsModel> deleted, List<LayoutsModel> remaining) {
        try {
            // With one selected language the default id is reset to -1.
            if (LanguageManager.getInstance().getSelectedLanguages().size() == 1) {
                SettingsManager.getInstance().setDefaultId(-1L);
                SettingsManager.getInstance().commit();
            }
            // If LanguageManager still holds layouts from the remaining local list, multi mode is
            // kept.
            if (LanguageManager.getInstance().hasLayouts(localLayoutList)) {
                SettingsManager.getInstance().setMultiLanguage(true);
                SettingsManager.getInstance().commit();
            } else if (LanguageManager.getInstance().getSelectedLanguages().size() == 2) {
                // With two selected languages, the remaining layout that is not the default one is
                // added, the count is raised and single mode is set.
                List<LayoutsModel> filtered = LanguageManager.getInstance().filterLayouts(remaining);
                SettingsManager.getInstance().setLayoutCount(SettingsManager.getInstance().getLayoutCount() + 1);
                if (filtered.get(0).getId() == DefaultLayoutPrefs.getDefaultLayoutId() && filtered.get(1) != null) {
                    LanguageManager.getInstance().addLayout(filtered.get(1));
                } else if (filtered.get(1).getId() == DefaultLayoutPrefs.getDefaultLayoutId() && filtered.get(0) != null) {
                    LanguageManager.getInstance().addLayout(filtered.get(0));
                }
                SettingsManager.getInstance().setMultiLanguage(false);
                SettingsManager.getInstance().commit();
            } else {
                // Each deleted layout rewrites the mode, so the last one decides it. Example:
                // deleting [last, other] resets the layout and sets languageChanged, then other
                // sets single mode, while languageChanged stays true.
                for (int i = 0; i < deleted.size(); i++) {
                    if (deleted.get(i).getId() == SettingsManager.getInstance().getLastLayoutId()) {
                        SettingsManager.getInstance().setMultiLanguage(true);
                        SettingsManager.getInstance().commit();
                        LanguageManager.getInstance().resetLayout();
                        this.languageChanged = true;
                    } else {
                        SettingsManager.getInstance().setMultiLanguage(false);
                        SettingsManager.getInstance().commit();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * onDismissed receives "clicked_back" or "clicked_confirm"; onItemSelected fires on language
     * clicks and on every pager result; onLayoutsReset fires when shuffle mode starts.
     */
    public interface LanguageCallback {
        void onDismissed(String action);

        void onItemSelected();

        void onLayoutsReset();
    }
}
