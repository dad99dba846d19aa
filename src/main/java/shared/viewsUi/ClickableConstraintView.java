/*
 * Gives a ConstraintLayout the same pressed tint as ClickableView by handing itself and its
 * attributes to a PressTint. Each pass over the children is wrapped by two tint draws. PressTint
 * fills at most one of them, under or over the children by its setting, and only while the view is
 * pressed.
 */
package shared.viewsUi;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * ClickableView's pressed tint on a ConstraintLayout.
 */
public class ClickableConstraintView extends ConstraintLayout {
    private final PressTint tint;

    public ClickableConstraintView(Context context) {
        this(context, null);
    }

    public ClickableConstraintView(Context context, AttributeSet attrs) {
        super(context, attrs);
        tint = new PressTint(this, context, attrs);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        tint.draw(canvas, false);
        super.dispatchDraw(canvas);
        tint.draw(canvas, true);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        tint.changed();
    }
}
