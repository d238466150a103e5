/*
 * Binds the single image view of the square grid item layout. inflate puts the layout's views into
 * the parent it is given and returns bind(parent), so the binding's root is that same parent. bind
 * finds the image view by id and throws a NullPointerException with the id's resource name when it
 * is not there.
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
public final class GalleryAppViewSquareItemBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView imageView;

  private GalleryAppViewSquareItemBinding(@NonNull View rootView, @NonNull ImageView imageView) {
    this.rootView = rootView;
    this.imageView = imageView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static GalleryAppViewSquareItemBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.gallery_app_view_square_item, parent);
    // The lookup runs on the parent because the inflated views now live among its children.
    return bind(parent);
  }

  @NonNull
  public static GalleryAppViewSquareItemBinding bind(@NonNull View rootView) {
    ImageView imageView = ViewBindings.findChildViewById(rootView, R.id.imageView);
    if (imageView == null) {
      String missingId = rootView.getResources().getResourceName(R.id.imageView);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    return new GalleryAppViewSquareItemBinding((View) rootView, imageView);
  }
}
