package com.quadarix.bobblesdk.headcreation.databinding;

import com.quadarix.bobblesdk.headcreation.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Holds the views of the screen_gender layout, merged into ScreenGenderView: two options with their icons and the texts.
 */
public final class ScreenGenderBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView femaleIcon;

  @NonNull
  public final View femaleOption;

  @NonNull
  public final ImageView maleIcon;

  @NonNull
  public final View maleOption;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView titleText;

  private ScreenGenderBinding(@NonNull View rootView, @NonNull ImageView femaleIcon, @NonNull View femaleOption, @NonNull ImageView maleIcon, @NonNull View maleOption, @NonNull TextView subtitleText, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.femaleIcon = femaleIcon;
    this.femaleOption = femaleOption;
    this.maleIcon = maleIcon;
    this.maleOption = maleOption;
    this.subtitleText = subtitleText;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ScreenGenderBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    // The layout's root is a merge tag, so its views are added to parent directly.
    inflater.inflate(R.layout.screen_gender, parent);
    return bind(parent);
  }

  @NonNull
  public static ScreenGenderBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.female_icon;
      ImageView femaleIcon = ViewBindings.findChildViewById(rootView, id);
      if (femaleIcon == null) {
        break missingId;
      }

      id = R.id.female_option;
      View femaleOption = ViewBindings.findChildViewById(rootView, id);
      if (femaleOption == null) {
        break missingId;
      }

      id = R.id.male_icon;
      ImageView maleIcon = ViewBindings.findChildViewById(rootView, id);
      if (maleIcon == null) {
        break missingId;
      }

      id = R.id.male_option;
      View maleOption = ViewBindings.findChildViewById(rootView, id);
      if (maleOption == null) {
        break missingId;
      }

      id = R.id.subtitleText;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.titleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      return new ScreenGenderBinding(rootView, femaleIcon, femaleOption, maleIcon, maleOption, subtitleText, titleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
