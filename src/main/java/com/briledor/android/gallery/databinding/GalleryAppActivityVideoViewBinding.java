/*
 * Binds the layout gallery_app_activity_video_view, exposing a CustomSizeVideoView, a
 * ToolbarItemView and a VideoViewController as typed fields. inflate turns the layout into views
 * and passes the root to bind, which checks the three children by ID and either returns a holder
 * or throws a NullPointerException naming the first one absent. The root serves twice: getRoot and
 * rootVideoViewConstraintLayout return the same ConstraintLayout.
 */
package com.briledor.android.gallery.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.briledor.android.gallery.R;
import com.briledor.android.gallery.expo.VideoViewController;
import com.briledor.android.gallery.video.CustomSizeVideoView;
import com.briledor.android.library.components.toolbar.ToolbarItemView;

public final class GalleryAppActivityVideoViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout rootVideoViewConstraintLayout;

  @NonNull
  public final CustomSizeVideoView videoView;

  @NonNull
  public final ToolbarItemView videoViewReturnToolbarItemView;

  @NonNull
  public final VideoViewController videoViewVideoViewController;

  private GalleryAppActivityVideoViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout rootVideoViewConstraintLayout,
      @NonNull CustomSizeVideoView videoView,
      @NonNull ToolbarItemView videoViewReturnToolbarItemView,
      @NonNull VideoViewController videoViewVideoViewController) {
    this.rootView = rootView;
    this.rootVideoViewConstraintLayout = rootVideoViewConstraintLayout;
    this.videoView = videoView;
    this.videoViewReturnToolbarItemView = videoViewReturnToolbarItemView;
    this.videoViewVideoViewController = videoViewVideoViewController;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GalleryAppActivityVideoViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GalleryAppActivityVideoViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching stays separate from inflation so bind gets the layout's own root rather than the
    // parent; with attachToParent true, parent must be non-null.
    View root = inflater.inflate(R.layout.gallery_app_activity_video_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GalleryAppActivityVideoViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root is cast before any lookup, so a root that is not a ConstraintLayout fails with
      // ClassCastException ahead of any missing-ID error.
      ConstraintLayout rootVideoViewConstraintLayout = (ConstraintLayout) rootView;

      // id is updated before each search so that, after a break, it names the first missing child:
      // with videoView present but the return toolbar item absent, the error reports the toolbar
      // item's resource name.
      id = R.id.videoView;
      CustomSizeVideoView videoView = ViewBindings.findChildViewById(rootView, id);
      if (videoView == null) {
        break missingId;
      }

      id = R.id.videoViewReturnToolbarItemView;
      ToolbarItemView videoViewReturnToolbarItemView = ViewBindings.findChildViewById(rootView, id);
      if (videoViewReturnToolbarItemView == null) {
        break missingId;
      }

      id = R.id.videoViewVideoViewController;
      VideoViewController videoViewVideoViewController = ViewBindings.findChildViewById(rootView, id);
      if (videoViewVideoViewController == null) {
        break missingId;
      }

      return new GalleryAppActivityVideoViewBinding((ConstraintLayout) rootView,
          rootVideoViewConstraintLayout, videoView, videoViewReturnToolbarItemView,
          videoViewVideoViewController);
    }
    // Only reached through a break, so id is always one of the three looked-up IDs.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
