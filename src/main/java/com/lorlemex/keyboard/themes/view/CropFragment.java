/*
 * Shows the loaded photo in a CropView with a fixed 1.25 viewport ratio, lets the user rotate it,
 * and moves the flow forward or back. The host activity must implement CropListener. It receives
 * every transform state, each rotated bitmap, and the next and back requests. The bitmap can
 * arrive through setSourceBitmap before or after onCreateView; whichever runs second gives it to
 * the CropView if the view has no image yet. The caption and rotate button stay hidden until the
 * first transform reports a viewport with a size.
 */
package com.lorlemex.keyboard.themes.view;

import analytics.ThemeEvents;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.lorlemex.keyboard.R;
import com.lorlemex.keyboard.themes.imagecropper.CropView;

import app.util3.ViewUtils;

public class CropFragment extends BaseCropFragment implements CropView.OnImageTransformListener {

    private CropView cropView;
    private Bitmap sourceBitmap;
    private TextView captionView;
    private AppCompatImageView rotateView;

    public CropFragment() {

    }

    /**
     * Set in onAttach and cleared in onDetach, so every callback checks it for null before use.
     */
    private CropListener listener;

    public interface CropListener {
        void pushBitmap(Bitmap bitmap);
        void goToSecondPage();
        void goBack();
        void forwardState(Bundle state);
    }

    /**
     * Forwards every transform state to the host. Only the first time the viewport has a non-zero
     * size does it reveal the caption and rotate button. The visibility check means the
     * photo-selected event is logged once.
     */
    @Override
    public void onImageTransformed(Bundle state) {
        if(listener != null) {
            listener.forwardState(state);
        }
        if (cropView.getViewportWidth() > 0 && cropView.getViewportHeight() > 0) {
            if (captionView.getVisibility() != View.VISIBLE && getContext() != null) {
                // Place the caption just below the crop viewport
                int yOffset = (cropView.getHeight() - (cropView.getHeight() - cropView.getViewportHeight()) / 2) + ViewUtils.dpToPxRounded(28f, getContext());

                // The offset takes the viewport as vertically centred, so its bottom edge sits at
                // H - (H - V) / 2 with integer division. With H = 1000 and V = 600 that is 1000 -
                // 200 = 800 px, plus 28dp of gap.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) captionView.getLayoutParams();
                layoutParams.topMargin = yOffset;
                captionView.setLayoutParams(layoutParams);
                captionView.setVisibility(View.VISIBLE);
                rotateView.setVisibility(View.VISIBLE);
                ThemeEvents.logSelectedPhoto();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_custom_theme_screen_one, container, false);

        cropView = view.findViewById(R.id.image_cropper);
        cropView.setViewportRatio(1.25f);
        cropView.setViewportOverlayPadding(40);
        cropView.setOnImageTransformListener(this);

        // Fill the view only when setSourceBitmap already ran and the view has no image, so an
        // image already shown is not replaced.
        if (sourceBitmap != null && cropView.getImageBitmap() == null) {
            cropView.setImageBitmap(sourceBitmap);
        }
        Button nextBtn = view.findViewById(R.id.custom_fragment_1_next_btn);
        nextBtn.setAllCaps(false);
        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.goToSecondPage();
                    ThemeEvents.logNextCreateOwnTheme();
                }
            }
        });

        captionView = view.findViewById(R.id.captionTextView);
        rotateView = view.findViewById(R.id.rotateImageView);

        AppCompatImageView backButton = view.findViewById(R.id.backButton);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.goBack();
                }
                ThemeEvents.logUpCreateOwnTheme();
            }
        });


        rotateView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Rotates the current bitmap 90 degrees with filtering and keeps the result as the
                // new source, so repeated taps rotate cumulatively. The host gets it through
                // pushBitmap so the second page uses the same orientation. Any failure is only
                // printed, and the rotation event is logged either way.
                try {
                    Matrix matrix = new Matrix();
                    matrix.postRotate(90);
                    sourceBitmap = Bitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight(), matrix, true);
                    cropView.setImageBitmap(sourceBitmap);
                    if(listener != null){
                        listener.pushBitmap(sourceBitmap);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ThemeEvents.logRotatedPhoto();
            }
        });
        return view;
    }
    @Override public void onDetach() {
        super.onDetach();
        listener = null;
    }
    @Override
    public void setSourceBitmap(Bitmap bitmap) {
        sourceBitmap = bitmap;
        if (cropView != null && cropView.getImageBitmap() == null) {
            cropView.setImageBitmap(sourceBitmap);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement CropListener; any other context fails at once with a
        // RuntimeException.
        if (context instanceof CropListener) {
            listener = (CropListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

}
