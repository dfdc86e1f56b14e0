// Stand-in for ExoPlayer 2.8 (com.google.android.exoplayer:exoplayer), which the registry does not serve: a player the app can drive, no decoding.
package com.google.android.exoplayer2;

/**
 * One variant of a stream: its playlist entry, peak bitrate (bits/s) and picture size. Unknown
 * values are NO_VALUE.
 */
public final class Format {

    public static final int NO_VALUE = -1;

    public final String id;
    public final int bitrate;
    public final int width;
    public final int height;

    public Format(String id, int bitrate, int width, int height) {
        this.id = id;
        this.bitrate = bitrate;
        this.width = width;
        this.height = height;
    }
}
