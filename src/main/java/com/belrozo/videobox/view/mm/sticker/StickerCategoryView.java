package com.belrozo.videobox.view.mm.sticker;

import android.content.Context;
import android.widget.LinearLayout;

import java.util.List;

/** One page of the sticker panel: the stickers of one category (or one slice of it). */
public abstract class StickerCategoryView extends LinearLayout {
    public interface OnStickerEventListener {
        void onStickerSelected(StickerItem item);
    }

    protected OnStickerEventListener onStickerEventListener;
    private int indexInCategory;

    public StickerCategoryView(Context context) {
        super(context);
    }

    public void setOnStickerEventListener(OnStickerEventListener listener) {
        onStickerEventListener = listener;
    }

    public abstract void setContent(List<StickerItem> items);

    public abstract int getCategory();

    public abstract int getMaxStickerSize();

    /** A sticker's upload/download state changed; pages that do not show it ignore this. */
    public void refreshSticker(String fileId, int status) {
    }

    /** Position of this page among the pages of its category. */
    public void setIndexInCategory(int index) {
        indexInCategory = index;
    }
}
