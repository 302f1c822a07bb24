/*
 * Loads a picked image, lets the user rotate and crop it, and returns the crop as a saved JPEG
 * file through the activity result. onCreate reads the image Uri and extras, then loads and
 * downscales the bitmap on the SDK scheduler. onBitmapReady stores it in currentBitmap, shows the
 * controls and starts face detection, whose result may replace the bitmap and set the face
 * rectangle. Rotation and saving also run off the main thread, and every subscription goes into
 * disposables so onDestroy cancels pending work.
 */
package com.quadarix.bobblesdk.headcreation.activity;

import com.quadarix.bobblesdk.headcreation.R;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

import com.quadarix.bobblesdk.core.utils.BLog;
import com.quadarix.bobblesdk.core.utils.FileUtil;
import com.quadarix.bobblesdk.headcreation.custom.GalleryMaskView;
import com.quadarix.bobblesdk.headcreation.custom.TouchImageView;
import com.quadarix.bobblesdk.headcreation.events.HeadCreationEventLogger;
import com.quadarix.bobblesdk.headcreation.exceptions.FaceNotFoundException;
import com.quadarix.bobblesdk.headcreation.exceptions.MultipleHeadFoundException;
import com.quadarix.bobblesdk.headcreation.sdk.BobbleHeadSDK;
import com.quadarix.bobblesdk.headcreation.utils.DebouncedClickListener;
import com.quadarix.bobblesdk.headcreation.utils.ExifRotationHelper;
import com.quadarix.bobblesdk.headcreation.utils.GalleryImageHelper;
import com.quadarix.bobblesdk.headcreation.utils.ImageSaver;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.IOException;

import kotlin.Pair;

import io.reactivex.disposables.CompositeDisposable;
public class EditGalleryImage extends BaseLocaleActivity {
  /**
   * Taken from the launching intent's data; null makes onCreate cancel without loading.
   */
  private Uri inputUri;

  /**
   * Set only after the cropped JPEG is saved, then returned in the result intent.
   */
  private Uri resultUri;

  private AppCompatImageView rotateButton;

  private AppCompatImageView nextButton;

  private GalleryMaskView maskView;

  private TextView titleView;

  private TextView helpTextView;

  private ProgressDialog progressDialog;

  private TouchImageView touchImageView;

  private String uniqueIdentifier;

  private boolean isFromKeyboard;

  /**
   * Becomes true in showEditControls; until then next and rotate taps are ignored.
   */
  private boolean imageLoaded = false;

  /**
   * The bitmap being edited; replaced by rotation and by a face detection result, and read by
   * showEditControls and detectFaces.
   */
  private Bitmap currentBitmap;

  /**
   * Collects the load, detection, rotation and save subscriptions so onDestroy can dispose them
   * together.
   */
  private final CompositeDisposable disposables = new CompositeDisposable();

  /**
   * Set on the main thread once a rotation is requested. A later face result is then not applied.
   */
  private boolean rotationRequested = false;

  /**
   * Decodes the Uri and applies its EXIF rotation. When either side exceeds the screen, it scales
   * both sides by the ratio for the longer side, keeping the aspect ratio. Example on a 1080x1920
   * screen: a 3000x4000 bitmap is taller than wide, so x = 1920/4000 = 0.48 and the result is
   * 1440x1920. A 4000x3000 one uses x = 1080/4000 = 0.27, giving 1080x810. Square bitmaps take the
   * width branch; a bitmap within both limits is returned unscaled.
   */
  private Bitmap loadScaledBitmap(Uri imageUri) throws IOException {
    Bitmap b = ExifRotationHelper.applyExifRotation(imageUri, MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri));

    int height = getResources().getDisplayMetrics().heightPixels;
    int width = getResources().getDisplayMetrics().widthPixels;
    if (b.getWidth()>width || b.getHeight() >height) {
      float x ;
      if (b.getHeight() >b.getWidth()) {
        x = (float) (height * 1.0) / b.getHeight();
      } else {
        x = (float) (width * 1.0) / b.getWidth();
      }
      height = (int) (b.getHeight() * x);
      width = (int) (b.getWidth() * x);

      b = Bitmap.createScaledBitmap(b, width, height, false);
    }
    return b;
  }

  private void onImageLoaded(Pair<RectF, Bitmap> faceResult) {
    // A rotation requested after detection began makes this result stale, so only the loading
    // dialog is closed and the rotated bitmap is kept.
    if (rotationRequested) {
      setLoading(false, "");
      return;
    }
    touchImageView.setImageBitmap(faceResult.getSecond());
    currentBitmap = faceResult.getSecond();
    setLoading(false, "");
    // Posted so the face rectangle is applied on a later main-thread turn, after the new bitmap
    // has been set.
    touchImageView.post(() -> applyFaceRect(faceResult));
  }

  private void onLoadError(Throwable e) {
    // A detection failure leaves the bitmap already shown and only closes the dialog opened in
    // onCreate.
    setLoading(false, "");
  }

  private void onBitmapReady(Bitmap f) {
    // currentBitmap must be set first: showEditControls returns early on null and detectFaces
    // copies it.
    this.currentBitmap = f;
    this.showEditControls();
    this.detectFaces();
  }

  /**
   * Runs on the SDK scheduler and is synchronized on the activity. Each call turns the bitmap 90
   * degrees and swaps its sides, e.g. 1440x1920 becomes 1920x1440. The field is replaced as well
   * as returned.
   */
  private synchronized Bitmap rotateBitmap() {
    Matrix matrix = new Matrix();
    matrix.postRotate(90F);
    currentBitmap = Bitmap.createBitmap(currentBitmap, 0, 0, currentBitmap.getWidth(), currentBitmap.getHeight(), matrix, true);
    return currentBitmap;
  }

  /**
   * Called from onBitmapReady; results arrive on the main thread at onImageLoaded or onLoadError.
   */
  private void detectFaces() {
    // Detection receives a copy, not currentBitmap itself. On success, unless a rotation was
    // requested meanwhile, the bitmap in the result replaces currentBitmap.
    disposables.add(GalleryImageHelper.getMostProminentRect(currentBitmap.copy(currentBitmap.getConfig(), currentBitmap.isMutable())
            ,5
            , true
    ).subscribeOn(BobbleHeadSDK.getScheduler())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(faceResult -> onImageLoaded(faceResult), e -> onLoadError(e)));
  }

  private void readIntentExtras() {
    Intent i = getIntent();
    if (i != null) {
      inputUri = i.getData();
      uniqueIdentifier = i.getStringExtra("headCreationUniqueIdentifier");
      isFromKeyboard = i.getBooleanExtra("isFromKeyboard", false);
    }
  }

  private void showEditControls() {
    // With no bitmap the controls stay hidden and imageLoaded stays false.
    if (currentBitmap == null) return;
    touchImageView.setBorderNeeded(true);
    imageLoaded = true;
    titleView.setVisibility(View.VISIBLE);
    nextButton.setVisibility(View.VISIBLE);
    rotateButton.setVisibility(View.VISIBLE);
    helpTextView.setVisibility(View.VISIBLE);
    maskView.setVisibility(View.VISIBLE);
    touchImageView.setImageBitmap(currentBitmap);
  }

  /**
   * Writes the data Uri and the two extras under the same keys readIntentExtras reads.
   */
  public static void putEditExtras(Intent intent, Uri inputUri, String uniqueIdentifier, boolean isFromKeyboard) {
    intent.setData(inputUri);
    intent.putExtra("headCreationUniqueIdentifier", uniqueIdentifier);
    intent.putExtra("isFromKeyboard", isFromKeyboard);
  }

  private void initViews() {
    getWindow().setStatusBarColor(Color.BLACK);
    helpTextView = findViewById(R.id.helpTextView);
    titleView = findViewById(R.id.titleView);
    nextButton = findViewById(R.id.nextButton);
    rotateButton = findViewById(R.id.rotateButton);
    touchImageView = findViewById(R.id.touchImageView);
    maskView = findViewById(R.id.maskView);
    AppCompatImageView backButton = findViewById(R.id.backButton);
    backButton.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onSingleClick(View v) {
        // Finishes with result 11 first; the event is logged afterwards.
        onBackPressed();
        HeadCreationEventLogger.INSTANCE.logBackButtonPressed(uniqueIdentifier, getScreenName(), isFromKeyboard);
      }
    });
  }

  public void finishWithResult(int resultCode) {
    setResult(resultCode);
    finish();
  }

  public void finishWithResultUri(int resultCode, Uri data) {
    Intent intent = new Intent();
    intent.setData(data);
    setResult(resultCode, intent);
    finish();
  }

  public void finishWithSuccess(Uri data) {
    Intent intent = new Intent();
    intent.setData(data);
    setResult(10, intent);
    finish();
  }

  protected void setLoading(boolean loading, String message) {
    // A no-op until onCreate has created the dialog. Exceptions from show or dismiss are printed
    // and swallowed, so a dialog call never ends the activity.
    if (progressDialog == null) return;
    try {
      if (loading) {
        progressDialog.setMessage(message);
        progressDialog.setIndeterminate(true);
        progressDialog.setMax(100);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        progressDialog.show();
      } else {
        progressDialog.dismiss();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onBackPressed() {
    setLoading(false, "");
    finishWithResult(11);
  }

  @SuppressLint("SourceLockedOrientationActivity")
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.editGalleryLayout);
    initViews();
    readIntentExtras();
    progressDialog = new ProgressDialog(this);
    // Orientation is locked to portrait on every API level except 26.
    if (Build.VERSION.SDK_INT != 26) {
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    // The dialog stays up through loading and face detection; onImageLoaded, onLoadError or the
    // load error handler closes it.
    setLoading(true, "Loading ....");

    // Checked after the dialog is shown; after finishing here, onDestroy dismisses it.
    if (inputUri == null) {
      setResult(RESULT_CANCELED);
      finish();
      return;
    }

    disposables.add(loadBitmapAsync(inputUri)
            .subscribeOn(BobbleHeadSDK.getScheduler())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(bitmap -> onBitmapReady(bitmap), e -> {
              BLog.d("EditGalleryImage", "Error in picking image from gallery", e);
              setLoading(false, "");
              finishWithResult(11);
            })
    );
  }

  @Override
  protected void onDestroy() {
    // Disposing first stops pending callbacks from touching views or finishing an activity that is
    // already destroyed.
    disposables.dispose();
    if (progressDialog != null && progressDialog.isShowing()) {
      progressDialog.dismiss();
    }
    super.onDestroy();
  }

  public void onNextTapped(View view) {
    if (!imageLoaded) return;
    HeadCreationEventLogger.INSTANCE.logCropDone(uniqueIdentifier, getScreenName(), isFromKeyboard);
    // The crop is taken on the main thread before the chain starts, so the background work uses a
    // fixed bitmap.
    final Bitmap croppedBitmap = touchImageView.crop();
    String backupIdentifier = FileUtil.join(BobbleHeadSDK.INSTANCE.rootDir, "face_edits");
    // Clears any earlier file at the path, saves the crop there as JPEG, converts the file to a
    // Uri and records it in resultUri; success then finishes with code 10.
    Single.fromCallable(() -> deleteExistingFile(backupIdentifier))
            .flatMap((path) -> createHead(croppedBitmap, path))
            .map(Uri::fromFile)
            .map((fileUri) -> setOutputUri(fileUri))
            .subscribeOn(BobbleHeadSDK.getScheduler())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new SingleObserver<Uri>() {
              @Override
              public void onSubscribe(@NonNull Disposable d) {
                disposables.add(d);
              }

              @Override
              public void onSuccess(@NonNull Uri bobbleHeads) {
                finishWithSuccess(bobbleHeads);
              }

              @Override
              public void onError(@NonNull Throwable e) {
                BLog.d("S2APIHelper", "Error in creating head", e);
                // The two face exceptions finish with 12 or 13, passing whatever resultUri holds.
                if ((e instanceof FaceNotFoundException)) {
                  finishWithResultUri(12, resultUri);
                }
                if ((e instanceof MultipleHeadFoundException)) {
                  finishWithResultUri(13, resultUri);
                }
              }
            });
  }

  public void onRotateTapped(View view) {
    if (!imageLoaded) return;
    HeadCreationEventLogger.INSTANCE.logPictureRotated(uniqueIdentifier, this.getScreenName(), isFromKeyboard);
    // Set before the rotation starts, so any detection result still pending is discarded in
    // onImageLoaded.
    rotationRequested = true;
    Single.fromCallable(() -> rotateBitmap())
            .subscribeOn(BobbleHeadSDK.getScheduler())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new SingleObserver<Bitmap>() {
              @Override
              public void onSubscribe(@NonNull Disposable d) {
                disposables.add(d);
              }

              @Override
              public void onSuccess(@NonNull Bitmap bobbleHeads) {
                // Zoom and gestures are reset; the shown bitmap is read from currentBitmap, which
                // rotateBitmap already replaced.
                touchImageView.resetZoomAndGestures(EditGalleryImage.this);
                touchImageView.isRotate = true;
                touchImageView.setImageBitmap(currentBitmap);

              }

              @Override
              public void onError(@NonNull Throwable e) {
                BLog.d("S2APIHelper", "Error in creating head", e);
                finishWithResult(11);
              }
            });
  }
  private String getScreenName() {
    // Sent with each event this activity logs; it depends only on isFromKeyboard.
    return isFromKeyboard ? "kb_head_creation_crop_screen" : "app_head_creation_crop_screen";
  }

  private void applyFaceRect(Pair<RectF, Bitmap> faceResult) {
    touchImageView.setFace(faceResult.getFirst());
  }

  private static String deleteExistingFile(String identifier) {
    // Returns the path unchanged so it can flow into createHead in the chain.
    FileUtil.delete(identifier);
    return identifier;
  }

  private static Single<File> createHead(Bitmap croppedBitmap, String identifier) {
    return ImageSaver.saveAsJpeg(croppedBitmap, identifier);
  }

  private Uri setOutputUri(Uri fileUri) {
    this.resultUri = fileUri;
    return fileUri;
  }

  private Single<Bitmap> loadBitmapAsync(Uri inputUri) {
    return Single.fromCallable(() -> loadScaledBitmap(inputUri));
  }
}
