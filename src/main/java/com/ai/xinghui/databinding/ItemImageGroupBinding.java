/*
 * Binds the item_image_group layout, a LinearLayout root holding a group-name TextView and a
 * nested RecyclerView of templates. inflate gives the layout root to bind. bind resolves both
 * children by id, templatesRecyclerView first, and returns them or throws naming the first missing
 * id.
 */
package com.ai.xinghui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ai.xinghui.R;

public final class ItemImageGroupBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView templatesRecyclerView;

  @NonNull
  public final TextView tvGroupName;

  private ItemImageGroupBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView templatesRecyclerView, @NonNull TextView tvGroupName) {
    this.rootView = rootView;
    this.templatesRecyclerView = templatesRecyclerView;
    this.tvGroupName = tvGroupName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemImageGroupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemImageGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach=false so inflate returns this layout's root, not parent.
    View root = inflater.inflate(R.layout.item_image_group, parent, false);
    if (attachToParent) {
      // Precondition: attachToParent true requires a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemImageGroupBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    missingId: {
      // Checked before tvGroupName, so when both are absent the error names templatesRecyclerView.
      id = R.id.templatesRecyclerView;
      RecyclerView templatesRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (templatesRecyclerView == null) {
        break missingId;
      }

      id = R.id.tvGroupName;
      TextView tvGroupName = ViewBindings.findChildViewById(rootView, id);
      if (tvGroupName == null) {
        break missingId;
      }

      // Both were found; the cast needs a LinearLayout root, else ClassCastException.
      return new ItemImageGroupBinding((LinearLayout) rootView, templatesRecyclerView, tvGroupName);
    }
    // Example: a missing tvGroupName gives a message ending in id/tvGroupName.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
