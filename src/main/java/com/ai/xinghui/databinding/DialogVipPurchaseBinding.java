/*
 * Binds the views of the dialog_vip_purchase layout: a purchase button, a close icon, an agreement
 * text, and parallel weekly and monthly blocks that each hold a title, price, original price, tag,
 * times text and like icon. Either inflate overload inflates the layout and hands its root to
 * bind. bind looks up every required child by id and either builds an instance holding them all or
 * throws, naming the first id it could not find. Callers then reach the views through the public
 * final fields and use getRoot as the view to show.
 */
package com.ai.xinghui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ai.xinghui.R;

public final class DialogVipPurchaseBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnPurchase;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivMonthlyLike;

  @NonNull
  public final ImageView ivWeeklyLike;

  @NonNull
  public final RelativeLayout llMonthly;

  @NonNull
  public final LinearLayout llVipContainer;

  @NonNull
  public final RelativeLayout llWeekly;

  @NonNull
  public final TextView tvAgreement;

  @NonNull
  public final TextView tvMonthlyOriginalPrice;

  @NonNull
  public final TextView tvMonthlyPrice;

  @NonNull
  public final TextView tvMonthlyTag;

  @NonNull
  public final TextView tvMonthlyTimes;

  @NonNull
  public final TextView tvMonthlyTitle;

  @NonNull
  public final TextView tvWeeklyOriginalPrice;

  @NonNull
  public final TextView tvWeeklyPrice;

  @NonNull
  public final TextView tvWeeklyTag;

  @NonNull
  public final TextView tvWeeklyTimes;

  @NonNull
  public final TextView tvWeeklyTitle;

  /**
   * Private, so instances only come from bind, which calls this only after every lookup returned a
   * view; no field is ever null.
   */
  private DialogVipPurchaseBinding(@NonNull LinearLayout rootView, @NonNull Button btnPurchase,
      @NonNull ImageView ivClose, @NonNull ImageView ivMonthlyLike, @NonNull ImageView ivWeeklyLike,
      @NonNull RelativeLayout llMonthly, @NonNull LinearLayout llVipContainer,
      @NonNull RelativeLayout llWeekly, @NonNull TextView tvAgreement,
      @NonNull TextView tvMonthlyOriginalPrice, @NonNull TextView tvMonthlyPrice,
      @NonNull TextView tvMonthlyTag, @NonNull TextView tvMonthlyTimes,
      @NonNull TextView tvMonthlyTitle, @NonNull TextView tvWeeklyOriginalPrice,
      @NonNull TextView tvWeeklyPrice, @NonNull TextView tvWeeklyTag,
      @NonNull TextView tvWeeklyTimes, @NonNull TextView tvWeeklyTitle) {
    this.rootView = rootView;
    this.btnPurchase = btnPurchase;
    this.ivClose = ivClose;
    this.ivMonthlyLike = ivMonthlyLike;
    this.ivWeeklyLike = ivWeeklyLike;
    this.llMonthly = llMonthly;
    this.llVipContainer = llVipContainer;
    this.llWeekly = llWeekly;
    this.tvAgreement = tvAgreement;
    this.tvMonthlyOriginalPrice = tvMonthlyOriginalPrice;
    this.tvMonthlyPrice = tvMonthlyPrice;
    this.tvMonthlyTag = tvMonthlyTag;
    this.tvMonthlyTimes = tvMonthlyTimes;
    this.tvMonthlyTitle = tvMonthlyTitle;
    this.tvWeeklyOriginalPrice = tvWeeklyOriginalPrice;
    this.tvWeeklyPrice = tvWeeklyPrice;
    this.tvWeeklyTag = tvWeeklyTag;
    this.tvWeeklyTimes = tvWeeklyTimes;
    this.tvWeeklyTitle = tvWeeklyTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the same view that was passed to bind, typed as LinearLayout, so a caller can show
    // it without a cast.
    return rootView;
  }

  @NonNull
  public static DialogVipPurchaseBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attach, so the root gets no layout params from a container
    // until whoever shows it supplies them.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogVipPurchaseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes attach=false even when attachToParent is true, because LayoutInflater.inflate with
    // attach=true returns the parent instead of the layout root, and bind needs the layout root;
    // parent still supplies layout params for that root.
    View root = inflater.inflate(R.layout.dialog_vip_purchase, parent, false);
    if (attachToParent) {
      // Precondition: attachToParent true requires a non-null parent, since the view is added to
      // it here.
      parent.addView(root);
    }
    // bind always receives the layout root, not parent, whether or not it was attached.
    return bind(root);
  }

  @NonNull
  public static DialogVipPurchaseBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    // Lookups run in field order, and each step stores its id before searching, so a break leaves
    // id holding exactly the view that was missing. Example: btnPurchase found but ivClose not, so
    // id is R.id.ivClose when control leaves the block.
    missingId: {
      id = R.id.btnPurchase;
      // findChildViewById searches only the descendants of rootView and returns null when none has
      // this id, or when rootView is not a ViewGroup; a view of another class with this id fails
      // at this assignment with ClassCastException instead.
      Button btnPurchase = ViewBindings.findChildViewById(rootView, id);
      if (btnPurchase == null) {
        break missingId;
      }

      id = R.id.ivClose;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.ivMonthlyLike;
      ImageView ivMonthlyLike = ViewBindings.findChildViewById(rootView, id);
      if (ivMonthlyLike == null) {
        break missingId;
      }

      id = R.id.ivWeeklyLike;
      ImageView ivWeeklyLike = ViewBindings.findChildViewById(rootView, id);
      if (ivWeeklyLike == null) {
        break missingId;
      }

      id = R.id.llMonthly;
      RelativeLayout llMonthly = ViewBindings.findChildViewById(rootView, id);
      if (llMonthly == null) {
        break missingId;
      }

      id = R.id.llVipContainer;
      LinearLayout llVipContainer = ViewBindings.findChildViewById(rootView, id);
      if (llVipContainer == null) {
        break missingId;
      }

      id = R.id.llWeekly;
      RelativeLayout llWeekly = ViewBindings.findChildViewById(rootView, id);
      if (llWeekly == null) {
        break missingId;
      }

      id = R.id.tvAgreement;
      TextView tvAgreement = ViewBindings.findChildViewById(rootView, id);
      if (tvAgreement == null) {
        break missingId;
      }

      id = R.id.tvMonthlyOriginalPrice;
      TextView tvMonthlyOriginalPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvMonthlyOriginalPrice == null) {
        break missingId;
      }

      id = R.id.tvMonthlyPrice;
      TextView tvMonthlyPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvMonthlyPrice == null) {
        break missingId;
      }

      id = R.id.tvMonthlyTag;
      TextView tvMonthlyTag = ViewBindings.findChildViewById(rootView, id);
      if (tvMonthlyTag == null) {
        break missingId;
      }

      id = R.id.tvMonthlyTimes;
      TextView tvMonthlyTimes = ViewBindings.findChildViewById(rootView, id);
      if (tvMonthlyTimes == null) {
        break missingId;
      }

      id = R.id.tvMonthlyTitle;
      TextView tvMonthlyTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvMonthlyTitle == null) {
        break missingId;
      }

      id = R.id.tvWeeklyOriginalPrice;
      TextView tvWeeklyOriginalPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvWeeklyOriginalPrice == null) {
        break missingId;
      }

      id = R.id.tvWeeklyPrice;
      TextView tvWeeklyPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvWeeklyPrice == null) {
        break missingId;
      }

      id = R.id.tvWeeklyTag;
      TextView tvWeeklyTag = ViewBindings.findChildViewById(rootView, id);
      if (tvWeeklyTag == null) {
        break missingId;
      }

      id = R.id.tvWeeklyTimes;
      TextView tvWeeklyTimes = ViewBindings.findChildViewById(rootView, id);
      if (tvWeeklyTimes == null) {
        break missingId;
      }

      // Last of the eighteen checks; because every view is required, missing only this one still
      // ends in the exception below.
      id = R.id.tvWeeklyTitle;
      TextView tvWeeklyTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvWeeklyTitle == null) {
        break missingId;
      }

      // Reached only when all eighteen lookups succeeded; the cast assumes the layout's root is a
      // LinearLayout and throws ClassCastException otherwise.
      return new DialogVipPurchaseBinding((LinearLayout) rootView, btnPurchase, ivClose,
          ivMonthlyLike, ivWeeklyLike, llMonthly, llVipContainer, llWeekly, tvAgreement,
          tvMonthlyOriginalPrice, tvMonthlyPrice, tvMonthlyTag, tvMonthlyTimes, tvMonthlyTitle,
          tvWeeklyOriginalPrice, tvWeeklyPrice, tvWeeklyTag, tvWeeklyTimes, tvWeeklyTitle);
    }
    // Turns the numeric id into its full resource name of the form package:id/entry, so for the
    // example above the message ends in id/ivClose rather than showing a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    // A layout lacking any required view fails here at bind time, instead of leaving a null field
    // to fail later at first use.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
