/*
 * Plays a video stream from the fragment's "URL" argument in a looping ExoPlayer, with a quality
 * picker, a playback-speed popup and a fullscreen mode. onViewCreated reads the arguments, sets up
 * the host activity's toolbar, builds the player and its data source factory, wires the controls,
 * and only then prepares playback, because playVideoInExoPlayer needs dataSourceFactory and
 * exoplayer and initFullscreenButton looks up controls inside simpleExoPlayerView. Fullscreen
 * moves the player view and the quality button between the rl_exo layout and a full-screen Dialog,
 * with mExoPlayerFullscreen recording where they currently sit. MainActivity.isVideoPlaying is set
 * true when the view is created and false in onDestroy, which also restores the toolbar's
 * right-hand control.
 */
package com.it.prepbuddies;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.source.LoopingMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlaybackControlView;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.it.prepbuddies.utils.FontIcon;

import java.util.ArrayList;

public class VideoLectureFragment extends AppCompatDialogFragment implements View.OnClickListener {

    View rootView;
    private FrameLayout mFullScreenButton;
    private ImageView mFullScreenIcon;
    private Dialog mFullScreenDialog;
    /**
     * Feeds the adaptive track factory in initExoPlayer so the chosen quality follows the measured
     * bandwidth.
     */
    BandwidthMeter BANDWIDTH_METER = new DefaultBandwidthMeter();
    SimpleExoPlayerView simpleExoPlayerView;
    SimpleExoPlayer exoplayer;
    DefaultDataSourceFactory dataSourceFactory;
    ExtractorsFactory extractorsFactory;
    /**
     * True while the player view is hosted in the fullscreen dialog; the fullscreen button and the
     * dialog's back key both branch on it.
     */
    private boolean mExoPlayerFullscreen = false;
    /**
     * Start empty so that type.equals in onDestroy works when the arguments are missing or lack
     * the key.
     */
    private String url = "", type = "";
    private FontIcon fiSetting, fiSettingRight;
    private TextView tvToolBarTitle;
    private DefaultTrackSelector trackSelector;
    private TrackSelectionHelper trackSelectionHelper;
    private Bundle bundle;
    ImageView rlSetting, imgSpeed;
    RelativeLayout rlMain, rlExo;
    Context context;
    /**
     * Rebuilt from scratch on every click of the speed button.
     */
    ArrayList<String> arListPlayback = new ArrayList<>();
    TextView txtSelectedSpeed;
    PopupMenu popup;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.video_lecture_fragment, container, false);
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Lets the sensor rotate the screen while the video is attached; onStop forces portrait
        // again.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // exoplayer stays null if the view was never created, so release is skipped then.
        if (null != exoplayer) {
            exoplayer.stop();
            exoplayer.release();
        }
        MainActivity.isVideoPlaying = false;
        // initToolBar replaced the right control, so it is restored according to the screen type
        // that opened the video; any other type leaves it as initToolBar set it.
        if (type.equals("DASHBOARD")) {
            fiSettingRight.setText("Edit");
            fiSettingRight.setTextSize(18);
        } else if (type.equals("LECTURES")) {
            fiSettingRight.setVisibility(View.VISIBLE);
            // A null selectedSubject leaves the icon unchanged.
            if (LectureHomeFragment.selectedSubject != null) {
                if (!LectureHomeFragment.selectedSubject.isEmpty()) {
                    fiSettingRight.setIcon(59654); /*Subject Selected */
                    fiSettingRight.setTextSize(26);
                } else {
                    fiSettingRight.setIcon(59655); /*Subject Unselected */
                    fiSettingRight.setTextSize(24);
                }
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        MainActivity.isVideoPlaying = true;
        context = getActivity();

        // "type" becomes the toolbar title and picks the onDestroy branch; "URL" is the stream
        // address.
        bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("type")) {
                type = bundle.getString("type");
            }

            if (bundle.containsKey("URL")) {
                url = bundle.getString("URL");
                Log.e("videoURL", "" + url);
            }
        }

        initToolBar();
        rlMain = (RelativeLayout) rootView.findViewById(R.id.rl_main);
        rlMain.setOnClickListener(this);
        rlExo =  (RelativeLayout) rootView.findViewById(R.id.rl_exo);
        rlSetting = (ImageView) view.findViewById(R.id.iv_track_selector);
        initExoPlayer(view);
        rlSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The mapped track info stays null until the player has read the stream's tracks,
                // so a click before then does nothing.
                if (trackSelector.getCurrentMappedTrackInfo() != null) {
                    trackSelectionHelper.showSelectionDialog(getActivity(), "Quality", trackSelector.getCurrentMappedTrackInfo());
                }
            }
        });

        initFullscreenDialog();
        initFullscreenButton();
        String videoUrl = url;
        Log.e("url>>>>>>>>>>>>>>", videoUrl);
        playVideoInExoPlayer(videoUrl);
    }

    private void initToolBar() {
        // Casting to MainActivity means the fragment only works when MainActivity hosts it; any
        // other activity throws ClassCastException.
        Toolbar toolbar = getActivity().findViewById(R.id.toolbar);
        ((MainActivity) getActivity()).setSupportActionBar(toolbar);
        toolbar.setTitle(type);
        ActionBar actionBar = ((MainActivity) getActivity()).getSupportActionBar();
        fiSetting = getActivity().findViewById(R.id.fi_setting);
        fiSettingRight = getActivity().findViewById(R.id.fi_setting_right);
        tvToolBarTitle = getActivity().findViewById(R.id.tv_toolbar_title);
        tvToolBarTitle.setText(type);
        // Shows both toolbar controls, with the right one set to an icon glyph at size 18, until
        // onDestroy puts it back.
        fiSettingRight.setIcon(59664);
        fiSetting.setVisibility(View.VISIBLE);
        fiSettingRight.setVisibility(View.VISIBLE);
        fiSettingRight.setTextSize(18);
        actionBar.show();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Portrait returns the player to the layout and landscape moves it into the dialog; any
        // other orientation value changes nothing.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            closeFullscreenDialog();
        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            openFullscreenDialog();
        }
    }

    private void initExoPlayer(View view) {

        // The adaptive factory lets the selector switch between stream variants on bandwidth
        // estimates, and TrackSelectionHelper gets the same selector so choices made in its dialog
        // apply to this player.
        AdaptiveTrackSelection.Factory videoTrackSelectionFactory =
                new AdaptiveTrackSelection.Factory(BANDWIDTH_METER);

        trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
        trackSelectionHelper = new TrackSelectionHelper(trackSelector, videoTrackSelectionFactory);
        trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
        trackSelectionHelper = new TrackSelectionHelper(trackSelector, videoTrackSelectionFactory);

        DefaultLoadControl loadControl = new DefaultLoadControl();
        // The player uses trackSelector for track choice and the default load control for
        // buffering.
        exoplayer = ExoPlayerFactory.newSimpleInstance(getActivity(), trackSelector, loadControl);

        simpleExoPlayerView = new SimpleExoPlayerView(getActivity());
        simpleExoPlayerView = (SimpleExoPlayerView) view.findViewById(R.id.video_playervideo_player);
        simpleExoPlayerView.requestFocus();
        // Bind the player to the view.
        simpleExoPlayerView.setPlayer(exoplayer);

        DefaultBandwidthMeter bandwidthMeterA = new DefaultBandwidthMeter();
        // Used by playVideoInExoPlayer to fetch the playlist and segments; bandwidthMeterA
        // receives the transfer events.
        dataSourceFactory = new DefaultDataSourceFactory(getActivity(), Util.getUserAgent(getActivity(), "mlearning"), bandwidthMeterA);
        extractorsFactory = new DefaultExtractorsFactory();
    }

    private void playVideoInExoPlayer(String url) {
        Uri mp4VideoUri = Uri.parse(url);

        // The URL is treated as an HLS playlist; the null handler and listener mean no source
        // events are reported.
        HlsMediaSource videoSource = new HlsMediaSource(mp4VideoUri, dataSourceFactory, 1, null, null);
        // Wrapping the source makes playback restart from the beginning each time it ends.
        final LoopingMediaSource loopingSource = new LoopingMediaSource(videoSource);
        exoplayer.prepare(loopingSource);
        // Playback starts as soon as enough media is buffered.
        exoplayer.setPlayWhenReady(true);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses when the fragment pauses; onResume does not restart it, so the user must press
        // play again.
        if (exoplayer.getPlayWhenReady()) {
            exoplayer.setPlayWhenReady(false);
            exoplayer.getPlaybackState();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }

    }


    private void initFullscreenDialog() {

        // The back key first leaves fullscreen, and dismisses the dialog only when fullscreen is
        // already off.
        mFullScreenDialog = new Dialog(getActivity(), android.R.style.Theme_Black_NoTitleBar_Fullscreen) {
            @Override
            public void onBackPressed() {
                if (mExoPlayerFullscreen)
                    closeFullscreenDialog();
                else
                    super.onBackPressed();
            }
        };
    }


    private void openFullscreenDialog() {
        // Locks landscape while fullscreen is shown.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        ((ViewGroup) simpleExoPlayerView.getParent()).removeView(simpleExoPlayerView);
        ((ViewGroup) rlSetting.getParent()).removeView(rlSetting);
        mExoPlayerFullscreen = true;
        // The player fills the dialog and the quality button is laid over it at its own height.
        mFullScreenDialog.addContentView(simpleExoPlayerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mFullScreenDialog.addContentView(rlSetting, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mFullScreenIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_fullscreen_skrink));
        mFullScreenDialog.show();
    }


    private void closeFullscreenDialog() {
        // Reverses openFullscreenDialog and locks portrait.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        ((ViewGroup) simpleExoPlayerView.getParent()).removeView(simpleExoPlayerView);
        ((ViewGroup) rlSetting.getParent()).removeView(rlSetting);
        RelativeLayout rlExoPlayer = (RelativeLayout) rootView.findViewById(R.id.rl_exo);
        // Adding the player first keeps the quality button drawn above it inside rl_exo.
        rlExoPlayer.addView(simpleExoPlayerView);
        rlExoPlayer.addView(rlSetting);
        mExoPlayerFullscreen = false;
        // The dialog is dismissed only after both views have been moved back into the fragment
        // layout.
        mFullScreenDialog.dismiss();
        mFullScreenIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_fullscreen_white_expand));
    }


    private void initFullscreenButton() {

        // These controls come from the player's controller layout, so that layout must hold all
        // four ids or the listeners below fail with NullPointerException.
        PlaybackControlView controlView = simpleExoPlayerView.findViewById(R.id.exo_controller);
        imgSpeed = controlView.findViewById(R.id.imgSpeed);
        txtSelectedSpeed = controlView.findViewById(R.id.txtSelectedSpeed);
        mFullScreenIcon = controlView.findViewById(R.id.exo_fullscreen_icon);
        mFullScreenButton = controlView.findViewById(R.id.exo_fullscreen_button);
        mFullScreenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!mExoPlayerFullscreen)
                    openFullscreenDialog();
                else
                    closeFullscreenDialog();
            }
        });


        imgSpeed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Wraps the context in CustomPopupTheme so the popup uses that style.
                ContextThemeWrapper ctw = new ContextThemeWrapper(context, R.style.CustomPopupTheme);
                // Clearing first stops repeated clicks from adding the four speeds again.
                arListPlayback.clear();
                popup = new PopupMenu(ctw, v);
                arListPlayback.add("0.5x");
                arListPlayback.add("1.0x");
                arListPlayback.add("1.5x");
                arListPlayback.add("2.0x");
                for (String list : arListPlayback) {
                    // Each item's title is the speed string, which the click listener below
                    // matches on.
                    popup.getMenu().add(list);
                }
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        try {
                            // The label changes before the player; a title matching no branch
                            // would change only the label.
                            txtSelectedSpeed.setText("" + item.getTitle());
                            if (item.getTitle().equals("0.5x")) {
                                // PlaybackParameters takes speed then pitch, and both are set
                                // equal, so 0.5x halves the pitch as well as the speed.
                                PlaybackParameters param = new PlaybackParameters(0.5f, 0.5f);
                                exoplayer.setPlaybackParameters(param);
                            } else if (item.getTitle().equals("1.0x")) {
                                PlaybackParameters param = new PlaybackParameters(1f, 1f);
                                exoplayer.setPlaybackParameters(param);

                            } else if (item.getTitle().equals("1.5x")) {
                                PlaybackParameters param = new PlaybackParameters(1.5f, 1.5f);
                                exoplayer.setPlaybackParameters(param);

                            } else if (item.getTitle().equals("2.0x")) {
                                // For example 2.0x gives speed 2 and pitch 2, so the audio plays
                                // twice as fast and higher.
                                PlaybackParameters param = new PlaybackParameters(2.0f, 2.0f);
                                exoplayer.setPlaybackParameters(param);

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Returning true marks the menu click as handled.
                        return true;
                    }
                });

                popup.show();
            }
        });
    }
}
