/*
 * Shows a settings screen with two bottom tabs, stickers and GIFs, and puts one custom pack view
 * at a time in a shared container. The starting tab comes from the "intent_coming_from" extra, and
 * each tab click swaps the views, drops the other view and updates GifAnalytics state. Pack views
 * report save requests through onSaveRequested. That method records the path and type, asks for
 * storage permission when the platform needs it, and then copies the file into the public Pictures
 * folder and scans it for the gallery. Later starts reload the current view, and destroy can
 * broadcast a request to reopen the keyboard.
 */
package com.lorlemex.keyboard.content.stickers.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.lorlemex.keyboard.R;
import com.lorlemex.keyboard.activities.BaseActivity;
import com.lorlemex.keyboard.singletons.KeyboardEventLogger;
import com.lorlemex.keyboard.content.gifSetting.customUI.CustomGifPackView;
import com.lorlemex.keyboard.content.sharing.ContentActionListener;
import com.lorlemex.keyboard.content.stickerSetting.customUi.CustomStickerPackView;
import com.lorlemex.keyboard.analytics.GifAnalytics;
import app.util3.AppUtils;
import com.quadarix.bobblesdk.core.utils.FileUtil;
import app.util3.StringUtils2;
import app.util3.ToastHelper;

import java.io.File;

public class StickerSettingActivity extends BaseActivity implements ActivityCompat.OnRequestPermissionsResultCallback, ContentActionListener.GifSaveCallback {
    private boolean restoring = false;
    CustomStickerPackView stickerPackView;
    Context context;
    private Intent resultIntent = new Intent();
    /**
     * True from onCreate until the first onStart, so only the first start skips the reload.
     */
    Boolean firstStart = false;
    private TextView gifMenu;
    private TextView stickersMenu;
    private LinearLayout buttonLayout;
    private RelativeLayout container;
    private View divider;
    CustomGifPackView gifPackView;
    /**
     * Overwritten by onSaveRequested; saveContent acts only on "stickers" or "gifs",
     * case-insensitively.
     */
    private String contentType = "stickers";
    /**
     * Empty means saveContent does nothing.
     */
    private String pendingPath = "";

    // start screen is kbHome
    private String currentScreen = "kbHome";

    /**
     * Empty until a tab is clicked; the GIF click logs this before overwriting it, so its first
     * log after launch carries "".
     */
    private String selectedTab =  "";

    private void setSelectedTab(String selectedTab){
        this.selectedTab = selectedTab;
    }
    private String getSelectedTab(){
        return  this.selectedTab;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker_setting);
        this.buttonLayout = findViewById(R.id.buttonLayout);
        this.divider = findViewById(R.id.dividerItem);
        context = this;
        this.container = findViewById(R.id.container);
        // These locals point to the same views as the fields; the click listeners capture the
        // local container.
        LinearLayout buttonLayout = findViewById(R.id.buttonLayout);
        RelativeLayout container = findViewById(R.id.container);
        gifMenu = findViewById(R.id.menu_gif);
        stickersMenu = findViewById(R.id.menu_stickers);


        String intentComingFrom = getIntent().getStringExtra("intent_coming_from");


        // A missing or empty extra falls back to "stickers", which opens the sticker tab.
        if(StringUtils2.isNullOrEmpty(intentComingFrom)){
            intentComingFrom = "stickers";
        }


        this.firstStart = true;


        // Uses substring checks, so one value can both set the keyboard-settings flag and select
        // the sticker tab.
        if(intentComingFrom.contains("kb_setting")){
            GifAnalytics.setFromKeyboardSettings(true);
        }
        if (intentComingFrom.contains("stickers")) {
            gifMenu.setTextColor(this.getColor(R.color.bottomMenuUnselected));
            stickersMenu.setTextColor(this.getColor(R.color.bottomMenuSelected));
            gifMenu.setSelected(false);
            stickersMenu.setSelected(true);

            // The first view is built with screen "kbHome"; currentScreen then changes, so views
            // built later by tab clicks get "content_sticker" or "content_gif".
            stickerPackView = new CustomStickerPackView(context, false, this,currentScreen,"");

            GifAnalytics.setStickerScreen(currentScreen);
            currentScreen = "content_sticker";
            // Clearing first keeps a single pack view in the container.
            if(container.getChildCount() > 0) {
                container.removeAllViews();

            }
            container.addView(stickerPackView);
            GifAnalytics.setContentType(GifAnalytics.CONTENT_STICKER);
            GifAnalytics.setStickerOpenedFirst(true);

        } else {
            gifMenu.setTextColor(this.getColor(R.color.bottomMenuSelected));
            stickersMenu.setTextColor(this.getColor(R.color.bottomMenuUnselected));
            gifMenu.setSelected(true);
            stickersMenu.setSelected(false);

            gifPackView = new CustomGifPackView(context,false, this,currentScreen,"");
            GifAnalytics.setGifScreen(currentScreen);
            currentScreen = "content_gif";
            if(container.getChildCount() > 0) {
                container.removeAllViews();
            }
            container.addView(gifPackView);
            GifAnalytics.setContentType(GifAnalytics.CONTENT_GIF);
            GifAnalytics.setGifOpenedFirst(true);
        }

        // Replaces the colors set above with dark-mode-aware ones.
        updateMenuColors();

        // A copy the anonymous listener can capture.
        String finalIntentComingFrom = intentComingFrom;



        stickersMenu.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        if(!AppUtils.isClickAllowed())return;

                        gifMenu.setSelected(false);
                        stickersMenu.setSelected(true);
                        stickersMenu.setTypeface(null, Typeface.BOLD);
                        gifMenu.setTypeface(null, Typeface.NORMAL);
                        updateMenuColors();

                        if (container.getChildCount() > 0) {
                            container.removeAllViews();
                        }

                        // Reused across repeated sticker clicks; a GIF click nulls it, so coming
                        // back builds a new view.
                        if (stickerPackView == null) {
                            stickerPackView = new CustomStickerPackView(context, false, StickerSettingActivity.this,currentScreen,"");
                        }

                        GifAnalytics.setStickerScreen(currentScreen);
                        GifAnalytics.setStickerSettingFirstVisit(false);
                        GifAnalytics.setContentType(GifAnalytics.CONTENT_STICKER);
                        container.addView(stickerPackView);
                        GifAnalytics.setStickerTabSource(finalIntentComingFrom);
                        // Dropping the GIF view means onStart no longer reloads it and the next
                        // GIF click rebuilds it.
                        gifPackView = null;
                        setSelectedTab("sticker_setting");
                    }
                }
        );

        gifMenu.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        if(!AppUtils.isClickAllowed())return;

                        gifMenu.setSelected(true);
                        stickersMenu.setSelected(false);
                        gifMenu.setTypeface(null, Typeface.BOLD);
                        stickersMenu.setTypeface(null, Typeface.NORMAL);
                        stickersMenu.setSelected(false);
                        updateMenuColors();

                        if (container.getChildCount() > 0) {
                            container.removeAllViews();
                        }

                        if (gifPackView == null) {
                            gifPackView = new CustomGifPackView(context, false, StickerSettingActivity.this,currentScreen,"");
                        }

                        container.addView(gifPackView);
                        GifAnalytics.setGifScreen(currentScreen);
                        GifAnalytics.setGifSettingFirstVisit(false);
                        GifAnalytics.setContentType(GifAnalytics.CONTENT_GIF);
                        // Logged before setSelectedTab, so the label names the tab being left.
                        KeyboardEventLogger.getInstance().logEvent("setting", "clicked_gif_setting_tab", "", getSelectedTab(), 1, "");
                        stickerPackView = null;
                        setSelectedTab("gif_setting");
                    }
                }
        );

        /* set the background colors */
        if(!AppUtils.isDarkTheme(this)) {
            this.buttonLayout.setBackgroundColor(getColor(R.color.white));
            container.setBackgroundColor(getColor(R.color.white));
        } else {
            this.buttonLayout.setBackgroundColor(getColor(R.color.black));
            container.setBackgroundColor(getColor(R.color.black));
            // The divider is hidden only in the dark theme.
            this.divider.setVisibility(View.GONE);
            buttonLayout.setBackgroundColor(getColor(R.color.black));
        }

        setupBackButton();
    }

    private void setupBackButton() {
        AppCompatImageButton backButton = findViewById(R.id.btn_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Later starts, such as returning from another activity, reload whichever pack view
        // exists.
        if(!firstStart) {
            if(stickerPackView != null) {
                stickerPackView.reloadStickers();
            }
            if(gifPackView != null) {
                gifPackView.reloadGifs();
            }
        }
        firstStart = false;

    }

    @Override
    protected void onResume() {
        super.onResume();
    }
    @Override
    protected void onRestart() {
        super.onRestart();
    }
    @Override
    protected void onStop() {
        super.onStop();

    }


    /**
     * The selected tab always gets bottomMenuSelected; the other tab uses bottomMenuUnselectedDark
     * in dark mode and bottomMenuUnselected otherwise.
     */
    void updateMenuColors(){
        if(isDarkMode()) {
            if (stickersMenu.isSelected()) {
                gifMenu.setTextColor(getColor(R.color.bottomMenuUnselectedDark));
                stickersMenu.setTextColor(getColor(R.color.bottomMenuSelected));
            } else {
                gifMenu.setTextColor(getColor(R.color.bottomMenuSelected));
                stickersMenu.setTextColor(getColor(R.color.bottomMenuUnselectedDark));
            }
        }else{
            if (stickersMenu.isSelected()) {
                gifMenu.setTextColor(getColor(R.color.bottomMenuUnselected));
                stickersMenu.setTextColor(getColor(R.color.bottomMenuSelected));
            } else {
                gifMenu.setTextColor(getColor(R.color.bottomMenuSelected));
                stickersMenu.setTextColor(getColor(R.color.bottomMenuUnselected));
            }

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        Intent intent = getIntent();
        if (intent != null) {

            int action = intent.getIntExtra("source", -1);
            int field_id = intent.getIntExtra("field_id", -1);
            // Only source 0 triggers the broadcast, which carries the field id read from the
            // launch intent.
            if (action == 0) {
                resultIntent.setAction("com.lorlemex.keyboard.Action.openKeyboard");
                resultIntent.putExtra("field_id", field_id);
                sendBroadcast(resultIntent);
            }
        }

    }

    private void requestStoragePermissionAndSave() {
        // Runtime permission checks apply from API 23; below that the save runs directly.
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // Returns so the save waits for onRequestPermissionsResult with request code 1000.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1000);
                return;
            }
        }
        saveContent();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1000) {
            // Only the first permission and result are checked.
            if (permissions.length > 0
                    && permissions[0].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    && grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                saveContent();
            } else {
                // On denial, pendingPath and contentType stay set but nothing is saved.
                ToastHelper.getInstance().showToast(getString(R.string.storage_permission_error));
            }
        }
    }

    private void saveContent() {
        if (!StringUtils2.isNullOrEmpty(this.contentType) && !StringUtils2.isNullOrEmpty(this.pendingPath)) {
            if (this.contentType.equalsIgnoreCase("stickers")) {
                saveSticker(this.pendingPath);
            } else if (this.contentType.equalsIgnoreCase("gifs")) {
                saveGif(this.pendingPath);
            }
        }
    }

    private void saveGif(String filePath) {
        Context context = this.context;
        // Files go under the public Pictures directory, with a timestamp in each name.
        final String main_path = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES) + File.separator + "mintkeyboard";
        String sticker_path = main_path + File.separator + "mint_gif_"
                + AppUtils.getTimestamp() + ".gif";

        try {
            // A failed copy is logged and shows no toast; on success the media scan makes the file
            // visible in the gallery.
            FileUtil.copy(filePath, sticker_path);
            final String[] mimeTypes = new String[]{"image/gif"};
            File file = new File(sticker_path);
            MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, mimeTypes, null);
            Toast.makeText(context, context.getResources().getString(R.string.gif_saved_in_gallery), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            AppUtils.logException("Utils", e);
        }
    }

    private void saveSticker(String filePath) {
        Context context = this.context;
        final String main_path = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES) + File.separator + "mintkeyboard";
        String sticker_path = main_path + File.separator + "mint_sticker_"
                + AppUtils.getTimestamp() + ".png";

        try {
            FileUtil.copy(filePath, sticker_path);
            // Uses a wildcard image type, where the GIF path declares "image/gif".
            final String[] mimeTypes = new String[]{"image/*"};
            File file = new File(sticker_path);
            MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, mimeTypes, null);
            Toast.makeText(context, context.getResources().getString(R.string.sticker_saved_in_gallery), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            AppUtils.logException("Utils", e);
        }
    }

    @Override
    public void onSaveRequested(String filePath, String contentType) {
        // Type and path are stored before asking for permission because the grant arrives later
        // through a separate callback.
        this.contentType = contentType;
        this.pendingPath = filePath;
        requestStoragePermissionAndSave();
    }
}
