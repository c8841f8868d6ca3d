/*
 * Binds the views of the dialog_welcome layout, whose CardView root holds agree and disagree
 * buttons, their container and a welcome text. inflate produces the layout root and passes it to
 * bind. bind finds each of the four children by id, then returns an instance holding them, or
 * throws naming the first id that was absent.
 */
package com.ai.xinghui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ai.xinghui.R;

public final class DialogWelcomeBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final Button btnAgree;

  @NonNull
  public final Button btnDisagree;

  @NonNull
  public final LinearLayout buttonsContainer;

  @NonNull
  public final TextView tvWelcome;

  private DialogWelcomeBinding(@NonNull CardView rootView, @NonNull Button btnAgree,
      @NonNull Button btnDisagree, @NonNull LinearLayout buttonsContainer,
      @NonNull TextView tvWelcome) {
    this.rootView = rootView;
    this.btnAgree = btnAgree;
    this.btnDisagree = btnDisagree;
    this.buttonsContainer = buttonsContainer;
    this.tvWelcome = tvWelcome;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogWelcomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogWelcomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach=false keeps the returned view as the CardView root rather than parent, while parent
    // still supplies its layout params.
    View root = inflater.inflate(R.layout.dialog_welcome, parent, false);
    if (attachToParent) {
      // attachToParent true needs a non-null parent here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogWelcomeBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    missingId: {
      id = R.id.btnAgree;
      Button btnAgree = ViewBindings.findChildViewById(rootView, id);
      if (btnAgree == null) {
        break missingId;
      }

      id = R.id.btnDisagree;
      Button btnDisagree = ViewBindings.findChildViewById(rootView, id);
      if (btnDisagree == null) {
        break missingId;
      }

      // The XML id is buttons_container; only the field name differs, so the lookup and any error
      // message use buttons_container.
      id = R.id.buttons_container;
      LinearLayout buttonsContainer = ViewBindings.findChildViewById(rootView, id);
      if (buttonsContainer == null) {
        break missingId;
      }

      id = R.id.tvWelcome;
      TextView tvWelcome = ViewBindings.findChildViewById(rootView, id);
      if (tvWelcome == null) {
        break missingId;
      }

      // Reached only when all four lookups returned views; a root that is not a CardView throws
      // ClassCastException here.
      return new DialogWelcomeBinding((CardView) rootView, btnAgree, btnDisagree, buttonsContainer,
          tvWelcome);
    }
    // Example: with only tvWelcome absent, id still holds R.id.tvWelcome and the message ends in
    // id/tvWelcome.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
