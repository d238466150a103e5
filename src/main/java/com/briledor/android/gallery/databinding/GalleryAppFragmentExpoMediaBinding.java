/*
 * Binds the layout gallery_app_fragment_expo_media: a ViewPager with next and previous
 * ImageButtons. inflate builds the views and hands the root to bind, which resolves the three
 * children by ID in a fixed order and stores them in final fields; getRoot gives the
 * ConstraintLayout to use as the view. A missing child makes bind throw a NullPointerException
 * carrying that child's resource name.
 */
package com.briledor.android.gallery.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.briledor.android.gallery.R;

public final class GalleryAppFragmentExpoMediaBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton expoMediaNextMediaImageButton;

  @NonNull
  public final ImageButton expoMediaPrevMediaImageButton;

  @NonNull
  public final ViewPager expoMediaViewPager;

  private GalleryAppFragmentExpoMediaBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton expoMediaNextMediaImageButton,
      @NonNull ImageButton expoMediaPrevMediaImageButton, @NonNull ViewPager expoMediaViewPager) {
    this.rootView = rootView;
    this.expoMediaNextMediaImageButton = expoMediaNextMediaImageButton;
    this.expoMediaPrevMediaImageButton = expoMediaPrevMediaImageButton;
    this.expoMediaViewPager = expoMediaViewPager;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GalleryAppFragmentExpoMediaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GalleryAppFragmentExpoMediaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here; when attachToParent is true the root is added
    // afterwards, which needs a non-null parent.
    View root = inflater.inflate(R.layout.gallery_app_fragment_expo_media, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GalleryAppFragmentExpoMediaBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Setting id before each lookup keeps the error message accurate: if both buttons exist but
      // the pager does not, id is still expoMediaViewPager when the break jumps out.
      id = R.id.expoMediaNextMediaImageButton;
      ImageButton expoMediaNextMediaImageButton = ViewBindings.findChildViewById(rootView, id);
      if (expoMediaNextMediaImageButton == null) {
        break missingId;
      }

      id = R.id.expoMediaPrevMediaImageButton;
      ImageButton expoMediaPrevMediaImageButton = ViewBindings.findChildViewById(rootView, id);
      if (expoMediaPrevMediaImageButton == null) {
        break missingId;
      }

      id = R.id.expoMediaViewPager;
      ViewPager expoMediaViewPager = ViewBindings.findChildViewById(rootView, id);
      if (expoMediaViewPager == null) {
        break missingId;
      }

      // The cast happens after the lookups, so missing-view errors take precedence over a root of
      // the wrong type.
      return new GalleryAppFragmentExpoMediaBinding((ConstraintLayout) rootView,
          expoMediaNextMediaImageButton, expoMediaPrevMediaImageButton, expoMediaViewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
