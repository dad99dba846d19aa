/*
 * Binds the native_ad_layout view tree. Its FrameLayout root holds a native ad view, text and icon
 * views, a call-to-action button, a rating bar with a LinearCutView, and a loading view. inflate
 * creates the tree and calls bind, which resolves thirteen required children in a fixed order and
 * throws NullPointerException naming the first ID it cannot find. All fields are final and set
 * once in the private constructor, so a binding either has every view or is never created.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.gms.ads.nativead.NativeAdView;
import com.seldenex.shared.R;

import shared.viewsUi.cut.LinearCutView;

public final class NativeAdLayoutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView advertText;

  @NonNull
  public final TextView body;

  @NonNull
  public final FrameLayout callToActionButton;

  @NonNull
  public final TextView callToActionText;

  @NonNull
  public final ConstraintLayout constraintLayout3;

  @NonNull
  public final ConstraintLayout content;

  @NonNull
  public final TextView headline;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final FrameLayout iconWrapper;

  @NonNull
  public final FrameLayout loadingView;

  /**
   * nativeAdView is found by ID among the root's descendants, not taken from the root itself.
   * findChildViewById searches below rootView but does not match rootView.
   */
  @NonNull
  public final NativeAdView nativeAdView;

  @NonNull
  public final FrameLayout ratingBar;

  /**
   * Typed as LinearCutView, so the view with this ID must be that class or a subclass.
   */
  @NonNull
  public final LinearCutView ratingBarCut;

  private NativeAdLayoutBinding(@NonNull FrameLayout rootView, @NonNull TextView advertText,
      @NonNull TextView body, @NonNull FrameLayout callToActionButton,
      @NonNull TextView callToActionText, @NonNull ConstraintLayout constraintLayout3,
      @NonNull ConstraintLayout content, @NonNull TextView headline, @NonNull ImageView icon,
      @NonNull FrameLayout iconWrapper, @NonNull FrameLayout loadingView,
      @NonNull NativeAdView nativeAdView, @NonNull FrameLayout ratingBar,
      @NonNull LinearCutView ratingBarCut) {
    this.rootView = rootView;
    this.advertText = advertText;
    this.body = body;
    this.callToActionButton = callToActionButton;
    this.callToActionText = callToActionText;
    this.constraintLayout3 = constraintLayout3;
    this.content = content;
    this.headline = headline;
    this.icon = icon;
    this.iconWrapper = iconWrapper;
    this.loadingView = loadingView;
    this.nativeAdView = nativeAdView;
    this.ratingBar = ratingBar;
    this.ratingBarCut = ratingBarCut;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NativeAdLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NativeAdLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching. The root is added to parent only when attachToParent is true,
    // and then parent must not be null.
    View root = inflater.inflate(R.layout.native_ad_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NativeAdLayoutBinding bind(@NonNull View rootView) {
    // Tracks the ID currently being resolved, so the error path after the labelled block reports
    // the view that failed.
    int id;
    missingId: {
      // Lookups run in the same order as the fields, and each break skips the rest. For example, a
      // layout lacking both headline and icon reports headline, the earlier of the two.
      id = R.id.advertText;
      TextView advertText = ViewBindings.findChildViewById(rootView, id);
      if (advertText == null) {
        break missingId;
      }

      id = R.id.body;
      TextView body = ViewBindings.findChildViewById(rootView, id);
      if (body == null) {
        break missingId;
      }

      id = R.id.callToActionButton;
      FrameLayout callToActionButton = ViewBindings.findChildViewById(rootView, id);
      if (callToActionButton == null) {
        break missingId;
      }

      id = R.id.callToActionText;
      TextView callToActionText = ViewBindings.findChildViewById(rootView, id);
      if (callToActionText == null) {
        break missingId;
      }

      id = R.id.constraintLayout3;
      ConstraintLayout constraintLayout3 = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout3 == null) {
        break missingId;
      }

      id = R.id.content;
      ConstraintLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.headline;
      TextView headline = ViewBindings.findChildViewById(rootView, id);
      if (headline == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.iconWrapper;
      FrameLayout iconWrapper = ViewBindings.findChildViewById(rootView, id);
      if (iconWrapper == null) {
        break missingId;
      }

      id = R.id.loadingView;
      FrameLayout loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      id = R.id.nativeAdView;
      // The result is cast to the declared type at this assignment, so a view with this ID of
      // another class throws ClassCastException here rather than returning null.
      NativeAdView nativeAdView = ViewBindings.findChildViewById(rootView, id);
      if (nativeAdView == null) {
        break missingId;
      }

      id = R.id.ratingBar;
      FrameLayout ratingBar = ViewBindings.findChildViewById(rootView, id);
      if (ratingBar == null) {
        break missingId;
      }

      id = R.id.ratingBarCut;
      LinearCutView ratingBarCut = ViewBindings.findChildViewById(rootView, id);
      if (ratingBarCut == null) {
        break missingId;
      }

      // The root is cast to FrameLayout, so the layout's top-level element must be one.
      return new NativeAdLayoutBinding((FrameLayout) rootView, advertText, body, callToActionButton,
          callToActionText, constraintLayout3, content, headline, icon, iconWrapper, loadingView,
          nativeAdView, ratingBar, ratingBarCut);
    }
    // getResourceName converts the numeric ID into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
