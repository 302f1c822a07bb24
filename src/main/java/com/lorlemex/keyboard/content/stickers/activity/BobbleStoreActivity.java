/*
 * Hosts a sticker store screen that swaps a store fragment and a search fragment in one container,
 * both under the same tag. The toolbar has two modes. In title mode the back and search buttons
 * show. In search mode the edit field shows and drives the fragments: the search button enters it,
 * Enter runs a query, and onActionUp (called through the edit field's key listener interface)
 * returns to the unfiltered store. Fragments call back into the progress, query and sticker pack
 * methods. On destroy it may broadcast a request to reopen the keyboard.
 */
package com.lorlemex.keyboard.content.stickers.activity;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;

import com.lorlemex.keyboard.R;
import com.lorlemex.keyboard.activities.BaseActivity;
import com.lorlemex.keyboard.singletons.KeyboardEventLogger;
import com.lorlemex.keyboard.content.stickers.StickerPackDetailActivity;
import com.lorlemex.keyboard.content.stickers.model.stickerPackModel.StickerPack;
import com.lorlemex.keyboard.custom.ThemedProgressBar;
import com.lorlemex.keyboard.custom.KeyEventListenerEditText;
import com.lorlemex.keyboard.analytics.GifAnalytics;
import app.util3.AppUtils;

import java.lang.ref.WeakReference;
import java.util.List;

public class BobbleStoreActivity extends BaseActivity implements KeyEventListenerEditText.DispatchKeyEventListener {

    private ThemedProgressBar progressBar;
    private com.lorlemex.keyboard.content.stickers.fragments.StickerStoreFragment storeFragment;
    private TextView title;
    private Button clearButton;
    private AppCompatImageButton backButton;
    private AppCompatImageView searchButton;
    private KeyEventListenerEditText editText;
    /**
     * Both fragments share this tag, so findFragmentByTag returns whichever one is in the
     * container; search() relies on that to tell them apart.
     */
    private String fragmentTag = "StickerFragment";
    /**
     * Obtained when the activity object is built; onDestroy sets it to null after removing the
     * store fragment.
     */
    private FragmentManager fragmentManager = getFragmentManager();
    private WeakReference<BobbleStoreActivity> activityRef;
    private Intent resultIntent = new Intent();
    /**
     * Stored by reference through setStickerPacks and cleared in place in onDestroy, so the
     * caller's list is emptied as well.
     */
    private List<StickerPack> stickerPacks;
    /**
     * Chooses the logging category in onResume; a missing extra leaves it false.
     */
    private boolean fromKeyboard = false;
    /**
     * Consumed by the first onTextChanged call, which then treats the text as empty whatever it
     * holds.
     */
    private boolean suppressTextChange = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bobble_store);

        // Set before the text watcher is attached, so the first text change after creation hides
        // the clear button instead of showing it.
        suppressTextChange = true;
        activityRef = new WeakReference<>(this);

        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            fromKeyboard = extras.getBoolean("isKeyBoard", false);
        }

        progressBar = (ThemedProgressBar) findViewById(R.id.sticker_progress_bar);
        // Stays visible until a fragment calls hideProgress.
        progressBar.setVisibility(View.VISIBLE);
        title = findViewById(R.id.toolbar_title);
        title.setText(getString(R.string.sticker_store));
        clearButton = findViewById(R.id.clearTextButton);
        backButton = findViewById(R.id.btn_back);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        searchButton = findViewById(R.id.store_search);
        searchButton.setVisibility(View.VISIBLE);
        editText = findViewById(R.id.store_edit);
        // Registers this activity as the edit field's key listener so onActionUp gets called.
        editText.initEventListener(this);

        /* Show store */
        showStoreFragment("");

        editText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the ACTION_DOWN of Enter runs a search, so one press searches once; the
                // matching up event returns false and passes on.
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
                    search(editText.getText().toString());
                    return true;
                } else {
                    return false;
                }
            }
        });

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Emptying the field fires onTextChanged with length 0, which hides the clear
                // button and, in search mode, puts in a fresh search fragment.
                editText.setText("");
            }
        });

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Click throttle; a rejected click leaves the toolbar unchanged.
                if(!AppUtils.isClickAllowed())return;

                backButton.setVisibility(View.GONE);
                editText.setText("");
                editText.requestFocus();
                title.setVisibility(View.GONE);
                editText.setVisibility(View.VISIBLE);
                searchButton.setVisibility(View.GONE);

                showSearchFragment();
            }
        });

        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Skips the callback once the weak reference is empty.
                if (activityRef == null || activityRef.get() == null)
                    return;

                if (suppressTextChange) {
                    suppressTextChange = false;
                    // Only the local copy is replaced; the field's real text is unchanged.
                    s = "";
                }

                if (s.length() == 0) {
                    clearButton.setVisibility(View.GONE);

                    // Empty text brings back the search fragment only in search mode; in title
                    // mode the store stays.
                    if (editText.getVisibility() == View.VISIBLE) {
                        showSearchFragment();
                    }
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Same event, with the category telling whether the store was opened from the keyboard or
        // from settings.
        if (fromKeyboard) {
            KeyboardEventLogger.getInstance().logEvent("setting", "landed_on_sticker_store", "content_sticker", "sticker_store", 1, "");
        } else {
            KeyboardEventLogger.getInstance().logEvent("setting", "landed_on_sticker_store", "sticker_setting", "sticker_store", 1, "");
        }

    }

    @Override
    public void onActionUp() {
        // Leaves search mode: hides the field and keyboard, restores the title and back button,
        // and reloads the store with an empty query.
        clearButton.setVisibility(View.GONE);
        editText.setVisibility(View.GONE);
        searchButton.setVisibility(View.VISIBLE);
        hideKeyboard(this);
        title.setVisibility(View.VISIBLE);
        showStoreFragment("");
        backButton.setVisibility(View.VISIBLE);
    }

    public void openStickerPack(StickerPack stickerPack, int pushSource, int bannerPosition) {

        if(!AppUtils.isClickAllowed())return;

        // Passes the pack plus its banner JPG and icon PNG URLs, so the pack must have both or
        // getUrl calls fail.
        Intent intent = new Intent(this, StickerPackDetailActivity.class);
        intent.putExtra(StickerPackDetailActivity.EXTRA_STICKER_CATEGORY, stickerPack);
        intent.putExtra(StickerPackDetailActivity.EXTRA_IMAGE, stickerPack.getBanner().getJpg().getUrl());
        intent.putExtra(StickerPackDetailActivity.EXTRA_PUSH_SOURCE, pushSource);
        intent.putExtra(StickerPackDetailActivity.EXTRA_BANNER_POSITION, bannerPosition);
        intent.putExtra(StickerPackDetailActivity.EXTRA_API_PNG, stickerPack.getIcon().getPng().getUrl());
        startActivity(intent);
        GifAnalytics.trackStickerPackOpened(stickerPack.getId());
    }

    public void search(String text) {
        // If the store is showing, it filters in place through storeFragment. If the search
        // fragment is showing, it is replaced by a new store fragment carrying the query. Example:
        // "cat" + Enter in search mode builds a store with "cat"; pressing Enter again then calls
        // searchStickers("cat").
        Fragment fragment1 = this.fragmentManager.findFragmentByTag(fragmentTag);
        if(fragment1 instanceof com.lorlemex.keyboard.content.stickers.fragments.StickerStoreFragment){
            storeFragment.searchStickers(text);
        }

        Fragment fragment2 = this.fragmentManager.findFragmentByTag(fragmentTag);
        if(fragment2 instanceof com.lorlemex.keyboard.content.stickers.fragments.StickerSearchFragment){
            showStoreFragment(text);
        }
    }

    public void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }

    public void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    public void hideKeyboard(Activity activity) {
        InputMethodManager inputMethodManager =
                (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        View rootView = getWindow().getDecorView().getRootView();
        // Falls back to the store fragment's view only when the decor root is null.
        if ((null) == rootView) {
            View currentFocus = storeFragment.getFragmentView();
            if (currentFocus != null) {
                rootView = currentFocus;
            }
        }
        if ((null == inputMethodManager) || (null == rootView)) return;
        inputMethodManager.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
    }

    /**
     * setText fires onTextChanged, so non-empty text shows the clear button; the cursor is moved
     * to the end before searching.
     */
    public void setSearchQuery(String search) {
        editText.setText(search);
        editText.setSelection(editText.getText().length());
        search(search);
        hideKeyboard(this);
    }

    public void hideSearchButton() {
        searchButton.setVisibility(View.INVISIBLE);
    }

    public void setStickerPacks(List<StickerPack> stickerPacks) {
        this.stickerPacks = stickerPacks;
    }

    public List<StickerPack> getStickerPacks() {
        return stickerPacks;
    }

    private void showSearchFragment() {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // A new instance every time; replace drops whatever fragment held the tag.
        com.lorlemex.keyboard.content.stickers.fragments.StickerSearchFragment searchFragment = new com.lorlemex.keyboard.content.stickers.fragments.StickerSearchFragment();
        fragmentTransaction.replace(R.id.container_sticker, searchFragment, fragmentTag);
        fragmentTransaction.commit();
    }

    private void showStoreFragment(String search) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // The field always points at the most recent store fragment, which search() and
        // hideKeyboard use.
        storeFragment = new com.lorlemex.keyboard.content.stickers.fragments.StickerStoreFragment();

        Bundle bundle = new Bundle();
        // The query reaches the fragment only as an argument; onCreate and onActionUp pass "".
        bundle.putString(com.lorlemex.keyboard.content.stickers.fragments.StickerStoreFragment.EXTRA_SEARCH_QUERY, search);
        storeFragment.setArguments(bundle);

        fragmentTransaction.replace(R.id.container_sticker, storeFragment, fragmentTag);
        fragmentTransaction.commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        Intent intent = getIntent();
        if (intent != null) {
            // Missing extras read as -1, so no broadcast is sent.
            int source = intent.getIntExtra("source", -1);
            int fieldId = intent.getIntExtra("field_id", -1);
            if (source == 0) {
                // Sent only when source is 0; it carries "stickers" as its source and the caller's
                // field id.
                resultIntent.setAction("com.lorlemex.keyboard.Action.openKeyboard");
                resultIntent.putExtra("source", "stickers");
                resultIntent.putExtra("field_id", fieldId);
                sendBroadcast(resultIntent);
            }
        }

        // Removes the store fragment only if it is still added.
        if (fragmentManager != null && storeFragment != null && storeFragment.isAdded()) {
            fragmentManager.beginTransaction().remove(storeFragment).commit();
            fragmentManager = null;
        }

        if (stickerPacks != null) {
            stickerPacks.clear();
        }

        if (editText != null) {
            editText = null;
        }
    }

}
