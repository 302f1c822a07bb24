/*
 * Confirmation screen after a request is sent. The toolbar navigation closes it, and the OK button
 * returns to the GIF store screen.
 */
package com.lorlemex.keyboard.content.gifs;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.lorlemex.keyboard.R;
import com.lorlemex.keyboard.activities.BaseActivity;

public class GifRequestSuccessfulActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_request_successful);
        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView title = findViewById(R.id.toolbar_title);
        Button button = findViewById(R.id.button_ok);
        title.setText(getString(R.string.request_new));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(GifRequestSuccessfulActivity.this, MintGifStoreActivity.class);
                // With CLEAR_TOP, if a store activity already sits in this task, everything above
                // it, including this screen, is removed before it is shown again.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
    }
}
