/*
 * Draws a selected contact as a rounded chip inside editable text, keeping the item so callers can
 * tell which contact a span stands for.
 */
package com.belrozo.videobox.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

import androidx.core.content.ContextCompat;

import com.belrozo.videobox.view.mm.MMSelectContactsListItem;

import us.zoom.androidlib.utils.ZmUIUtils;
import us.zoom.videomeetings.R;

/** A chosen contact shown as a rounded chip in place of the text it covers. */
public class SelectedContactSpan extends ReplacementSpan {
    private final MMSelectContactsListItem item;
    private final int chipColor;
    private final int textColor;
    private final int padding;

    public SelectedContactSpan(Context context, MMSelectContactsListItem item) {
        this.item = item;
        this.chipColor = ContextCompat.getColor(context, R.color.zm_participants_chip);
        this.textColor = ContextCompat.getColor(context, R.color.zm_participants_text);
        // padding is 6 dp in pixels and serves as both the chip's inner margin and its corner
        // radius.
        this.padding = ZmUIUtils.dip2px(context, 6);
    }

    public MMSelectContactsListItem getItem() {
        return item;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // Reserves text width plus three paddings while the drawn chip spans only two, so one
        // padding of blank space follows each chip; e.g. text of 100 px with padding 12 takes 136
        // px, of which the chip covers 124.
        return Math.round(paint.measureText(text, start, end)) + 3 * padding;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom,
                     Paint paint) {
        int oldColor = paint.getColor();
        float width = paint.measureText(text, start, end) + 2 * padding;
        paint.setColor(chipColor);
        canvas.drawRoundRect(new RectF(x, top, x + width, bottom), padding, padding, paint);
        paint.setColor(textColor);
        canvas.drawText(text, start, end, x + padding, y, paint);
        // Restores the shared paint's color so text drawn after the span keeps its own color.
        paint.setColor(oldColor);
    }
}
