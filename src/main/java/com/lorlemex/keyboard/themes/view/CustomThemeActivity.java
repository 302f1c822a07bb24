/*
 * Runs a two-page flow that builds a custom keyboard theme from an image URI passed in the
 * starting intent. The image is decoded off the main thread, and only after that succeeds is a
 * non-swipeable pager built: page 0 is a CropFragment and page 1 a ThemeCropFragment. The activity
 * is the listener for both pages. It relays rotated bitmaps and crop states from the first page to
 * the second, moves between pages, and returns the chosen path and opacity as its result. A
 * missing URI or a failed decode shows an error toast and finishes.
 */
package com.lorlemex.keyboard.themes.view;

import com.lorlemex.keyboard.custom.CustomViewPager;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.lorlemex.keyboard.R;

import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.Observable;
import io.reactivex.Observer;

import java.util.concurrent.Callable;

import io.reactivex.schedulers.Schedulers;

import app.threading.MainThreadScheduler;

import app.util3.BitmapUtils2;
import app.util3.Utils;

public class CustomThemeActivity extends AppCompatActivity implements CropFragment.CropListener, ThemeCropFragment.CropInteractionListener {

    /**
     * Decoded source image, written on the io thread and read on the main thread after onNext;
     * each page the adapter creates gets it.
     */
    private Bitmap bitmap;

    private CustomViewPager viewPager;

    /**
     * Holds the load subscription so onDestroy can dispose it and stop a late result reaching a
     * finished activity.
     */
    private CompositeDisposable closeable = new CompositeDisposable();

    /**
     * Assigned only in onNext together with the adapter; pushBitmap and forwardState iterate its
     * fragments.
     */
    private FragmentManager fragmentManager;

    /**
     * A null path finishes without calling setResult, so the caller gets the default cancelled
     * result. Otherwise the path and opacity go back under the two extras.
     */
    @Override
    public void onCropConfirmed(String path, float opacity) {
        if (path != null) {
            Intent intent = new Intent();
            intent.putExtra("custom_theme_path", path);
            intent.putExtra("custom_theme_opacity", opacity);
            setResult(Activity.RESULT_OK, intent);
        }
        finish();
    }

    @Override
    public void pushBitmap(Bitmap bitmap) {
        // Every ThemeCropFragment the manager holds gets the rotated bitmap, because
        // FragmentPagerAdapter calls getItem only when a page is first created.
        for (Fragment fragment : fragmentManager.getFragments()) {
            if (fragment != null && fragment instanceof ThemeCropFragment) {
                ((ThemeCropFragment) fragment).setBitmap(bitmap);
            }
        }
    }

    @Override
    public void goToFirstPage() {
        // Acts only from the second page; on the first it does nothing.
        if (viewPager != null && viewPager.getCurrentItem() == 1) {
            viewPager.setCurrentItem(0);
        }
    }

    @Override
    public void goBack() {
        // Leaves the activity only from the first page; on the second page the request is ignored.
        if (viewPager != null && viewPager.getCurrentItem() == 0) {
            onBackPressed();
        }
    }

    @Override
    public void forwardState(Bundle cropState) {
        // Relays each crop state from the first page to every ThemeCropFragment held by the
        // manager through restoreCropState.
        for (Fragment fragment : fragmentManager.getFragments()) {
            if (fragment != null && fragment instanceof ThemeCropFragment) {
                ((ThemeCropFragment) fragment).restoreCropState(cropState);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_theme_lib);

        final Uri imageUri;
        if (getIntent() != null) {
            imageUri = getIntent().hasExtra("image_uri") ? (Uri) getIntent().getParcelableExtra("image_uri") : null;
        } else {
            imageUri = null;
        }

        if (imageUri == null) {
            Utils.showToastIfAllowed(this, getResources().getString(R.string.error_custom_theme));

            finish();
            return;
        }

        viewPager = findViewById(R.id.custom_theme_screen_viewpager);
        // Swiping is off, so pages change only through the listener methods and the back key.
        viewPager.setPagingEnabled(false);

        // The callable sets the bitmap field and always emits true, so onNext checks bitmap itself
        // to tell a null decode from success.
        Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                bitmap = BitmapUtils2.loadBitmapFromUri(imageUri);
                return true;
            }

        }).subscribeOn(Schedulers.io()).observeOn(MainThreadScheduler.getMainScheduler()).subscribe(new Observer<Boolean>() {

            @Override
            public void onSubscribe(Disposable d) {
                if (closeable != null) {
                    closeable.add(d);
                }
            }

            @Override
            public void onNext(Boolean ok) {

                if (ok && bitmap != null) {
                    // The adapter is created only here, after bitmap is non-null, so getItem hands
                    // both pages a loaded image.
                    fragmentManager = getSupportFragmentManager();
                    viewPager.setAdapter(new ThemePagerAdapter(fragmentManager));
                } else {
                    Utils.showToastIfAllowed(getApplicationContext(), getApplicationContext().getResources().getString(R.string.error_custom_theme));
                    finish();
                }
            }
            // Reached when the decode throws; handled the same way as a null bitmap.
            @Override
            public void onError(Throwable e) {
                Utils.showToastIfAllowed(getApplicationContext(), getApplicationContext().getResources().getString(R.string.error_custom_theme));
                finish();
            }

            @Override
            public void onComplete() {
            }
        });


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (closeable != null) {
                // clear disposes the held subscription and dispose makes later additions dispose
                // at once. The try keeps a failure here from breaking teardown.
                closeable.clear();
                closeable.dispose();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back on the second page returns to the first and consumes the event; otherwise the
        // default key handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (viewPager != null && viewPager.getCurrentItem() == 1) {
                viewPager.setCurrentItem(0);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        getWindow().setStatusBarColor(Color.BLACK);
    }

    private class ThemePagerAdapter extends FragmentPagerAdapter {
        ThemePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return 2;
        }

        /**
         * Position 0 builds a CropFragment and any other position a ThemeCropFragment; each gets
         * the bitmap field as it is at that moment.
         */
        @Override
        public Fragment getItem(int position) {
            BaseCropFragment fragment;
            if (position == 0) {
                fragment = new CropFragment();
            } else {
                fragment = new ThemeCropFragment();
            }
            fragment.setSourceBitmap(bitmap);
            return fragment;
        }
    }

    @Override
    public void goToSecondPage() {
        // Unlike goToFirstPage, this switches to page 1 from any page.
        viewPager.setCurrentItem(1);
    }
}
