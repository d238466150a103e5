/*
 * Binds the layout gallery_app_activity_diaporama to typed fields: inflate turns the layout into
 * views and hands the root to bind, which looks up five required children by ID and builds a
 * holder with final fields. Callers then reach the slideshow buttons, the action bar and the
 * NoScrollViewPager through the public fields, and use getRoot as the content view. If any child
 * is absent, bind throws a NullPointerException naming it instead of returning a partly filled
 * holder.
 */
package com.briledor.android.gallery.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.briledor.android.gallery.R;
import com.briledor.android.library.ui.views.NoScrollViewPager;

public final class GalleryAppActivityDiaporamaBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout actionsSlideshowFrameLayout;

  @NonNull
  public final Button cancelSlideshowButton;

  @NonNull
  public final Button nextButton;

  @NonNull
  public final Button prevButton;

  @NonNull
  public final NoScrollViewPager slideShowViewPager;

  private GalleryAppActivityDiaporamaBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout actionsSlideshowFrameLayout, @NonNull Button cancelSlideshowButton,
      @NonNull Button nextButton, @NonNull Button prevButton,
      @NonNull NoScrollViewPager slideShowViewPager) {
    this.rootView = rootView;
    this.actionsSlideshowFrameLayout = actionsSlideshowFrameLayout;
    this.cancelSlideshowButton = cancelSlideshowButton;
    this.nextButton = nextButton;
    this.prevButton = prevButton;
    this.slideShowViewPager = slideShowViewPager;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GalleryAppActivityDiaporamaBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GalleryAppActivityDiaporamaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done separately below, so bind always receives the inflated root;
    // attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.gallery_app_activity_diaporama, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GalleryAppActivityDiaporamaBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id before searching, so when a break leaves this block, id holds the first
    // missing view's ID in the order below; reordering the steps changes which ID an error
    // reports.
    missingId: {
      id = R.id.actionsSlideshowFrameLayout;
      LinearLayout actionsSlideshowFrameLayout = ViewBindings.findChildViewById(rootView, id);
      if (actionsSlideshowFrameLayout == null) {
        break missingId;
      }

      id = R.id.cancelSlideshowButton;
      Button cancelSlideshowButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelSlideshowButton == null) {
        break missingId;
      }

      id = R.id.nextButton;
      Button nextButton = ViewBindings.findChildViewById(rootView, id);
      if (nextButton == null) {
        break missingId;
      }

      id = R.id.prevButton;
      Button prevButton = ViewBindings.findChildViewById(rootView, id);
      if (prevButton == null) {
        break missingId;
      }

      id = R.id.slideShowViewPager;
      NoScrollViewPager slideShowViewPager = ViewBindings.findChildViewById(rootView, id);
      if (slideShowViewPager == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a ConstraintLayout, and runs only
      // after all five children were found.
      return new GalleryAppActivityDiaporamaBinding((ConstraintLayout) rootView,
          actionsSlideshowFrameLayout, cancelSlideshowButton, nextButton, prevButton,
          slideShowViewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
