/*
 * Wraps the toggle layout, whose root is a ClickableView holding a TextView text and a
 * SwitchCompat toggle. The inflate overloads inflate and optionally attach the layout, then pass
 * it to bind. bind treats the root itself as the clickable view, then finds text and toggle in
 * that order, and throws naming the first one missing.
 */
package com.seldenex.shared.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.seldenex.shared.R;

import shared.viewsUi.ClickableView;

public final class ToggleBinding implements ViewBinding {
  /**
   * Typed as ClickableView because the layout root is one, so getRoot returns that type directly.
   */
  @NonNull
  private final ClickableView rootView;

  @NonNull
  public final ClickableView clickable;

  @NonNull
  public final TextView text;

  @NonNull
  public final SwitchCompat toggle;

  private ToggleBinding(@NonNull ClickableView rootView, @NonNull ClickableView clickable,
      @NonNull TextView text, @NonNull SwitchCompat toggle) {
    this.rootView = rootView;
    this.clickable = clickable;
    this.text = text;
    this.toggle = toggle;
  }

  @Override
  @NonNull
  public ClickableView getRoot() {
    return rootView;
  }

  @NonNull
  public static ToggleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToggleBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent supplies layout params only; the view is added afterwards when requested, and
    // that needs a non-null parent.
    View root = inflater.inflate(R.layout.toggle, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToggleBinding bind(@NonNull View rootView) {
    // The root is cast before any child lookup, so a root of another type fails here with
    // ClassCastException; clickable and rootView end up as the same object.
    ClickableView clickable = (ClickableView) rootView;

    // Breaks out with the id of the first missing view.
    int id;
    // text is looked up before toggle; the first null breaks out with its id kept in id.
    missingId: {
      id = R.id.text;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      id = R.id.toggle;
      SwitchCompat toggle = ViewBindings.findChildViewById(rootView, id);
      if (toggle == null) {
        break missingId;
      }

      return new ToggleBinding((ClickableView) rootView, clickable, text, toggle);
    }
    // Maps the int id that failed to its resource name for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
