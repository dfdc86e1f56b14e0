/* Plain stand-in for the video renderer (not rebuilt here): a renderer unit showing one user's video. */
package com.belrozo.videobox.confapp;

public interface IVideoUnit extends IRendererUnit {
    long getUser();

    int getLeft();

    int getTop();

    int getWidth();

    int getHeight();

    void removeUser();
}
