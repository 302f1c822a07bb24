/*
 * Drives the phrase list. It loads records from the Room database on an IO thread, appends the
 * pinned shortcut suggestions, and installs a new ClipboardAdapter2 on the attached RecyclerView.
 * As the adapter's listener, it keeps selectedIds in step with each record's version flag, and it
 * switches between the bottom menu and the bottom action menu as a selection starts and ends.
 * Deleting and editing act on that selection. setMenuCallbacks and setItemCallback must be called
 * before user input reaches the handlers.
 */
package com.lorlemex.keyboard.clipboard.ui;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlemex.keyboard.database.room.AppDatabase;

import analytics.ClipQuickReplyLogger;
import app.suggest.SuggestionBuilder;
import app.threading.MainThreadScheduler;
import app.util3.StringUtils2;
import data.SyncRecord;
import listeners.BottomMenuController;
import listeners.ClipboardActionListener;
import listeners.ClipboardItemListener;
import listeners.ClipboardMenuListener;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.CompositeDisposable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public class ClipboardPresenter2 implements ClipboardItemListener {
    private Context context;
    private RecyclerView recyclerView;
    private ClipboardAdapter2 adapter;
    private ClipboardActionListener itemCallback;
    private ClipboardMenuListener menuController;
    private BottomMenuController bottomMenu;
    private CompositeDisposable disposables;
    private Boolean isDark;
    private int headerOffset = 1;
    /**
     * Ids of the records currently selected; only the keys matter, and every stored value is 0.
     */
    private Map<Long, Integer> selectedIds = new HashMap<Long, Integer>();

    public ClipboardPresenter2(Context context, Boolean isDark) {
        disposables = new CompositeDisposable();
        this.context = context;
        this.isDark = isDark;
    }

    /**
     * Looks up, deletes and reloads all records in one callable on the IO scheduler. Then, on the
     * main thread, it rebuilds the list with the pinned items appended, leaves edit mode, clears
     * the selection, swaps the action menu back to the bottom menu and closes the delete dialog.
     */
    private void deleteSelected(ArrayList<Long> ids) {
        Observable.fromCallable(new Callable<List<SyncRecord>>() {
                @Override
                public List<SyncRecord> call() {
                    List<SyncRecord> records = AppDatabase.getInstance().syncRecordDao().getByIds(ids);
                    AppDatabase.getInstance().syncRecordDao().delete(records);
                    return AppDatabase.getInstance().syncRecordDao().getAll();
                }
            })
            .subscribeOn(Schedulers.io()).observeOn(MainThreadScheduler.getMainScheduler()).subscribe(new Observer<List<SyncRecord>>() {
                @Override
                public void onSubscribe(Disposable d) {
                    if (disposables != null) {
                        disposables.add(d);
                    }
                }

                @Override
                public void onNext(List<SyncRecord> value) {
                    List<SyncRecord> pinnedItems = getPinnedItems();
                    if (pinnedItems != null) {
                        value.addAll(pinnedItems);
                    }
                    adapter.updateList(value);
                    adapter.setEditMode(false);
                    adapter.notifyDataSetChanged();
                    if (selectedIds.size() > 0) {
                        selectedIds.clear();
                    }
                    bottomMenu.closeBottomActionMenu();
                    bottomMenu.openBottomMenu();
                    menuController.cancelDeleteDialogInPhase();
                    // ids is its own copy, so clearing selectedIds above does not change the count
                    // logged.
                    ClipQuickReplyLogger.logDeleteQuickReply(ids.size());
                }

                @Override
                public void onError(Throwable e) {
                    String messsage = e.getMessage();
                    // A failure leaves the list as it was but still drops the selection and closes
                    // the dialog.
                    exitEditMode();
                    menuController.cancelDeleteDialogInPhase();
                }

                @Override
                public void onComplete() {
                }
            });
    }

    private void setupRecyclerView() {
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
    }

    private void updateEditOption() {
        // Editing is offered only while zero or one record is selected, since useSelectedItem acts
        // on just one id.
        if (selectedIds.size() < 2) {
            menuController.enableEditOptionInButtonMenu(true);
        } else {
            menuController.enableEditOptionInButtonMenu(false);
        }
    }

    /**
     * Each successful load replaces the whole adapter rather than updating it; pinnedCount is
     * taken here so the adapter can tell the trailing pinned rows apart.
     */
    private void loadItems() {
        Observable.fromCallable(new Callable<List<SyncRecord>>() {
                @Override
                public List<SyncRecord> call() {
                    return AppDatabase.getInstance().syncRecordDao().getAll();
                }
            })
            .subscribeOn(Schedulers.io()).observeOn(MainThreadScheduler.getMainScheduler()).subscribe(new Observer<List<SyncRecord>>() {
                @Override
                public void onSubscribe(Disposable d) {
                    if (disposables != null) {
                        disposables.add(d);
                    }
                }

                @Override
                public void onNext(List<SyncRecord> value) {
                    List<SyncRecord> pinnedItems = getPinnedItems();
                    int pinnedCount = 0;
                    if (pinnedItems != null && pinnedItems.size() > 0) {
                        value.addAll(pinnedItems);
                        pinnedCount = pinnedItems.size();
                    }
                    // Logs the pinned count and the rest; for example, 5 stored records plus 2
                    // pinned gives a list of 7 and logs 2 and 5.
                    ClipQuickReplyLogger.logQuickRepliesLanded(pinnedCount, (value.size() - pinnedCount));
                    adapter = new ClipboardAdapter2(value, ClipboardPresenter2.this, isDark, context, pinnedCount, pinnedItems);
                    recyclerView.setAdapter(adapter);
                }

                @Override
                public void onError(Throwable e) {
                    e.printStackTrace();
                    // A failed load still installs an empty adapter, so the header row appears,
                    // with no pinned items.
                    adapter = new ClipboardAdapter2(new ArrayList<SyncRecord>(), ClipboardPresenter2.this, isDark, context, 0, null);
                    recyclerView.setAdapter(adapter);
                }

                @Override
                public void onComplete() {

                }
            });
    }

    /**
     * The view is stored and configured before loadItems, whose result sets the adapter on it; the
     * old selection is cleared because the records it refers to will be replaced.
     */
    public void attachRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        selectedIds.clear();
        setupRecyclerView();
        loadItems();
    }

    @Override
    public void onItemLongPressed(List<SyncRecord> items, int position) {
        try {
            // A long press starts a selection only when nothing is selected yet; later long
            // presses are ignored.
            if (selectedIds.size() == 0) {
                bottomMenu.closeBottomMenu();
                bottomMenu.openBottomActionMenu();
                adapter.setEditModeAt(true, position);
                // position is an adapter position, so the record sits at position - 1; an
                // exception from a bad index is caught and printed below.
                if (StringUtils2.isNotEmpty(items) && items.size() > position - headerOffset) {
                    selectedIds.put(items.get(position - headerOffset).getId(), 0);
                }
                items.get(position - headerOffset).setVersion(ClipboardAdapter2.STATE_CHECKED);
                adapter.replaceItem(items.get(position - headerOffset), position);
                updateEditOption();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemToggled(List<SyncRecord> items, int position) {
        // A holder that is no longer bound reports position -1, so such taps are dropped.
        if (position < 0) {
            return;
        }
        // A selected record is unchecked and removed, and if that empties the selection, edit mode
        // ends and the normal bottom menu returns; an unselected record is checked and added.
        if (selectedIds.containsKey(items.get(position - headerOffset).getId())) {
            selectedIds.remove(items.get(position - headerOffset).getId());
            items.get(position - headerOffset).setVersion(ClipboardAdapter2.STATE_UNCHECKED);
            adapter.replaceItem(items.get(position - headerOffset), position);
            adapter.setEditMode(true);
            if (selectedIds.size() == 0) {
                adapter.setEditMode(false);
                bottomMenu.closeBottomActionMenu();
                bottomMenu.openBottomMenu();
            }
        } else {
            items.get(position - headerOffset).setVersion(ClipboardAdapter2.STATE_CHECKED);
            adapter.replaceItem(items.get(position - headerOffset), position);
            selectedIds.put(items.get(position - headerOffset).getId(), 0);
        }
        updateEditOption();
    }

    public void onSearchQuery(String query) {

    }

    @Override
    public void onItemClicked(SyncRecord item) {
        itemCallback.onTextSelected(item.getName());
        ClipQuickReplyLogger.logQuickReplyToShare();
    }

    public void onDeleteInPhrase() {
        menuController.deleteItemInPhrase();
    }

    /**
     * Reached from the header's add action: it drops any selection, unchecks the records and
     * leaves edit mode before asking for a new phrase.
     */
    @Override
    public void onCancelSelection() {
        ClipQuickReplyLogger.logAddMoreQuickReply();
        bottomMenu.closeBottomActionMenu();
        bottomMenu.openBottomMenu();
        adapter.resetItems(false, adapter.getItems());
        selectedIds.clear();
        itemCallback.onAddRequested();
    }

    /**
     * Unchecks every record in the adapter's list, rebinds all rows and restores the bottom menu.
     */
    public void exitEditMode() {
        selectedIds.size();
        selectedIds.clear();
        adapter.setEditMode(false);
        List<SyncRecord> items = adapter.getItems();
        for (int i = 0; i < items.size(); i++) {
            items.get(i).setVersion(ClipboardAdapter2.STATE_UNCHECKED);
        }
        adapter.updateList(items);
        adapter.notifyDataSetChanged();
        bottomMenu.closeBottomActionMenu();
        bottomMenu.openBottomMenu();
    }

    public void deleteSelectedItems() {
        // Copies the ids so the delete works on a snapshot that later selection changes do not
        // affect.
        deleteSelected(new ArrayList<Long>(selectedIds.keySet()));
    }

    /**
     * Edits the first id in HashMap order, which is unspecified when more than one id is selected.
     */
    public void useSelectedItem() {
        ArrayList<Long> ids = new ArrayList<Long>(selectedIds.keySet());
        if (ids.size() <= 0) {
            return;
        }
        SyncRecord item = adapter.findItemById(ids.get(0));
        itemCallback.onEditRequested(ids.get(0),
                item.getName());
    }

    public void setMenuCallbacks(ClipboardMenuListener menuController, BottomMenuController bottomMenu) {
        this.menuController = menuController;
        this.bottomMenu = bottomMenu;
    }

    /**
     * Clearing cancels running loads and deletes; after dispose the composite stays disposed, so
     * any later subscription added to it is disposed at once.
     */
    public void clearDisposables() {
        try {
            if (disposables != null) {
                disposables.clear();
                disposables.dispose();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setItemCallback(ClipboardActionListener itemCallback) {
        this.itemCallback = itemCallback;
    }

    /**
     * May return null or an empty list; both callers check for this before appending.
     */
    private List<SyncRecord> getPinnedItems() {
        return SuggestionBuilder.getShortcutSuggestions();
    }
}
