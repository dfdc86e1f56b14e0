/* Plain stand-in for the native meeting engine (not rebuilt here): a unit drawn by the video renderer. */
package com.belrozo.videobox.confapp;

public interface IRendererUnit {
    void pause();

    void resume();

    void onGLViewSizeChanged(int width, int height);

    void onDestroy();

    void onIdle();
}
