package shared.viewsUi;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.seldenex.shared.R;

/**
 * The pressed-state tint of ClickableView and ClickableConstraintView: tintColor at tintAlpha
 * percent over the view's bounds while it is pressed, a rounded rect of rectTintRadius when
 * isRectTint, else an oval; drawn over the children when isTintOverChildren, else under them.
 */
final class PressTint {
    int tintAlpha = 10;
    int tintColor = Color.BLACK;
    boolean isRectTint = true;
    float rectTintRadius = 0f;
    boolean isTintOverChildren = false;

    private final View view;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    PressTint(View view, Context context, AttributeSet attrs) {
        this.view = view;
        view.setClickable(true);
        view.setWillNotDraw(false);
        if (attrs == null) return;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ClickableView);
        tintAlpha = a.getInt(R.styleable.ClickableView_tintAlpha, tintAlpha);
        tintColor = a.getColor(R.styleable.ClickableView_tintColor, tintColor);
        isRectTint = a.getBoolean(R.styleable.ClickableView_isRectTint, isRectTint);
        rectTintRadius = a.getDimension(R.styleable.ClickableView_rectTintRadius, rectTintRadius);
        isTintOverChildren = a.getBoolean(R.styleable.ClickableView_isTintOverChildren, isTintOverChildren);
        a.recycle();
    }

    void draw(Canvas canvas, boolean overChildren) {
        if (overChildren != isTintOverChildren || !view.isPressed()) return;
        paint.setColor(tintColor);
        paint.setAlpha(Math.round(255 * tintAlpha / 100f));
        float w = view.getWidth(), h = view.getHeight();
        if (isRectTint) {
            // The radius never rounds past a half side, so 100dp on a small button gives a pill.
            float r = Math.min(rectTintRadius, Math.min(w, h) / 2f);
            canvas.drawRoundRect(0f, 0f, w, h, r, r, paint);
        } else {
            canvas.drawOval(0f, 0f, w, h, paint);
        }
    }

    void changed() {
        view.invalidate();
    }
}
