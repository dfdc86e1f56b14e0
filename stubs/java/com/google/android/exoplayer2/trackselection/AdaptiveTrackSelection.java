// Stand-in for ExoPlayer 2.8 (com.google.android.exoplayer:exoplayer), which the registry does not serve: a player the app can drive, no decoding.
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.upstream.BandwidthMeter;

/**
 * Picks the highest-bitrate track within 800 kbit/s (the stand-in measures no bandwidth), or the
 * lowest-bitrate track when none fits.
 */
public final class AdaptiveTrackSelection implements TrackSelection {

    public static final long DEFAULT_MAX_INITIAL_BITRATE = 800000;

    public static final class Factory implements TrackSelection.Factory {

        public Factory(BandwidthMeter bandwidthMeter) {
        }

        @Override
        public AdaptiveTrackSelection createTrackSelection(TrackGroup group, int... tracks) {
            return new AdaptiveTrackSelection(group, tracks);
        }
    }

    private final TrackGroup group;
    private final int[] tracks;

    public AdaptiveTrackSelection(TrackGroup group, int[] tracks) {
        this.group = group;
        this.tracks = tracks;
    }

    @Override
    public TrackGroup getTrackGroup() {
        return group;
    }

    @Override
    public int getSelectedIndexInTrackGroup() {
        int best = -1;
        int lowest = tracks[0];
        for (int track : tracks) {
            int bitrate = group.getFormat(track).bitrate;
            if (bitrate < group.getFormat(lowest).bitrate) {
                lowest = track;
            }
            if (bitrate <= DEFAULT_MAX_INITIAL_BITRATE && (best == -1 || bitrate > group.getFormat(best).bitrate)) {
                best = track;
            }
        }
        return best != -1 ? best : lowest;
    }

    @Override
    public Format getSelectedFormat() {
        return group.getFormat(getSelectedIndexInTrackGroup());
    }
}
