/*
 * Binds the paywall_product layout: a ConstraintLayout root holding a ClickableConstraintView
 * productButton, productText and productPriceText AutoSizedTextViews, checked and unchecked
 * ImageViews, and an inner constraintLayout. inflate creates the tree and calls bind, which looks
 * up the six children in order and throws on the first absent one. It differs from
 * PaywallProductWithoutpriceBinding only by the extra productPriceText view.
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

public final class PaywallProductBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * checked and unchecked are separate image views, and this binding sets the visibility of
   * neither.
   */
  @NonNull
  public final ImageView checked;

  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final ClickableConstraintView productButton;

  @NonNull
  public final AutoSizedTextView productPriceText;

  @NonNull
  public final AutoSizedTextView productText;

  @NonNull
  public final ImageView unchecked;

  private PaywallProductBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView checked,
      @NonNull ConstraintLayout constraintLayout, @NonNull ClickableConstraintView productButton,
      @NonNull AutoSizedTextView productPriceText, @NonNull AutoSizedTextView productText,
      @NonNull ImageView unchecked) {
    this.rootView = rootView;
    this.checked = checked;
    this.constraintLayout = constraintLayout;
    this.productButton = productButton;
    this.productPriceText = productPriceText;
    this.productText = productText;
    this.unchecked = unchecked;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PaywallProductBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PaywallProductBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only for layout parameters. Attaching happens below and needs a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.paywall_product, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PaywallProductBinding bind(@NonNull View rootView) {
    // Holds the ID being resolved. If productButton is found but productPriceText is not, the
    // break leaves id at R.id.productPriceText and the message names it.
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
      // The result is cast to the declared type, so a view with this ID of another class throws
      // ClassCastException rather than taking the missing-view path.
      ClickableConstraintView productButton = ViewBindings.findChildViewById(rootView, id);
      if (productButton == null) {
        break missingId;
      }

      id = R.id.productPriceText;
      AutoSizedTextView productPriceText = ViewBindings.findChildViewById(rootView, id);
      if (productPriceText == null) {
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

      // Requires the root to be a ConstraintLayout, and this cast checks it only after all six
      // children are found.
      return new PaywallProductBinding((ConstraintLayout) rootView, checked, constraintLayout,
          productButton, productPriceText, productText, unchecked);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
