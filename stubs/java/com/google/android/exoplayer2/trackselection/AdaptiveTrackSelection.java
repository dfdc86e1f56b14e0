// Stand-in for ExoPlayer 2.8 (com.google.android.exoplayer:exoplayer), which the registry does not serve: a player the app can drive, no decoding.
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.upstream.BandwidthMeter;

/**
 * Picks, each time it is asked, the highest-bitrate track within 75% of the measured bandwidth
 * (800 kbit/s before any measurement), or the lowest-bitrate track when none fits.
 */
public final class AdaptiveTrackSelection implements TrackSelection {

    public static final long DEFAULT_MAX_INITIAL_BITRATE = 800000;
    public static final float DEFAULT_BANDWIDTH_FRACTION = 0.75f;

    public static final class Factory implements TrackSelection.Factory {

        private final BandwidthMeter bandwidthMeter;

        public Factory(BandwidthMeter bandwidthMeter) {
            this.bandwidthMeter = bandwidthMeter;
        }

        @Override
        public AdaptiveTrackSelection createTrackSelection(TrackGroup group, int... tracks) {
            return new AdaptiveTrackSelection(group, tracks, bandwidthMeter);
        }
    }

    private final TrackGroup group;
    private final int[] tracks;
    private final BandwidthMeter bandwidthMeter;

    public AdaptiveTrackSelection(TrackGroup group, int[] tracks, BandwidthMeter bandwidthMeter) {
        this.group = group;
        this.tracks = tracks;
        this.bandwidthMeter = bandwidthMeter;
    }

    @Override
    public TrackGroup getTrackGroup() {
        return group;
    }

    @Override
    public int getSelectedIndexInTrackGroup() {
        long estimate = bandwidthMeter.getBitrateEstimate();
        long allowed = estimate == BandwidthMeter.NO_ESTIMATE
                ? DEFAULT_MAX_INITIAL_BITRATE : (long) (estimate * DEFAULT_BANDWIDTH_FRACTION);
        int best = -1;
        int lowest = tracks[0];
        for (int track : tracks) {
            int bitrate = group.getFormat(track).bitrate;
            if (bitrate < group.getFormat(lowest).bitrate) {
                lowest = track;
            }
            if (bitrate <= allowed && (best == -1 || bitrate > group.getFormat(best).bitrate)) {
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
