// Stand-in for ExoPlayer 2.8 (com.google.android.exoplayer:exoplayer), which the registry does not serve: a player the app can drive, no decoding.
package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelector;

import java.io.IOException;

/**
 * Player state without decoding: the prepared source, play/pause, speed and the video variant
 * chosen by the track selector. prepare() reads the source's variants on a loader thread
 * and becomes READY on the main thread (IDLE if the source cannot be read).
 */
public class SimpleExoPlayer implements Player, TrackSelector.InvalidationListener {

    private final TrackSelector trackSelector;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private MediaSource mediaSource;
    private TrackGroupArray trackGroups = TrackGroupArray.EMPTY;
    private TrackSelection videoSelection;
    private boolean playWhenReady;
    private int playbackState = STATE_IDLE;
    private PlaybackParameters playbackParameters = PlaybackParameters.DEFAULT;
    /** Bumped by prepare, stop and release, so a load finishing later for an older call is dropped. */
    private int loadGeneration;

    SimpleExoPlayer(TrackSelector trackSelector, LoadControl loadControl) {
        this.trackSelector = trackSelector;
        trackSelector.init(this);
    }

    public void prepare(final MediaSource source) {
        mediaSource = source;
        trackGroups = TrackGroupArray.EMPTY;
        videoSelection = null;
        final int generation = ++loadGeneration;
        playbackState = STATE_BUFFERING;
        new Thread(new Runnable() {
            @Override
            public void run() {
                TrackGroupArray groups;
                try {
                    groups = source.loadTrackGroups();
                } catch (IOException e) {
                    groups = null;
                }
                final TrackGroupArray loaded = groups;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onSourceLoaded(generation, loaded);
                    }
                });
            }
        }, "SimpleExoPlayer:Loader").start();
    }

    private void onSourceLoaded(int generation, TrackGroupArray groups) {
        if (generation != loadGeneration) {
            return;
        }
        if (groups == null) {
            playbackState = STATE_IDLE;
            return;
        }
        trackGroups = groups;
        videoSelection = trackSelector.selectTracks(groups);
        playbackState = STATE_READY;
    }

    @Override
    public void onTrackSelectionsInvalidated() {
        if (playbackState == STATE_READY) {
            videoSelection = trackSelector.selectTracks(trackGroups);
        }
    }

    public MediaSource getMediaSource() {
        return mediaSource;
    }

    /** The video variant now selected, or null before the source is ready. */
    public Format getVideoFormat() {
        return videoSelection == null ? null : videoSelection.getSelectedFormat();
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public int getPlaybackState() {
        return playbackState;
    }

    public void setPlaybackParameters(PlaybackParameters playbackParameters) {
        this.playbackParameters = playbackParameters == null ? PlaybackParameters.DEFAULT : playbackParameters;
    }

    public PlaybackParameters getPlaybackParameters() {
        return playbackParameters;
    }

    public void stop() {
        loadGeneration++;
        playbackState = STATE_IDLE;
    }

    public void release() {
        stop();
        mediaSource = null;
    }
}
