/*
 * A FrameLayout with a pressed tint. The constructor builds a PressTint from the XML attributes,
 * and the getters and setters read and write that object's fields directly. Drawing puts the
 * children between two tint calls, so the tint lands under or over them. A change of pressed state
 * redraws the view.
 */
package shared.viewsUi;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A clickable frame that tints itself while pressed (see PressTint).
 */
public class ClickableView extends FrameLayout {
    private final PressTint tint;

    public ClickableView(Context context) {
        this(context, null);
    }

    public ClickableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        tint = new PressTint(this, context, attrs);
    }

    public int getTintAlpha() { return tint.tintAlpha; }
    /**
     * Each setter calls changed, which invalidates the view, so a visible tint shows the new value
     * on the next frame.
     */
    public void setTintAlpha(int tintAlpha) { tint.tintAlpha = tintAlpha; tint.changed(); }
    public int getTintColor() { return tint.tintColor; }
    public void setTintColor(int tintColor) { tint.tintColor = tintColor; tint.changed(); }
    public boolean isRectTint() { return tint.isRectTint; }
    public void setRectTint(boolean rectTint) { tint.isRectTint = rectTint; tint.changed(); }
    public float getRectTintRadius() { return tint.rectTintRadius; }
    public void setRectTintRadius(float radius) { tint.rectTintRadius = radius; tint.changed(); }
    public boolean isTintOverChildren() { return tint.isTintOverChildren; }
    public void setTintOverChildren(boolean over) { tint.isTintOverChildren = over; tint.changed(); }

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
