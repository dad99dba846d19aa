/*
 * Binds the views of the rate3 layout into one object. inflate builds the view tree from the
 * layout and passes its root to bind. bind looks up each required child by id and hands them all
 * to the private constructor. The first lookup that finds nothing stops bind with a
 * NullPointerException that names the resource, so no binding ever exists with a view missing. The
 * root is cast to InsetConstraint, so the layout's root must be of that class, and getRoot returns
 * it as the ViewBinding contract requires.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.R;

import shared.viewsUi.AutoSizedTextView;
import shared.viewsUi.CheckView;
import shared.viewsUi.ClickableConstraintView;
import shared.viewsUi.ClickableView;
import shared.viewsUi.InsetConstraint;

/**
 * Holds the views of R.layout.rate3, each looked up once when bind runs. Every field is non-null,
 * so callers need no null checks once binding succeeds.
 */
public final class Rate3Binding implements ViewBinding {
  /**
   * Kept private and reached through getRoot, typed as the layout's root class rather than as a
   * plain View.
   */
  @NonNull
  private final InsetConstraint rootView;

  @NonNull
  public final ClickableConstraintView buttonClose;

  @NonNull
  public final ClickableConstraintView buttonNo;

  @NonNull
  public final ClickableConstraintView buttonRate;

  @NonNull
  public final ClickableConstraintView buttonRateInStore;

  @NonNull
  public final ClickableConstraintView buttonSend;

  @NonNull
  public final ClickableView buttonSendMini;

  @NonNull
  public final ClickableConstraintView buttonYes;

  @NonNull
  public final AppCompatEditText feedBackEditText;

  @NonNull
  public final AutoSizedTextView feedbackSubtitle;

  @NonNull
  public final ImageView imageSmile;

  /**
   * page1, page2 and page3 are only held here; this class sets no visibility or state on any of
   * them.
   */
  @NonNull
  public final ConstraintLayout page1;

  @NonNull
  public final ConstraintLayout page2;

  @NonNull
  public final ConstraintLayout page3;

  /**
   * Each starN comes with a starNSelected CheckView found by its own id; the binding holds both
   * and links them in no way.
   */
  @NonNull
  public final ClickableView star1;

  @NonNull
  public final CheckView star1Selected;

  @NonNull
  public final ClickableView star2;

  @NonNull
  public final CheckView star2Selected;

  @NonNull
  public final ClickableView star3;

  @NonNull
  public final CheckView star3Selected;

  @NonNull
  public final ClickableView star4;

  @NonNull
  public final CheckView star4Selected;

  @NonNull
  public final ClickableView star5;

  @NonNull
  public final CheckView star5Selected;

  /**
   * Only bind calls this, and only after every lookup has succeeded, so each argument is a found
   * view.
   */
  private Rate3Binding(@NonNull InsetConstraint rootView,
      @NonNull ClickableConstraintView buttonClose, @NonNull ClickableConstraintView buttonNo,
      @NonNull ClickableConstraintView buttonRate,
      @NonNull ClickableConstraintView buttonRateInStore,
      @NonNull ClickableConstraintView buttonSend, @NonNull ClickableView buttonSendMini,
      @NonNull ClickableConstraintView buttonYes, @NonNull AppCompatEditText feedBackEditText,
      @NonNull AutoSizedTextView feedbackSubtitle, @NonNull ImageView imageSmile,
      @NonNull ConstraintLayout page1, @NonNull ConstraintLayout page2,
      @NonNull ConstraintLayout page3, @NonNull ClickableView star1,
      @NonNull CheckView star1Selected, @NonNull ClickableView star2,
      @NonNull CheckView star2Selected, @NonNull ClickableView star3,
      @NonNull CheckView star3Selected, @NonNull ClickableView star4,
      @NonNull CheckView star4Selected, @NonNull ClickableView star5,
      @NonNull CheckView star5Selected) {
    this.rootView = rootView;
    this.buttonClose = buttonClose;
    this.buttonNo = buttonNo;
    this.buttonRate = buttonRate;
    this.buttonRateInStore = buttonRateInStore;
    this.buttonSend = buttonSend;
    this.buttonSendMini = buttonSendMini;
    this.buttonYes = buttonYes;
    this.feedBackEditText = feedBackEditText;
    this.feedbackSubtitle = feedbackSubtitle;
    this.imageSmile = imageSmile;
    this.page1 = page1;
    this.page2 = page2;
    this.page3 = page3;
    this.star1 = star1;
    this.star1Selected = star1Selected;
    this.star2 = star2;
    this.star2Selected = star2Selected;
    this.star3 = star3;
    this.star3Selected = star3Selected;
    this.star4 = star4;
    this.star4Selected = star4Selected;
    this.star5 = star5;
    this.star5Selected = star5Selected;
  }

  /**
   * Returns the inflated root narrowed to InsetConstraint, so callers can use that class's members
   * without a cast.
   */
  @Override
  @NonNull
  public InsetConstraint getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root is not attached anywhere and gets no layout params from a
   * parent.
   */
  @NonNull
  public static Rate3Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * With attachToParent true, parent must be non-null, or the addView call throws a
   * NullPointerException.
   */
  @NonNull
  public static Rate3Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflating with attachToRoot false and then adding the root by hand keeps the returned view
    // the layout's own root. Inflating with true would return parent instead, and bind needs the
    // InsetConstraint.
    View root = inflater.inflate(R.layout.rate3, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any tree that holds these ids under rootView, whether it came from inflate or was
   * inflated elsewhere; rootView itself must be an InsetConstraint.
   */
  @NonNull
  public static Rate3Binding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Each null check jumps out of this labeled block, past the return, to the error path;
    // reaching the return means all 23 lookups succeeded.
    missingId: {
      id = R.id.buttonClose;
      // findChildViewById searches the descendants of rootView and returns null when no view has
      // the id. A view of another class under the same id fails this assignment with a
      // ClassCastException.
      ClickableConstraintView buttonClose = ViewBindings.findChildViewById(rootView, id);
      if (buttonClose == null) {
        break missingId;
      }

      // The lookups run in this fixed order, so when several views are missing the error names the
      // first one. For example, with both page2 and star3 absent it reports page2.
      id = R.id.buttonNo;
      ClickableConstraintView buttonNo = ViewBindings.findChildViewById(rootView, id);
      if (buttonNo == null) {
        break missingId;
      }

      id = R.id.buttonRate;
      ClickableConstraintView buttonRate = ViewBindings.findChildViewById(rootView, id);
      if (buttonRate == null) {
        break missingId;
      }

      id = R.id.buttonRateInStore;
      ClickableConstraintView buttonRateInStore = ViewBindings.findChildViewById(rootView, id);
      if (buttonRateInStore == null) {
        break missingId;
      }

      id = R.id.buttonSend;
      ClickableConstraintView buttonSend = ViewBindings.findChildViewById(rootView, id);
      if (buttonSend == null) {
        break missingId;
      }

      id = R.id.buttonSendMini;
      ClickableView buttonSendMini = ViewBindings.findChildViewById(rootView, id);
      if (buttonSendMini == null) {
        break missingId;
      }

      id = R.id.buttonYes;
      ClickableConstraintView buttonYes = ViewBindings.findChildViewById(rootView, id);
      if (buttonYes == null) {
        break missingId;
      }

      id = R.id.feedBackEditText;
      AppCompatEditText feedBackEditText = ViewBindings.findChildViewById(rootView, id);
      if (feedBackEditText == null) {
        break missingId;
      }

      id = R.id.feedbackSubtitle;
      AutoSizedTextView feedbackSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (feedbackSubtitle == null) {
        break missingId;
      }

      id = R.id.imageSmile;
      ImageView imageSmile = ViewBindings.findChildViewById(rootView, id);
      if (imageSmile == null) {
        break missingId;
      }

      id = R.id.page1;
      ConstraintLayout page1 = ViewBindings.findChildViewById(rootView, id);
      if (page1 == null) {
        break missingId;
      }

      id = R.id.page2;
      ConstraintLayout page2 = ViewBindings.findChildViewById(rootView, id);
      if (page2 == null) {
        break missingId;
      }

      id = R.id.page3;
      ConstraintLayout page3 = ViewBindings.findChildViewById(rootView, id);
      if (page3 == null) {
        break missingId;
      }

      id = R.id.star1;
      ClickableView star1 = ViewBindings.findChildViewById(rootView, id);
      if (star1 == null) {
        break missingId;
      }

      id = R.id.star1Selected;
      CheckView star1Selected = ViewBindings.findChildViewById(rootView, id);
      if (star1Selected == null) {
        break missingId;
      }

      id = R.id.star2;
      ClickableView star2 = ViewBindings.findChildViewById(rootView, id);
      if (star2 == null) {
        break missingId;
      }

      id = R.id.star2Selected;
      CheckView star2Selected = ViewBindings.findChildViewById(rootView, id);
      if (star2Selected == null) {
        break missingId;
      }

      id = R.id.star3;
      ClickableView star3 = ViewBindings.findChildViewById(rootView, id);
      if (star3 == null) {
        break missingId;
      }

      id = R.id.star3Selected;
      CheckView star3Selected = ViewBindings.findChildViewById(rootView, id);
      if (star3Selected == null) {
        break missingId;
      }

      id = R.id.star4;
      ClickableView star4 = ViewBindings.findChildViewById(rootView, id);
      if (star4 == null) {
        break missingId;
      }

      id = R.id.star4Selected;
      CheckView star4Selected = ViewBindings.findChildViewById(rootView, id);
      if (star4Selected == null) {
        break missingId;
      }

      id = R.id.star5;
      ClickableView star5 = ViewBindings.findChildViewById(rootView, id);
      if (star5 == null) {
        break missingId;
      }

      id = R.id.star5Selected;
      CheckView star5Selected = ViewBindings.findChildViewById(rootView, id);
      if (star5Selected == null) {
        break missingId;
      }

      // The root cast runs only after every child has been found, so a missing child is reported
      // before a wrong root class would be.
      return new Rate3Binding((InsetConstraint) rootView, buttonClose, buttonNo, buttonRate,
          buttonRateInStore, buttonSend, buttonSendMini, buttonYes, feedBackEditText,
          feedbackSubtitle, imageSmile, page1, page2, page3, star1, star1Selected, star2,
          star2Selected, star3, star3Selected, star4, star4Selected, star5, star5Selected);
    }
    // getResourceName gives a name of the form package:id/entry, for example ending in id/star3
    // for star3. This local shares the block label's name, which Java allows because labels and
    // variables are kept apart.
    String missingId = rootView.getResources().getResourceName(id);
    // Callers get this exception rather than a null binding, and its message carries the resource
    // name above.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
