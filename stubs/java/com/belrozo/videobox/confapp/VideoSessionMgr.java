/* Plain stand-in for the native meeting engine (not rebuilt here): the meeting's video session. */
package com.belrozo.videobox.confapp;

import com.belrozo.nydus.VideoSize;

import java.util.ArrayList;
import java.util.List;

public class VideoSessionMgr {
    private final VideoSize myVideoSize = new VideoSize(640, 360);

    public boolean isSameVideo(long user1, long user2) {
        return user1 == user2;
    }

    public boolean isVideoStarted() {
        return false;
    }

    public boolean isPreviewing() {
        return false;
    }

    public VideoSize getMyVideoSize() {
        return myVideoSize;
    }

    public GLImage createGLImage(RendererUnitInfo info) {
        return new GLImage(info);
    }

    private final List<VideoUnit> videoUnits = new ArrayList<>();

    public VideoUnit createVideoUnit(RendererUnitInfo info) {
        VideoUnit unit = new VideoUnit(info);
        videoUnits.add(unit);
        return unit;
    }

    /** Every video unit created so far, oldest first. */
    public List<VideoUnit> getVideoUnits() {
        return new ArrayList<>(videoUnits);
    }
}
