/* Plain stand-in for the native meeting engine (not rebuilt here): an image drawn by the video renderer.
 * It draws nothing and keeps nothing of what it is given. */
package com.belrozo.videobox.confapp;

import android.graphics.Bitmap;
import android.view.MotionEvent;

public class GLImage implements IRendererUnit {

    public GLImage(RendererUnitInfo unitInfo) {
    }

    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    public void setVisible(boolean visible) {
    }

    public void setUnitName(String name) {
    }

    public void onCreate() {
    }

    public void setBackground(Bitmap bitmap, int alpha) {
    }

    public void updateUnitInfo(RendererUnitInfo info) {
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void onGLViewSizeChanged(int width, int height) {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onIdle() {
    }

    public void setVideoScene(com.belrozo.videobox.view.video.AbsVideoScene scene) {
    }
}
