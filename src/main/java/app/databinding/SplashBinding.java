/*
 * Binds the splash layout, whose root is a FrameLayout that holds an ImageView with the id logo.
 * inflate inflates the layout and then calls bind. bind only looks up logo, and throws a
 * NullPointerException naming it if the view is missing. mainLayout is the root cast again rather
 * than a looked-up child, so it and getRoot return the same view.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.R;

public final class SplashBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView logo;

  @NonNull
  public final FrameLayout mainLayout;

  private SplashBinding(@NonNull FrameLayout rootView, @NonNull ImageView logo,
      @NonNull FrameLayout mainLayout) {
    this.rootView = rootView;
    this.logo = logo;
    this.mainLayout = mainLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SplashBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SplashBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.splash, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SplashBinding bind(@NonNull View rootView) {
    // Leaving the labeled block means the view with the current id is missing.
    int id;
    // id keeps the last looked-up id, so the message after the block can name it.
    missingId: {
      id = R.id.logo;
      ImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      // No lookup and no null check: the root is this view, and a non-FrameLayout root fails here
      // with a ClassCastException.
      FrameLayout mainLayout = (FrameLayout) rootView;

      return new SplashBinding((FrameLayout) rootView, logo, mainLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
