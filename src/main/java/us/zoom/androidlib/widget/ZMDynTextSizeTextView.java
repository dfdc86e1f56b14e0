/*
 * Fits single-line text to the width it is measured at by scaling the font between baseTextSize
 * and 60% of it. onMeasure recomputes the size on every pass from baseTextSize. setTextSize
 * refreshes baseTextSize, so a caller's new size becomes the new upper bound.
 */
package us.zoom.androidlib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/** A one-line text view that shrinks its text (down to 60 % of its size) so the text fits its width. */
public class ZMDynTextSizeTextView extends TextView {
    private static final float MIN_SCALE = 0.6f;
    /**
     * The pixel size the text returns to when there is enough room.
     */
    private float baseTextSize;

    public ZMDynTextSizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        baseTextSize = getTextSize();
        setSingleLine(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int available = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED && available > 0) {
            float current = getTextSize();
            // Measuring at the base size every time keeps the result independent of earlier
            // passes.
            getPaint().setTextSize(baseTextSize);
            float needed = getPaint().measureText(getText().toString());
            // With a 40 px base and 500 px of text, 400 px available gives 40*400/500 = 32 px.
            // With 200 px available the ratio gives 16, but the 24 px floor wins and the text
            // stays wider than the view.
            float size = needed > available ? Math.max(baseTextSize * MIN_SCALE, baseTextSize * available / needed)
                    : baseTextSize;
            if (size != current) {
                // Calling super keeps the shrunk size from overwriting baseTextSize. Changing the
                // size only when it differs avoids a resize on every pass.
                super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            } else {
                // Restores the paint to the current size, since it was switched to the base size
                // for measuring.
                getPaint().setTextSize(size);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        // The base is stored in pixels through getTextSize, whatever unit the caller passed.
        baseTextSize = getTextSize();
    }
}
