/*
 * Wraps the layout gallery_app_activity_main, whose root view is itself a FragmentContainerView,
 * so the root and mainFragmentContainerView refer to the same object. inflate builds the layout
 * and passes it to bind, which does no child lookups, only a null check and a cast.
 */
package com.briledor.android.gallery.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;

import com.briledor.android.gallery.R;

public final class GalleryAppActivityMainBinding implements ViewBinding {
  @NonNull
  private final FragmentContainerView rootView;

  @NonNull
  public final FragmentContainerView mainFragmentContainerView;

  private GalleryAppActivityMainBinding(@NonNull FragmentContainerView rootView,
      @NonNull FragmentContainerView mainFragmentContainerView) {
    this.rootView = rootView;
    this.mainFragmentContainerView = mainFragmentContainerView;
  }

  @Override
  @NonNull
  public FragmentContainerView getRoot() {
    return rootView;
  }

  @NonNull
  public static GalleryAppActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GalleryAppActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done separately so bind always gets the inflated root; attachToParent true with
    // a null parent fails in addView.
    View root = inflater.inflate(R.layout.gallery_app_activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GalleryAppActivityMainBinding bind(@NonNull View rootView) {
    // @NonNull is not enforced at runtime, so this check gives a named exception; a root of any
    // other type fails the cast with ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    FragmentContainerView mainFragmentContainerView = (FragmentContainerView) rootView;

    return new GalleryAppActivityMainBinding((FragmentContainerView) rootView,
        mainFragmentContainerView);
  }
}
