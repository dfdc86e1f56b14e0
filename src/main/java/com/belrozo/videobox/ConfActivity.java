package com.belrozo.videobox;

import us.zoom.androidlib.app.ZMActivity;

/**
 * The in-meeting activity. Its video scene host is handed it (VideoSceneHost.setConfActivity), and
 * the scenes ask it only whether it is active (resumed).
 */
public class ConfActivity extends ZMActivity {
}
