// Stand-in for ExoPlayer 2.8 (com.google.android.exoplayer:exoplayer), which the registry does not serve: a player the app can drive, no decoding.
package com.google.android.exoplayer2.source;

import android.net.Uri;

import java.io.IOException;

/**
 * Media a player prepares. The stand-in keeps its address and reads its variants; it loads no media.
 */
public interface MediaSource {

    Uri getUri();

    /** Runs on the player's loader thread. */
    TrackGroupArray loadTrackGroups() throws IOException;
}
