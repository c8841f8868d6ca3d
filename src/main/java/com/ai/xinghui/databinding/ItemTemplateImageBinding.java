/*
 * Binds the item_template_image layout. inflate builds the view tree and passes it to bind, which
 * finds the single ImageView by ID and keeps it with the CardView root in final fields for callers
 * to use.
 */
package com.ai.xinghui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ai.xinghui.R;

public final class ItemTemplateImageBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ImageView ivTemplateImage;

  private ItemTemplateImageBinding(@NonNull CardView rootView,
      @NonNull ImageView ivTemplateImage) {
    this.rootView = rootView;
    this.ivTemplateImage = ivTemplateImage;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTemplateImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTemplateImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A given parent supplies layout params, but attaching is left to addView below. That call
    // throws NullPointerException when attachToParent is true and parent is null.
    View root = inflater.inflate(R.layout.item_template_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTemplateImageBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      id = R.id.ivTemplateImage;
      ImageView ivTemplateImage = ViewBindings.findChildViewById(rootView, id);
      if (ivTemplateImage == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the layout's root is not a CardView, even
      // though the image lookup has already succeeded.
      return new ItemTemplateImageBinding((CardView) rootView, ivTemplateImage);
    }
    // Reached only through the break above, with id still holding R.id.ivTemplateImage, so the
    // message carries that resource's full name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
