/*
 * Binds the image view that shows a slideshow media. inflate attaches the layout's views to the
 * caller's parent and then runs bind on that parent. bind finds the image view by id and stores it
 * with the root. A missing view ends in a NullPointerException rather than a half-filled binding.
 */
package com.briledor.android.gallery.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.briledor.android.gallery.R;

/**
 * The root is the parent the layout was inflated into, so getRoot() returns the caller's view.
 */
public final class GalleryAppViewSlideshowMediaBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView slideshowMediaImageView;

  private GalleryAppViewSlideshowMediaBinding(@NonNull View rootView, @NonNull ImageView slideshowMediaImageView) {
    this.rootView = rootView;
    this.slideshowMediaImageView = slideshowMediaImageView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static GalleryAppViewSlideshowMediaBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // With a non-null parent, this call attaches the inflated views to it, which is why bind can
    // search the parent itself.
    inflater.inflate(R.layout.gallery_app_view_slideshow_media, parent);
    return bind(parent);
  }

  @NonNull
  public static GalleryAppViewSlideshowMediaBinding bind(@NonNull View rootView) {
    // Only the children of rootView are searched for the id.
    ImageView slideshowMediaImageView = ViewBindings.findChildViewById(rootView, R.id.slideshowMediaImageView);
    if (slideshowMediaImageView == null) {
      String missingId = rootView.getResources().getResourceName(R.id.slideshowMediaImageView);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    return new GalleryAppViewSlideshowMediaBinding((View) rootView, slideshowMediaImageView);
  }
}
