/*
 * Shows a GIF store screen that swaps one container between a search fragment and a store
 * fragment, both committed under the same tag, and drives the swap from the toolbar search icon,
 * the search field and key events. onCreate wires the views and starts with a search fragment on
 * an empty query. Tapping the search icon switches the toolbar into search mode and shows the
 * store fragment. Enter or setSearchQuery sends the query through search, and onActionUp brings
 * the toolbar back to title mode. Each resume logs where the screen was opened from, and onDestroy
 * can broadcast an open-keyboard action back to the caller.
 */
package com.lorlemex.keyboard.content.gifs;

import android.app.Activity;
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
import com.lorlemex.keyboard.content.gifs.fragments.GifSearchFragment;
import com.lorlemex.keyboard.content.gifs.fragments.GifStoreFragment;
import com.lorlemex.keyboard.content.gifs.model.gifPackModel.GifPack;
import com.lorlemex.keyboard.custom.ThemedProgressBar;
import com.lorlemex.keyboard.custom.KeyEventListenerEditText;
import com.lorlemex.keyboard.analytics.GifAnalytics;
import com.lorlemex.keyboard.singletons.KeyboardEventLogger;

import app.util3.AppUtils;

import java.lang.ref.WeakReference;
import java.util.List;

public class MintGifStoreActivity extends BaseActivity implements KeyEventListenerEditText.DispatchKeyEventListener {

    private ThemedProgressBar progressBar;
    /**
     * Both fragments are committed under this one tag, so findFragmentByTag in search returns
     * whichever fragment currently fills the container, and the instanceof checks choose the
     * branch.
     */
    private String fragmentTag = "GifFragment";
    /**
     * Taken when the activity is constructed and used for every transaction; onDestroy sets it to
     * null only when the search fragment was still added.
     */
    private FragmentManager fragmentManager = getFragmentManager();
    private TextView titleView;
    private Button clearButton;
    private AppCompatImageButton backButton;
    private KeyEventListenerEditText searchEditText;
    private AppCompatImageView searchIcon;
    /**
     * Checked by the text watcher, which does nothing once this reference no longer resolves.
     */
    private WeakReference<MintGifStoreActivity> weakActivity;
    Intent sourceIntent;
    /**
     * Reassigned by every showGifSearchFragment call, so it always points at the most recently
     * created search fragment; search and hideKeyboard call into it.
     */
    private GifSearchFragment gifSearchFragment;
    /**
     * Filled and read by other code through setGifPacks and getGifPacks; this class only clears
     * the list in onDestroy.
     */
    private List<GifPack> gifPacks;
    private Intent resultIntent = new Intent();
    /**
     * Set to true in onCreate and turned off by the first onTextChanged call, so the first text
     * change after creation is handled as if the field were empty.
     */
    private boolean ignoreInitialText = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bobble_store);
        ignoreInitialText = true;
        weakActivity = new WeakReference<>(this);

        progressBar = findViewById(R.id.sticker_progress_bar);
        progressBar.setVisibility(View.VISIBLE);
        titleView = findViewById(R.id.toolbar_title);
        titleView.setText(getString(R.string.gif_store));
        clearButton = findViewById(R.id.clearTextButton);
        backButton = findViewById(R.id.btn_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        searchIcon = findViewById(R.id.store_search);
        searchIcon.setVisibility(View.VISIBLE);
        searchEditText = findViewById(R.id.store_edit);
        // Registers this activity as the field's DispatchKeyEventListener, which is how onActionUp
        // gets called.
        searchEditText.initEventListener(this);
        // The container holds a search fragment with an empty query before any listener is
        // attached.
        showGifSearchFragment("");
        searchEditText.setOnKeyListener(new View.OnKeyListener() {
            // Acts only on an Enter key-down. Returning true consumes that event; every other key,
            // and key-up, falls through to default handling.
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // If the event is a key-down event on the "enter" button
                if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                        (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    // Perform action on key press
                    search(searchEditText.getText().toString());
                    return true;
                }
                return false;
            }
        });
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchEditText.setText("");
            }
        });
        searchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!AppUtils.isClickAllowed()) {
                    return;
                }
                // Puts the toolbar into search mode. The field is cleared while it may still be
                // hidden, so the watcher only hides the clear button, and the explicit
                // showGifStoreFragment call does the swap.
                backButton.setVisibility(View.GONE);
                searchEditText.setText("");
                searchEditText.requestFocus();
                titleView.setVisibility(View.GONE);
                searchEditText.setVisibility(View.VISIBLE);
                searchIcon.setVisibility(View.GONE);
                showGifStoreFragment();
            }
        });
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (weakActivity == null || weakActivity.get() == null) {
                    return;
                }
                // On the first change after creation the real text is dropped. The empty branch
                // below then hides the clear button and, if the field is visible, shows the store
                // fragment.
                if (ignoreInitialText) {
                    s = "";
                    ignoreInitialText = false;
                }


                // Empty text, for example after the clear button, returns a visible search field
                // to the store fragment. Non-empty text only shows the clear button; a search runs
                // only on Enter or through setSearchQuery.
                if (s.length() == 0) {
                    clearButton.setVisibility(View.GONE);
                    if (searchEditText.getVisibility() == View.VISIBLE) {
                        showGifStoreFragment();
                    }
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Kept for the landing event logged in onResume.
        sourceIntent = getIntent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (sourceIntent != null) {

            // A source extra of 0 logs "content_gif"; any other value, including a missing extra
            // read as -1, logs "gif_setting". This runs on every resume, so returning to the
            // screen logs again.
            if (sourceIntent.getIntExtra("source", -1) == 0) {
                KeyboardEventLogger.getInstance().logEvent("setting", "landed_on_gif_store", "content_gif",
                        "gif_store", 1, "");
            } else {
                KeyboardEventLogger.getInstance().logEvent("setting", "landed_on_gif_store", "gif_setting",
                        "gif_store", 1, "");
            }
        }
    }


    @Override
    public void onActionUp() {
        clearButton.setVisibility(View.GONE);
        searchEditText.setVisibility(View.GONE);
        searchIcon.setVisibility(View.VISIBLE);
        hideKeyboard(this);
        titleView.setVisibility(View.VISIBLE);
        showGifSearchFragment("");
        backButton.setVisibility(View.VISIBLE);

    }

    /**
     * The pack travels as an extra, along with the URLs of its banner and PNG images. position is
     * stored under KEY_BANNER_STATUS and mCurrentBannerPosition under KEY_BANNER_POSITION. The
     * analytics event is logged after startActivity.
     */
    public void openGifPackDetail(GifPack gifpack, int position, int mCurrentBannerPosition) {
        if (!AppUtils.isClickAllowed()) {
            return;
        }
        Intent intent = new Intent(MintGifStoreActivity.this, GifPackDetailActivity.class);
        intent.putExtra(GifPackDetailActivity.KEY_API_GIF_CATEGORY, gifpack);
        intent.putExtra(GifPackDetailActivity.KEY_IMAGE, gifpack.getBannerImage().getSource().getUrl());
        intent.putExtra(GifPackDetailActivity.KEY_BANNER_STATUS, position);
        intent.putExtra(GifPackDetailActivity.KEY_BANNER_POSITION, mCurrentBannerPosition);
        intent.putExtra(GifPackDetailActivity.KEY_API_GIF_PNG, gifpack.getPngImage().getSource().getUrl());
        startActivity(intent);
        GifAnalytics.logGifPackOpened(gifpack.getId());
    }

    public void search(String query) {
        // If a search fragment is showing, the query updates it in place through the
        // gifSearchFragment field. If the store fragment is showing, a new search fragment seeded
        // with the query replaces it. With neither fragment present nothing happens.
        if (fragmentManager.findFragmentByTag(fragmentTag) instanceof GifSearchFragment) {
            gifSearchFragment.updateSearch(query);
        }

        if (fragmentManager.findFragmentByTag(fragmentTag) instanceof GifStoreFragment) {
            showGifSearchFragment(query);
        }


    }


    public void showProgress() {
        progressBar.setVisibility(View.GONE);
    }

    public void hideProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    public void hideKeyboard(Activity activity) {
        InputMethodManager inputManager = (InputMethodManager) activity.
                getSystemService(INPUT_METHOD_SERVICE);
        // The decor view's root is used for the window token; the search fragment's content view
        // is tried only when that root is null.
        View v = getWindow().getDecorView().getRootView();
        if (v == null) {
            View view = gifSearchFragment.getContentView();
            if (view != null) {
                v = view;
            }
        }
        if (inputManager != null && v != null) {
            inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }

    }

    public void setSearchQuery(String query) {
        // Setting the text fires the watcher, so a non-empty query shows the clear button before
        // the search runs. The cursor is then moved to the end of the text.
        searchEditText.setText(query);
        searchEditText.setSelection(searchEditText.getText().length());
        search(query);
        hideKeyboard(this);
    }

    public void hideSearchIcon() {
        searchIcon.setVisibility(View.INVISIBLE);
    }

    public void setGifPacks(List<GifPack> gifPacks) {
        this.gifPacks = gifPacks;
    }

    public List<GifPack> getGifPacks() {
        return gifPacks;
    }


    private void showGifStoreFragment() {

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // A new store fragment is created on every call, and replace removes whatever fragment
        // held the container before.
        GifStoreFragment fragment = new GifStoreFragment();

        transaction.replace(R.id.container_sticker, fragment, fragmentTag);
        transaction.commit();

    }

    private void showGifSearchFragment(String query) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        gifSearchFragment = new GifSearchFragment();
        Bundle args = new Bundle();
        // The query reaches the new fragment only through its argument bundle under ARG_QUERY.
        args.putString(GifSearchFragment.ARG_QUERY, query);
        gifSearchFragment.setArguments(args);
        transaction.replace(R.id.container_sticker, gifSearchFragment, fragmentTag);
        transaction.commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Intent i = getIntent();
        if (i != null) {
            // When the screen was opened with source 0, the broadcast carries the string "gifs" as
            // source and forwards field_id unchanged, or -1 if that extra was absent.
            int source = i.getIntExtra("source", -1);
            int status = i.getIntExtra("field_id", -1);
            if (source == 0) {
                resultIntent.setAction("com.lorlemex.keyboard.Action.openKeyboard");
                resultIntent.putExtra("source", "gifs");
                resultIntent.putExtra("field_id", status);
                sendBroadcast(resultIntent);
            }
        }
        if (fragmentManager != null) {
            if (gifSearchFragment != null && gifSearchFragment.isAdded()) {
                fragmentManager.beginTransaction().remove(gifSearchFragment).commit();
                fragmentManager = null;

            }
        }
        // This is the list passed to setGifPacks, so clearing it empties it for every holder of
        // that reference.
        if (gifPacks != null) {
            gifPacks.clear();
        }
        if (searchEditText != null) {
            searchEditText = null;
        }

    }
}
