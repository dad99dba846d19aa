/*
 * Binds the activity_onboard_paywall layout to typed fields. inflate builds the view tree and
 * passes its root to bind, which looks up the required viewsParent child and throws if it is
 * absent. The root itself must be a FrameLayout, because bind casts it.
 */
package com.seldenex.shared.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.seldenex.shared.R;

public final class ActivityOnboardPaywallBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout viewsParent;

  private ActivityOnboardPaywallBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout viewsParent) {
    this.rootView = rootView;
    this.viewsParent = viewsParent;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOnboardPaywallBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOnboardPaywallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here, so parent only supplies layout parameters. The root is
    // added below only when attachToParent is true, and in that case parent must be non-null.
    View root = inflater.inflate(R.layout.activity_onboard_paywall, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOnboardPaywallBinding bind(@NonNull View rootView) {
    int id = R.id.viewsParent;
    FrameLayout viewsParent = ViewBindings.findChildViewById(rootView, id);
    if (viewsParent == null) {
      // getResourceName turns the numeric ID into its resource name for the exception message.
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    return new ActivityOnboardPaywallBinding((FrameLayout) rootView, viewsParent);
  }
}
