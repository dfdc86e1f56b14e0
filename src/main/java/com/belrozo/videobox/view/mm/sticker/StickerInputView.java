package com.belrozo.videobox.view.mm.sticker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

/**
 * The sticker panel of the chat input: a pager over the sticker pages built by StickerManager.
 * The sticker the user taps is handed on to the listener (the chat that sends it); an empty
 * StickerItem means the delete key.
 */
public class StickerInputView extends LinearLayout {
    public interface OnStickerSelectedListener {
        void onStickerSelected(StickerItem item);
    }

    private ViewPager viewPager;
    private StickerPagerAdapter adapter;
    @Nullable
    private OnStickerSelectedListener listener;

    public StickerInputView(Context context) {
        this(context, null);
    }

    public StickerInputView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        StickerManager manager = new StickerManager(context);
        adapter = new StickerPagerAdapter(context, manager.getCategories(), this);
        viewPager.setAdapter(adapter);
    }

    public void setOnStickerSelectedListener(@Nullable OnStickerSelectedListener listener) {
        this.listener = listener;
    }

    public void selectSticker(StickerItem item) {
        if (listener != null) {
            listener.onStickerSelected(item);
        }
    }

    /** Upload/download progress of a sticker from the messenger, passed on to its cell. */
    public void updateSticker(String fileId, int status) {
        adapter.updateSticker(fileId, status);
    }
}
