package com.quadarix.bobblesdk.headcreation.databinding;

import com.quadarix.bobblesdk.headcreation.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import androidx.constraintlayout.motion.widget.MotionLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Holds the views of the sticker_carousel layout: the motion layout with its four sticker slots.
 */
public final class StickerCarouselBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MotionLayout motionLayout;

  @NonNull
  public final ImageView startSticker;

  @NonNull
  public final ImageView centerSticker;

  @NonNull
  public final ImageView rightSticker;

  @NonNull
  public final ImageView nextSticker;

  private StickerCarouselBinding(@NonNull FrameLayout rootView, @NonNull MotionLayout motionLayout, @NonNull ImageView startSticker, @NonNull ImageView centerSticker, @NonNull ImageView rightSticker, @NonNull ImageView nextSticker) {
    this.rootView = rootView;
    this.motionLayout = motionLayout;
    this.startSticker = startSticker;
    this.centerSticker = centerSticker;
    this.rightSticker = rightSticker;
    this.nextSticker = nextSticker;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StickerCarouselBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StickerCarouselBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.sticker_carousel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StickerCarouselBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.motionLayout;
      MotionLayout motionLayout = ViewBindings.findChildViewById(rootView, id);
      if (motionLayout == null) {
        break missingId;
      }

      id = R.id.start_sticker;
      ImageView startSticker = ViewBindings.findChildViewById(rootView, id);
      if (startSticker == null) {
        break missingId;
      }

      id = R.id.center_sticker;
      ImageView centerSticker = ViewBindings.findChildViewById(rootView, id);
      if (centerSticker == null) {
        break missingId;
      }

      id = R.id.right_sticker;
      ImageView rightSticker = ViewBindings.findChildViewById(rootView, id);
      if (rightSticker == null) {
        break missingId;
      }

      id = R.id.next_sticker;
      ImageView nextSticker = ViewBindings.findChildViewById(rootView, id);
      if (nextSticker == null) {
        break missingId;
      }

      return new StickerCarouselBinding((FrameLayout) rootView, motionLayout, startSticker, centerSticker, rightSticker, nextSticker);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
