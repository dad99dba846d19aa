/*
 * Wraps the translates_select_language_item layout: a LinearLayout root with a RadioButton, an
 * ImageView and a TextView as children. The inflate overloads inflate and optionally attach the
 * view, then pass it to bind. bind looks up check, flag and name in that order, uses the root
 * itself as clickable, and either builds the binding or throws naming the first id it could not
 * find.
 */
package com.seldenex.shared.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.seldenex.shared.R;

public final class TranslatesSelectLanguageItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RadioButton check;

  /**
   * Holds the root view itself, not a child, so it is the same object that getRoot returns.
   */
  @NonNull
  public final LinearLayout clickable;

  @NonNull
  public final ImageView flag;

  @NonNull
  public final TextView name;

  private TranslatesSelectLanguageItemBinding(@NonNull LinearLayout rootView,
      @NonNull RadioButton check, @NonNull LinearLayout clickable, @NonNull ImageView flag,
      @NonNull TextView name) {
    this.rootView = rootView;
    this.check = check;
    this.clickable = clickable;
    this.flag = flag;
    this.name = name;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TranslatesSelectLanguageItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TranslatesSelectLanguageItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the parent only supplies layout params; a true attachToParent
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.translates_select_language_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TranslatesSelectLanguageItemBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Lookup order is check, flag, name; if both flag and name are missing, only flag is reported
    // because the break happens at the first null.
    missingId: {
      id = R.id.check;
      RadioButton check = ViewBindings.findChildViewById(rootView, id);
      if (check == null) {
        break missingId;
      }

      // clickable comes from casting the root, not from a lookup, so it cannot cause a break; a
      // root that is not a LinearLayout throws ClassCastException here.
      LinearLayout clickable = (LinearLayout) rootView;

      id = R.id.flag;
      ImageView flag = ViewBindings.findChildViewById(rootView, id);
      if (flag == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      // All lookups succeeded; rootView and clickable are passed as the same object.
      return new TranslatesSelectLanguageItemBinding((LinearLayout) rootView, check, clickable,
          flag, name);
    }
    // Resolves the id of the failed lookup into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
