/* Plain stand-in for the video renderer (not rebuilt here): the GL view's renderer behind a VideoSceneHost.
 * It draws nothing; it is initialised once the view reports its first size, and keeps that size. */
package com.belrozo.videobox.view.video;

public class VideoRenderer {
    private boolean initialized;
    private int width;
    private int height;

    /** The GL surface got (or changed) its size. */
    public void onSurfaceChanged(int width, int height) {
        this.width = width;
        this.height = height;
        initialized = true;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
