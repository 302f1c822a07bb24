/*
 * Runs a keyboard language settings screen that lists downloaded layouts and the languages that
 * still have layouts left to download, and lets the user download, reorder and remove layouts.
 * loadData can first run a language update sync and then calls loadAll, which starts three
 * independent queries on the io scheduler and pushes each result into its adapter on the main
 * thread. Tapping a language opens a pager activity with request code 1000, and its result feeds
 * downloadLayouts. Edit mode copies layouts into savedLayouts, moves tapped layouts into
 * selectedLayouts, and finishEditing either restores the copy or deletes the selection. Every
 * subscription's disposable goes into disposables.
 */
package com.lorlemex.keyboard.languages.ui;

import analytics.LanguageEvents;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.language.ActiveLayouts;
import app.language.AutoDownloadLanguageKt;
import app.language.LayoutModelCleanerKt;
import app.language.LanguagesSync;
import app.prefs.AiUiPrefs;
import app.prefs.LanguagePrefs;
import app.prefs.UserPrefs;
import app.util3.AppConstants;
import app.util3.AppUtils;
import app.util3.Logger;
import app.util3.StringUtils2;
import app.util3.Utils;

import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.activities.BaseActivity;
import com.lorlemex.keyboard.custom.CustomSSLPinningErrorView;
import com.lorlemex.keyboard.custom.KeyEventListenerEditText;
import com.lorlemex.keyboard.database.room.AppDatabase;
import com.lorlemex.keyboard.database.room.model.KeyboardLanguageModel;
import com.lorlemex.keyboard.database.room.model.LayoutsModel;
import com.lorlemex.keyboard.languages.LanguageDownloadManager;
import com.lorlemex.keyboard.languages.layoutpager.LanguagePagerActivity;
import com.lorlemex.keyboard.voiceToText.VoiceInputManager;
import com.quadarix.bobblesdk.core.executor.BobbleSchedulers;

import download.LanguageDownloader;

import drag.DragCallback;

import io.reactivex.Single;
import io.reactivex.SingleObserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import keyboard.languages.LanguageListAdapter;
import keyboard.languages.LayoutListAdapter;
import keyboard.languages.ServerLanguageAdapter;

import keyboard.language.KeyboardLanguageHelper;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import org.json.JSONObject;

import io.reactivex.functions.Function;

import app.voice.VoiceLanguageModel;

/**
 * The adapters and the search field call back into this activity through the four listener
 * interfaces it implements. The lists below are therefore edited from adapter callbacks, from Rx
 * callbacks that run on the main thread, and from lifecycle methods, and all of them share the
 * same fields.
 */
public class LanguageBaseActivity extends BaseActivity implements KeyEventListenerEditText.DispatchKeyEventListener, ServerLanguageAdapter.ServerLanguageListener, LanguageListAdapter.LanguageSelectionListener, LayoutListAdapter.LayoutAdapterListener {

    private AppCompatImageButton doneButton;
    private AppCompatImageView searchIcon;
    private KeyEventListenerEditText searchEdit;
    private Button clearButton;
    private TextView toolbarTitle;
    private AppCompatImageButton backButton;
    private RecyclerView localRecycler;
    private RecyclerView serverRecycler;
    private RecyclerView suggestedRecycler;
    private ServerLanguageAdapter serverAdapter;
    private LayoutListAdapter layoutAdapter;
    private LanguageListAdapter suggestedAdapter;
    /**
     * Set to this in onCreate before LayoutListAdapter is built, so layout callbacks come back to
     * onLayoutSelected, onStartDrag, onEditRequested and onLayoutsChanged.
     */
    private LayoutListAdapter.LayoutAdapterListener listener;
    /**
     * Shown in place of scrollView while editing. It is the only recycler that has the drag helper
     * attached.
     */
    private RecyclerView tempRecycler;
    private NestedScrollView scrollView;
    private ItemTouchHelper touchHelper;
    /**
     * Created once with the activity and filled only in onDestroy, just before it is broadcast.
     */
    private Intent broadcastIntent = new Intent();
    /**
     * Logged on each resume. onResume overwrites it from the "action_previous" extra, and
     * onActivityResult sets it to "clicked_back" or "clicked_confirm".
     */
    private String previousAction = "setting";
    /**
     * Downloaded layouts that back layoutAdapter. This list object is changed in place by loading,
     * downloading, selecting and restoring, and it is passed to ActiveLayouts.saveLayouts.
     */
    List<LayoutsModel> layouts = new ArrayList<>();
    /**
     * Fed to serverAdapter. A successful load replaces this reference with a new list instead of
     * filling the old one.
     */
    List<KeyboardLanguageModel> localLanguages = new ArrayList<>();
    /**
     * Fed to suggestedAdapter. Like localLanguages, it is replaced by reference when a load
     * succeeds.
     */
    List<KeyboardLanguageModel> serverLanguages = new ArrayList<>();
    /**
     * Copy of layouts taken when edit mode starts. Going back from editing copies it into layouts
     * again.
     */
    List<LayoutsModel> savedLayouts = new ArrayList<>();
    /**
     * Layouts the user has marked for removal in edit mode. finishEditing(false) hands this exact
     * list to removeLayouts.
     */
    List<LayoutsModel> selectedLayouts = new ArrayList<>();
    /**
     * Starts at the time the activity is constructed, so isClickAllowed also rejects clicks that
     * arrive within 500 ms of construction.
     */
    private long lastClickTime = System.currentTimeMillis();
    /**
     * Set when the current layout is among the removed or selected layouts, or when the adapter
     * reports a change. removeLayouts passes it to saveLayouts, and going back from editing clears
     * it.
     */
    private boolean isCurrentSelected = false;

    // Ignores clicks that come within 500 ms of the previous one.
    private boolean isClickAllowed() {
        // The time is stamped only when a click is accepted. Example: after an accepted click at
        // 1000 ms, a click at 1300 ms is rejected (300 < 500) and a click at 1500 ms is accepted,
        // because the window is measured from the last accepted click.
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastClickTime < 500) {
            return false;
        }
        lastClickTime = currentTime;
        return true;
    }

    /**
     * Deletes layouts by id through LanguageDownloader on the io scheduler, then refreshes the
     * edit state and the language lists on the main thread. If the list is empty, no delete runs;
     * the adapter leaves edit mode and both language lists reload right away.
     */
    private void removeLayouts(List<LayoutsModel> layoutsToRemove) {
        List<Long> layoutIds = new ArrayList<>();
        for (LayoutsModel layout : layoutsToRemove) {
            layoutIds.add(layout.getId());
        }
        if (layoutIds.size() == 0) {
            layoutAdapter.resetEditState();
            layoutAdapter.notifyDataSetChanged();
            loadLocalLanguages();
            loadServerLanguages();
            return;
        }
        // The delete runs on the io scheduler and the observer below runs on the main thread, so
        // the adapter and list changes happen on the UI thread.
        LanguageDownloader.getInstance().deleteLayouts(layoutIds).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new SingleObserver<Integer>() {
            @Override
            public void onSubscribe(Disposable disposable) {
                if (disposables != null) {
                    disposables.add(disposable);
                }
            }

            @Override
            public void onSuccess(Integer updatedCount) {
                // Leaves edit mode and redraws first, then reloads both language lists so
                // languages whose layouts were removed can show up again.
                if (layoutAdapter != null) {
                    layoutAdapter.resetEditState();
                    layoutAdapter.notifyDataSetChanged();
                }
                // finishEditing passes selectedLayouts itself as layoutsToRemove, so this copy is
                // taken before the clear below empties that list. The cleaner, merge-deletion and
                // auto-download calls at the end of this method receive the copy.
                ArrayList<LayoutsModel> layoutsList = new ArrayList<>(layoutsToRemove);

                selectedLayouts.clear();
                loadLocalLanguages();
                loadServerLanguages();
                // Saves the remaining layouts with the isCurrentSelected value as it is here,
                // before the loop below may change it. onLayoutSelected has already removed the
                // selected layouts from layouts.
                ActiveLayouts.getInstance().saveLayouts(layouts,isCurrentSelected);
                LayoutModelCleanerKt.cleanAsync(layoutsList);
                // When the flag is still false, it turns true once any removed id equals the id of
                // ActiveLayouts' current layout. The loop breaks on the next element after that.
                if(!isCurrentSelected){
                    LayoutsModel previousSelectedLayout = ActiveLayouts.getInstance().getCurrentLayout();

                    for (LayoutsModel layoutsModel : layoutsToRemove) {
                        if(!isCurrentSelected){
                            isCurrentSelected = layoutsModel.getId() == previousSelectedLayout.getId();
                        }else{
                            break;
                        }
                    }
                }

                LanguageDownloadManager.getInstance().scheduleMergeDeletion(layoutsList);
                AutoDownloadLanguageKt.clearDownloadedLayouts(layoutsList);
            }

            @Override
            public void onError(Throwable e) {

            }
        });
    }

    /**
     * Reloads the downloaded-layout list through getLayouts(true). The list is refilled in place,
     * so any code that holds the layouts reference sees the new contents. On failure, a toast is
     * shown and the list stays empty.
     */
    private void loadLayouts() {
        // Emptied at once, so until the query finishes the list is empty and any save or download
        // that runs meanwhile sees no layouts.
        layouts.clear();
        LanguageDownloader.getInstance().getLayouts(true).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new SingleObserver<List<LayoutsModel>>() {
            @Override
            public void onSubscribe(Disposable disposable) {
                if (disposables != null) {
                    disposables.add(disposable);
                }
            }

            @Override
            public void onSuccess(List<LayoutsModel> layoutsList) {
                if (layouts != null) {
                            layouts.clear();
                            layouts.addAll(layoutsList);
                }
                if (layoutAdapter != null) {
                            layoutAdapter.updateList(layouts);
                }
            }

            @Override
            public void onError(Throwable e) {
                Utils.showToastIfAllowed(LanguageBaseActivity.this, getApplicationContext().getResources().getString(com.lorlemex.keyboard.R.string.error_in_fetching_languages));
            }
        });
    }

    /**
     * Builds the language list for serverAdapter from getAvailableLayouts(false). The grouping and
     * filtering run inside map on the io scheduler, and only the finished list reaches the main
     * thread.
     */
    private void loadLocalLanguages() {
        localLanguages.clear();
        LanguageDownloader.getInstance().getAvailableLayouts(false).subscribeOn(io.reactivex.schedulers.Schedulers.io()).map(new Function<List<LayoutsModel>, List<KeyboardLanguageModel>>() {

            @Override
            public List<KeyboardLanguageModel> apply(List<LayoutsModel> allLayoutsList) {
                // Groups layouts by language id. Example: A(lang 1, downloaded), B(lang 1, not
                // downloaded), C(lang 2, downloaded) gives {1:[A,B], 2:[C]}. The filter below
                // drops language 2, so only language 1 is listed, with a layout count of 2.
                HashMap<Long, List<LayoutsModel>> languageLayoutsCountMap = new HashMap<Long, List<LayoutsModel>>();
                for (LayoutsModel layout : allLayoutsList) {
                    long languageId = layout.getLanguageId();
                    if (languageLayoutsCountMap.containsKey(languageId)) {
                        List<LayoutsModel> layoutsCount = languageLayoutsCountMap.get(layout.getLanguageId());
                        layoutsCount.add(layout);
                        languageLayoutsCountMap.put(languageId, layoutsCount);
                    } else {
                        List<LayoutsModel> layoutsCount = new ArrayList<>();
                        layoutsCount.add(layout);
                        languageLayoutsCountMap.put(languageId, layoutsCount);
                    }
                }

                // Drop languages whose layouts are all downloaded already.
                for (Iterator<Long> it = languageLayoutsCountMap.keySet().iterator(); it.hasNext(); ) {
                    List<LayoutsModel> layoutsModels = languageLayoutsCountMap.get(it.next());
                    boolean isLayoutDownload = true;
                    if (layoutsModels.size() > 0) {
                        for (LayoutsModel layoutsModel : layoutsModels) {
                            if (!layoutsModel.isDownloaded()) {
                                isLayoutDownload = false;
                                break;
                            }
                        }
                        if (isLayoutDownload) {
                            it.remove();
                        }
                    }
                }

                // Creates one model per remaining language id, in the order that id first appears
                // in allLayoutsList. The contains check removes duplicates only as far as
                // KeyboardLanguageModel's equals treats two models with the same id and name as
                // equal.
                List<KeyboardLanguageModel> languages = new ArrayList<>();
                for (LayoutsModel layout : allLayoutsList) {
                    if (languageLayoutsCountMap.containsKey(layout.getLanguageId())) {
                        KeyboardLanguageModel language = new KeyboardLanguageModel();
                        language.setId(layout.getLanguageId());
                        language.setName(layout.getLanguageName());
                        if (!languages.contains(language)) {
                            languages.add(language);
                        }
                    }
                }

                for (KeyboardLanguageModel language : languages) {
                    // The count covers every layout of the language, downloaded ones included. get
                    // cannot return null here because each model was built from a key that is
                    // still in the map.
                    language.setLayoutCount(languageLayoutsCountMap.get(language.getId()).size());
                }
                return languages;
            }
        }).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new SingleObserver<List<KeyboardLanguageModel>>() {
            @Override
            public void onSubscribe(Disposable disposable) {
                if (disposables != null) {
                    disposables.add(disposable);
                }
            }

            @Override
            public void onSuccess(List<KeyboardLanguageModel> languages) {
                // Replaces the list that was cleared when the load started. An error leaves it
                // empty, because onError does nothing.
                localLanguages = languages;

                if (serverAdapter != null) {
                    serverAdapter.updateList(localLanguages);
                }
            }

            @Override
            public void onError(Throwable e) {

            }
        });

    }

    /**
     * Looks up the layouts of the tapped language and opens the pager only if there is at least
     * one. An empty or failed lookup opens nothing and gives no feedback.
     */
    private void openLanguagePager(KeyboardLanguageModel selectedLanguage, int index) {
        LanguageDownloader.getInstance().getLanguageLayouts(selectedLanguage.getId(), false).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new SingleObserver<List<LayoutsModel>>() {
            @Override
            public void onSubscribe(Disposable disposable) {
                if (disposables != null) {
                    disposables.add(disposable);
                }
            }

            @Override
            public void onSuccess(List<LayoutsModel> layoutsList) {
                if (layoutsList != null && layoutsList.size() > 0) {
                    Intent intent = new Intent(LanguageBaseActivity.this, LanguagePagerActivity.class);
                    // The pager's result comes back to onActivityResult under request code 1000,
                    // with the "selected_layout_model" and "all_selected_layout_count" extras.
                    intent.putParcelableArrayListExtra("layout_model_key", new ArrayList<>(layoutsList));
                    intent.putExtra("selected_language_model", selectedLanguage);
                    startActivityForResult(intent, 1000);
                }
            }

            @Override
            public void onError(Throwable e) {
            }
        });
    }

    /**
     * Runs the same grouping and filtering as loadLocalLanguages, but on
     * getAvailableLayouts(true), and feeds the result to suggestedAdapter.
     */
    private void loadServerLanguages() {
        serverLanguages.clear();
        LanguageDownloader.getInstance().getAvailableLayouts(true).subscribeOn(io.reactivex.schedulers.Schedulers.io()).map(new Function<List<LayoutsModel>, List<KeyboardLanguageModel>>() {

            @Override
            public List<KeyboardLanguageModel> apply(List<LayoutsModel> allLayoutsList) {
                HashMap<Long, List<LayoutsModel>> languageLayoutsCountMap = new HashMap<Long, List<LayoutsModel>>();
                for (LayoutsModel layout : allLayoutsList) {
                    long languageId = layout.getLanguageId();
                    if (languageLayoutsCountMap.containsKey(languageId)) {
                        List<LayoutsModel> layoutsCount = languageLayoutsCountMap.get(layout.getLanguageId());
                        layoutsCount.add(layout);
                        languageLayoutsCountMap.put(languageId, layoutsCount);
                    } else {
                        List<LayoutsModel> layoutsCount = new ArrayList<>();
                        layoutsCount.add(layout);
                        languageLayoutsCountMap.put(languageId, layoutsCount);
                    }
                }


                // Drop languages whose layouts are all downloaded already.
                for (Iterator<Long> it = languageLayoutsCountMap.keySet().iterator(); it.hasNext(); ) {
                    List<LayoutsModel> layoutsModels = languageLayoutsCountMap.get(it.next());
                    boolean isLayoutDownload = true;
                    if (layoutsModels.size() > 0) {
                        for (LayoutsModel layoutsModel : layoutsModels) {
                            if (!layoutsModel.isDownloaded()) {
                                isLayoutDownload = false;
                                break;
                            }
                        }
                        if (isLayoutDownload) {
                            it.remove();
                        }
                    }
                }

                List<KeyboardLanguageModel> languages = new ArrayList<>();
                for (LayoutsModel layout : allLayoutsList) {
                    if (languageLayoutsCountMap.containsKey(layout.getLanguageId())) {
                        KeyboardLanguageModel language = new KeyboardLanguageModel();
                        language.setId(layout.getLanguageId());
                        language.setName(layout.getLanguageName());
                        if (!languages.contains(language)) {
                            languages.add(language);
                        }
                    }
                }
                for (KeyboardLanguageModel language : languages) {
                    language.setLayoutCount(languageLayoutsCountMap.get(language.getId()).size());
                }
                return languages;
            }
        }).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new SingleObserver<List<KeyboardLanguageModel>>() {
            @Override
            public void onSubscribe(Disposable disposable) {
                if (disposables != null) {
                    disposables.add(disposable);
                }
            }

            @Override
            public void onSuccess(List<KeyboardLanguageModel> languages) {
                // Replaces the cleared list by reference. An error leaves it empty.
                serverLanguages = languages;

                if (suggestedAdapter != null) {
                    suggestedAdapter.updateList(serverLanguages);
                }

            }

            @Override
            public void onError(Throwable e) {

            }
        });

    }

    /**
     * Puts the edit list in place of the scrolling page. The same layoutAdapter is also attached
     * to localRecycler in onCreate, so both recyclers show the same adapter.
     */
    private void showDownloadList() {
        scrollView.setVisibility(View.GONE);
        tempRecycler.setVisibility(View.VISIBLE);

        tempRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        tempRecycler.setAdapter(layoutAdapter);
    }

    /**
     * Any exception from the input method service is printed and ignored.
     */
    private void hideSoftInput(View v) {
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When isResumed is true, a language update sync runs with a timeout read from LanguagePrefs,
     * in seconds. doFinally calls loadAll once the sync succeeds, fails, times out or is disposed.
     * Errors are logged through doOnError, and the empty error consumer swallows them. When
     * isResumed is false, the lists load straight away.
     */
    private void loadData() {
        try {
            if(isResumed) {
                // The disposable is kept in disposables, like the ones from every other
                // subscription here.
                disposables.add(LanguagesSync.checkForLanguageUpdatesRx(true, true).timeout(
                                LanguagePrefs.getInstance().getSyncTimeout(), TimeUnit.SECONDS).observeOn(BobbleSchedulers.main())
                        .doOnError(Logger::printIfDebug)
                        .doFinally(() -> {
                            loadAll();
                            return;
                        }).toObservable().subscribe(ignored -> {
                        }, throwable -> {
                        }));
            }else{
                loadAll();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Forces the soft keyboard to toggle so it appears while the search field takes focus.
     */
    private void toggleSoftInput(View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        }
    }

    /**
     * Runs on every onResume, so these listeners are set again each time. If btn_back resolves to
     * the same view as backButton, this click listener replaces the one onCreate set, because
     * onResume runs after onCreate.
     */
    private void setupToolbar() {
        Toolbar toolbar = findViewById(com.lorlemex.keyboard.R.id.toolbar);
        TextView title = toolbar.findViewById(com.lorlemex.keyboard.R.id.toolbar_title);
        View btnBack = toolbar.findViewById(com.lorlemex.keyboard.R.id.btn_back);
        title.setText(com.lorlemex.keyboard.R.string.languages);
        setSupportActionBar(toolbar);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // resetSearchState always closes the search UI. If the adapter is in edit mode,
                // back undoes the edit; if it is not, back finishes the activity.
                if (resetSearchState())  {
                    doneButton.setVisibility(View.GONE);
                    LanguageBaseActivity.this.finishEditing(true);
                } else {
                    LanguageBaseActivity.this.finish();
                }
            }
        });

        doneButton = findViewById(com.lorlemex.keyboard.R.id.buttonDone);
        doneButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The Done button commits the edit. finishEditing(false) deletes the layouts in
                // selectedLayouts, if there are any.
                doneButton.setVisibility(View.GONE);
                LanguageBaseActivity.this.finishEditing(false);
            }
        });

    }

    /**
     * Downloads every layout of a language. On a non-empty result, it updates the selection prefs,
     * removes the language from both language lists, appends the new layouts and saves them.
     */
    private void downloadLanguage(KeyboardLanguageModel language) {
        LanguageDownloader.getInstance().downloadLanguage(true, language.getId()).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new SingleObserver<List<LayoutsModel>>() {
            @Override
            public void onSubscribe(Disposable disposable) {
                if (disposables != null) {
                    disposables.add(disposable);
                }
            }

            @Override
            public void onSuccess(List<LayoutsModel> newLayoutModels) {
                if (newLayoutModels != null && newLayoutModels.size() > 0) {

                    // When only one layout is active, the keyboard switches to the first new
                    // layout and the change counter goes up. When more are active, only the
                    // layoutsUpdated flag is set, so the user's current layout stays.
                    if (ActiveLayouts.getInstance().getLayouts().size() == 1) {

                        ActiveLayouts.getInstance().selectLayout(newLayoutModels.get(0));
                        LanguagePrefs.getInstance().setLanguageChangeCount(LanguagePrefs.getInstance().getLanguageChangeCount() + 1);
                        LanguagePrefs.getInstance().setLayoutsUpdated(false);
                        LanguagePrefs.getInstance().apply();
                    } else {
                        LanguagePrefs.getInstance().setLayoutsUpdated(true);
                        LanguagePrefs.getInstance().apply();
                    }
                    if (localLanguages != null) {
                        // Removal uses the model's equals, so the language drops from the list
                        // only if an equal model is present.
                        if (localLanguages.contains(language)) {
                            localLanguages.remove(language);

                            if (serverAdapter != null) {
                                serverAdapter.updateList(localLanguages);
                            }
                        }
                    }
                    if (serverLanguages != null) {
                        if (serverLanguages.contains(language)) {
                            serverLanguages.remove(language);

                            if (suggestedAdapter != null) {
                                suggestedAdapter.updateList(serverLanguages);
                            }
                        }
                    }

                    if (layouts != null) {
                        layouts.addAll(newLayoutModels);
                    }
                    if (layoutAdapter != null) {
                        layoutAdapter.updateList(layouts);
                    }
                    Utils.showToastIfAllowed(LanguageBaseActivity.this, String.format(getString(com.lorlemex.keyboard.R.string.language_downloaded), language.getName()));
                    UserPrefs.getInstance().setLanguagesChanged(true);
                    UserPrefs.getInstance().apply();
                    // Passes false as the flag, unlike downloadLayouts, which passes true.
                    ActiveLayouts.getInstance().saveLayouts(layouts, false);
                    LanguageDownloadManager.getInstance().updateLanguage(newLayoutModels.get(0));
                    LanguageEvents.logLanguageDownloaded(language, newLayoutModels);
                    // isDownloading is cleared after every result and after an error.
                    isDownloading = false;

                } else {
                    isDownloading = false;
                }
            }

            @Override
            public void onError(Throwable e) {
                isDownloading = false;
                LanguageEvents.logLanguageDownloadFailed(language);
            }
        });
    }

    /**
     * Downloads chosen layouts returned from the pager. isAllSelected comes from the pager's
     * "all_selected_layout_count" extra, and when it is true the language is also removed from
     * both language lists.
     */
    private void downloadLayouts(List<LayoutsModel> layoutsToDownload, boolean isAllSelected) {
        List<Long> layoutIds = new ArrayList<>();
        for (LayoutsModel layout : layoutsToDownload) {
            layoutIds.add(layout.getId());
        }
        LanguageDownloader.getInstance().downloadLayouts(true, layoutIds).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new SingleObserver<List<LayoutsModel>>() {
            @Override
            public void onSubscribe(Disposable disposable) {
                if (disposables != null) {
                    disposables.add(disposable);
                }
            }

            @Override
            public void onSuccess(List<LayoutsModel> newLayouts) {
                // Runs before the new layouts are appended and before saveLayouts below, so the
                // ActiveLayouts counts it reads come before this save.
                updateLanguageState(layoutsToDownload);

                // Appends only the returned layouts whose ids were requested, in the order they
                // were requested. An empty result adds nothing.
                for (LayoutsModel downloadedLayout : layoutsToDownload) {
                    for (LayoutsModel newLayout : newLayouts) {
                        if (newLayout.getId() == downloadedLayout.getId()) {
                            layouts.add(newLayout);
                        }
                    }
                }
                if (layoutAdapter != null) {
                    layoutAdapter.updateList(layouts);
                }

                // With an empty result, nothing is saved and no language update is sent, but the
                // toast and the languagesChanged flag below still apply.
                if (newLayouts.size() > 0) {
                    ActiveLayouts.getInstance().saveLayouts(layouts, true);
                    if (layoutsToDownload.size() > 0) {
                        for (LayoutsModel layoutsModel : layoutsToDownload) {
                            LanguageDownloadManager.getInstance().updateLanguage(layoutsModel);
                        }
                    }

                }
                if (isAllSelected) {
                    // Finds the language of the first requested layout. Example: requested layouts
                    // with language id 7 and localLanguages [3, 7, 9] give index 1, so 7 is
                    // removed. If the id is absent, index stays at -1 and nothing is removed.
                    int index = -1;
                    for (int i = 0; i < localLanguages.size(); i++) {
                        KeyboardLanguageModel language = localLanguages.get(i);
                        if (newLayouts.size() > 0) {
                            if (language != null) {
                                if (language.getId() == layoutsToDownload.get(0).getLanguageId()) {
                                    index = i;
                                    break;
                                }
                            }
                        }
                    }
                    if (index >= 0 && index < localLanguages.size()) {
                        localLanguages.remove(index);

                        if (serverAdapter != null) {
                            serverAdapter.updateList(localLanguages);
                        }
                    }

                    index = -1;

                    for (int i = 0; i < serverLanguages.size(); i++) {
                        KeyboardLanguageModel language = serverLanguages.get(i);
                        if (newLayouts.size() > 0) {
                            if (language != null) {
                                if (language.getId() == layoutsToDownload.get(0).getLanguageId()) {
                                    index = i;
                                    break;
                                }
                            }
                        }
                    }
                    if (index >= 0 && index < serverLanguages.size()) {
                        serverLanguages.remove(index);
                        if (suggestedAdapter != null) {
                            suggestedAdapter.updateList(serverLanguages);
                        }
                    }

                }

                // Joins non-empty short names with ", ". Example: "EN", "", "HI" gives "EN, HI".
                // If every name is empty, no toast is shown.
                StringBuilder message = new StringBuilder("");
                for (LayoutsModel newLayout : layoutsToDownload) {
                    if (newLayout != null && StringUtils2.isNotEmpty(newLayout.getShortName())) {
                        if (message.length() == 0) {
                            message.append(newLayout.getShortName());
                        } else {
                            message.append(", ");
                            message.append(newLayout.getShortName());
                        }
                    }
                }
                if (message.length() > 0) {
                    Utils.showToastIfAllowed(LanguageBaseActivity.this, String.format(getString(com.lorlemex.keyboard.R.string.downloaded), message.toString()));
                }

                UserPrefs.getInstance().setLanguagesChanged(true);
                UserPrefs.getInstance().apply();
                LanguageEvents.logLayoutConfirmed(layoutsToDownload);
                // Cleared on success here and in onError, so a search query typed later can again
                // reset the lists.
                isDownloading = false;
            }

            @Override
            public void onError(Throwable e) {
                isDownloading = false;
                LanguageEvents.logLayoutsDownloadFailed();
            }
        });
    }

    /**
     * Updates the prefs after a layout is marked for removal. layoutModelList is the remaining
     * layouts. Any exception, including get on a list shorter than two in the two-layout branch,
     * is caught and printed, and the prefs written up to that point stay.
     */
    private void updateSelectionState(List<LayoutsModel> layoutsSelected, List<LayoutsModel> layoutModelList) {
        try {
            if (ActiveLayouts.getInstance().getLayouts().size() == 1) {
                LanguagePrefs.getInstance().setPreviousLayoutId(-1);
                LanguagePrefs.getInstance().apply();
            }
            // If the current layout is still in the remaining list, only the layoutsUpdated flag
            // is raised and the selection is left as it is.
            if (ActiveLayouts.getInstance().containsCurrentLayout(layouts)) {

                LanguagePrefs.getInstance().setLayoutsUpdated(true);
                LanguagePrefs.getInstance().apply();
            } else if (ActiveLayouts.getInstance().getLayouts().size() == 2) {
                // With exactly two active layouts, the macronian entries are dropped. The keyboard
                // then switches to whichever of the first two remaining entries is not the
                // selected layout.
                List<LayoutsModel> newSelectedLayout = ActiveLayouts.getInstance().withoutMacronian(layoutModelList);
                LanguagePrefs.getInstance().setLanguageChangeCount(LanguagePrefs.getInstance().getLanguageChangeCount() + 1);
                if (newSelectedLayout.get(0).getId() == KeyboardLanguageHelper.getSelectedLayoutId() && newSelectedLayout.get(1) != null) {
                    ActiveLayouts.getInstance().selectLayout(newSelectedLayout.get(1));
                } else if (newSelectedLayout.get(1).getId() == KeyboardLanguageHelper.getSelectedLayoutId() && newSelectedLayout.get(0) != null) {
                    ActiveLayouts.getInstance().selectLayout(newSelectedLayout.get(0));
                }
                LanguagePrefs.getInstance().setLayoutsUpdated(false);
                LanguagePrefs.getInstance().apply();
            } else {
                // Each selected layout rewrites the flag, so the last one decides it. Example:
                // with [current, other], the first pass calls replaceCurrentLayout and sets the
                // flag to true, and the second pass sets it back to false.
                for (int i = 0; i < layoutsSelected.size(); i++) {

                    if (layoutsSelected.get(i).getId() == LanguagePrefs.getInstance().getCurrentLayoutId()) {
                        LanguagePrefs.getInstance().setLayoutsUpdated(true);
                        LanguagePrefs.getInstance().apply();

                        ActiveLayouts.getInstance().replaceCurrentLayout();
                        isCurrentSelected = true;
                    } else {
                        LanguagePrefs.getInstance().setLayoutsUpdated(false);
                        LanguagePrefs.getInstance().apply();
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decides whether the keyboard should switch to a newly downloaded layout and which
     * LanguagePrefs flags to set. It returns early in two cases: a single macronian layout when
     * more than one layout is active, and several layouts when the active count is not 1. Any
     * exception is caught and printed.
     */
    private void updateLanguageState(List<LayoutsModel> layoutModels) {
        try {
            if (layoutModels.size() == 1) {
                if (layoutModels.get(0).getType().equalsIgnoreCase("macronian")) {
                    if (ActiveLayouts.getInstance().getLayouts().size() != 1) {
                        LanguagePrefs.getInstance().setLayoutsUpdated(false);
                        LanguagePrefs.getInstance().apply();
                        return;
                    }
                }
            }
            if (layoutModels.size() > 1) {
                if (ActiveLayouts.getInstance().getLayouts().size() != 1) {
                    LanguagePrefs.getInstance().setLayoutsUpdated(true);
                    LanguagePrefs.getInstance().apply();
                    return;
                }
            }
            // Example: a download of [macronian, qwerty] with one active layout leaves [qwerty].
            // If the current layout is not among the downloads, the first branch below runs.
            List<LayoutsModel> newSelectedLayout = ActiveLayouts.getInstance().withoutMacronian(layoutModels);

            if (newSelectedLayout.size() == 1 && !ActiveLayouts.getInstance().containsCurrentLayout(layoutModels)) {
                // The keyboard switches only if the single remaining layout's id equals
                // KeyboardLanguageHelper's selected id. The counter and flag change either way.
                if (newSelectedLayout.get(0) != null && newSelectedLayout.get(0).getId() == KeyboardLanguageHelper.getSelectedLayoutId()) {
                    ActiveLayouts.getInstance().selectLayout(newSelectedLayout.get(0));
                }
                LanguagePrefs.getInstance().setLanguageChangeCount(LanguagePrefs.getInstance().getLanguageChangeCount() + 1);
                LanguagePrefs.getInstance().setLayoutsUpdated(false);
                LanguagePrefs.getInstance().apply();
            } else {
                LanguagePrefs.getInstance().setLayoutsUpdated(true);
                LanguagePrefs.getInstance().apply();
                // Example: the first download has language 5, the active layouts have languages
                // [3, 5] and the change count is 2. Index 0 sets the flag to true; index 1
                // matches, so updated and pending become false and the loop stops.
                for (int index = 0; index < ActiveLayouts.getInstance().getLayouts().size(); index++) {
                    if (layoutModels.get(0).getLanguageId() == ((LayoutsModel) ActiveLayouts.getInstance().getLayouts().get(index)).getLanguageId()
                            && LanguagePrefs.getInstance().getLanguageChangeCount() > 0) {
                        LanguagePrefs.getInstance().setLayoutsUpdated(false);
                        LanguagePrefs.getInstance().setLayoutsUpdatePending(false);
                        break;
                    }
                    LanguagePrefs.getInstance().setLayoutsUpdated(true);
                    LanguagePrefs.getInstance().apply();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Adapter callback. Marks the current layout as affected so that the next removeLayouts saves
     * with true.
     */
    @Override
    public void onLayoutsChanged() {
        isCurrentSelected = true;
    }

    /**
     * The three loads are independent subscriptions, so their results can arrive in any order.
     */
    private void loadAll() {
        loadLayouts();
        loadLocalLanguages();
        loadServerLanguages();
    }


    /**
     * On the io scheduler, turns voice input off for every voice model of this language id and
     * writes each one back. For each model updated, it also sets VoiceInputManager's stored value
     * to 0. The result and any error are ignored.
     */
    private void markLanguageDeleted(int languageId) {
        Single.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                List<VoiceLanguageModel> models = AppDatabase.getInstance().voiceLanguageDao().getByLanguageId(languageId);
                if (models != null && models.size() > 0) {
                    for (VoiceLanguageModel model : models) {
                        model.setIsVoiceEnabled(false);
                        AppDatabase.getInstance().voiceLanguageDao().update(model);
                        VoiceInputManager.Companion.setStoredValue(0);
                    }
                }
                return true;
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new SingleObserver<Boolean>() {
            @Override
            public void onSubscribe(Disposable disposable) {
                if (disposables != null) {
                    disposables.add(disposable);
                }
            }

            @Override
            public void onSuccess(Boolean result) {
            }

            @Override
            public void onError(Throwable e) {
            }
        });
    }

    /**
     * Set true in onCreate just before loadData and false in onPause; onResume does not set it
     * again. Only loadData reads it.
     */
    private boolean isResumed = false;

    /**
     * Leaves edit mode. It first captures the ids of snapshot, of the current layouts and of
     * selectedLayouts for the event log, then either restores savedLayouts (back) or applies the
     * removals (confirm). Any exception is printed.
     */
    public void finishEditing(boolean isBackButtonClick) {
        try {
            showSearchIcon();
            // snapshot is the same list object as savedLayouts after enterSearchMode, so these ids
            // are the layouts as they were when editing began.
            long[] snapshot_items = new long[snapshot.size()];
            for (int i = 0; i < snapshot.size(); i++) {
                snapshot_items[i] = snapshot.get(i).getId();
            }
            long[] layout_list = new long[layouts.size()];
            for (int i = 0; i < layouts.size(); i++) {
                layout_list[i] = layouts.get(i).getId();
            }

            long[] selected_layouts = new long[selectedLayouts.size()];
            for (int i = 0; i < selectedLayouts.size(); i++) {
                selected_layouts[i] = selectedLayouts.get(i).getId();
            }

            JSONObject changes = new JSONObject();


            // Back copies savedLayouts into layouts, which restores the layouts that were marked,
            // and reloads both language lists. Returning here skips the isSearching reset at the
            // end of the method.
            if (isBackButtonClick) {
                isCurrentSelected = false;
                layouts.clear();
                layouts.addAll(savedLayouts);
                layoutAdapter.resetEditState();
                layoutAdapter.updateList(layouts);
                scrollView.setVisibility(View.VISIBLE);
                tempRecycler.setVisibility(View.GONE);
                loadLocalLanguages();
                loadServerLanguages();
                scrollView.setVisibility(View.VISIBLE);
                tempRecycler.setVisibility(View.GONE);

                LanguageEvents.logLanguageEditBack(layout_list, snapshot_items, selected_layouts);
                return;
            } else {
                scrollView.setVisibility(View.VISIBLE);
                tempRecycler.setVisibility(View.GONE);

                // Confirm with nothing marked only leaves edit mode and reloads the language
                // lists. Otherwise removeLayouts deletes the marked layouts and does the refresh
                // itself once the delete succeeds.
                if (selectedLayouts.size() > 0) {
                    removeLayouts(selectedLayouts);
                } else {
                    layoutAdapter.resetEditState();
                    layoutAdapter.updateList(layouts);

                    loadLocalLanguages();
                    loadServerLanguages();
                }
                LanguageEvents.logLanguageEditConfirm(layout_list, snapshot_items, selected_layouts);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        isSearching = false;
    }

    /**
     * Besides returning whether the adapter is in edit mode, this closes the search field, clears
     * any filter and hides the search icon, so every caller gets those effects too.
     */
    public boolean resetSearchState() {
        onActionUp();
        hideSearchIcon();
        return layoutAdapter.isEditing();
    }

    /**
     * setText fires the text watcher, which calls filterLists with an empty query and restores the
     * lists unless isDownloading is true.
     */
    public void clearSearchText() {
        if (searchEdit != null) {
            searchEdit.setText("");
        }
    }

    @Override
    public void onLanguageItemClicked(KeyboardLanguageModel selectedLanguage, int index) {
        if (!isClickAllowed()) return;

        isDownloading = true;
        openLanguagePager(selectedLanguage, index);
        LanguageEvents.logLanguageArrowTapped(selectedLanguage);
    }

    @Override
    public void onLanguageClicked(KeyboardLanguageModel selectedLanguage, int index) {
        if (!isClickAllowed()) return;

        openLanguagePager(selectedLanguage, index);
        LanguageEvents.logLanguageArrowTapped(selectedLanguage);
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        touchHelper.startDrag(viewHolder);
    }

    @Override
    public void onEditRequested() {
        if (!isClickAllowed()) return;

        enterSearchMode();
        LanguageEvents.logPencilTapped();
    }

    @Override
    public void onLanguageDownload(KeyboardLanguageModel selectedLanguage) {
        try {
            if (!isClickAllowed()) return;

            isDownloading = true;
            downloadLanguage(selectedLanguage);
            clearSearchText();
            markLanguageDeleted((int) selectedLanguage.getId());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLanguageDownloadRequested(KeyboardLanguageModel language) {
        if (!isClickAllowed()) return;

        downloadLanguage(language);
        clearSearchText();
    }

    @Override
    public void onLayoutSelected(LayoutsModel selectedLayout) {
        if (!isClickAllowed()) return;

        selectedLayouts.add(selectedLayout);
        layouts.remove(selectedLayout);
        updateSelectionState(selectedLayouts, layouts);
        layoutAdapter.updateList(layouts);
    }

    /**
     * After enterSearchMode, this points to the same list as savedLayouts; it is not a copy.
     */
    private List<LayoutsModel> snapshot = new ArrayList<>();
    /**
     * While true, filterLists ignores empty queries, so lists are not restored during a pager
     * visit or a download.
     */
    private boolean isDownloading = false;
    private CompositeDisposable disposables = new CompositeDisposable();
    private final CompositeDisposable pendingDisposables = new CompositeDisposable();

    /**
     * An empty query restores all three adapters. A non-empty query restores each one and then
     * keeps items whose language name contains the query, ignoring case. Example: "hin" keeps
     * "Hindi" but not "English". Layouts are matched on their language name, not their own name.
     */
    public void filterLists(String query) {

        // Returning here leaves any current filter in place until isDownloading is cleared.
        if (isDownloading && query.isEmpty())
            return;

        if (query.isEmpty()) {
            serverAdapter.restoreList();
            serverAdapter.notifyDataSetChanged();
            layoutAdapter.restoreList();

            layoutAdapter.notifyDataSetChanged();
            suggestedAdapter.restoreItems();
            suggestedAdapter.notifyDataSetChanged();
        } else {
            serverAdapter.restoreList();

            List<KeyboardLanguageModel> serverSnapshot = serverAdapter.getAllItems();
            List<KeyboardLanguageModel> list = new ArrayList<>();
            for (int i = 0; i < serverSnapshot.size(); i++) {
                KeyboardLanguageModel model = serverSnapshot.get(i);
                if (model.getName().toLowerCase().contains(query.toLowerCase())) {
                    list.add(model);
                }
            }
            serverAdapter.setFilteredList(list);
            suggestedAdapter.restoreItems();
            list = new ArrayList<>();
            // The suggested adapter is read through getItems after restoreItems, while the server
            // adapter uses getAllItems.
            serverSnapshot = suggestedAdapter.getItems();
            for (int i = 0; i < serverSnapshot.size(); i++) {
                KeyboardLanguageModel model = serverSnapshot.get(i);
                if (model.getName().toLowerCase().contains(query.toLowerCase())) {
                    list.add(model);
                }
            }
            suggestedAdapter.setItems(list);

            layoutAdapter.restoreList();
            List<LayoutsModel> layoutSnapshot = layoutAdapter.getAllItems();
            List<LayoutsModel> list2 = new ArrayList<>();
            for (int i = 0; i < layoutSnapshot.size(); i++) {
                LayoutsModel model = layoutSnapshot.get(i);
                if (model.getLanguageName().toLowerCase().contains(query.toLowerCase())) {
                    list2.add(model);
                }
            }
            layoutAdapter.setFilteredList(list2);
        }
    }


    private boolean isSearching = false;

    /**
     * Switches to the edit list and copies layouts into savedLayouts. It clears both language
     * lists and empties their adapters, so only layouts show while editing, and resets the
     * selection. updateDoneButton then calls resetSearchState, which also closes the search field.
     */
    public void enterSearchMode() {
        showDownloadList();
        savedLayouts.clear();
        savedLayouts.addAll(layouts);
        localLanguages.clear();
        serverLanguages.clear();
        serverAdapter.updateList(localLanguages);
        suggestedAdapter.updateList(serverLanguages);
        selectedLayouts.clear();
        updateDoneButton();

        snapshot = savedLayouts;
        LanguageEvents.logPencilTapped();
        isSearching = true;
    }

    /**
     * Gets the input method service from the activity passed in, but takes the window token from
     * this activity's root view.
     */
    public void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = this.getWindow().getDecorView().getRootView();
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void onActionUp() {
        clearButton.setVisibility(View.GONE);
        searchEdit.setVisibility(View.GONE);

        searchIcon.setVisibility(View.VISIBLE);
        hideKeyboard(this);
        toolbarTitle.setVisibility(View.VISIBLE);
        filterLists("");
        backButton.setVisibility(View.VISIBLE);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            clearSearchText();
            // No data means the pager closed without a result. That is recorded as
            // "clicked_back" and clears isDownloading.
            if (data == null) {
                isDownloading = false;
                setPreviousAction("clicked_back");
                return;
            }
            // 1000 is the request code that openLanguagePager uses.
            if (requestCode == 1000) {


                ArrayList<LayoutsModel> selectedLayouts = data.getParcelableArrayListExtra("selected_layout_model");
                // Returning on an empty selection starts no download and leaves previousAction
                // unchanged.
                if (selectedLayouts == null || selectedLayouts.size() == 0)
                    return;

                // Sets selection mode 1 when exactly one layout is active and the selection does
                // not contain the current layout.
                if (ActiveLayouts.getInstance().getLayouts().size() == 1) {
                    if (!ActiveLayouts.getInstance().containsCurrentLayout(selectedLayouts)) {
                        if (selectedLayouts.size() > 0) {
                            LanguagePrefs.getInstance().setLayoutSelectionMode(1);
                        }
                    }
                }
                // Checked after the rule above, so a single macronian selection always ends with
                // mode 0. Example: one active layout and a selection of [macronian] first give 1,
                // then 0.
                if (selectedLayouts.size() == 1) {
                    if (selectedLayouts.get(0).getType().equalsIgnoreCase("macronian")) {
                        LanguagePrefs.getInstance().setLayoutSelectionMode(0);
                    }
                }
                // onActivityResult runs before onResume, so "clicked_confirm" is what gets logged
                // on resume unless the launch intent has an "action_previous" extra, which
                // overwrites it.
                downloadLayouts(selectedLayouts, data.getBooleanExtra("all_selected_layout_count", false));
                setPreviousAction("clicked_confirm");
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // If the flag is not set yet and more than one layout is active, it is marked as changed.
        // onStop applies the same rule.
        if (!UserPrefs.getInstance().isLanguagesChanged()) {
            if (ActiveLayouts.getInstance().getLayouts().size() > 1) {
                UserPrefs.getInstance().setLanguagesChanged(true);
                UserPrefs.getInstance().apply();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Inflates the screen, wires the views and the three adapters, attaches the drag helper,
        // and starts the first load. The button and search listeners are added after loadData,
        // which is safe because loadData's results arrive asynchronously.
        super.onCreate(savedInstanceState);
        setContentView(com.lorlemex.keyboard.R.layout.activity_language_base);
        // Must be set before LayoutListAdapter is built on the next lines, because the adapter
        // receives it in its constructor.
        listener = this;
        CustomSSLPinningErrorView ssl_errorview = findViewById(com.lorlemex.keyboard.R.id.ssl_errorview);
        AppUtils.showErrorView(ssl_errorview, false, this, "language");
        searchIcon = findViewById(com.lorlemex.keyboard.R.id.store_search);
        searchIcon.setVisibility(View.VISIBLE);
        searchEdit = findViewById(com.lorlemex.keyboard.R.id.store_edit);
        clearButton = findViewById(com.lorlemex.keyboard.R.id.clearTextButton);
        toolbarTitle = this.findViewById(com.lorlemex.keyboard.R.id.toolbar_title);
        backButton = this.findViewById(com.lorlemex.keyboard.R.id.btn_back);

        searchEdit.initEventListener(this);

        localRecycler = findViewById(com.lorlemex.keyboard.R.id.languageLocalRecyclerView);
        serverRecycler = findViewById(com.lorlemex.keyboard.R.id.languageServerRecyclerView);
        suggestedRecycler = findViewById(com.lorlemex.keyboard.R.id.languageSuggestedRecyclerView);
        tempRecycler = findViewById(com.lorlemex.keyboard.R.id.languageLocalTemp);
        scrollView = findViewById(com.lorlemex.keyboard.R.id.parentScrollView);


        layoutAdapter = new LayoutListAdapter(this, listener);
        localRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        localRecycler.setAdapter(layoutAdapter);

        serverAdapter = new ServerLanguageAdapter(this);
        serverRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        serverRecycler.setAdapter(serverAdapter);

        suggestedAdapter = new LanguageListAdapter(this);
        suggestedRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        suggestedRecycler.setAdapter(suggestedAdapter);

        // The drag callback works on layoutAdapter, and the helper is attached to tempRecycler.
        // Drag-to-reorder therefore works only in the edit list.
        DragCallback callback = new DragCallback(layoutAdapter);
        touchHelper = new ItemTouchHelper(callback);
        touchHelper.attachToRecyclerView(tempRecycler);

        // All three lists sit inside parentScrollView, so their own nested scrolling is turned off
        // and the outer view does the scrolling.
        serverRecycler.setNestedScrollingEnabled(false);
        localRecycler.setNestedScrollingEnabled(false);
        suggestedRecycler.setNestedScrollingEnabled(false);
        // Set before loadData, so the first load on creation runs the language update sync.
        isResumed = true;

        loadData();

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LanguageBaseActivity.this.finish();
            }
        });

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Both branches filter with the current text; only the clear button's visibility
            // depends on whether the text is empty.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 0) {
                    clearButton.setVisibility(View.GONE);
                    filterLists(s.toString());
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                    filterLists(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchEdit.setText("");
            }
        });

        searchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This click uses Utils.canClick and not isClickAllowed, so it does not share the
                // 500 ms window used by the list callbacks.
                if (!Utils.canClick()) {
                    return;
                }
                searchEdit.setText("");
                searchEdit.setVisibility(View.VISIBLE);

                backButton.setVisibility(View.GONE);
                searchEdit.requestFocus();
                toolbarTitle.setVisibility(View.GONE);
                searchIcon.setVisibility(View.GONE);
                toggleSoftInput(view);


            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        Intent intent = getIntent();
        if (intent != null) {
            int source = intent.getIntExtra("source", -1);
            int fieldId = intent.getIntExtra("field_id", -1);
            if (source == 0) {
                broadcastIntent.setAction(AppConstants.openKeyboardAction);
                broadcastIntent.putExtra("field_id", fieldId);
                broadcastIntent.setPackage(BobbleApp.getInstance().getPackageName());
                sendBroadcast(broadcastIntent);
            }
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        isResumed = false;
        if(searchEdit!=null)
        hideSoftInput(searchEdit);
    }

    @Override
    protected void onResume() {
        super.onResume();
        setupToolbar();
        String source = "";
        String iconType = "";
        boolean keyboardSource = false;
        Intent intent = getIntent();
        if (intent != null) {

            keyboardSource = intent.hasExtra("keyboard_source");

            // Overwrites any value set by onActivityResult, which runs before this method,
            // whenever the launch intent has "action_previous".
            if(intent.hasExtra("action_previous"))
                previousAction = intent.getExtras().getString("action_previous");
            if (intent.hasExtra("source_icon")) {
                source = intent.getExtras().getString("source_icon");
            }
            if (intent.hasExtra("icon_type")) {
                iconType = intent.getExtras().getString("icon_type");
            }
        }


        LanguageEvents.logLanguageSettingLanded(previousAction, keyboardSource, source, iconType);
        AiUiPrefs.getInstance().setLanguageScreenVisited(true);
        AiUiPrefs.getInstance().apply();
    }

    @Override
    protected void onStop() {
        super.onStop();
        hideKeyboard(this);
        if (!UserPrefs.getInstance().isLanguagesChanged()) {
            if (ActiveLayouts.getInstance().getLayouts().size() > 1) {
                UserPrefs.getInstance().setLanguagesChanged(true);
                UserPrefs.getInstance().apply();
            }
        }
    }


    public void hideSearchIcon() {
        searchIcon.setVisibility(View.GONE);
    }

    public void setPreviousAction(String setting) {
        this.previousAction = setting;
    }

    public void updateDoneButton() {
        // Shows Done only while the adapter is in edit mode. Calling this always closes the search
        // UI as well, through resetSearchState.
        doneButton.setVisibility(resetSearchState() ? View.VISIBLE: View.GONE);
    }
    public void showSearchIcon()
    {
        searchIcon.setVisibility(View.VISIBLE);
    }
}
