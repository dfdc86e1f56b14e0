/* Plain stand-in for the native meeting engine (not rebuilt here): the placement of a renderer unit. */
package com.belrozo.videobox.confapp;

public class RendererUnitInfo {
    public final int left;
    public final int top;
    public final int width;
    public final int height;

    public RendererUnitInfo(int left, int top, int width, int height) {
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
    }
}
