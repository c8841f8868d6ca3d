/*
 * Wraps the item_in_progress_work layout in a ViewBinding. inflate creates the view tree from that
 * layout and hands it to bind. bind looks up two ImageViews and one TextView by ID and stores them
 * in final fields, together with the CardView root. Callers then reach those views through the
 * fields and getRoot instead of looking them up again.
 */
package com.ai.xinghui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ai.xinghui.R;

public final class ItemInProgressWorkBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ImageView ivInProgressStatus;

  @NonNull
  public final ImageView ivInProgressStatusBg;

  @NonNull
  public final TextView tvInProgressText;

  /**
   * Private, so instances come only from bind, which calls it after every lookup has returned
   * non-null.
   */
  private ItemInProgressWorkBinding(@NonNull CardView rootView,
      @NonNull ImageView ivInProgressStatus, @NonNull ImageView ivInProgressStatusBg,
      @NonNull TextView tvInProgressText) {
    this.rootView = rootView;
    this.ivInProgressStatus = ivInProgressStatus;
    this.ivInProgressStatusBg = ivInProgressStatusBg;
    this.tvInProgressText = tvInProgressText;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemInProgressWorkBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the root gets no layout params from a container and is
    // left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemInProgressWorkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach false even when attachToParent is true, so inflate returns the layout
    // root itself for bind. The view is then added by addView below, which throws
    // NullPointerException if attachToParent is true and parent is null.
    View root = inflater.inflate(R.layout.item_in_progress_work, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemInProgressWorkBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      // Each id is stored before its lookup so that, on a break, it still names the missing view.
      // For example, if ivInProgressStatus is found but ivInProgressStatusBg is absent, the
      // message names ivInProgressStatusBg.
      id = R.id.ivInProgressStatus;
      ImageView ivInProgressStatus = ViewBindings.findChildViewById(rootView, id);
      if (ivInProgressStatus == null) {
        break missingId;
      }

      id = R.id.ivInProgressStatusBg;
      ImageView ivInProgressStatusBg = ViewBindings.findChildViewById(rootView, id);
      if (ivInProgressStatusBg == null) {
        break missingId;
      }

      id = R.id.tvInProgressText;
      TextView tvInProgressText = ViewBindings.findChildViewById(rootView, id);
      if (tvInProgressText == null) {
        break missingId;
      }

      return new ItemInProgressWorkBinding((CardView) rootView, ivInProgressStatus,
          ivInProgressStatusBg, tvInProgressText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
