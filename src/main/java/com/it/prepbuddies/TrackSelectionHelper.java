package com.it.prepbuddies;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The video quality dialog: "Auto" (the adaptive selection) and one entry per video variant. A
 * choice is applied to the track selector as an override, "Auto" clears the override.
 */
public class TrackSelectionHelper {

    private final DefaultTrackSelector selector;

    /**
     * @param adaptiveTrackSelectionFactory the factory the selector was built with; "Auto" leaves
     *                                      the choice to it, so nothing more is kept of it here
     */
    public TrackSelectionHelper(DefaultTrackSelector selector, TrackSelection.Factory adaptiveTrackSelectionFactory) {
        this.selector = selector;
    }

    public void showSelectionDialog(Activity activity, CharSequence title, MappingTrackSelector.MappedTrackInfo trackInfo) {
        final int rendererIndex = MappingTrackSelector.VIDEO_RENDERER_INDEX;
        final TrackGroupArray trackGroups = trackInfo.getTrackGroups(rendererIndex);
        DefaultTrackSelector.SelectionOverride override = selector.getSelectionOverride(rendererIndex, trackGroups);

        // Entry 0 is Auto; the others are (group, track) pairs in list order.
        List<String> labels = new ArrayList<>();
        final List<int[]> entries = new ArrayList<>();
        labels.add("Auto");
        entries.add(null);
        int checked = 0;
        for (int groupIndex = 0; groupIndex < trackGroups.length; groupIndex++) {
            TrackGroup group = trackGroups.get(groupIndex);
            for (int track = 0; track < group.length; track++) {
                if (override != null && override.groupIndex == groupIndex && override.containsTrack(track)) {
                    checked = entries.size();
                }
                labels.add(buildTrackName(group.getFormat(track)));
                entries.add(new int[]{groupIndex, track});
            }
        }

        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setSingleChoiceItems(labels.toArray(new CharSequence[0]), checked, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        int[] entry = entries.get(which);
                        if (entry == null) {
                            selector.clearSelectionOverrides(rendererIndex);
                        } else {
                            selector.setSelectionOverride(rendererIndex, trackGroups,
                                    new DefaultTrackSelector.SelectionOverride(entry[0], entry[1]));
                        }
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * "720p, 1.28 Mbit/s" from the picture height and bitrate, whichever are known.
     */
    private static String buildTrackName(Format format) {
        List<String> parts = new ArrayList<>();
        if (format.height != Format.NO_VALUE) {
            parts.add(format.height + "p");
        }
        if (format.bitrate != Format.NO_VALUE) {
            parts.add(String.format(Locale.US, "%.2f Mbit/s", format.bitrate / 1000000f));
        }
        return parts.isEmpty() ? "Unknown" : TextUtils.join(", ", parts);
    }
}
