package com.belrozo.videobox.confapp.component;

import androidx.annotation.Nullable;

import com.belrozo.videobox.view.video.VideoSceneHost;

/** Holds the in-meeting components; here the video scene manager of the meeting, if one exists. */
public final class ZMConfComponentMgr {
    private static final ZMConfComponentMgr instance = new ZMConfComponentMgr();

    @Nullable
    private VideoSceneHost absVideoSceneMgr;

    public static ZMConfComponentMgr getInstance() {
        return instance;
    }

    private ZMConfComponentMgr() {
    }

    @Nullable
    public VideoSceneHost getAbsVideoSceneMgr() {
        return absVideoSceneMgr;
    }

    public void setAbsVideoSceneMgr(@Nullable VideoSceneHost sceneMgr) {
        absVideoSceneMgr = sceneMgr;
    }
}
