/*
 * Binds the paywall_product_withoutprice layout: a ConstraintLayout root with a
 * ClickableConstraintView productButton, a productText AutoSizedTextView, checked and unchecked
 * ImageViews and an inner constraintLayout, with no price view. inflate builds the tree and passes
 * it to bind. bind resolves the five children in order and throws NullPointerException naming the
 * first one not found.
 */
package com.seldenex.shared.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.seldenex.shared.R;

import shared.viewsUi.AutoSizedTextView;
import shared.viewsUi.ClickableConstraintView;

public final class PaywallProductWithoutpriceBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView checked;

  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final ClickableConstraintView productButton;

  @NonNull
  public final AutoSizedTextView productText;

  @NonNull
  public final ImageView unchecked;

  private PaywallProductWithoutpriceBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView checked, @NonNull ConstraintLayout constraintLayout,
      @NonNull ClickableConstraintView productButton, @NonNull AutoSizedTextView productText,
      @NonNull ImageView unchecked) {
    this.rootView = rootView;
    this.checked = checked;
    this.constraintLayout = constraintLayout;
    this.productButton = productButton;
    this.productText = productText;
    this.unchecked = unchecked;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PaywallProductWithoutpriceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PaywallProductWithoutpriceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached. The root is added to parent afterward only if attachToParent is true, and
    // in that case parent must be non-null.
    View root = inflater.inflate(R.layout.paywall_product_withoutprice, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PaywallProductWithoutpriceBinding bind(@NonNull View rootView) {
    // id is updated before each lookup, so the error after the labelled block names the failing
    // view. A layout missing only unchecked reports the name of R.id.unchecked after the four
    // earlier lookups succeed.
    int id;
    missingId: {
      id = R.id.checked;
      ImageView checked = ViewBindings.findChildViewById(rootView, id);
      if (checked == null) {
        break missingId;
      }

      id = R.id.constraintLayout;
      ConstraintLayout constraintLayout = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout == null) {
        break missingId;
      }

      id = R.id.productButton;
      // Typed as ClickableConstraintView, so a view with this ID of a different class fails with
      // ClassCastException instead of the missing-view error.
      ClickableConstraintView productButton = ViewBindings.findChildViewById(rootView, id);
      if (productButton == null) {
        break missingId;
      }

      id = R.id.productText;
      AutoSizedTextView productText = ViewBindings.findChildViewById(rootView, id);
      if (productText == null) {
        break missingId;
      }

      id = R.id.unchecked;
      ImageView unchecked = ViewBindings.findChildViewById(rootView, id);
      if (unchecked == null) {
        break missingId;
      }

      // The root cast happens last, after every child lookup has succeeded.
      return new PaywallProductWithoutpriceBinding((ConstraintLayout) rootView, checked,
          constraintLayout, productButton, productText, unchecked);
    }
    // Reached only by a break out of the labelled block, with id holding the ID that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
