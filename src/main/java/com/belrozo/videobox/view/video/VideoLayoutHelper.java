/*
 * Fills a caller-supplied GalleryLayout.CellLayout with grid counts, cell size, centring offsets
 * and gaps for a container. calculateLayout first derives a grid from the current video count
 * capped by maxVideoCount, and keeps the previous grid when no scene manager exists. The layout
 * mode from AspectRatioPrefs then chooses between cells fitted to a fixed aspect ratio and cells
 * that fill their slot. The singleton keeps the grid between calls.
 */
package com.belrozo.videobox.view.video;

import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.confapp.component.ZMConfComponentMgr;
import com.belrozo.videobox.util.AspectRatioPrefs;

import us.zoom.androidlib.utils.ZmUIUtils;

public final class VideoLayoutHelper {
    private static final String TAG = "VideoLayoutHelper";
    private static VideoLayoutHelper instance;
    private static final float SCREEN_RATIO_4_3 = 0.75F;
    private static final float SCREEN_RATIO_16_9 = 1.7777778F;
    private static final int MIN_ROW_COUNT = 2;
    private static final int MIN_COLUMN_COUNT = 2;
    /**
     * Default 4; setMaxVideoCount only accepts 5 to 24, so the default cannot be restored through
     * the setter once changed.
     */
    int maxVideoCount = 4;
    /**
     * Last computed grid, starting at 2x2 and never below 2 in either count.
     */
    int rowCount = 2;
    int columnCount = 2;
    /**
     * Stays 0 until the first calculateLayout call resolves 150dp to pixels.
     */
    private static int minVideoSize = 0;

    public static synchronized VideoLayoutHelper getInstance() {
        if (instance == null) {
            instance = new VideoLayoutHelper();
        }

        return instance;
    }

    private VideoLayoutHelper() {
    }

    private int getRowCount() {
        return this.rowCount;
    }

    private int getColumnCount() {
        return this.columnCount;
    }

    public final void setMaxVideoCount(int value) {
        if (value > 4 && value < 25) {
            this.maxVideoCount = value;
        }

    }

    public final int getMaxVideoCount() {
        return this.maxVideoCount;
    }

    public final void calculateLayout(int containerWidth, int containerHeight, int paddingH, int paddingV, GalleryLayout.CellLayout cellLayout) {
        int cellCount;
        if (minVideoSize == 0) {
            minVideoSize = ZmUIUtils.dip2px(VideoBoxApplication.getNonNullInstance(), 150.0F);
        }

        if (ZMConfComponentMgr.getInstance().getAbsVideoSceneMgr() != null) {
            cellCount = VideoSceneHost.getVideoCount();
            // With maxVideoCount 9, 7 videos give count 7, rowCount 2 (square root 2.64 truncated)
            // and columnCount 7/2 = 3; since 2x3 = 6 is under 7, columnCount rises to 4, a 2x4
            // grid. With 12 videos the count is capped at 9 and the grid stays 3x3, because the
            // video count is not below the cap.
            int count = Math.min(this.maxVideoCount, cellCount);
            this.rowCount = (int)Math.sqrt((double)count);
            this.columnCount = count / this.rowCount;
            if (cellCount < this.maxVideoCount && this.rowCount * this.columnCount < cellCount) {
                ++this.columnCount;
            }

            // A single video gives a 1x1 grid, which these clamps raise to 2x2.
            if (this.rowCount < 2) {
                this.rowCount = 2;
            }

            if (this.columnCount < 2) {
                this.columnCount = 2;
            }
        }

        cellCount = AspectRatioPrefs.getLayoutMode();
        // Mode 3 fills slots exactly; every other mode, including 2, fits cells to an aspect
        // ratio. In both calls the helper's rowCount ends up as horizontalCount and columnCount as
        // verticalCount, because of the parameter order of the two methods.
        switch(cellCount) {
            case 2:
            default:
                computeCellLayout(containerWidth, containerHeight, paddingH, paddingV, this.columnCount, this.rowCount, cellLayout);
                break;
            case 3:
                applyDefaultLayout(containerWidth, containerHeight, paddingH, paddingV, this.columnCount, this.rowCount, cellLayout);
        }

    }

    private static void computeCellLayout(int containerWidth, int containerHeight, int paddingH, int paddingV, int targetHeight, int targetWidth, GalleryLayout.CellLayout cellLayout) {
        cellLayout.horizontalCount = targetWidth;
        cellLayout.verticalCount = targetHeight;
        cellLayout.containerWidth = containerWidth;
        cellLayout.containerHeight = containerHeight;
        // Each slot is the container minus the padding between cells, split evenly; integer
        // division can leave a few pixels unused at the edge.
        int hSpace = (cellLayout.horizontalCount - 1) * paddingH;
        int vSpace = (cellLayout.verticalCount - 1) * paddingV;
        int maxCellWidth = (containerWidth - hSpace) / cellLayout.horizontalCount;
        int maxCellHeight = (containerHeight - vSpace) / cellLayout.verticalCount;
        float ratio = 1.0F * (float)maxCellWidth / (float)maxCellHeight;
        // Each branch keeps the cell inside its slot: slots up to 0.75 take full width, slots up
        // to square take full height at 0.75, slots up to 16:9 take full width at 1.78, and wider
        // slots take full height.
        if (ratio <= SCREEN_RATIO_4_3) {
            cellLayout.cellWidth = maxCellWidth;
            cellLayout.cellHeight = (int)((float)maxCellWidth / SCREEN_RATIO_4_3);
        } else if (ratio > SCREEN_RATIO_4_3 && ratio <= 1.0F) {
            cellLayout.cellHeight = maxCellHeight;
            cellLayout.cellWidth = (int)((float)maxCellHeight * SCREEN_RATIO_4_3);
        } else if (ratio > 1.0F && ratio < SCREEN_RATIO_16_9) {
            cellLayout.cellWidth = maxCellWidth;
            cellLayout.cellHeight = (int)((float)maxCellWidth / SCREEN_RATIO_16_9);
        } else if (ratio >= SCREEN_RATIO_16_9) {
            cellLayout.cellHeight = maxCellHeight;
            cellLayout.cellWidth = (int)((float)maxCellHeight * SCREEN_RATIO_16_9);
        }

        // Example: a 1000x800 container with padding 10 and a 2x2 grid gives 495x395 slots and
        // ratio 1.25, so the cell is 495x278; offsetY is 117, the cell is centred 58 px down and
        // verticalGap is 127, while horizontalGap stays 10.
        int offsetX = maxCellWidth - cellLayout.cellWidth;
        int offsetY = maxCellHeight - cellLayout.cellHeight;
        cellLayout.cellOffsetX = offsetX / 2;
        cellLayout.cellOffsetY = offsetY / 2;
        // Gaps include the unused slot space, so each next cell starts one full slot plus padding
        // further on.
        cellLayout.horizontalGap = offsetX + paddingH;
        cellLayout.verticalGap = offsetY + paddingV;
    }

    // Picks the grid whose cells leave the least unused area while staying above the minimum size
    private static void findBestLayout(int containerWidth, int containerHeight, int paddingH, int paddingV, GalleryLayout.CellLayout cellLayout) {
        int rowCount = containerHeight / minVideoSize;
        int columnCount = containerWidth / minVideoSize;
        int minWhiteScene = Integer.MAX_VALUE;
        boolean foundLayout = false;

        for(int i = MIN_ROW_COUNT; i <= columnCount; ++i) {
            for(int j = MIN_COLUMN_COUNT; j <= rowCount; ++j) {
                GalleryLayout.CellLayout newLayout = new GalleryLayout.CellLayout(cellLayout);
                computeCellLayout(containerWidth, containerHeight, paddingH, paddingV, j, i, newLayout);
                if (newLayout.cellHeight < minVideoSize || newLayout.cellWidth < minVideoSize) {
                    break;
                }

                int whiteScene = newLayout.containerWidth * newLayout.containerHeight - newLayout.horizontalCount * newLayout.verticalCount * newLayout.cellWidth * newLayout.cellHeight;
                if (whiteScene < minWhiteScene) {
                    minWhiteScene = whiteScene;
                    cellLayout.copyFrom(newLayout);
                    foundLayout = true;
                }
            }
        }

        if (!foundLayout) {
            computeCellLayout(containerWidth, containerHeight, paddingH, paddingV, MIN_COLUMN_COUNT, MIN_ROW_COUNT, cellLayout);
        }

    }

    /**
     * Cells take the whole slot, so the gaps equal the padding and no centring offset is needed.
     */
    private static void applyDefaultLayout(int containerWidth, int containerHeight, int paddingH, int paddingV, int rowCount, int columnCount, GalleryLayout.CellLayout cellLayout) {
        cellLayout.horizontalCount = columnCount;
        cellLayout.verticalCount = rowCount;
        cellLayout.containerWidth = containerWidth;
        cellLayout.containerHeight = containerHeight;
        int hSpace = (cellLayout.horizontalCount - 1) * paddingH;
        int vSpace = (cellLayout.verticalCount - 1) * paddingV;
        int maxCellWidth = (containerWidth - hSpace) / cellLayout.horizontalCount;
        int maxCellHeight = (containerHeight - vSpace) / cellLayout.verticalCount;
        cellLayout.cellWidth = maxCellWidth;
        cellLayout.cellHeight = maxCellHeight;
        cellLayout.horizontalGap = paddingH;
        cellLayout.verticalGap = paddingV;
        cellLayout.cellOffsetX = 0;
        cellLayout.cellOffsetY = 0;
    }
}
