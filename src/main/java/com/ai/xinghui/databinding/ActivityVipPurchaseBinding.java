/*
 * Holds typed references to the views of the activity_vip_purchase layout, so callers reach them
 * without findViewById calls or casts. Control enters through one of the two inflate overloads or
 * directly through bind, and inflate always hands the new root to bind. bind looks up all
 * forty-six child views by id in a fixed order. Only when every one is present does it pass them
 * to the private constructor, which stores them in final fields. If any lookup fails, bind throws
 * instead of returning a partly filled object, so every public field is non-null once an instance
 * exists.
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
import com.airbnb.lottie.LottieAnimationView;

public final class ActivityVipPurchaseBinding implements ViewBinding {
  /**
   * The layout's top-level view, kept private and exposed through getRoot; bind requires it to be
   * a RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Each public field is final, is set once in the constructor and matches one view id in the
   * layout. The field's declared type must match the view's actual class, or the assignment in
   * bind fails with a ClassCastException.
   */
  @NonNull
  public final RelativeLayout CountdownParent;

  @NonNull
  public final Button btnSubscribe;

  @NonNull
  public final LinearLayout choosePayType;

  /**
   * ivAlipayChecked and ivWechatChecked pair with the rlAlipay and rlWechatPay containers below;
   * the binding only exposes these views and keeps no selection state of its own.
   */
  @NonNull
  public final ImageView ivAlipayChecked;

  /**
   * The monthly, quarterly and weekly plans each have the same shape: a Like image, an ll
   * container and nine tv-prefixed views further down, so every per-plan change has to be made
   * three times.
   */
  @NonNull
  public final ImageView ivMonthlyLike;

  @NonNull
  public final ImageView ivQuarterlyLike;

  @NonNull
  public final ImageView ivWechatChecked;

  @NonNull
  public final ImageView ivWeeklyLike;

  @NonNull
  public final RelativeLayout llMonthly;

  @NonNull
  public final RelativeLayout llQuarterly;

  @NonNull
  public final RelativeLayout llWeekly;

  /**
   * Typed as LottieAnimationView, so the layout must use that class or a subclass for this id.
   */
  @NonNull
  public final LottieAnimationView lottieView;

  @NonNull
  public final RelativeLayout rlAlipay;

  @NonNull
  public final RelativeLayout rlWechatPay;

  @NonNull
  public final TextView tvAgreement;

  /**
   * Declared as a Button despite its tv prefix, so its element in the layout must be a Button or a
   * subclass of it.
   */
  @NonNull
  public final Button tvClose;

  @NonNull
  public final TextView tvCountdown;

  @NonNull
  public final TextView tvMonthlyDayPrice;

  @NonNull
  public final TextView tvMonthlyDayPriceFuhao;

  @NonNull
  public final TextView tvMonthlyDesc;

  @NonNull
  public final TextView tvMonthlyPrice;

  /**
   * A RelativeLayout, not a TextView, despite the tv prefix; the same holds for the quarterly and
   * weekly PriceParent fields and for tvWelcome.
   */
  @NonNull
  public final RelativeLayout tvMonthlyPriceParent;

  /**
   * An ImageView despite the tv prefix, as are tvQuarterlyTag and tvWeeklyTag.
   */
  @NonNull
  public final ImageView tvMonthlyTag;

  @NonNull
  public final TextView tvMonthlyTimes;

  @NonNull
  public final TextView tvMonthlyTitle;

  @NonNull
  public final TextView tvMonthlyYuanPrice;

  @NonNull
  public final TextView tvQuarterlyDayPrice;

  @NonNull
  public final TextView tvQuarterlyDayPriceFuhao;

  @NonNull
  public final TextView tvQuarterlyDesc;

  @NonNull
  public final TextView tvQuarterlyPrice;

  @NonNull
  public final RelativeLayout tvQuarterlyPriceParent;

  @NonNull
  public final ImageView tvQuarterlyTag;

  @NonNull
  public final TextView tvQuarterlyTimes;

  @NonNull
  public final TextView tvQuarterlyTitle;

  @NonNull
  public final TextView tvQuarterlyYuanPrice;

  @NonNull
  public final TextView tvWeeklyDayPrice;

  @NonNull
  public final TextView tvWeeklyDayPriceFuhao;

  @NonNull
  public final TextView tvWeeklyDesc;

  @NonNull
  public final TextView tvWeeklyPrice;

  @NonNull
  public final RelativeLayout tvWeeklyPriceParent;

  @NonNull
  public final ImageView tvWeeklyTag;

  @NonNull
  public final TextView tvWeeklyTimes;

  @NonNull
  public final TextView tvWeeklyTitle;

  @NonNull
  public final TextView tvWeeklyYuanPrice;

  @NonNull
  public final RelativeLayout tvWelcome;

  @NonNull
  public final LinearLayout vipAreaParent;

  /**
   * Private, so instances come only from bind, which has already rejected null for every argument.
   * The argument order must match the call in bind exactly: many neighbouring parameters share a
   * type, so a swapped pair would still compile and bind the wrong views.
   */
  private ActivityVipPurchaseBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout CountdownParent, @NonNull Button btnSubscribe,
      @NonNull LinearLayout choosePayType, @NonNull ImageView ivAlipayChecked,
      @NonNull ImageView ivMonthlyLike, @NonNull ImageView ivQuarterlyLike,
      @NonNull ImageView ivWechatChecked, @NonNull ImageView ivWeeklyLike,
      @NonNull RelativeLayout llMonthly, @NonNull RelativeLayout llQuarterly,
      @NonNull RelativeLayout llWeekly, @NonNull LottieAnimationView lottieView,
      @NonNull RelativeLayout rlAlipay, @NonNull RelativeLayout rlWechatPay,
      @NonNull TextView tvAgreement, @NonNull Button tvClose, @NonNull TextView tvCountdown,
      @NonNull TextView tvMonthlyDayPrice, @NonNull TextView tvMonthlyDayPriceFuhao,
      @NonNull TextView tvMonthlyDesc, @NonNull TextView tvMonthlyPrice,
      @NonNull RelativeLayout tvMonthlyPriceParent, @NonNull ImageView tvMonthlyTag,
      @NonNull TextView tvMonthlyTimes, @NonNull TextView tvMonthlyTitle,
      @NonNull TextView tvMonthlyYuanPrice, @NonNull TextView tvQuarterlyDayPrice,
      @NonNull TextView tvQuarterlyDayPriceFuhao, @NonNull TextView tvQuarterlyDesc,
      @NonNull TextView tvQuarterlyPrice, @NonNull RelativeLayout tvQuarterlyPriceParent,
      @NonNull ImageView tvQuarterlyTag, @NonNull TextView tvQuarterlyTimes,
      @NonNull TextView tvQuarterlyTitle, @NonNull TextView tvQuarterlyYuanPrice,
      @NonNull TextView tvWeeklyDayPrice, @NonNull TextView tvWeeklyDayPriceFuhao,
      @NonNull TextView tvWeeklyDesc, @NonNull TextView tvWeeklyPrice,
      @NonNull RelativeLayout tvWeeklyPriceParent, @NonNull ImageView tvWeeklyTag,
      @NonNull TextView tvWeeklyTimes, @NonNull TextView tvWeeklyTitle,
      @NonNull TextView tvWeeklyYuanPrice, @NonNull RelativeLayout tvWelcome,
      @NonNull LinearLayout vipAreaParent) {
    // Only assigns fields; no view is read or changed, so building the binding has no visible
    // effect on the tree.
    this.rootView = rootView;
    this.CountdownParent = CountdownParent;
    this.btnSubscribe = btnSubscribe;
    this.choosePayType = choosePayType;
    this.ivAlipayChecked = ivAlipayChecked;
    this.ivMonthlyLike = ivMonthlyLike;
    this.ivQuarterlyLike = ivQuarterlyLike;
    this.ivWechatChecked = ivWechatChecked;
    this.ivWeeklyLike = ivWeeklyLike;
    this.llMonthly = llMonthly;
    this.llQuarterly = llQuarterly;
    this.llWeekly = llWeekly;
    this.lottieView = lottieView;
    this.rlAlipay = rlAlipay;
    this.rlWechatPay = rlWechatPay;
    this.tvAgreement = tvAgreement;
    this.tvClose = tvClose;
    this.tvCountdown = tvCountdown;
    this.tvMonthlyDayPrice = tvMonthlyDayPrice;
    this.tvMonthlyDayPriceFuhao = tvMonthlyDayPriceFuhao;
    this.tvMonthlyDesc = tvMonthlyDesc;
    this.tvMonthlyPrice = tvMonthlyPrice;
    this.tvMonthlyPriceParent = tvMonthlyPriceParent;
    this.tvMonthlyTag = tvMonthlyTag;
    this.tvMonthlyTimes = tvMonthlyTimes;
    this.tvMonthlyTitle = tvMonthlyTitle;
    this.tvMonthlyYuanPrice = tvMonthlyYuanPrice;
    this.tvQuarterlyDayPrice = tvQuarterlyDayPrice;
    this.tvQuarterlyDayPriceFuhao = tvQuarterlyDayPriceFuhao;
    this.tvQuarterlyDesc = tvQuarterlyDesc;
    this.tvQuarterlyPrice = tvQuarterlyPrice;
    this.tvQuarterlyPriceParent = tvQuarterlyPriceParent;
    this.tvQuarterlyTag = tvQuarterlyTag;
    this.tvQuarterlyTimes = tvQuarterlyTimes;
    this.tvQuarterlyTitle = tvQuarterlyTitle;
    this.tvQuarterlyYuanPrice = tvQuarterlyYuanPrice;
    this.tvWeeklyDayPrice = tvWeeklyDayPrice;
    this.tvWeeklyDayPriceFuhao = tvWeeklyDayPriceFuhao;
    this.tvWeeklyDesc = tvWeeklyDesc;
    this.tvWeeklyPrice = tvWeeklyPrice;
    this.tvWeeklyPriceParent = tvWeeklyPriceParent;
    this.tvWeeklyTag = tvWeeklyTag;
    this.tvWeeklyTimes = tvWeeklyTimes;
    this.tvWeeklyTitle = tvWeeklyTitle;
    this.tvWeeklyYuanPrice = tvWeeklyYuanPrice;
    this.tvWelcome = tvWelcome;
    this.vipAreaParent = vipAreaParent;
  }

  /**
   * Returns the RelativeLayout that bind was given, which is the same object as the inflated root.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVipPurchaseBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and stays
    // unattached; the caller places it itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVipPurchaseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build layout params suited to that container. Passing false
    // keeps the root unattached, so inflate returns the root itself rather than the parent.
    View root = inflater.inflate(R.layout.activity_vip_purchase, parent, false);
    // Attaching is done here instead; parent must be non-null whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    // A freshly inflated tree goes through the same checks as a view passed straight to bind.
    return bind(root);
  }

  /**
   * Works on a view tree inflated elsewhere, as long as its root is a RelativeLayout holding all
   * forty-six required ids.
   */
  @NonNull
  public static ActivityVipPurchaseBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id for the error message.
    int id;
    // The labelled block lets each failed lookup jump past the constructor call straight to the
    // error path. Checks run in field order, so only the first missing view is reported even when
    // several are absent.
    missingId: {
      // id is set before each lookup, so after a break it still names the view that was just
      // tried.
      id = R.id.CountdownParent;
      // findChildViewById searches beneath rootView for the id and returns null when no view there
      // carries it.
      RelativeLayout CountdownParent = ViewBindings.findChildViewById(rootView, id);
      if (CountdownParent == null) {
        break missingId;
      }

      id = R.id.btnSubscribe;
      Button btnSubscribe = ViewBindings.findChildViewById(rootView, id);
      if (btnSubscribe == null) {
        break missingId;
      }

      id = R.id.choosePayType;
      LinearLayout choosePayType = ViewBindings.findChildViewById(rootView, id);
      if (choosePayType == null) {
        break missingId;
      }

      id = R.id.ivAlipayChecked;
      ImageView ivAlipayChecked = ViewBindings.findChildViewById(rootView, id);
      if (ivAlipayChecked == null) {
        break missingId;
      }

      id = R.id.ivMonthlyLike;
      ImageView ivMonthlyLike = ViewBindings.findChildViewById(rootView, id);
      if (ivMonthlyLike == null) {
        break missingId;
      }

      id = R.id.ivQuarterlyLike;
      ImageView ivQuarterlyLike = ViewBindings.findChildViewById(rootView, id);
      if (ivQuarterlyLike == null) {
        break missingId;
      }

      id = R.id.ivWechatChecked;
      ImageView ivWechatChecked = ViewBindings.findChildViewById(rootView, id);
      if (ivWechatChecked == null) {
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

      id = R.id.llQuarterly;
      RelativeLayout llQuarterly = ViewBindings.findChildViewById(rootView, id);
      if (llQuarterly == null) {
        break missingId;
      }

      id = R.id.llWeekly;
      RelativeLayout llWeekly = ViewBindings.findChildViewById(rootView, id);
      if (llWeekly == null) {
        break missingId;
      }

      id = R.id.lottieView;
      LottieAnimationView lottieView = ViewBindings.findChildViewById(rootView, id);
      if (lottieView == null) {
        break missingId;
      }

      id = R.id.rlAlipay;
      RelativeLayout rlAlipay = ViewBindings.findChildViewById(rootView, id);
      if (rlAlipay == null) {
        break missingId;
      }

      id = R.id.rlWechatPay;
      RelativeLayout rlWechatPay = ViewBindings.findChildViewById(rootView, id);
      if (rlWechatPay == null) {
        break missingId;
      }

      id = R.id.tvAgreement;
      TextView tvAgreement = ViewBindings.findChildViewById(rootView, id);
      if (tvAgreement == null) {
        break missingId;
      }

      id = R.id.tvClose;
      Button tvClose = ViewBindings.findChildViewById(rootView, id);
      if (tvClose == null) {
        break missingId;
      }

      id = R.id.tvCountdown;
      TextView tvCountdown = ViewBindings.findChildViewById(rootView, id);
      if (tvCountdown == null) {
        break missingId;
      }

      // Each plan's lookups follow the same nine-step run. Adding a view to a plan means adding a
      // field, a constructor parameter, a lookup here and an argument in the return call, all in
      // matching order.
      id = R.id.tvMonthlyDayPrice;
      TextView tvMonthlyDayPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvMonthlyDayPrice == null) {
        break missingId;
      }

      id = R.id.tvMonthlyDayPriceFuhao;
      TextView tvMonthlyDayPriceFuhao = ViewBindings.findChildViewById(rootView, id);
      if (tvMonthlyDayPriceFuhao == null) {
        break missingId;
      }

      id = R.id.tvMonthlyDesc;
      TextView tvMonthlyDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvMonthlyDesc == null) {
        break missingId;
      }

      id = R.id.tvMonthlyPrice;
      TextView tvMonthlyPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvMonthlyPrice == null) {
        break missingId;
      }

      id = R.id.tvMonthlyPriceParent;
      RelativeLayout tvMonthlyPriceParent = ViewBindings.findChildViewById(rootView, id);
      if (tvMonthlyPriceParent == null) {
        break missingId;
      }

      id = R.id.tvMonthlyTag;
      ImageView tvMonthlyTag = ViewBindings.findChildViewById(rootView, id);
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

      id = R.id.tvMonthlyYuanPrice;
      TextView tvMonthlyYuanPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvMonthlyYuanPrice == null) {
        break missingId;
      }

      id = R.id.tvQuarterlyDayPrice;
      TextView tvQuarterlyDayPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvQuarterlyDayPrice == null) {
        break missingId;
      }

      id = R.id.tvQuarterlyDayPriceFuhao;
      TextView tvQuarterlyDayPriceFuhao = ViewBindings.findChildViewById(rootView, id);
      if (tvQuarterlyDayPriceFuhao == null) {
        break missingId;
      }

      id = R.id.tvQuarterlyDesc;
      TextView tvQuarterlyDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvQuarterlyDesc == null) {
        break missingId;
      }

      id = R.id.tvQuarterlyPrice;
      TextView tvQuarterlyPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvQuarterlyPrice == null) {
        break missingId;
      }

      id = R.id.tvQuarterlyPriceParent;
      RelativeLayout tvQuarterlyPriceParent = ViewBindings.findChildViewById(rootView, id);
      if (tvQuarterlyPriceParent == null) {
        break missingId;
      }

      id = R.id.tvQuarterlyTag;
      ImageView tvQuarterlyTag = ViewBindings.findChildViewById(rootView, id);
      if (tvQuarterlyTag == null) {
        break missingId;
      }

      id = R.id.tvQuarterlyTimes;
      TextView tvQuarterlyTimes = ViewBindings.findChildViewById(rootView, id);
      if (tvQuarterlyTimes == null) {
        break missingId;
      }

      id = R.id.tvQuarterlyTitle;
      TextView tvQuarterlyTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvQuarterlyTitle == null) {
        break missingId;
      }

      id = R.id.tvQuarterlyYuanPrice;
      TextView tvQuarterlyYuanPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvQuarterlyYuanPrice == null) {
        break missingId;
      }

      id = R.id.tvWeeklyDayPrice;
      TextView tvWeeklyDayPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvWeeklyDayPrice == null) {
        break missingId;
      }

      id = R.id.tvWeeklyDayPriceFuhao;
      TextView tvWeeklyDayPriceFuhao = ViewBindings.findChildViewById(rootView, id);
      if (tvWeeklyDayPriceFuhao == null) {
        break missingId;
      }

      id = R.id.tvWeeklyDesc;
      TextView tvWeeklyDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvWeeklyDesc == null) {
        break missingId;
      }

      id = R.id.tvWeeklyPrice;
      TextView tvWeeklyPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvWeeklyPrice == null) {
        break missingId;
      }

      id = R.id.tvWeeklyPriceParent;
      RelativeLayout tvWeeklyPriceParent = ViewBindings.findChildViewById(rootView, id);
      if (tvWeeklyPriceParent == null) {
        break missingId;
      }

      id = R.id.tvWeeklyTag;
      ImageView tvWeeklyTag = ViewBindings.findChildViewById(rootView, id);
      if (tvWeeklyTag == null) {
        break missingId;
      }

      id = R.id.tvWeeklyTimes;
      TextView tvWeeklyTimes = ViewBindings.findChildViewById(rootView, id);
      if (tvWeeklyTimes == null) {
        break missingId;
      }

      id = R.id.tvWeeklyTitle;
      TextView tvWeeklyTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvWeeklyTitle == null) {
        break missingId;
      }

      id = R.id.tvWeeklyYuanPrice;
      TextView tvWeeklyYuanPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvWeeklyYuanPrice == null) {
        break missingId;
      }

      id = R.id.tvWelcome;
      RelativeLayout tvWelcome = ViewBindings.findChildViewById(rootView, id);
      if (tvWelcome == null) {
        break missingId;
      }

      // Last lookup; reaching the return below means every earlier lookup found its view.
      id = R.id.vipAreaParent;
      LinearLayout vipAreaParent = ViewBindings.findChildViewById(rootView, id);
      if (vipAreaParent == null) {
        break missingId;
      }

      // Reached only when all forty-six lookups succeeded. The cast assumes the layout's root
      // element is a RelativeLayout and throws a ClassCastException otherwise.
      return new ActivityVipPurchaseBinding((RelativeLayout) rootView, CountdownParent, btnSubscribe,
          choosePayType, ivAlipayChecked, ivMonthlyLike, ivQuarterlyLike, ivWechatChecked,
          ivWeeklyLike, llMonthly, llQuarterly, llWeekly, lottieView, rlAlipay, rlWechatPay,
          tvAgreement, tvClose, tvCountdown, tvMonthlyDayPrice, tvMonthlyDayPriceFuhao, tvMonthlyDesc,
          tvMonthlyPrice, tvMonthlyPriceParent, tvMonthlyTag, tvMonthlyTimes, tvMonthlyTitle,
          tvMonthlyYuanPrice, tvQuarterlyDayPrice, tvQuarterlyDayPriceFuhao, tvQuarterlyDesc, tvQuarterlyPrice,
          tvQuarterlyPriceParent, tvQuarterlyTag, tvQuarterlyTimes, tvQuarterlyTitle, tvQuarterlyYuanPrice,
          tvWeeklyDayPrice, tvWeeklyDayPriceFuhao, tvWeeklyDesc, tvWeeklyPrice, tvWeeklyPriceParent,
          tvWeeklyTag, tvWeeklyTimes, tvWeeklyTitle, tvWeeklyYuanPrice, tvWelcome, vipAreaParent);
    }
    // Reached only through a break. getResourceName turns the numeric id into its
    // package:type/entry name, so a missing tvWelcome gives a name ending in id/tvWelcome.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown instead of returning null, so callers of inflate and bind never receive a partly
    // bound object; the message names only the first missing id.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
