/*
 * Shows the built-in image stickers as a fixed grid and reports taps to the sticker event listener
 * inherited from StickerCategoryView. setContent keeps the given items, picks out those of
 * TYPE_IMAGE and lays out 20 equally weighted cells in rows of 7, then appends a delete cell that
 * ends the last row. Each sticker cell carries its StickerResource as its view tag, and onClick
 * wraps that tag in a new TYPE_IMAGE StickerItem for the listener. The delete cell sends an empty
 * StickerItem instead, and getMaxStickerSize reports the same 20 as the cell count.
 */
package com.belrozo.videobox.view.mm.sticker;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import com.belrozo.videobox.util.StickerResources.StickerResource;
import us.zoom.androidlib.utils.ZmCollectionsUtils;
import us.zoom.androidlib.utils.ZmUIUtils;
import us.zoom.videomeetings.R;

public final class LocalStickerView extends StickerCategoryView implements View.OnClickListener {
    /**
     * Last list passed to setContent; it may hold items of any type, since only TYPE_IMAGE items
     * get drawn.
     */
    private List<StickerItem> items;

    public LocalStickerView(Context context) {
        super(context);
        initLayout();
    }

    /**
     * Stacks the rows that setContent adds from top to bottom and centers them in this view.
     */
    private void initLayout() {
        setGravity(Gravity.CENTER);
        setOrientation(LinearLayout.VERTICAL);
    }

    /**
     * Builds the same grid as setContent, but from the items field; it adds no views when that
     * field is null, empty or holds no TYPE_IMAGE item.
     */
    private void populateGrid() {
        if (ZmCollectionsUtils.isListEmpty(items)) {
            return;
        }
        List<StickerResource> filtered = new ArrayList<>();
        for (StickerItem item : items) {
            if (item.getType() == StickerItem.TYPE_IMAGE) {
                filtered.add(item.getLocalSticker());
            }
        }

        // if there is no sticker left, show nothing.
        if (filtered.size() == 0) {
            return;
        }

        LinearLayout row = null;
        for (int i = 0; i < 20; i++) {
            if (row == null || row.getChildCount() == 7) {
                row = new LinearLayout(getContext());
                row.setOrientation(LinearLayout.HORIZONTAL);
                row.setGravity(Gravity.CENTER_VERTICAL);
                addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, ZmUIUtils.dip2px(getContext(), StickerManager.ROW_HEIGHT_DP)));
            }
            ImageView imageView = new ImageView(getContext());
            int p8 = ZmUIUtils.dip2px(getContext(), 8);
            imageView.setPadding(p8, p8, p8, p8);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setBackgroundColor(Color.TRANSPARENT);
            if (i < filtered.size()) {
                StickerResource resource = filtered.get(i);
                imageView.setImageResource(resource.getDrawableResId());
                imageView.setTag(resource);
                imageView.setOnClickListener(this);
            }
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
            lp.weight = 1;
            row.addView(imageView, lp);
        }
        {
            ImageView imageView = new ImageView(getContext());
            int p8 = ZmUIUtils.dip2px(getContext(), 8);
            imageView.setPadding(p8, p8, p8, p8);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setBackgroundColor(Color.TRANSPARENT);
            imageView.setImageResource(R.drawable.zm_mm_delete_btn);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(@NonNull View v) {
                    if (onStickerEventListener != null) {
                        onStickerEventListener.onStickerSelected(new StickerItem());
                    }
                }
            });
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
            lp.weight = 1;
            row.addView(imageView, lp);
        }
    }

    @Override
    public final void setContent(List<StickerItem> views) {
        this.items = views;
        // A null or empty list is still stored but draws nothing, so the view stays without
        // children.
        if (ZmCollectionsUtils.isListEmpty(items)) {
            return;
        }
        // Stickers are collected in list order, and the index in this list becomes the cell index
        // below, so the first image item lands in the top-left cell.
        List<StickerResource> filtered = new ArrayList<>();
        for (StickerItem item : items) {
            if (item.getType() == StickerItem.TYPE_IMAGE) {
                filtered.add(item.getLocalSticker());
            }
        }

        // if there is no sticker left, show nothing.
        if (filtered.size() == 0) {
            return;
        }

        LinearLayout row = null;
        // Always creates 20 cells whatever the sticker count. A new row starts whenever the
        // current one holds 7 children, so cells 0–6 fill row one, 7–13 fill row two and 14–19
        // fill row three, which then has 6 cells. Image stickers past the twentieth get no cell.
        for (int i = 0; i < 20; i++) {
            if (row == null || row.getChildCount() == 7) {
                row = new LinearLayout(getContext());
                row.setOrientation(LinearLayout.HORIZONTAL);
                row.setGravity(Gravity.CENTER_VERTICAL);
                addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, ZmUIUtils.dip2px(getContext(), StickerManager.ROW_HEIGHT_DP)));
            }
            ImageView imageView = new ImageView(getContext());
            // Eight dp of padding on every side keeps the drawable inset inside its cell.
            int p8 = ZmUIUtils.dip2px(getContext(), 8);
            imageView.setPadding(p8, p8, p8, p8);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setBackgroundColor(Color.TRANSPARENT);
            // Cells past the last sticker stay blank, with no image, tag or click listener, yet
            // they still take a weighted slot so the columns line up; with 3 stickers, cells 3–19
            // are blank.
            if (i < filtered.size()) {
                StickerResource resource = filtered.get(i);
                imageView.setImageResource(resource.getDrawableResId());
                imageView.setTag(resource);
                imageView.setOnClickListener(this);
            }
            // Zero width with weight 1 splits the row width equally, so each of the 7 cells in a
            // full row gets one seventh.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
            lp.weight = 1;
            row.addView(imageView, lp);
        }
        {
            // The delete cell is added after the loop, so it becomes the seventh child of the
            // third row and sits at the bottom-right.
            ImageView imageView = new ImageView(getContext());
            int p8 = ZmUIUtils.dip2px(getContext(), 8);
            imageView.setPadding(p8, p8, p8, p8);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setBackgroundColor(Color.TRANSPARENT);
            imageView.setImageResource(R.drawable.zm_mm_delete_btn);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(@NonNull View v) {
                    if (onStickerEventListener != null) {
                        // An empty StickerItem of TYPE_EMPTY, carrying no sticker, tells the
                        // listener that the delete cell was tapped rather than a sticker.
                        onStickerEventListener.onStickerSelected(new StickerItem());
                    }
                }
            });
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
            lp.weight = 1;
            row.addView(imageView, lp);
        }
    }

    /**
     * Turns a tapped cell back into a StickerItem the same way onClick does, ignoring views whose
     * tag is not a StickerResource.
     */
    private void handleItemClick(View sender) {
        // only local stickers are valid
        Object tag = sender.getTag();
        if (!(tag instanceof StickerResource)) {
            return;
        }
        StickerResource sticker = (StickerResource) tag;
        if (onStickerEventListener != null) {
            onStickerEventListener.onStickerSelected(new StickerItem(sticker));
        }
    }

    @Override
    public final void onClick(@NonNull View v) {
        // Only sticker cells have this view as their click listener; the tag check still drops any
        // view whose tag is not a StickerResource.
        Object tag = v.getTag();
        if (tag instanceof StickerResource) {
            StickerResource sticker = (StickerResource) tag;
            if (onStickerEventListener != null) {
                // A fresh TYPE_IMAGE item is built on each tap, so the listener never receives the
                // objects held in items.
                onStickerEventListener.onStickerSelected(new StickerItem(sticker));
            }
        }
    }

    @Override
    public final int getCategory() {
        // Marks this page as the built-in category, as opposed to CATEGORY_PRIVATE, which
        // StickerManager.getPrivateCategoryIndex searches for.
        return StickerManager.CATEGORY_DEFAULT;
    }

    @Override
    public final int getMaxStickerSize() {
        // Matches the 20 cells that setContent builds, so a page never advertises more stickers
        // than it can show.
        return 20;
    }
}
