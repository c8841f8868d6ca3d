/*
 * Binds the fragment_home layout: a ConstraintLayout root containing a custom toolbar, a
 * ViewPager2 banner, a dots indicator row and a RecyclerView of image groups. inflate passes the
 * layout root to bind. bind resolves all four children by id in a fixed order and either returns
 * them as public final fields or throws with the name of the first missing id.
 */
package com.ai.xinghui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.ai.xinghui.R;

public final class FragmentHomeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ViewPager2 bannerViewPager;

  @NonNull
  public final LinearLayout customToolbar;

  @NonNull
  public final LinearLayout dotsIndicator;

  @NonNull
  public final RecyclerView imageGroupsRecyclerView;

  private FragmentHomeBinding(@NonNull ConstraintLayout rootView,
      @NonNull ViewPager2 bannerViewPager, @NonNull LinearLayout customToolbar,
      @NonNull LinearLayout dotsIndicator, @NonNull RecyclerView imageGroupsRecyclerView) {
    this.rootView = rootView;
    this.bannerViewPager = bannerViewPager;
    this.customToolbar = customToolbar;
    this.dotsIndicator = dotsIndicator;
    this.imageGroupsRecyclerView = imageGroupsRecyclerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach=false makes inflate return the ConstraintLayout root instead of parent; parent only
    // provides layout params.
    View root = inflater.inflate(R.layout.fragment_home, parent, false);
    if (attachToParent) {
      // Precondition: attachToParent true requires a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHomeBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    missingId: {
      // Lookups run in this order, so with both bannerViewPager and dotsIndicator absent the error
      // names bannerViewPager.
      id = R.id.bannerViewPager;
      ViewPager2 bannerViewPager = ViewBindings.findChildViewById(rootView, id);
      if (bannerViewPager == null) {
        break missingId;
      }

      // The XML id is custom_toolbar; the field customToolbar carries its camel-case form.
      id = R.id.custom_toolbar;
      LinearLayout customToolbar = ViewBindings.findChildViewById(rootView, id);
      if (customToolbar == null) {
        break missingId;
      }

      id = R.id.dotsIndicator;
      LinearLayout dotsIndicator = ViewBindings.findChildViewById(rootView, id);
      if (dotsIndicator == null) {
        break missingId;
      }

      id = R.id.imageGroupsRecyclerView;
      RecyclerView imageGroupsRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (imageGroupsRecyclerView == null) {
        break missingId;
      }

      // All four views were found; the cast requires the inflated root to be a ConstraintLayout.
      return new FragmentHomeBinding((ConstraintLayout) rootView, bannerViewPager, customToolbar,
          dotsIndicator, imageGroupsRecyclerView);
    }
    // Resolves, for example, the dotsIndicator id to a name ending in id/dotsIndicator for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
