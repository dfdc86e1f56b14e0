/*
 * Overlays a GL image unit on a video scene and paints the current share text into it as a bitmap.
 * createWaterMark builds the unit at the scene's offset and size, initially hidden. onTick, once
 * units exist, and updateWaterMark both go through destroyScene, which resizes and shows the image
 * only when runQueuedTasks returns true. The last drawn text and size are cached so the bitmap is
 * rebuilt only on a change, and the cache is cleared whenever the image is hidden or the units are
 * released, which forces a redraw on the next pass.
 */
package com.belrozo.videobox.view.video;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.confapp.GLImage;
import com.belrozo.videobox.confapp.RendererUnitInfo;
import com.belrozo.videobox.confapp.VideoSessionMgr;
import com.belrozo.videobox.share.watermark.ViewAnnouncer;

import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.utils.ZmAccessibilityUtils;
import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.videomeetings.R;

public abstract class AbsWaterMarkVideoScene extends AbsVideoScene {
    private static final String TAG = "AbsWaterMarkVideoScene";
    @Nullable
    private GLImage waterMarkImage;
    /**
     * Share text, width and height of the last bitmap drawn; null and 0 mean nothing is currently
     * drawn.
     */
    private String lastShareText = null;
    private int lastWidth = 0;
    private int lastHeight = 0;

    public AbsWaterMarkVideoScene(@NonNull VideoSceneHost host) {
        super(host);
    }

    @Nullable
    public final GLImage getWaterMarkImage() {
        return this.waterMarkImage;
    }

    /**
     * Creates the watermark with no background; destroyScene supplies the text bitmap later.
     */
    protected void getBottom() {
        createWaterMark((Bitmap)null);
    }

    protected final void createWaterMark(@Nullable Bitmap background) {
        VideoSessionMgr videoMgr = ConfMgr.getInstance().getVideoObj();
        if (videoMgr == null) {
            ZMLog.e("AbsWaterMarkVideoScene", "createGLImageWaterMark: cannot get video manager.");
        } else {
            // A null result from createGLImage leaves waterMarkImage null, so destroyScene later
            // does nothing.
            this.waterMarkImage = videoMgr.createGLImage(this.createRendererUnitInfo());
            if (this.waterMarkImage != null) {
                this.waterMarkImage.setVisible(false);
                this.waterMarkImage.setUnitName("mGLImageWaterMark");
                this.waterMarkImage.setVideoScene(this);
                this.addUnit(this.waterMarkImage);
                this.waterMarkImage.onCreate();
                if (background != null) {
                    // A fainter watermark is used when high text contrast is enabled
                    int alpha = ZmAccessibilityUtils.isHighTextContrastEnabled(VideoBoxApplication.getNonNullInstance()) ? 20 : 255;
                    this.waterMarkImage.setBackground(background, alpha);
                }
            }
        }
    }

    private RendererUnitInfo createRendererUnitInfo() {
        return new RendererUnitInfo(this.getOffsetX(), this.getOffsetY(), this.getWidth(), this.getHeight());
    }

    @Override
    public final void onTick() {
        if (this.isUnitsCreated()) {
            this.destroyScene(true);
        }

    }

    protected final void updateWaterMark() {
        this.destroyScene(false);
    }

    /**
     * The flag is true from onTick and false from updateWaterMark; when false, a change of share
     * text alone does not cause a redraw.
     */
    protected void destroyScene(boolean visible) {
        if (this.waterMarkImage != null) {
            RendererUnitInfo rendererUnitInfo = this.createRendererUnitInfo();
            // The base version returns false, which hides the image and clears the cache; only an
            // override returning true lets the watermark show.
            boolean result = this.runQueuedTasks();
            if (result) {
                this.waterMarkImage.updateUnitInfo(rendererUnitInfo);
                this.waterMarkImage.setVisible(true);
                // Redraw only when the share text changed (if requested) or the size changed
                if (!visible || ZmStringUtils.isSameString(this.lastShareText, ViewAnnouncer.getShareText())) {
                    // For example, with unchanged text and a scene still 640x360 as last drawn,
                    // the method returns here after only updating position and visibility.
                    if (this.lastWidth == this.getWidth() && this.lastHeight == this.getHeight()) {
                        return;
                    }
                }

                Bitmap background = ViewAnnouncer.createShareTextBitmap(this.getWidth(), this.getHeight(), R.color.zm_share_text);
                // The text is recorded even when the bitmap is null, but the sizes are reset to 0
                // below, so the next pass at a non-zero size retries the bitmap.
                this.lastShareText = ViewAnnouncer.getShareText();
                if (background != null) {
                    this.waterMarkImage.setVisible(true);
                    int alpha = ZmAccessibilityUtils.isHighTextContrastEnabled(VideoBoxApplication.getNonNullInstance()) ? 20 : 255;
                    this.waterMarkImage.setBackground(background, alpha);
                    this.lastWidth = this.getWidth();
                    this.lastHeight = this.getHeight();
                } else {
                    this.waterMarkImage.setVisible(false);
                    this.lastWidth = 0;
                    this.lastHeight = 0;
                }
            } else {
                // Clearing the cache here makes the next pass on which runQueuedTasks returns true
                // redraw regardless of text or size.
                this.waterMarkImage.setVisible(false);
                this.lastShareText = null;
                this.lastWidth = 0;
                this.lastHeight = 0;
            }

        }
    }

    @Override
    protected void releaseUnits() {
        // Dropping the reference makes destroyScene do nothing until createWaterMark runs again,
        // and the reset cache forces that new image to be painted.
        this.waterMarkImage = null;
        this.lastShareText = null;
        this.lastWidth = 0;
        this.lastHeight = 0;
    }

    protected boolean runQueuedTasks() {
        return false;
    }
}
