/*
 * Binds the layout gallery_app_fragment_images_list: a BriledorToolbarView, a LoadingErrorView and
 * a RecyclerView inside a ConstraintLayout root. inflate builds the layout and passes the root to
 * bind, which resolves the three children by ID in a fixed order and fails with a
 * NullPointerException naming the first one absent. rootFragmentView is not a separate child but
 * the root itself, so it and getRoot return the same object.
 */
package com.briledor.android.gallery.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.briledor.android.gallery.R;
import com.briledor.android.library.components.toolbar.BriledorToolbarView;
import com.briledor.android.library.ui.views.LoadingErrorView;

public final class GalleryAppFragmentImagesListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final BriledorToolbarView imagesListBriledorToolbarView;

  @NonNull
  public final LoadingErrorView mediasLoadingErrorView;

  @NonNull
  public final RecyclerView mediasRecyclerView;

  /**
   * Same object as rootView; it is set from the root in bind, not found by ID.
   */
  @NonNull
  public final ConstraintLayout rootFragmentView;

  private GalleryAppFragmentImagesListBinding(@NonNull ConstraintLayout rootView,
      @NonNull BriledorToolbarView imagesListBriledorToolbarView,
      @NonNull LoadingErrorView mediasLoadingErrorView,
      @NonNull RecyclerView mediasRecyclerView,
      @NonNull ConstraintLayout rootFragmentView) {
    this.rootView = rootView;
    this.imagesListBriledorToolbarView = imagesListBriledorToolbarView;
    this.mediasLoadingErrorView = mediasLoadingErrorView;
    this.mediasRecyclerView = mediasRecyclerView;
    this.rootFragmentView = rootFragmentView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GalleryAppFragmentImagesListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GalleryAppFragmentImagesListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is deferred to addView so bind inspects the inflated root; attachToParent true
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.gallery_app_fragment_images_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GalleryAppFragmentImagesListBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // id tracks the view being sought so the code after the block can report it; with the
      // toolbar found but the loading view missing, the message names mediasLoadingErrorView.
      id = R.id.imagesListBriledorToolbarView;
      BriledorToolbarView imagesListBriledorToolbarView = ViewBindings.findChildViewById(rootView, id);
      if (imagesListBriledorToolbarView == null) {
        break missingId;
      }

      id = R.id.mediasLoadingErrorView;
      LoadingErrorView mediasLoadingErrorView = ViewBindings.findChildViewById(rootView, id);
      if (mediasLoadingErrorView == null) {
        break missingId;
      }

      id = R.id.mediasRecyclerView;
      RecyclerView mediasRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (mediasRecyclerView == null) {
        break missingId;
      }

      // The root cast comes only after all lookups succeed, and throws ClassCastException if the
      // layout's root is not a ConstraintLayout.
      ConstraintLayout rootFragmentView = (ConstraintLayout) rootView;

      return new GalleryAppFragmentImagesListBinding((ConstraintLayout) rootView,
          imagesListBriledorToolbarView, mediasLoadingErrorView, mediasRecyclerView,
          rootFragmentView);
    }
    // Only reached via a break; turns the recorded ID into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
