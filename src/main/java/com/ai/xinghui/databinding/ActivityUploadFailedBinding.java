/*
 * Binds the upload-failure screen's layout to typed view references. inflate builds the view tree
 * from the layout resource and hands its root to bind. bind finds the button, the two images and
 * the text view beneath that root and stores them in one immutable object. Callers then reach the
 * widgets through the public final fields and the root through getRoot.
 */
package com.ai.xinghui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ai.xinghui.R;
import com.google.android.material.button.MaterialButton;

public final class ActivityUploadFailedBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final MaterialButton btnRemake;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivFailIcon;

  @NonNull
  public final TextView tvFailText;

  /**
   * Private, so instances come only from bind, which calls it after every lookup succeeded; no
   * field can hold null.
   */
  private ActivityUploadFailedBinding(@NonNull RelativeLayout rootView,
      @NonNull MaterialButton btnRemake, @NonNull ImageView ivBack, @NonNull ImageView ivFailIcon,
      @NonNull TextView tvFailText) {
    this.rootView = rootView;
    this.btnRemake = btnRemake;
    this.ivBack = ivBack;
    this.ivFailIcon = ivFailIcon;
    this.tvFailText = tvFailText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityUploadFailedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUploadFailedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach always false, so the layout's own root comes back rather than the
    // parent. The parent still supplies layout parameters, and attaching is done by hand
    // afterwards.
    View root = inflater.inflate(R.layout.activity_upload_failed, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityUploadFailedBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one breaks out
    // with its ID so the error can name it.
    int id;
    missingId: {
      id = R.id.btnRemake;
      // The generic lookup casts to the declared type, so a view with this ID but another class
      // throws ClassCastException.
      MaterialButton btnRemake = ViewBindings.findChildViewById(rootView, id);
      if (btnRemake == null) {
        break missingId;
      }

      id = R.id.ivBack;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ivFailIcon;
      ImageView ivFailIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivFailIcon == null) {
        break missingId;
      }

      id = R.id.tvFailText;
      TextView tvFailText = ViewBindings.findChildViewById(rootView, id);
      if (tvFailText == null) {
        break missingId;
      }

      // The root must itself be a RelativeLayout, or this cast throws ClassCastException.
      return new ActivityUploadFailedBinding((RelativeLayout) rootView, btnRemake, ivBack,
          ivFailIcon, tvFailText);
    }
    // Reached only by a break, so id holds the first absent view's ID, which getResourceName turns
    // into a readable name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
