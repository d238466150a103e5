/*
 * Binds the layout gallery_app_view_expo_media, which is inflated into a given parent that then
 * serves as the root; bind finds the TouchImageView by ID among the root's descendants and throws
 * a NullPointerException with its resource name when none is found.
 */
package com.briledor.android.gallery.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.briledor.android.gallery.R;
import com.ortiz.touchview.TouchImageView;

public final class GalleryAppViewExpoMediaBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final TouchImageView expoMediaImageView;

  private GalleryAppViewExpoMediaBinding(@NonNull View rootView,
      @NonNull TouchImageView expoMediaImageView) {
    this.rootView = rootView;
    this.expoMediaImageView = expoMediaImageView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static GalleryAppViewExpoMediaBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The content is attached to parent, and parent, not a new view, becomes getRoot's result, so
    // each call adds more views to that same parent.
    inflater.inflate(R.layout.gallery_app_view_expo_media, parent);
    return bind(parent);
  }

  @NonNull
  public static GalleryAppViewExpoMediaBinding bind(@NonNull View rootView) {
    TouchImageView expoMediaImageView = ViewBindings.findChildViewById(rootView, R.id.expoMediaImageView);
    if (expoMediaImageView == null) {
      String missingId = rootView.getResources().getResourceName(R.id.expoMediaImageView);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    return new GalleryAppViewExpoMediaBinding((View) rootView, expoMediaImageView);
  }
}
