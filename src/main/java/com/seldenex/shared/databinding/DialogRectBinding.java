/*
 * Binds the dialog_rect layout. Its ConstraintLayout root is exposed both as the root and as the
 * background field, along with a required dialogContentContainer child. inflate creates the tree
 * and calls bind, which looks up the child and throws with its resource name when it is absent.
 */
package com.seldenex.shared.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.seldenex.shared.R;

public final class DialogRectBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout background;

  @NonNull
  public final FrameLayout dialogContentContainer;

  private DialogRectBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout background, @NonNull FrameLayout dialogContentContainer) {
    this.rootView = rootView;
    this.background = background;
    this.dialogContentContainer = dialogContentContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogRectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogRectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout parameters here. Attaching is done below and needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.dialog_rect, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogRectBinding bind(@NonNull View rootView) {
    // background is the root cast to ConstraintLayout, not a child lookup, so it and rootView are
    // the same object. A root of another type throws ClassCastException.
    ConstraintLayout background = (ConstraintLayout) rootView;

    int id = R.id.dialogContentContainer;
    FrameLayout dialogContentContainer = ViewBindings.findChildViewById(rootView, id);
    if (dialogContentContainer == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    return new DialogRectBinding((ConstraintLayout) rootView, background, dialogContentContainer);
  }
}
