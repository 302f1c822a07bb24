/*
 * Shows a source bitmap in a crop view with a fixed viewport and a dummy keyboard drawn over it,
 * and lets the user change that keyboard's opacity with a seek bar. The image cannot be moved by
 * touch; its scale and position come only from restoreCropState, which also places the seek bar
 * below the viewport once the viewport has a size. Tapping Done crops and saves the image on an IO
 * thread, then on the main thread hands the saved path and the chosen alpha to the host. The host
 * must implement CropInteractionListener, and the bitmap may be supplied before or after the view
 * is created.
 */
package com.lorlemex.keyboard.themes.view;

import analytics.ThemeEvents;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSeekBar;

import app.util3.StorageUtils;
import app.util3.ViewUtils;

import com.lorlemex.keyboard.R;
import com.lorlemex.keyboard.themes.imagecropper.CropView;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.Callable;

public class ThemeCropFragment extends BaseCropFragment implements SeekBar.OnSeekBarChangeListener, View.OnClickListener {

    private AppCompatSeekBar alphaSeekBar;
    private CropView cropView;
    private Button doneButton;
    private Bitmap bitmap;
    private CropInteractionListener listener;
    /**
     * Holds the pending save subscription so onDetach can cancel it; once disposed there, any
     * disposable added later is disposed straight away.
     */
    private io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();


    public ThemeCropFragment() {
    }

    /**
     * Bundle keys missing from state read as 0f. The seek bar is placed and shown only on the
     * first call after the viewport has a non-zero size, because later calls find it already
     * visible, so the zoom event is logged at most once per view.
     */
    public void restoreCropState(Bundle state) {
        float scl = state.getFloat("scale");
        float posx = state.getFloat("positionX");
        float posy = state.getFloat("positionY");
        this.cropView.transFormImageForceFully(scl, posx, posy);
        if (cropView.getViewportWidth() > 0 && cropView.getViewportHeight() > 0
                && alphaSeekBar.getVisibility() != View.VISIBLE && getContext() != null) {
            // Puts the seek bar 28dp below the bottom of a vertically centred viewport: with a
            // view height of 1000px and a viewport height of 600px, 1000 - 400 / 2 = 800px, plus
            // 28dp.
            int seekBarVerticalPos = cropView.getHeight() - (cropView.getHeight() - cropView.getViewportHeight()) / 2 + ViewUtils.dpToPxRounded(28f, getContext());
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) alphaSeekBar.getLayoutParams();
            params.topMargin = seekBarVerticalPos;
            alphaSeekBar.setLayoutParams(params);
            alphaSeekBar.setVisibility(View.VISIBLE);
            ThemeEvents.logZoomedPhoto();
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_custom_theme_screen_two, container, false);
        alphaSeekBar = view.findViewById(R.id.alpha_seek_bar);
        alphaSeekBar.setOnSeekBarChangeListener(this);
        cropView = view.findViewById(R.id.image_cropper);
        cropView.setViewportRatio(1.25f);
        cropView.setViewportOverlayPadding(40);
        cropView.setBorderNeeded(false);
        cropView.setViewportOverlayColor(Color.parseColor("#CC000000"));
        // Transformation is disabled and the touch listener below consumes every event, so the
        // user cannot pan or zoom the image.
        cropView.disableTransformation();
        cropView.drawDummyKeyBoard(true);
        cropView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
        // Shows a bitmap passed in before the view existed, but never replaces an image the crop
        // view already holds.
        if (bitmap != null && cropView.getImageBitmap() == null) {
            cropView.setImageBitmap(this.bitmap);
        }
        doneButton = view.findViewById(R.id.custom_fragment_2_done_btn);
        doneButton.setAllCaps(false);
        doneButton.setOnClickListener(this);
        AppCompatImageView backButton = view.findViewById(R.id.backButton);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.goToFirstPage();
                }
                ThemeEvents.logUpCreateOwnTheme();
            }
        });
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the listener and disposing the subscriptions keeps a save that finishes after
        // detach from reaching the host.
        listener = null;
        try {
            if (disposables != null) {
                disposables.clear();
                disposables.dispose();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setSourceBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        if (cropView != null && cropView.getImageBitmap() == null) {
            cropView.setImageBitmap(this.bitmap);
        }
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        if (cropView != null) {
            cropView.setImageBitmap(bitmap);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.custom_fragment_2_done_btn:
                // Detached so a second tap cannot start another crop and save. It is reattached
                // only when the crop or save fails.
                doneButton.setOnClickListener(null);
                ThemeEvents.logDoneCreateOwnTheme();
                // The crop and save run on the IO scheduler and the result arrives on the main
                // thread, where the views and listener are touched.
                Observable.fromCallable(new Callable<String>() {
                    @Override
                    public String call() {
                        // On any failure the empty string is emitted, and onNext treats it as a
                        // failed save.
                        String savedThemePath = "";
                        try {
                            savedThemePath = StorageUtils.saveCustomTheme(cropView.crop());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return savedThemePath;
                    }
                }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(new Observer<String>() {
                            @Override
                            public void onComplete() {

                            }

                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onNext(String path) {
                                // Done is reattached so the user can try again after a failed
                                // save.
                                if (path == null || path.isEmpty()) {
                                    doneButton.setOnClickListener(ThemeCropFragment.this);
                                    return;
                                }
                                // Same mapping as onProgressChanged: progress 30 gives an alpha of
                                // 0.7.
                                float alpha = (100 - alphaSeekBar.getProgress()) / 100.0f;
                                if (listener != null) {
                                    listener.onCropConfirmed(path, alpha);
                                }
                            }

                            @Override
                            public void onSubscribe(Disposable d) {
                                // Registered so onDetach can dispose it if the fragment goes away
                                // before the save ends.
                                if (disposables != null) {
                                    disposables.add(d);
                                }
                            }
                        });
                break;
        }
    }

    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
        // Higher progress makes the keyboard overlay more transparent: progress 0 gives alpha 1.0
        // and 100 gives 0.0. The event is logged on every change, whether or not the user made it.
        cropView.changeDummyKeyboardAlphaValue((100 - i) / 100.0f);
        ThemeEvents.logBrightnessAdjusted();
    }

    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onAttach(Context context) {

        super.onAttach(context);
        // The host context must implement CropInteractionListener, or attaching fails with a
        // RuntimeException.
        if (context instanceof CropInteractionListener) {
            listener = (CropInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    /**
     * onCropConfirmed receives the saved file path and the overlay alpha from the seek bar;
     * goToFirstPage is called by the back button.
     */
    public interface CropInteractionListener {

        void onCropConfirmed(final String path, float alpha);

        void goToFirstPage();
    }
}
