/*
 * Binds the fragment_notifications layout: a header with a hamburger menu icon and a small star
 * icon, in-progress and completed RecyclerViews with their titles, a tips block and a back-to-home
 * MaterialButton. inflate hands the inflated ConstraintLayout root to bind, which requires all
 * nine children and resolves them by id in a fixed order. It returns an instance exposing them as
 * public final fields, or throws a NullPointerException naming the first id not found. Callers
 * then read the views through these fields and the root through getRoot.
 */
package com.ai.xinghui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ai.xinghui.R;
import com.google.android.material.button.MaterialButton;

public final class FragmentNotificationsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton btnBackToHome;

  @NonNull
  public final RecyclerView completedRecyclerView;

  @NonNull
  public final ConstraintLayout customHeader;

  @NonNull
  public final RecyclerView inProgressRecyclerView;

  @NonNull
  public final ImageView ivHamburgerMenu;

  @NonNull
  public final ImageView ivSmallStar;

  @NonNull
  public final LinearLayout tipsText;

  @NonNull
  public final TextView tvCompletedTitle;

  @NonNull
  public final TextView tvInProgressTitle;

  /**
   * Private; bind calls it only after all nine views were found, so no field holds null.
   */
  private FragmentNotificationsBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton btnBackToHome, @NonNull RecyclerView completedRecyclerView,
      @NonNull ConstraintLayout customHeader, @NonNull RecyclerView inProgressRecyclerView,
      @NonNull ImageView ivHamburgerMenu, @NonNull ImageView ivSmallStar,
      @NonNull LinearLayout tipsText, @NonNull TextView tvCompletedTitle,
      @NonNull TextView tvInProgressTitle) {
    this.rootView = rootView;
    this.btnBackToHome = btnBackToHome;
    this.completedRecyclerView = completedRecyclerView;
    this.customHeader = customHeader;
    this.inProgressRecyclerView = inProgressRecyclerView;
    this.ivHamburgerMenu = ivHamburgerMenu;
    this.ivSmallStar = ivSmallStar;
    this.tipsText = tipsText;
    this.tvCompletedTitle = tvCompletedTitle;
    this.tvInProgressTitle = tvInProgressTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNotificationsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNotificationsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach=false so the returned view is the layout root, which bind casts to ConstraintLayout,
    // rather than parent.
    View root = inflater.inflate(R.layout.fragment_notifications, parent, false);
    if (attachToParent) {
      // Precondition: attachToParent true requires a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNotificationsBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    missingId: {
      // Lookup order decides which id the error names: with btnBackToHome present and both
      // RecyclerViews absent, completedRecyclerView is reported.
      id = R.id.btnBackToHome;
      MaterialButton btnBackToHome = ViewBindings.findChildViewById(rootView, id);
      if (btnBackToHome == null) {
        break missingId;
      }

      id = R.id.completedRecyclerView;
      RecyclerView completedRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (completedRecyclerView == null) {
        break missingId;
      }

      // XML id custom_header; since lookups search only below rootView, this matches a descendant
      // and never the root, even though both are ConstraintLayouts.
      id = R.id.custom_header;
      ConstraintLayout customHeader = ViewBindings.findChildViewById(rootView, id);
      if (customHeader == null) {
        break missingId;
      }

      id = R.id.inProgressRecyclerView;
      RecyclerView inProgressRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (inProgressRecyclerView == null) {
        break missingId;
      }

      id = R.id.ivHamburgerMenu;
      ImageView ivHamburgerMenu = ViewBindings.findChildViewById(rootView, id);
      if (ivHamburgerMenu == null) {
        break missingId;
      }

      id = R.id.ivSmallStar;
      ImageView ivSmallStar = ViewBindings.findChildViewById(rootView, id);
      if (ivSmallStar == null) {
        break missingId;
      }

      id = R.id.tipsText;
      LinearLayout tipsText = ViewBindings.findChildViewById(rootView, id);
      if (tipsText == null) {
        break missingId;
      }

      id = R.id.tvCompletedTitle;
      TextView tvCompletedTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvCompletedTitle == null) {
        break missingId;
      }

      id = R.id.tvInProgressTitle;
      TextView tvInProgressTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvInProgressTitle == null) {
        break missingId;
      }

      // All nine were found; the cast needs a ConstraintLayout root.
      return new FragmentNotificationsBinding((ConstraintLayout) rootView, btnBackToHome,
          completedRecyclerView, customHeader, inProgressRecyclerView, ivHamburgerMenu,
          ivSmallStar, tipsText, tvCompletedTitle, tvInProgressTitle);
    }
    // Example: a missing tipsText yields a message ending in id/tipsText.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
