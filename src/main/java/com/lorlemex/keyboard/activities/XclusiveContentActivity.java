/*
 * A full-window host with no dim that reads content details from the launching intent and shows a
 * purchase bottom sheet for them, with a text preview for fonts and an image path for any other
 * type. When the activity is destroyed it broadcasts the open-keyboard action limited to this
 * app's package, carrying the caller's field id and source plus a purchase_flow marker.
 */
package com.lorlemex.keyboard.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.R;

import app.dialogs.XclusivePurchaseSheet;
import app.util3.AppConstants;

public class XclusiveContentActivity extends AppCompatActivity {
    private String imagePath = "";
    private String name = "";
    private String contentType = "";
    private CharSequence fontText;
    private int contentId;
    private String price = "";
    private String sku = "";
    private Intent purchaseIntent = new Intent();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only API level 26 leaves orientation unspecified; every other level is locked to
        // portrait.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // Uses the framework action bar, not the support one.
        if (getActionBar() != null) {
            getActionBar().hide();
        }
        setContentView(R.layout.dummy_permissions_activity);
        setupWindow();
        contentType = getIntent().getStringExtra("content_type");
        price = getIntent().getStringExtra("price");
        sku = getIntent().getStringExtra("sku");
        name = getIntent().getStringExtra("name");
        // A missing content id becomes 0.
        contentId = getIntent().getIntExtra("content_id", 0);
        // The content_type extra must be present, since equalsIgnoreCase is called on it; "Fonts"
        // or "FONTS" also takes the font path.
        if (!contentType.equalsIgnoreCase("fonts")) {
            imagePath = getIntent().getStringExtra("imagepath");
            showPopup(false);
        } else {
            fontText = getIntent().getCharSequenceExtra("font_text");
            showPopup(true);
        }
    }

    private void setupWindow() {
        try {
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // A dim amount of zero leaves whatever lies behind the window undarkened.
            getWindow().setDimAmount(0f);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showPopup(boolean isFont) {
        XclusivePurchaseSheet xclusivePurchaseSheet = new XclusivePurchaseSheet();
        xclusivePurchaseSheet.setContext(this);
        xclusivePurchaseSheet.setContentType(contentType);
        if (isFont) {
            xclusivePurchaseSheet.setContentPreview(fontText, name);
        } else {
            xclusivePurchaseSheet.setContent(imagePath, name);
        }
        xclusivePurchaseSheet.setFromKeyboard(true);
        xclusivePurchaseSheet.setPurchaseCost(price);
        xclusivePurchaseSheet.setPriceText(sku);
        xclusivePurchaseSheet.setContentId(contentId);
        // The sheet is shown through the support fragment manager under a fixed tag.
        xclusivePurchaseSheet.show(getSupportFragmentManager(), "xclusive_content_popup");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Intent intent = getIntent();
        if (intent != null) {
            // A missing field id is sent as -1.
            int fieldId = intent.getIntExtra("field_id", -1);
            purchaseIntent.setAction(AppConstants.openKeyboardAction);
            purchaseIntent.putExtra("field_id", fieldId);
            purchaseIntent.putExtra("purchase_flow", true);
            purchaseIntent.putExtra("source", intent.getStringExtra("source"));
            // Setting the package limits delivery to receivers inside this app.
            purchaseIntent.setPackage(BobbleApp.getInstance().getApplicationContext().getPackageName());
            sendBroadcast(purchaseIntent);
        }
    }
}
