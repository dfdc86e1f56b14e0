// Stand-in for ExoPlayer 2.8 (com.google.android.exoplayer:exoplayer), which the registry does not serve: a player the app can drive, no decoding.
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.source.TrackGroupArray;

/**
 * Maps the source's tracks to renderers and keeps that mapping for the UI. The stand-in player has
 * one renderer, video (index 0).
 */
public abstract class MappingTrackSelector extends TrackSelector {

    public static final int VIDEO_RENDERER_INDEX = 0;

    private MappedTrackInfo currentMappedTrackInfo;

    /** Null until a player has read its source's tracks. */
    public final MappedTrackInfo getCurrentMappedTrackInfo() {
        return currentMappedTrackInfo;
    }

    @Override
    public final TrackSelection selectTracks(TrackGroupArray trackGroups) {
        currentMappedTrackInfo = new MappedTrackInfo(trackGroups);
        return selectTracks(VIDEO_RENDERER_INDEX, trackGroups);
    }

    protected abstract TrackSelection selectTracks(int rendererIndex, TrackGroupArray trackGroups);

    public static final class MappedTrackInfo {

        /** The number of renderers. */
        public final int length;
        private final TrackGroupArray[] trackGroups;

        MappedTrackInfo(TrackGroupArray... trackGroups) {
            this.trackGroups = trackGroups;
            this.length = trackGroups.length;
        }

        public TrackGroupArray getTrackGroups(int rendererIndex) {
            return trackGroups[rendererIndex];
        }
    }
}
