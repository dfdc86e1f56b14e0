// Stand-in for ExoPlayer 2.8 UI (com.google.android.exoplayer:exoplayer-ui), which the registry does not serve.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.SimpleExoPlayer;

/**
 * The player's controls: the app's layout "exo_playback_control_view" inflated into this view
 * (nothing when the app has none). Views with the ids exo_play / exo_pause in it start and pause
 * the player.
 */
public class PlaybackControlView extends FrameLayout {

    private SimpleExoPlayer player;

    public PlaybackControlView(Context context) {
        this(context, null);
    }

    public PlaybackControlView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlaybackControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        int layout = appResource(context, "exo_playback_control_view", "layout");
        if (layout != 0) {
            LayoutInflater.from(context).inflate(layout, this, true);
        }
        bindPlayButton("exo_play", true);
        bindPlayButton("exo_pause", false);
    }

    static int appResource(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    private void bindPlayButton(String idName, final boolean play) {
        int id = appResource(getContext(), idName, "id");
        View button = id == 0 ? null : findViewById(id);
        if (button != null) {
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (player != null) {
                        player.setPlayWhenReady(play);
                    }
                }
            });
        }
    }

    public void setPlayer(SimpleExoPlayer player) {
        this.player = player;
    }
}
