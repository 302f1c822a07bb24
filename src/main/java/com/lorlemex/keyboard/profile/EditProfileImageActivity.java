/*
 * Screen that loads an image from the image_uri extra, lets the user rotate it and choose an area
 * in a CropView, then saves the crop as a JPEG and returns its path to the caller. Loading and
 * saving run on RxJava's io scheduler with results delivered on the main thread, and each
 * subscription joins one CompositeDisposable that onDestroy disposes, so results arriving after
 * the screen is gone are dropped. The bitmap field is shared: loadImage fills it, onRotateTapped
 * replaces it, and cropView shows whichever is current. The saving flag stops a second Done tap
 * from starting another save.
 */
package com.lorlemex.keyboard.profile;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;

import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.R;
import com.lorlemex.keyboard.themes.imagecropper.CropView;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.Single;
import io.reactivex.SingleObserver;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import app.util3.BitmapUtils2;
import app.util3.StorageUtils;
import app.util3.StringUtils2;
import app.util3.Utils;
import app.util3.ViewUtils;

import java.util.concurrent.Callable;

public class EditProfileImageActivity extends AppCompatActivity implements CropView.OnImageTransformListener {
    /**
     * Collects the load and save subscriptions so onDestroy can cancel them all together.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    private CropView cropView;
    private AppCompatImageView rotateImageView;
    private TextView captionTextView;
    /**
     * Full-size source image; written on the io thread in loadImage and read on the main thread in
     * onNext and onRotateTapped.
     */
    private Bitmap bitmap;
    private Context context;
    /**
     * Set on the first Done tap and never reset, since every save path ends by finishing the
     * activity.
     */
    private boolean saving;

    /**
     * True only when the manufacturer is vivo and the product is 1606, both compared ignoring
     * case; a field StringUtils2.isNotEmpty rejects is replaced by an empty string, which matches
     * neither.
     */
    private boolean isVivo1606Device() {
        String model = "";
        String product = "";
        if(StringUtils2.isNotEmpty(Build.MANUFACTURER)){
            model = Build.MANUFACTURER;
        }

        if(StringUtils2.isNotEmpty(Build.PRODUCT)){
            product = Build.PRODUCT;
        }
        if(model.equalsIgnoreCase("vivo") && product.equalsIgnoreCase("1606")){
            return true;
        }
        return false;
    }

    /**
     * Runs on each crop-view transform; the caption and rotate button are revealed only the first
     * time the viewport has a positive size, because after that the caption is already VISIBLE.
     * The status bar is set to black on every call.
     */
    @Override
    public void onImageTransformed(Bundle savedInstanceState) {

        if (
                cropView.getViewportWidth() > 0 &&
                        cropView.getViewportHeight() > 0 &&
                        captionTextView.getVisibility() != View.VISIBLE
        ) {
            // Place the caption just below the crop viewport
            final int offset =
                    cropView.getHeight() - (cropView.getHeight() - cropView.getViewportHeight()) / 2 + ViewUtils.dpToPxRounded(28, this);

            // The offset takes the viewport as vertically centred: in a 1000 px view with an 800
            // px viewport its bottom edge is at 1000 - 200/2 = 900 px, and 28 dp is added below
            // that.
            final RelativeLayout.LayoutParams captionLayoutParams = (RelativeLayout.LayoutParams) captionTextView.getLayoutParams();
            captionLayoutParams.topMargin = offset;
            captionTextView.setLayoutParams(captionLayoutParams);
            captionTextView.setVisibility(View.VISIBLE);
            rotateImageView.setVisibility(View.VISIBLE);

        }
        getWindow().setStatusBarColor(Color.BLACK);
    }

    /**
     * Decodes the URI on the io scheduler into the bitmap field and hands a result to the main
     * thread, where onNext shows the bitmap or, when decoding gave null, toasts an error and
     * closes the screen; a thrown exception takes the same toast-and-finish path through onError.
     */
    public void loadImage(Uri imageUri) {
        Observable.fromCallable(
                new Callable<Boolean>() {
                    @Override
                    public Boolean call() {
                        bitmap = BitmapUtils2.loadBitmapFromUri(imageUri);
                        // Always true, so the only failure onNext can see is a null bitmap.
                        return true;
                    }
                }
        )
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(
                        new Observer<Boolean>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                                // Registered so onDestroy can dispose it and a late result never
                                // touches a destroyed activity.
                                disposables.add(d);
                            }

                            @Override
                            public void onNext(Boolean aBoolean) {
                                if (aBoolean && bitmap != null) {
                                    cropView.setImageBitmap(bitmap);
                                } else {
                                    Utils.showToastIfAllowed(context,context.getResources().getString(R.string.error_edit_profile_image));
                                    finish();
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                Utils.showToastIfAllowed(context,context.getResources().getString(R.string.error_edit_profile_image));
                                finish();
                            }

                            @Override
                            public void onComplete() {
                            }
                        }
                );
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile_image);
        // Must be set before loadImage runs, because its error callbacks read it for the toast.
        context = BobbleApp.getInstance().getApplicationContext();
        captionTextView = findViewById(R.id.captionTextView);
        rotateImageView = findViewById(R.id.rotateImageView);
        cropView = findViewById(R.id.image_cropper);
        cropView.setViewportRatio(1.25f);
        cropView.setViewportOverlayPadding(40);
        // Without the image_uri extra Uri.EMPTY is passed on, and loadImage's null-bitmap or error
        // path then decides the outcome.
        final Uri imageUri = getIntent().hasExtra("image_uri") ? (Uri) getIntent().getParcelableExtra("image_uri") : Uri.EMPTY;

        loadImage(imageUri);
        // The load result is posted to the main thread, so it cannot arrive before this listener
        // is set in the same onCreate.
        cropView.setOnImageTransformListener(this);
        AppCompatImageView backButton = findViewById(R.id.backButton);

        backButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }
        );

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (disposables != null) {
                // clear disposes every held subscription; dispose then makes the container dispose
                // at once anything added later, so a callback subscribing after destruction is
                // cancelled.
                disposables.clear();
                disposables.dispose();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The saving guard makes repeated taps start one save; the light progress drawable is used in
     * dark mode and the dark one otherwise, and mainLayout stops taking clicks while the save
     * runs.
     */
    public void onDoneTapped(View view) {
        if (saving) {
            return;
        }
        saving = true;
        final RelativeLayout mainLayout = findViewById(R.id.mainLayout);
        final ProgressBar progressBar = findViewById(R.id.saveProgressBar);
        if(Utils.isDarkMode(context)){
            progressBar.setIndeterminateDrawable(context.getDrawable(R.drawable.background_progress_light));
        }else{
            progressBar.setIndeterminateDrawable(context.getDrawable(R.drawable.background_progress_dark));
        }
        mainLayout.setClickable(false);
        progressBar.setVisibility(View.VISIBLE);

        if (isVivo1606Device()) {
            // Crop on the calling thread, only saving runs in the background
            cropAndSaveDirect();
        } else {
            // Crop and save in the background for other devices
            cropAndSaveAsync();
        }
    }

    /**
     * Both crop and save run on the io thread. A null return from the callable does not reach
     * onSuccess: RxJava's fromCallable reports it to onError, so a null crop or a null path from
     * saveBitmapAsJpeg closes the screen without a result.
     */
    private void cropAndSaveAsync() {
        Single.fromCallable(new Callable<String>() {
            @Override
            public String call() {
                Bitmap cropped = cropView.crop();
                if (cropped == null) return null;
                return StorageUtils.saveBitmapAsJpeg(context, cropped, "temp_user_profile");
            }
        })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<String>() {
                    @Override
                    public void onSubscribe(Disposable d) { disposables.add(d); }
                    @Override
                    public void onSuccess(String path) { finishWithResult(path); }
                    // Finishes without setResult, so the caller receives the default canceled
                    // result.
                    @Override
                    public void onError(Throwable e) { finishEditing(); }
                });
    }

    /**
     * Crops on the calling thread, the main thread when reached from onDoneTapped, and moves only
     * the JPEG write to io; a null crop finishes at once with no result and without hiding the
     * progress bar.
     */
    private void cropAndSaveDirect() {

        Bitmap cropped = cropView.crop();
        if (cropped == null) {
            finish();
            return;
        }

        Single.fromCallable(new Callable<String>() {
            @Override
            public String call() {
              return  StorageUtils.saveBitmapAsJpeg(context, cropped, "temp_user_profile");
            }
        })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<String>() {
                    @Override
                    public void onSubscribe(Disposable d) { disposables.add(d); }
                    @Override
                    public void onSuccess(String path) {
                        finishWithResult(path);
                    }

                    @Override
                    public void onError(Throwable e) {
                        finishEditing();
                    }
                });
    }

    /**
     * Hides the progress bar and sets RESULT_OK with the profileImagePath extra only for a
     * non-null path; a null path finishes with the default canceled result.
     */
    private void finishWithResult(String imagePath) {
        final ProgressBar progressBar = findViewById(R.id.saveProgressBar);
        progressBar.setVisibility(View.GONE);

        if (imagePath != null) {
            Intent resultIntent = new Intent();
            resultIntent.putExtra("profileImagePath", imagePath);
            setResult(RESULT_OK, resultIntent);
        }

        finish();
    }

    /**
     * Rotates the current bitmap 90 degrees clockwise into a new bitmap that replaces the field,
     * so taps accumulate: a 400x300 image becomes 300x400, and four taps return it to its start.
     * Any exception, such as the NullPointerException from tapping before loading has set bitmap,
     * closes the screen through onCancelTapped.
     */
    public void onRotateTapped(View view) {
        try{
            final Matrix matrix = new Matrix();

            matrix.postRotate(90f);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

            cropView.setImageBitmap(bitmap);
        }catch (Exception e){
            onCancelTapped(view);
        }
    }


    /**
     * Like onCancelTapped, this finishes without setting a result, so the caller sees a canceled
     * outcome.
     */
    private void finishEditing() {
        finish();
    }

    public void onCancelTapped(View view) {
        finish();
    }
}
