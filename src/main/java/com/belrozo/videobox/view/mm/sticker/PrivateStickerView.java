/*
 * Lays out a private sticker page as a vertical stack of horizontal rows, each split into COLUMNS
 * equal-weight cells. setContent rebuilds all rows and the cells list from the items; each cell is
 * a FrameLayout tagged with its StickerItem, holding the image as child 0 and a spinner as child
 * 1. refreshSticker later finds cells by file id through that tag to update their status, and
 * clicks read the same tag to report the chosen sticker.
 */
package com.belrozo.videobox.view.mm.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.belrozo.videobox.ptapp.mm.MMPrivateStickerMgr;

import java.util.ArrayList;
import java.util.List;

import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.androidlib.utils.ZmUIUtils;
import us.zoom.videomeetings.R;

/**
 * A page of the user's own (uploaded) stickers: rows of COLUMNS cells. Each cell shows the
 * sticker's local file when there is one, else a placeholder, with a spinner while it uploads.
 * Tapping a cell selects its sticker.
 */
public class PrivateStickerView extends StickerCategoryView implements View.OnClickListener {
    private static final int COLUMNS = 4;
    private static final int ROWS = 2;

    private final List<FrameLayout> cells = new ArrayList<>();

    public PrivateStickerView(Context context) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
    }

    @Override
    public void setContent(List<StickerItem> items) {
        // Old rows and cell references are dropped first so refreshSticker never touches views of
        // an earlier page; a null list leaves the page empty.
        removeAllViews();
        cells.clear();
        if (items == null) {
            return;
        }
        LinearLayout row = null;
        int rowHeight = ZmUIUtils.dip2px(getContext(), StickerManager.ITEM_SIZE_DP);
        for (StickerItem item : items) {
            // A new row starts with the first item and whenever the current row already holds
            // COLUMNS cells; e.g. 6 items give a row of 4 and a row of 2, whose two cells stay a
            // quarter wide because of the weight sum.
            if (row == null || row.getChildCount() == COLUMNS) {
                row = new LinearLayout(getContext());
                row.setOrientation(LinearLayout.HORIZONTAL);
                row.setWeightSum(COLUMNS);
                addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, rowHeight));
            }
            FrameLayout cell = createCell(item);
            cells.add(cell);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
            lp.weight = 1;
            row.addView(cell, lp);
        }
    }

    private FrameLayout createCell(StickerItem item) {
        FrameLayout cell = new FrameLayout(getContext());
        cell.setTag(item);
        cell.setOnClickListener(this);
        int p8 = ZmUIUtils.dip2px(getContext(), 8);
        ImageView image = new ImageView(getContext());
        image.setPadding(p8, p8, p8, p8);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The image is decoded from the upload path when one is set; a missing or unreadable file
        // yields a null bitmap, and the placeholder is shown instead.
        Bitmap bitmap = ZmStringUtils.isEmptyOrNull(item.getUploadingPath()) ? null : BitmapFactory.decodeFile(item.getUploadingPath());
        if (bitmap != null) {
            image.setImageBitmap(bitmap);
        } else {
            image.setImageResource(R.drawable.zm_sticker_placeholder);
        }
        cell.addView(image, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        ProgressBar progress = new ProgressBar(getContext());
        progress.setIndeterminate(true);
        cell.addView(progress, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        showStatus(cell, item.getStatus());
        return cell;
    }

    private static void showStatus(FrameLayout cell, int status) {
        // Relies on the spinner being the cell's second child, as createCell adds it after the
        // image.
        cell.getChildAt(1).setVisibility(status == MMPrivateStickerMgr.STICKER_STATUS_UPLOADING ? View.VISIBLE : View.GONE);
    }

    @Override
    public void refreshSticker(String fileId, int status) {
        for (FrameLayout cell : cells) {
            StickerItem item = (StickerItem) cell.getTag();
            // Every cell with this file id is updated, and the item's status is stored too so it
            // stays in step with its spinner.
            if (ZmStringUtils.isSameString(item.getFileId(), fileId)) {
                item.setStatus(status);
                showStatus(cell, status);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (onStickerEventListener != null && v.getTag() instanceof StickerItem) {
            onStickerEventListener.onStickerSelected((StickerItem) v.getTag());
        }
    }

    @Override
    public int getCategory() {
        return StickerManager.CATEGORY_PRIVATE;
    }

    @Override
    public int getMaxStickerSize() {
        // A page holds 4 columns by 2 rows, so 8 stickers.
        return COLUMNS * ROWS;
    }
}
