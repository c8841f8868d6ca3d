/*
 * Binds the notification_banner layout, whose CardView root doubles as the banner container.
 * inflate builds the tree and passes it to bind. bind takes the container straight from the root,
 * looks up two ImageViews and a TextView by ID, and stores them for callers.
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

public final class NotificationBannerBinding implements ViewBinding {
    @NonNull
    private final CardView rootView;

    /**
     * Refers to the same object as rootView, since bind takes it from the root instead of looking
     * it up.
     */
    @NonNull
    public final CardView bannerContainer;

    @NonNull
    public final ImageView ivBannerArrow;

    @NonNull
    public final ImageView ivBannerIcon;

    @NonNull
    public final TextView tvBannerText;

    private NotificationBannerBinding(@NonNull CardView rootView,
                                      @NonNull CardView bannerContainer, @NonNull ImageView ivBannerArrow,
                                      @NonNull ImageView ivBannerIcon, @NonNull TextView tvBannerText) {
        this.rootView = rootView;
        this.bannerContainer = bannerContainer;
        this.ivBannerArrow = ivBannerArrow;
        this.ivBannerIcon = ivBannerIcon;
        this.tvBannerText = tvBannerText;
    }

    @Override
    @NonNull
    public CardView getRoot() {
        return rootView;
    }

    @NonNull
    public static NotificationBannerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static NotificationBannerBinding inflate(@NonNull LayoutInflater inflater,
                                                    @Nullable ViewGroup parent, boolean attachToParent) {
        // Attach false here makes inflate return the layout root itself, which bind needs;
        // attaching is done by addView below instead.
        View root = inflater.inflate(R.layout.notification_banner, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static NotificationBannerBinding bind(@NonNull View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        // This is done to optimize the compiled bytecode for size and performance.
        int id;
        missingId: {
            // No lookup is done for the container, so it cannot trigger the missing-ID path. The
            // cast runs first, so a root that is not a CardView throws ClassCastException before
            // any ID is checked.
            CardView bannerContainer = (CardView) rootView;

            id = R.id.iv_banner_arrow;
            ImageView ivBannerArrow = ViewBindings.findChildViewById(rootView, id);
            if (ivBannerArrow == null) {
                break missingId;
            }

            // If this lookup fails, id already equals R.id.iv_banner_icon, so the exception names
            // iv_banner_icon even though the arrow before it was found.
            id = R.id.iv_banner_icon;
            ImageView ivBannerIcon = ViewBindings.findChildViewById(rootView, id);
            if (ivBannerIcon == null) {
                break missingId;
            }

            id = R.id.tv_banner_text;
            TextView tvBannerText = ViewBindings.findChildViewById(rootView, id);
            if (tvBannerText == null) {
                break missingId;
            }

            return new NotificationBannerBinding((CardView) rootView, bannerContainer, ivBannerArrow,
                    ivBannerIcon, tvBannerText);
        }
        // Only the break statements lead here; a successful bind returns inside the block.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
