// Stand-in for ExoPlayer 2.8 UI (com.google.android.exoplayer:exoplayer-ui), which the registry does not serve.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.SimpleExoPlayer;

/**
 * A black video area holding the player and its PlaybackControlView, which gets the app's id
 * "exo_controller" so the app can find it.
 */
public class SimpleExoPlayerView extends FrameLayout {

    private final PlaybackControlView controller;

    public SimpleExoPlayerView(Context context) {
        this(context, null);
    }

    public SimpleExoPlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleExoPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(Color.BLACK);
        controller = new PlaybackControlView(context);
        int id = PlaybackControlView.appResource(context, "exo_controller", "id");
        if (id != 0) {
            controller.setId(id);
        }
        addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setPlayer(SimpleExoPlayer player) {
        controller.setPlayer(player);
    }
}
