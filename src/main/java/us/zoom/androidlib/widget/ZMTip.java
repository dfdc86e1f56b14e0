/*
 * Paints a rounded bubble and a triangular arrow with one paint, and places itself next to an
 * anchor view. setAnchor and setArrowSize pad the arrow side by arrowHeight so children stay
 * inside the rectangle. onLayout then translates the tip beside the anchor, clamped horizontally
 * against the parent's edges, and records where the anchor's centre falls; onDraw aims the arrow
 * there. The arrow is drawn only when an anchor is set and arrowHeight is above zero.
 */
package us.zoom.androidlib.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A tip bubble with an arrow pointing at its anchor view. Direction 1 puts the bubble below the
 * anchor (arrow pointing up); any other direction puts it above (arrow pointing down). The bubble
 * positions itself over its parent, which should cover the anchor's window.
 */
public class ZMTip extends LinearLayout {
    public static final int ARROW_UP = 1;

    private final Paint bubblePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private int arrowWidth;
    private int arrowHeight;
    private int cornerArcSize;
    private View anchor;
    private int arrowDirection = ARROW_UP;
    /**
     * Arrow tip x in the tip's own coordinates, written by onLayout and read by onDraw.
     */
    private float arrowX;

    public ZMTip(Context context) {
        super(context);
        setOrientation(VERTICAL);
        // ViewGroups skip onDraw by default; without this the bubble and arrow would never be
        // painted.
        setWillNotDraw(false);
        bubblePaint.setColor(0xffffffff);
    }

    @Override
    public void setBackgroundColor(int color) {
        bubblePaint.setColor(color);
        invalidate();
    }

    public void setArrowSize(int width, int height) {
        arrowWidth = width;
        arrowHeight = height;
        updatePadding();
    }

    public void setCornerArcSize(int size) {
        cornerArcSize = size;
        invalidate();
    }

    public void setAnchor(View anchor, int arrowDirection) {
        this.anchor = anchor;
        this.arrowDirection = arrowDirection;
        updatePadding();
    }

    public View getAnchor() {
        return anchor;
    }

    private void updatePadding() {
        boolean up = arrowDirection == ARROW_UP;
        // Left and right padding are always reset to 0, and with no anchor both vertical paddings
        // are 0 too.
        setPadding(0, anchor != null && up ? arrowHeight : 0, 0, anchor != null && !up ? arrowHeight : 0);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        View parent = (View) getParent();
        if (anchor == null || parent == null) {
            return;
        }
        int[] parentPos = new int[2];
        int[] anchorPos = new int[2];
        parent.getLocationInWindow(parentPos);
        anchor.getLocationInWindow(anchorPos);
        float anchorCenter = anchorPos[0] - parentPos[0] + anchor.getWidth() / 2f;
        // Example: anchor centre 100, tip width 300 and parent width 1080 give min(-50, 780) =
        // -50, which is clamped to x = 0, so arrowX = 100.
        float x = Math.max(0, Math.min(anchorCenter - getWidth() / 2f, parent.getWidth() - getWidth()));
        float y = arrowDirection == ARROW_UP
                ? anchorPos[1] - parentPos[1] + anchor.getHeight()
                : anchorPos[1] - parentPos[1] - getHeight();
        // Translation is relative to the laid-out position, so subtracting getLeft and getTop
        // makes the final position equal x and y.
        setTranslationX(x - getLeft());
        setTranslationY(y - getTop());
        arrowX = anchorCenter - x;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        boolean up = arrowDirection == ARROW_UP;
        float top = anchor != null && up ? arrowHeight : 0;
        float bottom = getHeight() - (anchor != null && !up ? arrowHeight : 0);
        canvas.drawRoundRect(new RectF(0, top, getWidth(), bottom), cornerArcSize, cornerArcSize, bubblePaint);
        if (anchor != null && arrowHeight > 0) {
            path.reset();
            float baseY = up ? top : bottom;
            float tipY = up ? 0 : getHeight();
            path.moveTo(arrowX - arrowWidth / 2f, baseY);
            path.lineTo(arrowX, tipY);
            path.lineTo(arrowX + arrowWidth / 2f, baseY);
            path.close();
            canvas.drawPath(path, bubblePaint);
        }
        super.onDraw(canvas);
    }
}
