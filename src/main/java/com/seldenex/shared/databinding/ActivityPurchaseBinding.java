/*
 * Binds the activity_purchase layout and exposes its root and seven named children as final
 * fields. inflate inflates the layout, can attach it to a parent, and calls bind. bind resolves
 * each child by ID in a fixed order and throws on the first one it cannot find. The bg field is
 * the root view itself rather than a looked-up child, so rootView and bg refer to the same
 * FrameLayout.
 */
package com.seldenex.shared.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.seldenex.shared.R;

public final class ActivityPurchaseBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout bg;

  @NonNull
  public final FrameLayout buy;

  @NonNull
  public final FrameLayout cancel;

  @NonNull
  public final TextView dataText;

  @NonNull
  public final FrameLayout productPurchased;

  @NonNull
  public final LinearLayout productPurchasing;

  @NonNull
  public final TextView purchasedProductText;

  @NonNull
  public final TextView skuText;

  private ActivityPurchaseBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout bg,
      @NonNull FrameLayout buy, @NonNull FrameLayout cancel, @NonNull TextView dataText,
      @NonNull FrameLayout productPurchased, @NonNull LinearLayout productPurchasing,
      @NonNull TextView purchasedProductText, @NonNull TextView skuText) {
    this.rootView = rootView;
    this.bg = bg;
    this.buy = buy;
    this.cancel = cancel;
    this.dataText = dataText;
    this.productPurchased = productPurchased;
    this.productPurchasing = productPurchasing;
    this.purchasedProductText = purchasedProductText;
    this.skuText = skuText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPurchaseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPurchaseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The third argument is false, so the inflater uses parent only for layout parameters. Adding
    // the root to parent happens on the next lines, and parent must not be null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.activity_purchase, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPurchaseBinding bind(@NonNull View rootView) {
    // Holds the ID of the view being looked up. After a break out of the labelled block, the error
    // message then names the exact view that was not found.
    int id;
    missingId: {
      // There is no lookup here: the root is cast directly, so a root that is not a FrameLayout
      // throws ClassCastException before any child is checked.
      FrameLayout bg = (FrameLayout) rootView;

      id = R.id.buy;
      FrameLayout buy = ViewBindings.findChildViewById(rootView, id);
      if (buy == null) {
        break missingId;
      }

      id = R.id.cancel;
      FrameLayout cancel = ViewBindings.findChildViewById(rootView, id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.dataText;
      TextView dataText = ViewBindings.findChildViewById(rootView, id);
      if (dataText == null) {
        break missingId;
      }

      id = R.id.productPurchased;
      FrameLayout productPurchased = ViewBindings.findChildViewById(rootView, id);
      if (productPurchased == null) {
        break missingId;
      }

      id = R.id.productPurchasing;
      LinearLayout productPurchasing = ViewBindings.findChildViewById(rootView, id);
      if (productPurchasing == null) {
        break missingId;
      }

      id = R.id.purchasedProductText;
      TextView purchasedProductText = ViewBindings.findChildViewById(rootView, id);
      if (purchasedProductText == null) {
        break missingId;
      }

      id = R.id.skuText;
      TextView skuText = ViewBindings.findChildViewById(rootView, id);
      if (skuText == null) {
        break missingId;
      }

      return new ActivityPurchaseBinding((FrameLayout) rootView, bg, buy, cancel, dataText,
          productPurchased, productPurchasing, purchasedProductText, skuText);
    }
    // Reached only through a break. For example, if buy and cancel resolve but dataText does not,
    // id still holds R.id.dataText and the message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
