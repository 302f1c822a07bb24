/*
 * Opens a wallet app through a deep link and closes once a returned intent carries non-empty
 * content; the launch intent is checked first, and later results arrive through onNewIntent.
 */
package com.lorlemex.keyboard.mipay;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import app.util3.Logger;
import app.util3.StringUtils2;

public class MiPayEntryActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleResultIntent(getIntent());
        openMiPayWallet();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so later getIntent calls see it rather than the launch intent.
        setIntent(intent);
        handleResultIntent(intent);
    }

    private void handleResultIntent(Intent intent) {
        if (intent == null) {
            return;
        }

        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return;
        }

        Logger.logTagged("MiPayResult", "status : " + bundle.getInt("status"));
        Logger.logTagged("MiPayResult", "content : " + bundle.getString("content"));
        bundle.getByteArray("imageData");

        // Only non-empty content finishes the screen; a missing status is logged as 0.
        if (StringUtils2.isNotEmpty(bundle.getString("content"))) {
            finish();
        }
    }

    private void openMiPayWallet() {
        String b2eUri = "inmipay://inwalletapp?id=mipay.transfer&miref=keyboard&applicationId=" + getPackageName();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(b2eUri));
        intent.setPackage("com.mipay.wallet.in");
        // Null when nothing in the target package handles the link; then nothing starts and this
        // screen stays open.
        ComponentName cn = intent.resolveActivity(getPackageManager());
        if (cn != null) {
            startActivity(intent);
        }
    }
}
