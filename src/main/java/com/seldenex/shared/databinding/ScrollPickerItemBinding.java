/*
 * Wraps the scroll_picker_item layout: a FrameLayout root with a ClickableView card and a TextView
 * valueText. Both inflate overloads create the tree and hand it to bind. bind looks up card and
 * then valueText, and builds the binding only when both are present; otherwise it throws with the
 * name of the first id not found.
 */
package com.seldenex.shared.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.seldenex.shared.R;

import shared.viewsUi.ClickableView;

public final class ScrollPickerItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ClickableView card;

  @NonNull
  public final TextView valueText;

  private ScrollPickerItemBinding(@NonNull FrameLayout rootView, @NonNull ClickableView card,
      @NonNull TextView valueText) {
    this.rootView = rootView;
    this.card = card;
    this.valueText = valueText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ScrollPickerItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ScrollPickerItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so the parent provides layout params only; the manual addView
    // that follows needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.scroll_picker_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScrollPickerItemBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Lookups run in a fixed order and the first null stops the rest, so if both card and
    // valueText are missing, only card is reported.
    missingId: {
      id = R.id.card;
      ClickableView card = ViewBindings.findChildViewById(rootView, id);
      if (card == null) {
        break missingId;
      }

      // id is reassigned before each lookup so that, after a break, it names exactly the view that
      // failed.
      id = R.id.valueText;
      TextView valueText = ViewBindings.findChildViewById(rootView, id);
      if (valueText == null) {
        break missingId;
      }

      // Casting the root needs the layout root to be a FrameLayout.
      return new ScrollPickerItemBinding((FrameLayout) rootView, card, valueText);
    }
    // Resolves the failing int id to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
