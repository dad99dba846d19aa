/*
 * Wraps the splash layout, whose FrameLayout root contains an ImageView with id logo. The inflate
 * overloads inflate and optionally attach the layout, then call bind. bind looks up the logo only;
 * mainLayout is the root view itself, so the only missing-view failure it can report is for the
 * logo.
 */
package com.seldenex.shared.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.seldenex.shared.R;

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
    // Inflated unattached so the parent only supplies layout params; with attachToParent true the
    // parent must be non-null for the addView below.
    View root = inflater.inflate(R.layout.splash, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SplashBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Reaching the end of this block means the logo lookup returned null, and id holds R.id.logo.
    missingId: {
      id = R.id.logo;
      ImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      // mainLayout is taken from the root by cast, not looked up, so it is the same object that
      // getRoot returns.
      FrameLayout mainLayout = (FrameLayout) rootView;

      return new SplashBinding((FrameLayout) rootView, logo, mainLayout);
    }
    // Turns the logo id into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
