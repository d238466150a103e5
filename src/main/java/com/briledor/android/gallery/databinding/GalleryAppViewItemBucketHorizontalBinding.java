/*
 * Binds the one label of the horizontal bucket item layout. inflate adds the layout's views into
 * the given parent and then hands that parent to bind. bind looks the label up by id among the
 * parent's children and fails if it is absent. The instance holds only the root and the label it
 * found.
 */
package com.briledor.android.gallery.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.briledor.android.gallery.R;

/**
 * The root is the parent the layout was inflated into, so getRoot() returns the caller's view.
 */
public final class GalleryAppViewItemBucketHorizontalBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView labelItemHorizontalBucketTextView;

  private GalleryAppViewItemBucketHorizontalBinding(@NonNull View rootView, @NonNull TextView labelItemHorizontalBucketTextView) {
    this.rootView = rootView;
    this.labelItemHorizontalBucketTextView = labelItemHorizontalBucketTextView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static GalleryAppViewItemBucketHorizontalBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    // A null parent is rejected at once, before any inflation, with a NullPointerException naming
    // it.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.gallery_app_view_item_bucket_horizontal, parent);
    return bind(parent);
  }

  @NonNull
  public static GalleryAppViewItemBucketHorizontalBinding bind(@NonNull View rootView) {
    TextView labelItemHorizontalBucketTextView = ViewBindings.findChildViewById(rootView, R.id.labelItemHorizontalBucketTextView);
    if (labelItemHorizontalBucketTextView == null) {
      // The absent id's resource name goes into the message, so the failure says which view the
      // layout lacks.
      String missingId = rootView.getResources().getResourceName(R.id.labelItemHorizontalBucketTextView);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    return new GalleryAppViewItemBucketHorizontalBinding((View) rootView, labelItemHorizontalBucketTextView);
  }
}
