/*
 * Binds the layout gallery_app_view_bucket_horizontal_list, which is inflated straight into a
 * caller-supplied parent rather than under a root of its own. The parent then acts as the
 * binding's root, and bind locates bucketHorizontalListRecyclerView among its descendants.
 */
package com.briledor.android.gallery.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.briledor.android.gallery.R;

public final class GalleryAppViewBucketHorizontalListBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final RecyclerView bucketHorizontalListRecyclerView;

  private GalleryAppViewBucketHorizontalListBinding(@NonNull View rootView,
      @NonNull RecyclerView bucketHorizontalListRecyclerView) {
    this.rootView = rootView;
    this.bucketHorizontalListRecyclerView = bucketHorizontalListRecyclerView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static GalleryAppViewBucketHorizontalListBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Annotations are not enforced at runtime, so a null parent is rejected here before inflating.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the content to parent, so bind receives parent and the
    // search covers every child parent holds, not just the views just added.
    inflater.inflate(R.layout.gallery_app_view_bucket_horizontal_list, parent);
    return bind(parent);
  }

  @NonNull
  public static GalleryAppViewBucketHorizontalListBinding bind(@NonNull View rootView) {
    RecyclerView bucketHorizontalListRecyclerView = ViewBindings.findChildViewById(rootView, R.id.bucketHorizontalListRecyclerView);
    if (bucketHorizontalListRecyclerView == null) {
      String missingId =
          rootView.getResources().getResourceName(R.id.bucketHorizontalListRecyclerView);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    return new GalleryAppViewBucketHorizontalListBinding((View) rootView,
        bucketHorizontalListRecyclerView);
  }
}
