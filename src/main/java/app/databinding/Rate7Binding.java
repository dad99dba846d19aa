/*
 * Collects the views of the rate7 layout into final, typed fields so callers reach each one
 * directly instead of searching by id. The inflate overloads create the layout and pass its root
 * to bind. bind resolves every required id in a fixed sequence and only then calls the private
 * constructor. The first lookup that returns null ends the sequence with a NullPointerException
 * carrying that id's resource name. The field set and view types match those of Rate5Binding; only
 * the inflated layout differs.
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
 * Because the constructor is private and called only from bind, every field here is non-null once
 * an instance exists.
 */
public final class Rate7Binding implements ViewBinding {
  /**
   * Returned by getRoot as InsetConstraint, a narrower type than the View that ViewBinding
   * declares.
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

  /**
   * buttonSend and buttonSendMini are distinct views under distinct ids and differ in type,
   * ClickableConstraintView versus ClickableView.
   */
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

  @NonNull
  public final ConstraintLayout page1;

  @NonNull
  public final ConstraintLayout page2;

  @NonNull
  public final ConstraintLayout page3;

  /**
   * Stars come in five pairs, each a ClickableView starN and a CheckView starNSelected; the
   * binding keeps both but wires no behavior between them.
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
   * All 24 views arrive by position, and many share a type, so reordering parameters without
   * reordering the call in bind would compile and silently swap fields.
   */
  private Rate7Binding(@NonNull InsetConstraint rootView,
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

  @Override
  @NonNull
  public InsetConstraint getRoot() {
    return rootView;
  }

  /**
   * Shortcut for a detached root: with no parent, layout_ attributes on the root element are not
   * applied and the caller must add the view itself.
   */
  @NonNull
  public static Rate7Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static Rate7Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The inflater always receives false for attaching, so parent only supplies layout params
    // here; attaching, if asked, is a separate addView call.
    View root = inflater.inflate(R.layout.rate7, parent, false);
    if (attachToParent) {
      // With a null parent this addView call throws NullPointerException, so attachToParent true
      // needs a non-null parent.
      parent.addView(root);
    }
    // Runs after any attach, so a layout missing a view is already in the parent when bind throws.
    return bind(root);
  }

  @NonNull
  public static Rate7Binding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Breaking out of this block skips the return and lands on the error code. Because id is
    // assigned before each lookup, it names the one that failed. For example, if page2 is missing,
    // the eleven lookups before it succeed, id becomes R.id.page2, and the message ends with a
    // name of the form package:id/page2; later ids are never checked.
    missingId: {
      id = R.id.buttonClose;
      // The search covers descendants of rootView only; if rootView is not a ViewGroup every
      // lookup is null and buttonClose is the id reported.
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

      // Reached only when every lookup succeeded; the cast then throws ClassCastException if the
      // root is not an InsetConstraint, which the missing-id message does not cover.
      return new Rate7Binding((InsetConstraint) rootView, buttonClose, buttonNo, buttonRate,
          buttonRateInStore, buttonSend, buttonSendMini, buttonYes, feedBackEditText,
          feedbackSubtitle, imageSmile, page1, page2, page3, star1, star1Selected, star2,
          star2Selected, star3, star3Selected, star4, star4Selected, star5, star5Selected);
    }
    // getResourceName gives the package:type/entry form of the id, making the failure readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
