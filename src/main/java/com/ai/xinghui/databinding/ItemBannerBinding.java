/*
 * Binds the item_banner layout, a CardView wrapping one ImageView. inflate passes the CardView
 * root to bind, which requires the imageViewBanner child and returns an instance holding both, or
 * throws naming that id when it is absent.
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

public final class ItemBannerBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ImageView imageViewBanner;

  private ItemBannerBinding(@NonNull CardView rootView, @NonNull ImageView imageViewBanner) {
    this.rootView = rootView;
    this.imageViewBanner = imageViewBanner;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBannerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemBannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Returns the CardView root rather than parent because attach is false; parent, when given,
    // only provides layout params.
    View root = inflater.inflate(R.layout.item_banner, parent, false);
    if (attachToParent) {
      // Precondition: attachToParent true requires a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBannerBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    missingId: {
      // Single lookup; when rootView has no matching descendant, including when it is not a
      // ViewGroup, the result is null and the error names imageViewBanner.
      id = R.id.imageViewBanner;
      ImageView imageViewBanner = ViewBindings.findChildViewById(rootView, id);
      if (imageViewBanner == null) {
        break missingId;
      }

      // The cast needs a CardView root, else ClassCastException.
      return new ItemBannerBinding((CardView) rootView, imageViewBanner);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
