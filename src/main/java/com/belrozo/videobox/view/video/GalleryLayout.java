/*
 * Builds a grid of video tiles for the meeting. createUnits asks the meeting's video session
 * manager for one unit per tile, adds each to videoUnits, registers it and lays the units out.
 * layoutUnits fills the shared cellLayout from VideoLayoutHelper and places the units row by row.
 * onStartUnits binds unit i to the i-th meeting user, and onStopUnits unbinds every unit. Units
 * must exist before they are laid out or started.
 */
package com.belrozo.videobox.view.video;

import androidx.annotation.NonNull;

import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.confapp.RendererUnitInfo;
import com.belrozo.videobox.confapp.VideoSessionMgr;
import com.belrozo.videobox.confapp.VideoUnit;

import java.util.ArrayList;
import java.util.List;

import us.zoom.androidlib.utils.ZmUIUtils;

/**
 * The gallery scene: one video unit per participant (up to VideoLayoutHelper's maximum), placed
 * in the grid VideoLayoutHelper computes, under the share watermark.
 */
public class GalleryLayout extends AbsWaterMarkVideoScene {
    /** A grid of equal cells inside a container, with the gaps between cells. */
    public static class CellLayout {
        /**
         * Filled by VideoLayoutHelper.calculateLayout; layoutUnits reads the counts, cell size,
         * gaps and offsets to place the units.
         */
        public int horizontalCount;
        public int verticalCount;
        public int containerWidth;
        public int containerHeight;
        public int cellWidth;
        public int cellHeight;
        /**
         * Added to the position of every cell, so it shifts the whole grid inside the container.
         */
        public int cellOffsetX;
        public int cellOffsetY;
        public int horizontalGap;
        public int verticalGap;

        public CellLayout() {
        }

        public CellLayout(CellLayout other) {
            copyFrom(other);
        }

        /**
         * Copies every field, so the copy does not depend on the source object afterwards.
         */
        public void copyFrom(CellLayout other) {
            horizontalCount = other.horizontalCount;
            verticalCount = other.verticalCount;
            containerWidth = other.containerWidth;
            containerHeight = other.containerHeight;
            cellWidth = other.cellWidth;
            cellHeight = other.cellHeight;
            cellOffsetX = other.cellOffsetX;
            cellOffsetY = other.cellOffsetY;
            horizontalGap = other.horizontalGap;
            verticalGap = other.verticalGap;
        }
    }

    /**
     * Converted to pixels on each layout and passed as both the horizontal and the vertical
     * padding.
     */
    private static final float CELL_PADDING_DP = 2.0F;

    @NonNull
    private final List<VideoUnit> videoUnits = new ArrayList<>();
    @NonNull
    private final CellLayout cellLayout = new CellLayout();

    public GalleryLayout(@NonNull VideoSceneHost host) {
        super(host);
    }

    @Override
    protected void createUnits() {
        VideoSessionMgr videoMgr = ConfMgr.getInstance().getVideoObj();
        if (videoMgr == null) {
            return;
        }
        // With 12 users and a maximum of 9, only 9 units are made; with no users getVideoCount
        // still gives 1.
        int count = Math.min(VideoSceneHost.getVideoCount(), VideoLayoutHelper.getInstance().getMaxVideoCount());
        for (int i = 0; i < count; i++) {
            VideoUnit unit = videoMgr.createVideoUnit(getRendererUnitInfo());
            // A unit that fails to be created is skipped, so videoUnits can hold fewer than count.
            // Layout and start index the list, so no empty cell is left between units.
            if (unit != null) {
                videoUnits.add(unit);
                addUnit(unit);
                unit.onCreate();
            }
        }
        // the watermark image, over the whole scene
        getBottom();
        layoutUnits();
    }

    @Override
    protected void layoutUnits() {
        int padding = ZmUIUtils.dip2px(VideoBoxApplication.getNonNullInstance(), CELL_PADDING_DP);
        VideoLayoutHelper.getInstance().calculateLayout(getWidth(), getHeight(), padding, padding, cellLayout);
        for (int i = 0; i < videoUnits.size(); i++) {
            // Row-major placement: with 2 columns, unit 3 is at column 1, row 1, and its left edge
            // is getOffsetX() + cellWidth + horizontalGap + cellOffsetX.
            int column = i % cellLayout.horizontalCount;
            int row = i / cellLayout.horizontalCount;
            int left = getOffsetX() + column * (cellLayout.cellWidth + cellLayout.horizontalGap) + cellLayout.cellOffsetX;
            int top = getOffsetY() + row * (cellLayout.cellHeight + cellLayout.verticalGap) + cellLayout.cellOffsetY;
            videoUnits.get(i).updateUnitInfo(new RendererUnitInfo(left, top, cellLayout.cellWidth, cellLayout.cellHeight));
        }
        updateWaterMark();
    }

    @Override
    protected void onStartUnits() {
        List<CmmUser> users = ConfMgr.getInstance().getUsers();
        // Users are matched by list position; the loop stops at the shorter list, so extra units
        // stay without a user.
        for (int i = 0; i < videoUnits.size() && i < users.size(); i++) {
            videoUnits.get(i).setUser(users.get(i).getNodeId());
        }
    }

    @Override
    protected void onStopUnits() {
        for (VideoUnit unit : videoUnits) {
            unit.removeUser();
        }
    }

    @Override
    protected void releaseUnits() {
        // The base class releases first, then the local list is emptied so a later createUnits
        // starts from zero.
        super.releaseUnits();
        videoUnits.clear();
    }
}
