/* Plain stand-in for the video renderer (not rebuilt here): a button drawn by the renderer.
 * It draws nothing and consumes no touch. */
package com.belrozo.videobox.confapp;

import android.view.MotionEvent;

public class GLButton implements IRendererUnit {
    public boolean onTouchEvent(MotionEvent event) {
        return false;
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
}
