/*
 * Wraps a view tree inflated from R.layout.rate8 and exposes twenty-three of its descendant views
 * as public final fields, with the root typed as an InsetConstraint. Callers either go through one
 * of the two inflate methods, both of which end in bind, or hand an existing tree straight to
 * bind. bind looks each view up by id in a fixed order and calls the private constructor only once
 * every lookup has succeeded, so a built instance never holds a null field. The fields are
 * assigned once and keep references to views that stay owned by the inflated tree.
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

public final class Rate8Binding implements ViewBinding {
  /**
   * Kept private and reached only through getRoot; typed InsetConstraint because bind casts the
   * view it receives to that type.
   */
  @NonNull
  private final InsetConstraint rootView;

  /**
   * Like every public view field below, this is filled by bind from the id of the same name and
   * stays non-null for the life of the instance.
   */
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
   * page1, page2 and page3 are three separate ConstraintLayout containers found under the root,
   * each resolved by its own id.
   */
  @NonNull
  public final ConstraintLayout page1;

  @NonNull
  public final ConstraintLayout page2;

  @NonNull
  public final ConstraintLayout page3;

  /**
   * The stars come as five pairs, a ClickableView starN followed by a CheckView starNSelected, and
   * bind resolves each pair back to back.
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
   * Private so that bind is the only way to build an instance; bind passes the arguments in this
   * exact order, so adding a view means changing both places together.
   */
  private Rate8Binding(@NonNull InsetConstraint rootView, @NonNull ClickableConstraintView buttonClose,
      @NonNull ClickableConstraintView buttonNo, @NonNull ClickableConstraintView buttonRate,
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
   * Returns the same object that was passed to bind, which after inflate is the freshly inflated
   * root.
   */
  @Override
  @NonNull
  public InsetConstraint getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent and false, so the root is neither attached nor given layout params
   * derived from a parent.
   */
  @NonNull
  public static Rate8Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, or the addView call below throws a
   * NullPointerException.
   */
  @NonNull
  public static Rate8Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent is passed with false so the inflater can build the root's layout params from it
    // without attaching; attaching, if asked for, happens just below, so bind always sees the same
    // detached-then-added tree.
    View root = inflater.inflate(R.layout.rate8, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts any view whose tree holds all twenty-three ids; it throws a NullPointerException
   * naming the first id it cannot find, and a ClassCastException if every view is found but the
   * root is not an InsetConstraint.
   */
  @NonNull
  public static Rate8Binding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource name.
    int id;
    // id always holds the lookup in progress, so any break leaves the block with the failing id
    // still in it and skips the return below.
    missingId: {
      // Lookups run in field order; if buttonClose and buttonNo are found but buttonRate is not,
      // the error names buttonRate even when later ids are missing too.
      id = R.id.buttonClose;
      ClickableConstraintView buttonClose = ViewBindings.findChildViewById(rootView, id);
      if (buttonClose == null) {
        break missingId;
      }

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

      // Each star is checked before its matching Selected view, so a layout missing both star1 and
      // star1Selected reports star1.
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

      // The root cast comes only after all lookups, so a wrong root type is reported only when no
      // view is missing.
      return new Rate8Binding((InsetConstraint) rootView, buttonClose, buttonNo, buttonRate,
          buttonRateInStore, buttonSend, buttonSendMini, buttonYes, feedBackEditText,
          feedbackSubtitle, imageSmile, page1, page2, page3, star1, star1Selected, star2,
          star2Selected, star3, star3Selected, star4, star4Selected, star5, star5Selected);
    }
    // Reached only through a break; the int id is turned into its full resource name so the
    // message says which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
