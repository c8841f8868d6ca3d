/*
 * Binds the views of the activity_work_detail layout into typed final fields. inflate builds the
 * tree, bind looks up nine child views by id in order, and the private constructor stores them
 * only after every lookup has succeeded. A missing view makes bind throw with that view's resource
 * name, so an instance always has all fields set.
 */
package com.ai.xinghui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ai.xinghui.R;
import com.google.android.material.button.MaterialButton;

public final class ActivityWorkDetailBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Two fields come from snake-case ids: bottomActions is looked up as bottom_actions and topBar
   * as top_bar. Renaming either id in the layout means changing its lookup in bind.
   */
  @NonNull
  public final LinearLayout bottomActions;

  @NonNull
  public final MaterialButton btnSave;

  @NonNull
  public final MaterialButton btnShowAll;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivDelete;

  @NonNull
  public final ImageView ivShare;

  @NonNull
  public final ImageView ivWorkImage;

  @NonNull
  public final RelativeLayout topBar;

  @NonNull
  public final TextView tvWorkDescription;

  private ActivityWorkDetailBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout bottomActions, @NonNull MaterialButton btnSave,
      @NonNull MaterialButton btnShowAll, @NonNull ImageView ivBack, @NonNull ImageView ivDelete,
      @NonNull ImageView ivShare, @NonNull ImageView ivWorkImage, @NonNull RelativeLayout topBar,
      @NonNull TextView tvWorkDescription) {
    this.rootView = rootView;
    this.bottomActions = bottomActions;
    this.btnSave = btnSave;
    this.btnShowAll = btnShowAll;
    this.ivBack = ivBack;
    this.ivDelete = ivDelete;
    this.ivShare = ivShare;
    this.ivWorkImage = ivWorkImage;
    this.topBar = topBar;
    this.tvWorkDescription = tvWorkDescription;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWorkDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWorkDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against parent to get its layout params but attaches by hand below, so parent must
    // be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_work_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWorkDetailBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id for the error message.
    int id;
    // Lookups run in field order. The first null breaks out with id set to that view, and the
    // views after it are not checked.
    missingId: {
      id = R.id.bottom_actions;
      LinearLayout bottomActions = ViewBindings.findChildViewById(rootView, id);
      if (bottomActions == null) {
        break missingId;
      }

      id = R.id.btnSave;
      MaterialButton btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.btnShowAll;
      MaterialButton btnShowAll = ViewBindings.findChildViewById(rootView, id);
      if (btnShowAll == null) {
        break missingId;
      }

      id = R.id.ivBack;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ivDelete;
      ImageView ivDelete = ViewBindings.findChildViewById(rootView, id);
      if (ivDelete == null) {
        break missingId;
      }

      id = R.id.ivShare;
      ImageView ivShare = ViewBindings.findChildViewById(rootView, id);
      if (ivShare == null) {
        break missingId;
      }

      id = R.id.ivWorkImage;
      ImageView ivWorkImage = ViewBindings.findChildViewById(rootView, id);
      if (ivWorkImage == null) {
        break missingId;
      }

      id = R.id.top_bar;
      RelativeLayout topBar = ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }

      id = R.id.tvWorkDescription;
      TextView tvWorkDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvWorkDescription == null) {
        break missingId;
      }

      // The root must be a RelativeLayout, or this cast throws a ClassCastException.
      return new ActivityWorkDetailBinding((RelativeLayout) rootView, bottomActions, btnSave,
          btnShowAll, ivBack, ivDelete, ivShare, ivWorkImage, topBar, tvWorkDescription);
    }
    // Turns the failing numeric id into its resource name, for example one ending in id/top_bar,
    // for the NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
