/*
 * Holds built-in sticker entries; each StickerResource only wraps an Android drawable resource id,
 * set once at construction and read back through its getter.
 */
package com.belrozo.videobox.util;

/** Built-in sticker images. */
public final class StickerResources {
    private StickerResources() {
    }

    /** One built-in sticker: its drawable. */
    public static final class StickerResource {
        private final int drawableResId;

        public StickerResource(int drawableResId) {
            this.drawableResId = drawableResId;
        }

        public int getDrawableResId() {
            return drawableResId;
        }
    }
}
