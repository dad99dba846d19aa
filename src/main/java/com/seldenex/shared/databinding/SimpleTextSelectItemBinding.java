/*
 * Wraps the simple_text_select_item layout: a FrameLayout root holding a CheckView, an ImageView
 * and a TextView. The inflate overloads create the view tree, optionally attach it, and delegate
 * to bind. bind checks the three children in a fixed order and returns a binding holding all of
 * them, or throws naming the first id it could not find, so a binding never has a null field.
 */
package com.seldenex.shared.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.seldenex.shared.R;

import shared.viewsUi.CheckView;

public final class SimpleTextSelectItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CheckView check;

  @NonNull
  public final ImageView checkImage;

  @NonNull
  public final TextView itemText;

  private SimpleTextSelectItemBinding(@NonNull FrameLayout rootView, @NonNull CheckView check,
      @NonNull ImageView checkImage, @NonNull TextView itemText) {
    this.rootView = rootView;
    this.check = check;
    this.checkImage = checkImage;
    this.itemText = itemText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SimpleTextSelectItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SimpleTextSelectItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout params; attaching happens separately below, and it
    // requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.simple_text_select_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SimpleTextSelectItemBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Order is check, checkImage, itemText; for example, if checkImage and itemText are both
    // missing, the loop of checks stops at checkImage and only that id appears in the message.
    missingId: {
      id = R.id.check;
      CheckView check = ViewBindings.findChildViewById(rootView, id);
      if (check == null) {
        break missingId;
      }

      // id is updated before each lookup so the code after the block can report which one failed.
      id = R.id.checkImage;
      ImageView checkImage = ViewBindings.findChildViewById(rootView, id);
      if (checkImage == null) {
        break missingId;
      }

      id = R.id.itemText;
      TextView itemText = ViewBindings.findChildViewById(rootView, id);
      if (itemText == null) {
        break missingId;
      }

      // All three children were found; the root cast needs a FrameLayout root.
      return new SimpleTextSelectItemBinding((FrameLayout) rootView, check, checkImage, itemText);
    }
    // Converts the int id of the failed lookup into its resource name so the error is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
