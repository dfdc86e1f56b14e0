/* Plain stand-in for the native meeting engine (not rebuilt here): an image drawn by the video renderer.
 * Keeps the state it is given. */
package com.belrozo.videobox.confapp;

import android.graphics.Bitmap;
import android.view.MotionEvent;

public class GLImage implements IRendererUnit {
    private RendererUnitInfo unitInfo;
    private boolean visible = true;
    private boolean paused;
    private String unitName;
    private Bitmap background;
    private int backgroundAlpha;

    public GLImage(RendererUnitInfo unitInfo) {
        this.unitInfo = unitInfo;
    }

    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setUnitName(String name) {
        unitName = name;
    }

    public void onCreate() {
    }

    public void setBackground(Bitmap bitmap, int alpha) {
        background = bitmap;
        backgroundAlpha = alpha;
    }

    public void updateUnitInfo(RendererUnitInfo info) {
        unitInfo = info;
    }

    public RendererUnitInfo getUnitInfo() {
        return unitInfo;
    }

    @Override
    public void pause() {
        paused = true;
    }

    @Override
    public void resume() {
        paused = false;
    }

    @Override
    public void onGLViewSizeChanged(int width, int height) {
    }

    @Override
    public void onDestroy() {
        background = null;
    }

    @Override
    public void onIdle() {
    }

    private com.belrozo.videobox.view.video.AbsVideoScene videoScene;

    public void setVideoScene(com.belrozo.videobox.view.video.AbsVideoScene scene) {
        videoScene = scene;
    }

    public com.belrozo.videobox.view.video.AbsVideoScene getVideoScene() {
        return videoScene;
    }
}
