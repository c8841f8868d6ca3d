/*
 * Binds the item_completed_work layout: a CardView holding an image, a delete icon and a
 * LinearLayout overlay named llFailedOverlay. inflate hands the CardView root to bind. bind finds
 * the three children by id in order and returns them, or throws a NullPointerException naming the
 * first id it could not find.
 */
package com.ai.xinghui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ai.xinghui.R;

public final class ItemCompletedWorkBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ImageView ivCompletedImage;

  @NonNull
  public final ImageView ivDeleteIcon;

  @NonNull
  public final LinearLayout llFailedOverlay;

  private ItemCompletedWorkBinding(@NonNull CardView rootView, @NonNull ImageView ivCompletedImage,
      @NonNull ImageView ivDeleteIcon, @NonNull LinearLayout llFailedOverlay) {
    this.rootView = rootView;
    this.ivCompletedImage = ivCompletedImage;
    this.ivDeleteIcon = ivDeleteIcon;
    this.llFailedOverlay = llFailedOverlay;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCompletedWorkBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCompletedWorkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach=false keeps the returned view as the CardView root; when parent is given, the root
    // still receives layout params suited to it.
    View root = inflater.inflate(R.layout.item_completed_work, parent, false);
    if (attachToParent) {
      // Precondition: attachToParent true requires a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCompletedWorkBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    missingId: {
      // With ivCompletedImage present but both ivDeleteIcon and llFailedOverlay missing, the error
      // names ivDeleteIcon, the first failure in this order.
      id = R.id.ivCompletedImage;
      ImageView ivCompletedImage = ViewBindings.findChildViewById(rootView, id);
      if (ivCompletedImage == null) {
        break missingId;
      }

      id = R.id.ivDeleteIcon;
      ImageView ivDeleteIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivDeleteIcon == null) {
        break missingId;
      }

      id = R.id.llFailedOverlay;
      LinearLayout llFailedOverlay = ViewBindings.findChildViewById(rootView, id);
      if (llFailedOverlay == null) {
        break missingId;
      }

      // Reached only with all three found; the cast needs a CardView root.
      return new ItemCompletedWorkBinding((CardView) rootView, ivCompletedImage, ivDeleteIcon,
          llFailedOverlay);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
