/*
 * Holds typed references to every required view of the service_notification layout: a LinearLayout
 * root, one text view, a stop frame, ten LinearLayouts keyed by percentage and ten clickable
 * FrameLayouts indexed 0 to 9. Callers either call inflate, which inflates the layout and then
 * hands its root to bind, or call bind directly on a view tree they already have. bind looks each
 * id up in a fixed order and creates an instance only when all of them are found. Otherwise it
 * throws a NullPointerException naming the first missing id. All fields are final and set once by
 * the private constructor, so a binding never points at a different view later.
 */
package app.databinding;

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

import app.R;

/**
 * An instance exists only after bind has found every view below, so no field needs a null check at
 * use sites.
 */
public final class ServiceNotificationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView boostLevelText;

  /**
   * Looked up under the resource id button_stop, so the field name and the id name differ.
   */
  @NonNull
  public final FrameLayout buttonStop;

  /**
   * Ten percentage rows in steps of ten, from 10 to 100; there is no 0 percent field.
   */
  @NonNull
  public final LinearLayout progressBar100Percent;

  @NonNull
  public final LinearLayout progressBar10Percent;

  @NonNull
  public final LinearLayout progressBar20Percent;

  @NonNull
  public final LinearLayout progressBar30Percent;

  @NonNull
  public final LinearLayout progressBar40Percent;

  @NonNull
  public final LinearLayout progressBar50Percent;

  @NonNull
  public final LinearLayout progressBar60Percent;

  @NonNull
  public final LinearLayout progressBar70Percent;

  @NonNull
  public final LinearLayout progressBar80Percent;

  @NonNull
  public final LinearLayout progressBar90Percent;

  /**
   * Ten clickable frames numbered 0 through 9, a separate set from the percentage rows above.
   */
  @NonNull
  public final FrameLayout progressBarClickable0;

  @NonNull
  public final FrameLayout progressBarClickable1;

  @NonNull
  public final FrameLayout progressBarClickable2;

  @NonNull
  public final FrameLayout progressBarClickable3;

  @NonNull
  public final FrameLayout progressBarClickable4;

  @NonNull
  public final FrameLayout progressBarClickable5;

  @NonNull
  public final FrameLayout progressBarClickable6;

  @NonNull
  public final FrameLayout progressBarClickable7;

  @NonNull
  public final FrameLayout progressBarClickable8;

  @NonNull
  public final FrameLayout progressBarClickable9;

  /**
   * Private so that bind is the only way in, which keeps the guarantee that every argument was
   * found in the tree.
   */
  private ServiceNotificationBinding(@NonNull LinearLayout rootView,
      @NonNull TextView boostLevelText, @NonNull FrameLayout buttonStop,
      @NonNull LinearLayout progressBar100Percent, @NonNull LinearLayout progressBar10Percent,
      @NonNull LinearLayout progressBar20Percent, @NonNull LinearLayout progressBar30Percent,
      @NonNull LinearLayout progressBar40Percent, @NonNull LinearLayout progressBar50Percent,
      @NonNull LinearLayout progressBar60Percent, @NonNull LinearLayout progressBar70Percent,
      @NonNull LinearLayout progressBar80Percent, @NonNull LinearLayout progressBar90Percent,
      @NonNull FrameLayout progressBarClickable0, @NonNull FrameLayout progressBarClickable1,
      @NonNull FrameLayout progressBarClickable2, @NonNull FrameLayout progressBarClickable3,
      @NonNull FrameLayout progressBarClickable4, @NonNull FrameLayout progressBarClickable5,
      @NonNull FrameLayout progressBarClickable6, @NonNull FrameLayout progressBarClickable7,
      @NonNull FrameLayout progressBarClickable8, @NonNull FrameLayout progressBarClickable9) {
    this.rootView = rootView;
    this.boostLevelText = boostLevelText;
    this.buttonStop = buttonStop;
    this.progressBar100Percent = progressBar100Percent;
    this.progressBar10Percent = progressBar10Percent;
    this.progressBar20Percent = progressBar20Percent;
    this.progressBar30Percent = progressBar30Percent;
    this.progressBar40Percent = progressBar40Percent;
    this.progressBar50Percent = progressBar50Percent;
    this.progressBar60Percent = progressBar60Percent;
    this.progressBar70Percent = progressBar70Percent;
    this.progressBar80Percent = progressBar80Percent;
    this.progressBar90Percent = progressBar90Percent;
    this.progressBarClickable0 = progressBarClickable0;
    this.progressBarClickable1 = progressBarClickable1;
    this.progressBarClickable2 = progressBarClickable2;
    this.progressBarClickable3 = progressBarClickable3;
    this.progressBarClickable4 = progressBarClickable4;
    this.progressBarClickable5 = progressBarClickable5;
    this.progressBarClickable6 = progressBarClickable6;
    this.progressBarClickable7 = progressBarClickable7;
    this.progressBarClickable8 = progressBarClickable8;
    this.progressBarClickable9 = progressBarClickable9;
  }

  /**
   * Returns the outermost inflated view; this is what a caller adds to a hierarchy or hands to a
   * remote or notification host.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attaching, so the root gets no layout parameters from a
   * container.
   */
  @NonNull
  public static ServiceNotificationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent decides only whether the finished root is added to parent; when it is true,
   * parent must be non-null or parent.addView throws a NullPointerException.
   */
  @NonNull
  public static ServiceNotificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so it returns the layout's own root rather than
    // parent, which is the view bind expects.
    View root = inflater.inflate(R.layout.service_notification, parent, false);
    if (attachToParent) {
      // Attached only after inflation and before binding, so a failed bind still leaves the root
      // inside parent.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Binds views that already exist, for example from a layout inflated elsewhere; rootView must be
   * the layout's root, not a view around it.
   */
  @NonNull
  public static ServiceNotificationBinding bind(@NonNull View rootView) {
    // Leaving the labeled block means the view with the current id is missing.
    int id;
    // id is written before each lookup, so after a break it still holds the id that was not found.
    missingId: {
      // Lookups run in this order, so when several views are missing only the first one in this
      // list is reported.
      id = R.id.boostLevelText;
      TextView boostLevelText = ViewBindings.findChildViewById(rootView, id);
      if (boostLevelText == null) {
        break missingId;
      }

      id = R.id.button_stop;
      FrameLayout buttonStop = ViewBindings.findChildViewById(rootView, id);
      if (buttonStop == null) {
        break missingId;
      }

      id = R.id.progressBar100Percent;
      LinearLayout progressBar100Percent = ViewBindings.findChildViewById(rootView, id);
      if (progressBar100Percent == null) {
        break missingId;
      }

      id = R.id.progressBar10Percent;
      LinearLayout progressBar10Percent = ViewBindings.findChildViewById(rootView, id);
      if (progressBar10Percent == null) {
        break missingId;
      }

      id = R.id.progressBar20Percent;
      LinearLayout progressBar20Percent = ViewBindings.findChildViewById(rootView, id);
      if (progressBar20Percent == null) {
        break missingId;
      }

      id = R.id.progressBar30Percent;
      LinearLayout progressBar30Percent = ViewBindings.findChildViewById(rootView, id);
      if (progressBar30Percent == null) {
        break missingId;
      }

      id = R.id.progressBar40Percent;
      LinearLayout progressBar40Percent = ViewBindings.findChildViewById(rootView, id);
      if (progressBar40Percent == null) {
        break missingId;
      }

      id = R.id.progressBar50Percent;
      LinearLayout progressBar50Percent = ViewBindings.findChildViewById(rootView, id);
      if (progressBar50Percent == null) {
        break missingId;
      }

      id = R.id.progressBar60Percent;
      LinearLayout progressBar60Percent = ViewBindings.findChildViewById(rootView, id);
      if (progressBar60Percent == null) {
        break missingId;
      }

      id = R.id.progressBar70Percent;
      LinearLayout progressBar70Percent = ViewBindings.findChildViewById(rootView, id);
      if (progressBar70Percent == null) {
        break missingId;
      }

      id = R.id.progressBar80Percent;
      LinearLayout progressBar80Percent = ViewBindings.findChildViewById(rootView, id);
      if (progressBar80Percent == null) {
        break missingId;
      }

      id = R.id.progressBar90Percent;
      LinearLayout progressBar90Percent = ViewBindings.findChildViewById(rootView, id);
      if (progressBar90Percent == null) {
        break missingId;
      }

      id = R.id.progressBarClickable0;
      FrameLayout progressBarClickable0 = ViewBindings.findChildViewById(rootView, id);
      if (progressBarClickable0 == null) {
        break missingId;
      }

      id = R.id.progressBarClickable1;
      FrameLayout progressBarClickable1 = ViewBindings.findChildViewById(rootView, id);
      if (progressBarClickable1 == null) {
        break missingId;
      }

      id = R.id.progressBarClickable2;
      FrameLayout progressBarClickable2 = ViewBindings.findChildViewById(rootView, id);
      if (progressBarClickable2 == null) {
        break missingId;
      }

      id = R.id.progressBarClickable3;
      FrameLayout progressBarClickable3 = ViewBindings.findChildViewById(rootView, id);
      if (progressBarClickable3 == null) {
        break missingId;
      }

      id = R.id.progressBarClickable4;
      FrameLayout progressBarClickable4 = ViewBindings.findChildViewById(rootView, id);
      if (progressBarClickable4 == null) {
        break missingId;
      }

      id = R.id.progressBarClickable5;
      FrameLayout progressBarClickable5 = ViewBindings.findChildViewById(rootView, id);
      if (progressBarClickable5 == null) {
        break missingId;
      }

      id = R.id.progressBarClickable6;
      FrameLayout progressBarClickable6 = ViewBindings.findChildViewById(rootView, id);
      if (progressBarClickable6 == null) {
        break missingId;
      }

      id = R.id.progressBarClickable7;
      FrameLayout progressBarClickable7 = ViewBindings.findChildViewById(rootView, id);
      if (progressBarClickable7 == null) {
        break missingId;
      }

      id = R.id.progressBarClickable8;
      FrameLayout progressBarClickable8 = ViewBindings.findChildViewById(rootView, id);
      if (progressBarClickable8 == null) {
        break missingId;
      }

      id = R.id.progressBarClickable9;
      FrameLayout progressBarClickable9 = ViewBindings.findChildViewById(rootView, id);
      if (progressBarClickable9 == null) {
        break missingId;
      }

      // The cast needs rootView itself to be a LinearLayout; any other root type fails here with a
      // ClassCastException after all the lookups have passed.
      return new ServiceNotificationBinding((LinearLayout) rootView, boostLevelText, buttonStop,
          progressBar100Percent, progressBar10Percent, progressBar20Percent, progressBar30Percent,
          progressBar40Percent, progressBar50Percent, progressBar60Percent, progressBar70Percent,
          progressBar80Percent, progressBar90Percent, progressBarClickable0, progressBarClickable1,
          progressBarClickable2, progressBarClickable3, progressBarClickable4, progressBarClickable5,
          progressBarClickable6, progressBarClickable7, progressBarClickable8, progressBarClickable9);
    }
    // Turns the numeric id into its full resource name so the exception message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
