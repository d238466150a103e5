/*
 * Binds the three controls of the video controller layout: the play/pause image, the seek bar and
 * the text view. inflate adds the layout to the given parent and binds against that parent. bind
 * looks the three ids up one after another and builds the binding only when every one is found.
 */
package com.briledor.android.gallery.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.briledor.android.gallery.R;

/**
 * The root is the parent the layout was inflated into, so getRoot() returns the caller's view.
 */
public final class GalleryAppViewVideoViewControllerBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView videoControllerPlayPauseImageView;

  @NonNull
  public final SeekBar videoControllerProgressBar;

  @NonNull
  public final TextView videoControllerTextView;

  private GalleryAppViewVideoViewControllerBinding(@NonNull View rootView,
      @NonNull ImageView videoControllerPlayPauseImageView,
      @NonNull SeekBar videoControllerProgressBar, @NonNull TextView videoControllerTextView) {
    this.rootView = rootView;
    this.videoControllerPlayPauseImageView = videoControllerPlayPauseImageView;
    this.videoControllerProgressBar = videoControllerProgressBar;
    this.videoControllerTextView = videoControllerTextView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static GalleryAppViewVideoViewControllerBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.gallery_app_view_video_view_controller, parent);
    return bind(parent);
  }

  @NonNull
  public static GalleryAppViewVideoViewControllerBinding bind(@NonNull View rootView) {
    // id always holds the id being looked up, so after a failed lookup the code below the labelled
    // block knows which view was missing.
    int id;
    // Each failed lookup breaks out of this labelled block. Only when all three lookups succeed
    // does the return inside it run, so control reaches the throw below only for a missing view.
    missingId: {
      id = R.id.videoControllerPlayPauseImageView;
      ImageView videoControllerPlayPauseImageView = ViewBindings.findChildViewById(rootView, id);
      if (videoControllerPlayPauseImageView == null) {
        break missingId;
      }

      id = R.id.videoControllerProgressBar;
      SeekBar videoControllerProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (videoControllerProgressBar == null) {
        break missingId;
      }

      id = R.id.videoControllerTextView;
      TextView videoControllerTextView = ViewBindings.findChildViewById(rootView, id);
      if (videoControllerTextView == null) {
        break missingId;
      }

      return new GalleryAppViewVideoViewControllerBinding((View) rootView,
          videoControllerPlayPauseImageView, videoControllerProgressBar, videoControllerTextView);
    }
    // For example, if the image and the seek bar are found but the text view is not, id holds the
    // text view's id here and its resource name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
