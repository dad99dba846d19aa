/*
 * Binds the dialog_terms layout to its LinearLayout root and two required children, a
 * ClickableView button and a SpanTextView linkTextView. inflate builds the view tree and passes it
 * to bind. bind resolves button first, then linkTextView, and throws NullPointerException naming
 * the first ID it cannot find.
 */
package com.seldenex.shared.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.seldenex.shared.R;

import shared.viewsUi.ClickableView;
import shared.viewsUi.SpanTextView;

public final class DialogTermsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ClickableView button;

  @NonNull
  public final SpanTextView linkTextView;

  private DialogTermsBinding(@NonNull LinearLayout rootView, @NonNull ClickableView button,
      @NonNull SpanTextView linkTextView) {
    this.rootView = rootView;
    this.button = button;
    this.linkTextView = linkTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogTermsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogTermsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the root can be added explicitly below. parent must be
    // non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_terms, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogTermsBinding bind(@NonNull View rootView) {
    // id is set before each lookup, so the code after the labelled block knows which ID failed. If
    // button resolves but linkTextView does not, the message names linkTextView.
    int id;
    missingId: {
      id = R.id.button;
      ClickableView button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.linkTextView;
      SpanTextView linkTextView = ViewBindings.findChildViewById(rootView, id);
      if (linkTextView == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout.
      return new DialogTermsBinding((LinearLayout) rootView, button, linkTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
