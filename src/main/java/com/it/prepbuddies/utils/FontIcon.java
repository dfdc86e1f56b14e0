package com.it.prepbuddies.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.widget.TextView;

/**
 * TextView that shows icons from the font assets/fonts/DejaVuSansMono.ttf. setIcon takes the
 * icon code point the screens use (U+E900 and up); the font has no glyphs there, so each known
 * code point is drawn with a glyph of the font that shows the same idea. Plain text set with
 * setText ("NEXT", "Edit") shows as is.
 */
public class FontIcon extends TextView {

    private static final String FONT_ASSET = "fonts/DejaVuSansMono.ttf";
    private static Typeface typeface;

    private static final SparseArray<String> GLYPHS = new SparseArray<>();

    static {
        GLYPHS.put(0xE900, "\u2192"); // next
        GLYPHS.put(0xE901, "\u203A"); // right chevron
        GLYPHS.put(0xE904, "\u21E5"); // logout
        GLYPHS.put(0xE906, "\u25BC"); // filter, a subject chosen
        GLYPHS.put(0xE907, "\u25BD"); // filter, nothing chosen
        GLYPHS.put(0xE90E, "\u2190"); // previous
        GLYPHS.put(0xE910, "\u2715"); // close
        GLYPHS.put(0xE911, "\u270E"); // change password
        GLYPHS.put(0xE915, "\u2699"); // settings
        GLYPHS.put(0xE916, "\u2605"); // favourite
        GLYPHS.put(0xE918, "\u2302"); // home
        GLYPHS.put(0xE91A, "\u25BE"); // explanation shown
        GLYPHS.put(0xE91B, "\u25B4"); // explanation hidden
        GLYPHS.put(0xEA40, "\u2190"); // back
    }

    public FontIcon(Context context) {
        super(context);
        init(context);
    }

    public FontIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FontIcon(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        if (isInEditMode()) {
            return;
        }
        Typeface font = loadTypeface(context);
        if (font != null) {
            setTypeface(font);
        }
    }

    /**
     * Loaded once per process. A font that cannot be read leaves the default typeface in place.
     */
    private static synchronized Typeface loadTypeface(Context context) {
        if (typeface == null) {
            try {
                typeface = Typeface.createFromAsset(context.getAssets(), FONT_ASSET);
            } catch (RuntimeException e) {
                Log.e("FontIcon", "cannot load " + FONT_ASSET, e);
            }
        }
        return typeface;
    }

    public void setIcon(int codePoint) {
        String glyph = GLYPHS.get(codePoint);
        setText(glyph != null ? glyph : new String(Character.toChars(codePoint)));
    }
}
