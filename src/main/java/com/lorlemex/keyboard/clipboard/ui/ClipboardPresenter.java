/*
 * Drives the clipboard panel: it loads stored records off the main thread, builds the adapter, and
 * handles selection, pinning, unpinning, deletion and phrase saves against the Room clipboard
 * table. Each database task runs in a Single on the io scheduler, delivers its result on the main
 * scheduler and registers its Disposable in one CompositeDisposable, which disposeAll releases.
 * Selection lives in selectedPhrases (selected names) and pinCounts (how many selected records are
 * stored pinned or unpinned), and both are emptied after a pin change, a deletion or
 * clearSelection. setCallbacks and attachRecyclerView must run before selection events or database
 * results arrive, because those paths use the menu controller, delete callback and RecyclerView
 * without null checks.
 */
package com.lorlemex.keyboard.clipboard.ui;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlemex.keyboard.database.room.AppDatabase;

import analytics.ClipQuickReplyLogger;
import data.FileRecord;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import listeners.BottomMenuController;
import listeners.ClipboardActionListener;
import listeners.ClipboardDeleteCallback;
import listeners.ClipboardItemListener;
import app.clipboard.ClipboardPrefs;
import io.reactivex.schedulers.Schedulers;
import app.threading.MainThreadScheduler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public class ClipboardPresenter implements ClipboardItemListener {

    /**
     * Version values act as a per-record selection flag: pinnedType marks a record as selected in
     * the panel, and unpinnedType as not selected, while isUpdated holds the stored pin state.
     */
    public static int unpinnedType = 0;
    public static int pinnedType = 1;
    private ClipboardAdapter adapter;
    private ClipboardActionListener actionListener;
    private RecyclerView recyclerView;
    private ClipboardDeleteCallback deleteCallback;
    /**
     * Keyed by pinnedType and unpinnedType and counting selected records by stored pin state; for
     * example, selecting two pinned records and one unpinned record gives {1=2, 0=1}.
     */
    private Map<Integer,Integer> pinCounts = new HashMap<>();
    /**
     * Selected record names as keys; every value put here is 0 and never read.
     */
    private Map<String, Integer> selectedPhrases = new HashMap<>();
    private Context context;
    private BottomMenuController bottomMenu;
    private CompositeDisposable disposables;
    private Boolean showTipEnabled;

    public ClipboardPresenter(Context context, Boolean enableTips) {
        disposables = new CompositeDisposable();
        this.context = context;
        showTipEnabled = enableTips;
    }

    /**
     * Called right after a record's version changes: a now-selected record increments the count
     * for its stored pin state, and a deselected one decrements it. The whole map then goes to the
     * delete callback.
     */
    private void updatePinCounts(FileRecord item) {

        if (item.getVersion() == pinnedType) {
            if (item.isUpdated()) {
                pinCounts.put(pinnedType, pinCounts.containsKey(pinnedType)? pinCounts.get(pinnedType) + 1: 1);
            } else if (!item.isUpdated()) {
                pinCounts.put(unpinnedType, pinCounts.containsKey(unpinnedType)? pinCounts.get(unpinnedType) + 1 : 1);
            }
        } else {
            if (item.isUpdated()) {
                int countPinned = pinCounts.get(pinnedType);
                pinCounts.put(pinnedType, countPinned - 1);
            } else if (!item.isUpdated()) {
                int countUnpinned = pinCounts.get(unpinnedType);
                pinCounts.put(unpinnedType, countUnpinned - 1);
            }
        }
        deleteCallback.shouldDisplayPinOrUnPinOption(pinCounts);

    }

    /**
     * Writes the new pin state and the current time for every named record, then reloads. On
     * success it leaves selection mode, swaps the list, restores the normal bottom menu and
     * empties both selection maps.
     */
    private void setPinnedState(final List<String> name, final boolean isPinned){
        Single.fromCallable(new Callable<List<FileRecord>>() {
            @Override
            public List<FileRecord> call() {

                long currentTimeStamp = System.currentTimeMillis();
                AppDatabase.getInstance().clipboardDao().updateStateByIds(name, isPinned, currentTimeStamp);
                // Reloads inside the same io task, so the list reaching the main thread already
                // reflects the update.
                return loadItems();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(MainThreadScheduler.getMainScheduler())
                .subscribe(new SingleObserver<List<FileRecord>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        if (disposables != null) {
                            disposables.add(d);
                        }
                    }

                    @Override
                    public void onSuccess(List<FileRecord> items) {
                        adapter.setSelectionMode(false);
                        adapter.updateList(items);
                        bottomMenu.openBottomMenu();
                        bottomMenu.closeBottomActionMenu();
                        pinCounts.clear();
                        selectedPhrases.clear();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failures are swallowed, so the selection and menus stay as they were.
                        e.getMessage();
                    }
                });
    }

    /**
     * Looks up the records matching the names, deletes them and reloads, all in one io task.
     */
    private void deleteItems(ArrayList<String> names) {
        Single.fromCallable(new Callable<List<FileRecord>>() {
            @Override
            public List<FileRecord> call() {

                List<FileRecord> allRecords = AppDatabase.getInstance().clipboardDao().getItemsByNames(names);
                AppDatabase.getInstance().clipboardDao().deleteAll(allRecords);
                return loadItems();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(MainThreadScheduler.getMainScheduler())
                .subscribe(new SingleObserver<List<FileRecord>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        if (disposables != null) {
                            disposables.add(d);
                        }
                    }

                    @Override
                    public void onSuccess(List<FileRecord> list) {
                        adapter.updateList(list);
                        adapter.setSelectionMode(false);
                        adapter.notifyDataSetChanged();
                        if(selectedPhrases.size() > 0){
                            selectedPhrases.clear();
                        }
                            // The menu swap runs whether or not any names were selected, because
                            // only the clear call is inside the if.
                            bottomMenu.closeBottomActionMenu();
                            bottomMenu.openBottomMenu();

                        pinCounts.clear();
                        deleteCallback.cancelDeleteDialogInClipboard();
                        // The first argument is 1 here and 0 in onError, marking success or
                        // failure; the second is how many names were requested.
                        ClipQuickReplyLogger.logDeletedClip(1,names.size());
                    }

                    @Override
                    public void onError(Throwable e) {
                        ClipQuickReplyLogger.logDeletedClip(0,names.size());
                    }
                });
    }

    /**
     * Runs on every attach. It deletes expired records through deleteExpired, then loads the list
     * whether or not the deletion succeeded.
     */
    private void deleteExpiredItems() {
        Single.fromCallable(new Callable<Integer>() {
            @Override
            public Integer call() {
                // Treats the preference as seconds and converts it to milliseconds, so 3600
                // becomes 3,600,000; the long literal makes the product a long, so it cannot
                // overflow int.
                long expiryTime =  ClipboardPrefs.getInstance().getExpiryTime()*1000L ;

                return AppDatabase.getInstance().clipboardDao().deleteExpired(System.currentTimeMillis(), expiryTime, false);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(MainThreadScheduler.getMainScheduler())
                .subscribe(new SingleObserver<Integer>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        if (disposables != null) {
                            disposables.add(d);
                        }
                    }

                    @Override
                    public void onSuccess(Integer integer) {
                        new StringBuilder().append(integer).append("clipboard deleted");
                        loadAndShowItems();
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.getMessage();
                        // Loading also follows a failed deletion, so the panel still fills.
                        loadAndShowItems();
                    }
                });
    }

    /**
     * Blocks the calling thread, so it is only called inside io callables. Pinned records come
     * first, then unpinned ones, each in DAO order. addAll changes the list the DAO returned, so
     * that list must be modifiable.
     */
    private List<FileRecord> loadItems() {
        List<FileRecord> itemsList = AppDatabase.getInstance().clipboardDao().getPinnedItems(true);
        List<FileRecord> unpinnedList = AppDatabase.getInstance().clipboardDao().getUnpinnedItems(false);

        itemsList.addAll(unpinnedList);

        return itemsList;
    }

    /**
     * Each load builds a new adapter, so selection mode and the suggestion list start fresh.
     */
    private void setupAdapter(List<FileRecord> itemsList) {
        adapter = new ClipboardAdapter(itemsList, this, context, showTipEnabled);
        recyclerView.setAdapter(adapter);
    }

    private void setupRecyclerView() {
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
    }

    private void loadAndShowItems() {
        Single.fromCallable(new Callable< List<FileRecord>>() {
            @Override
            public List<FileRecord> call() {

                return loadItems();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(MainThreadScheduler.getMainScheduler())
                .subscribe(new SingleObserver<List<FileRecord>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        if (disposables != null) {
                            disposables.add(d);
                        }
                    }

                    @Override
                    public void onSuccess(List<FileRecord> list) {
                        if(list!= null)
                            setupAdapter(list);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.getMessage();
                    }
                });
    }

    public void attachRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        // The load is chained to run once the expiry deletion has finished.
        deleteExpiredItems();
        // Both selection maps are emptied at once, before the asynchronous load delivers the new
        // adapter.
        pinCounts.clear();
        selectedPhrases.clear();
        // The layout manager is set synchronously, ahead of the adapter that arrives later on the
        // main thread.
        setupRecyclerView();
    }


    @Override
    public void onItemLongPress(List<FileRecord> items, int adapterPosition) {
        // Selection starts only when nothing is selected yet, so later long presses are ignored.
        if(this.selectedPhrases.size() == 0) {
            bottomMenu.closeBottomMenu();
            bottomMenu.openBottomActionMenu();
            // Switches the other rows into selection mode; the pressed row is redrawn by
            // notifyDataSetChanged below, after its version is set.
            adapter.setSelectionModeExcept(true, adapterPosition);
            // The record name is the selection key, so two records with the same name share one
            // entry.
            selectedPhrases.put(items.get(adapterPosition).getName(), 0);
            items.get(adapterPosition).setVersion(pinnedType);

            adapter.updateList(items);
            adapter.notifyDataSetChanged();
            updatePinCounts(items.get(adapterPosition));
        }
    }

    @Override
    public void onItemSelectToggle(List<FileRecord> items, int adapterPosition) {
        // Out-of-range positions, such as -1 from a holder no longer in the adapter, are ignored.
        if (adapterPosition >= 0 && adapterPosition < items.size()) {
            // The adapter has already set the version to pinnedType before calling, so membership
            // in selectedPhrases, not the version, decides between deselect and select.
            if (selectedPhrases.containsKey(items.get(adapterPosition).getName())) {
                selectedPhrases.remove(items.get(adapterPosition).getName());
                items.get(adapterPosition).setVersion(unpinnedType);
                adapter.updateItem(items.get(adapterPosition), adapterPosition);
                adapter.setSelectionMode(true);
                // Removing the last selected name exits selection mode and brings back the normal
                // bottom menu.
                if(selectedPhrases.size() == 0){
                    adapter.setSelectionMode(false);
                    bottomMenu.closeBottomActionMenu();
                    bottomMenu.openBottomMenu();
                }
            } else {
                items.get(adapterPosition).setVersion(pinnedType);
                adapter.updateItem(items.get(adapterPosition), adapterPosition);
                selectedPhrases.put(items.get(adapterPosition).getName(), 0);
            }
            // Runs for both branches; the record's new version tells updatePinCounts whether to
            // add or subtract.
            updatePinCounts(items.get(adapterPosition));
        }
    }

    /**
     * Each part is null-checked, so it can run before the adapter or callbacks exist. Every saved
     * record's version is reset to unpinnedType so that none shows as selected on the next bind.
     */
    public void clearSelection(){
        if(selectedPhrases != null){
            selectedPhrases.clear();
        }
        if(pinCounts != null){
            pinCounts.clear();
        }
        if(adapter != null) {
            adapter.setSelectionMode(false);
            List<FileRecord> items = adapter.getPinnedList();
            for (int i = 0; i < items.size(); i++) {
                items.get(i).setVersion(unpinnedType);
            }
            adapter.updateList(items);
            adapter.notifyItemRangeChanged(0, items.size());
        }


        if(bottomMenu != null){
            bottomMenu.closeBottomActionMenu();
            bottomMenu.openBottomMenu();
        }
    }

    /**
     * Only logs the selection size and notifies the delete callback; the deletion itself runs in
     * deleteSelectedItems.
     */
    public void onDeleteClicked(){
        if (selectedPhrases != null) {
            ClipQuickReplyLogger.logDeleteClipOnClipboard(selectedPhrases.size());
        }

        if(deleteCallback!=null){
            deleteCallback.deleteItemInClipboard();
        }
    }
    public void deleteSelectedItems() {
        // Copies the names into a new list, so the async task does not see later changes to
        // selectedPhrases.
        deleteItems(new ArrayList<String>(selectedPhrases.keySet()));
    }

    public void setCallbacks(ClipboardDeleteCallback deleteCallback, BottomMenuController bottomMenuController) {
        this.deleteCallback = deleteCallback;
        this.bottomMenu = bottomMenuController;
    }

    public void setActionListener(ClipboardActionListener listener) {
        this.actionListener = listener;
    }


    public void onSearchTextChanged(String query) {

    }

    @Override
    public void onItemClick(FileRecord item) {
        // Requires setActionListener to have been called first.
        actionListener.onClipClicked(item.getName());
    }

    /**
     * Null does nothing. The lookup uses the untrimmed phrase. An existing match is deleted and
     * reinserted as a new record with a trimmed name and its pin; otherwise a new trimmed record
     * is inserted.
     */
    public void updatePhrase(final String phrase) {
        Single.fromCallable(new Callable< List<FileRecord>>() {
            @Override
            public List<FileRecord> call() {
                if (phrase == null) {
                    return null;
                }
                FileRecord it = AppDatabase.getInstance().clipboardDao().getItemByName(phrase);

                if (it != null) {
                    FileRecord fileRecord = new FileRecord(it.getName(), it.isUpdated());
                    it.updateTimestamp();
                    AppDatabase.getInstance().clipboardDao().deleteItem(it);
                    String modifiedName = fileRecord.getName().trim();
                    fileRecord.setName(modifiedName);
                    AppDatabase.getInstance().clipboardDao().insert(fileRecord);

                } else {
                    FileRecord fileRecord = new FileRecord(phrase.trim(), false);
                    AppDatabase.getInstance().clipboardDao().insert(fileRecord);

                }
                // The empty list only satisfies the Single's type, and onSuccess ignores it.
                return new ArrayList<FileRecord>();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(MainThreadScheduler.getMainScheduler())
                .subscribe(new SingleObserver<List<FileRecord>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                        if (disposables != null) {
                            disposables.add(d);
                        }
                    }

                    @Override
                    public void onSuccess(List<FileRecord> clipboardItems) {
                        // Logged after both the reinsert path and the new-record path.
                        ClipQuickReplyLogger.logNewClipAdded();

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }
                });
    }

    /**
     * Sends each selected name with false, and the log runs before the asynchronous update.
     */
    public void unpinSelected(){
        List<String> pinnedItem = new ArrayList<>();
        for (Map.Entry<String,Integer> entry: selectedPhrases.entrySet()){
            pinnedItem.add(entry.getKey());
        }
        ClipQuickReplyLogger.logUnpinnedClips(selectedPhrases);
        setPinnedState(pinnedItem, false);
    }

    /**
     * Mirror of unpinSelected that sends true, logging first.
     */
    public void pinSelected(){
        ClipQuickReplyLogger.logPinnedClips(selectedPhrases);
        List<String> pinnedItem = new ArrayList<>();
        for (Map.Entry<String,Integer> entry: selectedPhrases.entrySet()){
            pinnedItem.add(entry.getKey());
        }

        setPinnedState(pinnedItem, true);
    }

    public void disposeAll() {
        try {
            if (disposables != null) {
                disposables.clear();
                // After dispose, the CompositeDisposable immediately disposes anything added
                // later, so tasks started after this call are cancelled as they subscribe.
                disposables.dispose();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
