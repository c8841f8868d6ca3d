/*
 * Binds the VIP detail screen's layout to typed references for its purchase button, status card,
 * icons, options container and text fields. inflate builds the tree from the layout resource, then
 * passes the root to bind. bind looks up eleven views beneath that root and returns them, with the
 * root, in one immutable object. Callers use the public final fields directly to fill in text or
 * attach listeners, and getRoot to hand the tree to an activity.
 */
package com.ai.xinghui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ai.xinghui.R;

public final class ActivityVipDetailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnPurchase;

  @NonNull
  public final CardView cardVipStatus;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivVipIcon;

  @NonNull
  public final LinearLayout llPurchaseOptions;

  @NonNull
  public final TextView quanyi;

  @NonNull
  public final TextView tvAgreement;

  @NonNull
  public final TextView tvDailyLimit;

  @NonNull
  public final TextView tvExpireDate;

  @NonNull
  public final TextView tvRemainingCount;

  @NonNull
  public final TextView tvVipType;

  /**
   * Private, so every instance comes from bind after all eleven lookups returned non-null views;
   * each field is therefore safe to use without null checks.
   */
  private ActivityVipDetailBinding(@NonNull LinearLayout rootView, @NonNull Button btnPurchase,
      @NonNull CardView cardVipStatus, @NonNull ImageView ivBack, @NonNull ImageView ivVipIcon,
      @NonNull LinearLayout llPurchaseOptions, @NonNull TextView quanyi,
      @NonNull TextView tvAgreement, @NonNull TextView tvDailyLimit, @NonNull TextView tvExpireDate,
      @NonNull TextView tvRemainingCount, @NonNull TextView tvVipType) {
    this.rootView = rootView;
    this.btnPurchase = btnPurchase;
    this.cardVipStatus = cardVipStatus;
    this.ivBack = ivBack;
    this.ivVipIcon = ivVipIcon;
    this.llPurchaseOptions = llPurchaseOptions;
    this.quanyi = quanyi;
    this.tvAgreement = tvAgreement;
    this.tvDailyLimit = tvDailyLimit;
    this.tvExpireDate = tvExpireDate;
    this.tvRemainingCount = tvRemainingCount;
    this.tvVipType = tvVipType;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVipDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form with no parent and no attaching. The root's XML layout parameters are then
    // not resolved against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVipDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is forced to false so the inflater returns the layout root itself, which bind needs.
    // When attachToParent is true, the root is added to the parent by hand after inflation.
    View root = inflater.inflate(R.layout.activity_vip_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVipDetailBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one breaks out
    // with its ID so the error can name it.
    int id;
    missingId: {
      // Lookups run in this fixed order, so when several views are absent the error names the
      // earliest one here. For example, if both cardVipStatus and tvVipType are missing, the
      // message names cardVipStatus.
      id = R.id.btnPurchase;
      Button btnPurchase = ViewBindings.findChildViewById(rootView, id);
      if (btnPurchase == null) {
        break missingId;
      }

      id = R.id.cardVipStatus;
      CardView cardVipStatus = ViewBindings.findChildViewById(rootView, id);
      if (cardVipStatus == null) {
        break missingId;
      }

      id = R.id.ivBack;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ivVipIcon;
      ImageView ivVipIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivVipIcon == null) {
        break missingId;
      }

      id = R.id.llPurchaseOptions;
      // The result is cast to LinearLayout by the generic lookup. A view with this ID of another
      // class throws ClassCastException rather than breaking out.
      LinearLayout llPurchaseOptions = ViewBindings.findChildViewById(rootView, id);
      if (llPurchaseOptions == null) {
        break missingId;
      }

      id = R.id.quanyi;
      TextView quanyi = ViewBindings.findChildViewById(rootView, id);
      if (quanyi == null) {
        break missingId;
      }

      id = R.id.tvAgreement;
      TextView tvAgreement = ViewBindings.findChildViewById(rootView, id);
      if (tvAgreement == null) {
        break missingId;
      }

      id = R.id.tvDailyLimit;
      TextView tvDailyLimit = ViewBindings.findChildViewById(rootView, id);
      if (tvDailyLimit == null) {
        break missingId;
      }

      id = R.id.tvExpireDate;
      TextView tvExpireDate = ViewBindings.findChildViewById(rootView, id);
      if (tvExpireDate == null) {
        break missingId;
      }

      id = R.id.tvRemainingCount;
      TextView tvRemainingCount = ViewBindings.findChildViewById(rootView, id);
      if (tvRemainingCount == null) {
        break missingId;
      }

      id = R.id.tvVipType;
      TextView tvVipType = ViewBindings.findChildViewById(rootView, id);
      if (tvVipType == null) {
        break missingId;
      }

      // The root must be a LinearLayout, matching the rootView field; any other root type throws
      // ClassCastException.
      return new ActivityVipDetailBinding((LinearLayout) rootView, btnPurchase, cardVipStatus,
          ivBack, ivVipIcon, llPurchaseOptions, quanyi, tvAgreement, tvDailyLimit, tvExpireDate,
          tvRemainingCount, tvVipType);
    }
    // id still holds the value assigned just before the failing lookup. getResourceName maps it to
    // its package-qualified resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
