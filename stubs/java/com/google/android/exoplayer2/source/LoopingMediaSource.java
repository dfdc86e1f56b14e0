// Stand-in for ExoPlayer 2.8 (com.google.android.exoplayer:exoplayer), which the registry does not serve: a player the app can drive, no decoding.
package com.google.android.exoplayer2.source;

import android.net.Uri;

import java.io.IOException;

/** Plays its child source over and over; it has the child's address and variants. */
public final class LoopingMediaSource implements MediaSource {

    private final MediaSource childSource;

    public LoopingMediaSource(MediaSource childSource) {
        this.childSource = childSource;
    }

    @Override
    public Uri getUri() {
        return childSource.getUri();
    }

    @Override
    public TrackGroupArray loadTrackGroups() throws IOException {
        return childSource.loadTrackGroups();
    }
}
