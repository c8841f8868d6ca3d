/*
 * Holds typed references to the views of the five-star rating dialog layout: a close ImageView, a
 * confirm Button, an inner RelativeLayout container, five star ImageViews inside a LinearLayout,
 * and title and subtitle TextViews. inflate builds the tree and hands it to bind, which resolves
 * each ID in turn and fails on the first absent one. Callers then reach the views through the
 * public fields and the RelativeLayout root through getRoot.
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

public final class LayoutFiveStarRatingDialogBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final ImageView btnClose;

    @NonNull
    public final Button btnConfirm;

    @NonNull
    public final RelativeLayout dialogContainer;

    @NonNull
    public final ImageView star1;

    @NonNull
    public final ImageView star2;

    @NonNull
    public final ImageView star3;

    @NonNull
    public final ImageView star4;

    @NonNull
    public final ImageView star5;

    @NonNull
    public final LinearLayout starContainer;

    @NonNull
    public final TextView tvSubtitle;

    @NonNull
    public final TextView tvTitle;

    /**
     * Called only from bind, after all ten lookups have succeeded, so every field it sets is
     * non-null. Its parameter order must match the argument order of the call at the end of bind.
     */
    private LayoutFiveStarRatingDialogBinding(@NonNull RelativeLayout rootView,
                                              @NonNull ImageView btnClose, @NonNull Button btnConfirm,
                                              @NonNull RelativeLayout dialogContainer, @NonNull ImageView star1,
                                              @NonNull ImageView star2, @NonNull ImageView star3, @NonNull ImageView star4,
                                              @NonNull ImageView star5, @NonNull LinearLayout starContainer,
                                              @NonNull TextView tvSubtitle, @NonNull TextView tvTitle) {
        this.rootView = rootView;
        this.btnClose = btnClose;
        this.btnConfirm = btnConfirm;
        this.dialogContainer = dialogContainer;
        this.star1 = star1;
        this.star2 = star2;
        this.star3 = star3;
        this.star4 = star4;
        this.star5 = star5;
        this.starContainer = starContainer;
        this.tvSubtitle = tvSubtitle;
        this.tvTitle = tvTitle;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        // Returns the view passed to bind, which is the inflated layout root when the binding came
        // from inflate.
        return rootView;
    }

    @NonNull
    public static LayoutFiveStarRatingDialogBinding inflate(@NonNull LayoutInflater inflater) {
        // Shorthand for inflating without a parent: the root is created detached and without
        // layout params from any container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutFiveStarRatingDialogBinding inflate(@NonNull LayoutInflater inflater,
                                                            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates with attach false and adds the root afterwards, so bind receives the layout
        // root itself rather than the parent. attachToParent true with a null parent throws
        // NullPointerException at addView.
        View root = inflater.inflate(R.layout.layout_five_star_rating_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutFiveStarRatingDialogBinding bind(@NonNull View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        // This is done to optimize the compiled bytecode for size and performance.
        int id;
        missingId: {
            // Lookups run in a fixed order: close, confirm, container, stars one to five, star
            // row, subtitle, title. If both star_3 and tv_title were absent, the break would fire
            // at star_3, and only that name would appear in the message.
            id = R.id.btn_close;
            ImageView btnClose = ViewBindings.findChildViewById(rootView, id);
            if (btnClose == null) {
                break missingId;
            }

            id = R.id.btn_confirm;
            // The found view is cast to the declared type on assignment. A view with this ID that
            // is not a Button therefore throws ClassCastException rather than taking the
            // missing-ID path.
            Button btnConfirm = ViewBindings.findChildViewById(rootView, id);
            if (btnConfirm == null) {
                break missingId;
            }

            id = R.id.dialog_container;
            RelativeLayout dialogContainer = ViewBindings.findChildViewById(rootView, id);
            if (dialogContainer == null) {
                break missingId;
            }

            id = R.id.star_1;
            ImageView star1 = ViewBindings.findChildViewById(rootView, id);
            if (star1 == null) {
                break missingId;
            }

            id = R.id.star_2;
            ImageView star2 = ViewBindings.findChildViewById(rootView, id);
            if (star2 == null) {
                break missingId;
            }

            id = R.id.star_3;
            ImageView star3 = ViewBindings.findChildViewById(rootView, id);
            if (star3 == null) {
                break missingId;
            }

            id = R.id.star_4;
            ImageView star4 = ViewBindings.findChildViewById(rootView, id);
            if (star4 == null) {
                break missingId;
            }

            id = R.id.star_5;
            ImageView star5 = ViewBindings.findChildViewById(rootView, id);
            if (star5 == null) {
                break missingId;
            }

            id = R.id.star_container;
            LinearLayout starContainer = ViewBindings.findChildViewById(rootView, id);
            if (starContainer == null) {
                break missingId;
            }

            id = R.id.tv_subtitle;
            TextView tvSubtitle = ViewBindings.findChildViewById(rootView, id);
            if (tvSubtitle == null) {
                break missingId;
            }

            id = R.id.tv_title;
            TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            // The root cast fails with ClassCastException if the layout root is not a
            // RelativeLayout; it runs only after all ten lookups pass.
            return new LayoutFiveStarRatingDialogBinding((RelativeLayout) rootView, btnClose, btnConfirm,
                    dialogContainer, star1, star2, star3, star4, star5, starContainer, tvSubtitle, tvTitle);
        }
        // id still holds the ID whose lookup returned null, and getResourceName turns it into its
        // full package:type/name form for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
