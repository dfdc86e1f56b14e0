// Stand-in for ExoPlayer 2.8 (com.google.android.exoplayer:exoplayer), which the registry does not serve: a player the app can drive, no decoding.
package com.google.android.exoplayer2.trackselection;

import android.util.SparseArray;

import com.google.android.exoplayer2.source.TrackGroupArray;

/**
 * Plays the overridden track where the UI set an override for the renderer's current tracks,
 * otherwise lets the adaptive factory choose among all tracks of the first group.
 */
public class DefaultTrackSelector extends MappingTrackSelector {

    public static final class SelectionOverride {

        public final int groupIndex;
        public final int[] tracks;
        public final int length;

        public SelectionOverride(int groupIndex, int... tracks) {
            this.groupIndex = groupIndex;
            this.tracks = tracks;
            this.length = tracks.length;
        }

        public boolean containsTrack(int track) {
            for (int t : tracks) {
                if (t == track) {
                    return true;
                }
            }
            return false;
        }
    }

    private final TrackSelection.Factory adaptiveTrackSelectionFactory;
    private final SparseArray<SelectionOverride> overrides = new SparseArray<>();
    private final SparseArray<TrackGroupArray> overrideGroups = new SparseArray<>();

    public DefaultTrackSelector(TrackSelection.Factory adaptiveTrackSelectionFactory) {
        this.adaptiveTrackSelectionFactory = adaptiveTrackSelectionFactory;
    }

    public final void setSelectionOverride(int rendererIndex, TrackGroupArray groups, SelectionOverride override) {
        overrides.put(rendererIndex, override);
        overrideGroups.put(rendererIndex, groups);
        invalidate();
    }

    /** The override set for these tracks of the renderer, or null. */
    public final SelectionOverride getSelectionOverride(int rendererIndex, TrackGroupArray groups) {
        return overrideGroups.get(rendererIndex) == groups ? overrides.get(rendererIndex) : null;
    }

    public final void clearSelectionOverrides(int rendererIndex) {
        overrides.remove(rendererIndex);
        overrideGroups.remove(rendererIndex);
        invalidate();
    }

    @Override
    protected TrackSelection selectTracks(int rendererIndex, TrackGroupArray trackGroups) {
        SelectionOverride override = getSelectionOverride(rendererIndex, trackGroups);
        if (override != null) {
            return new FixedTrackSelection(trackGroups.get(override.groupIndex), override.tracks[0]);
        }
        if (trackGroups.length == 0) {
            return null;
        }
        int[] all = new int[trackGroups.get(0).length];
        for (int i = 0; i < all.length; i++) {
            all[i] = i;
        }
        return adaptiveTrackSelectionFactory.createTrackSelection(trackGroups.get(0), all);
    }
}
