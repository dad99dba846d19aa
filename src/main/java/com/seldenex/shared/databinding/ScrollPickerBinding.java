/*
 * Wraps the scroll_picker layout, a FrameLayout root holding a RecyclerView with id valuePicker,
 * so callers get typed fields instead of calling findViewById themselves. Both inflate overloads
 * build the view tree and pass it to bind. bind looks up the list and returns a binding, or throws
 * an exception that names the missing id.
 */
package com.seldenex.shared.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.seldenex.shared.R;

public final class ScrollPickerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView valuePicker;

  private ScrollPickerBinding(@NonNull FrameLayout rootView,
      @NonNull RecyclerView valuePicker) {
    this.rootView = rootView;
    this.valuePicker = valuePicker;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ScrollPickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ScrollPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated with attach set to false even when a parent is given, so the parent
    // only supplies layout params; it is added afterwards if asked, which means attachToParent
    // true needs a non-null parent.
    View root = inflater.inflate(R.layout.scroll_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScrollPickerBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Leaving this labelled block without returning means a lookup failed, and id still holds the
    // id of that failed lookup.
    missingId: {
      id = R.id.valuePicker;
      RecyclerView valuePicker = ViewBindings.findChildViewById(rootView, id);
      if (valuePicker == null) {
        break missingId;
      }

      // The cast needs the layout root to be a FrameLayout; any other root type throws
      // ClassCastException here.
      return new ScrollPickerBinding((FrameLayout) rootView, valuePicker);
    }
    // getResourceName turns the int id into its readable package:type/entry name, so the message
    // names the view rather than a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
