/* Plain stand-in for the native meeting engine (not rebuilt here): a video size. */
package com.belrozo.nydus;

public class VideoSize {
    public int width;
    public int height;

    public VideoSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
