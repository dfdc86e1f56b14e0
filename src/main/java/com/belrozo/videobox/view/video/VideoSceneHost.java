package com.belrozo.videobox.view.video;

import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.ConfActivity;
import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.confapp.component.ZMConfComponentMgr;

import java.util.ArrayList;
import java.util.List;

/**
 * Owner of the video scenes drawn on the meeting's GL view. A new host becomes the meeting's video
 * scene manager (ZMConfComponentMgr). It passes the GL view's size on to its scenes and keeps the
 * sharing state; gestures and timer ticks are handled by each kind of host.
 */
public abstract class VideoSceneHost {
    @NonNull
    protected List<AbsVideoScene> sceneHost = new ArrayList<>();
    @NonNull
    private final VideoRenderer videoRenderer = new VideoRenderer();
    @Nullable
    private ConfActivity confActivity;
    private boolean sharing;

    public VideoSceneHost(@NonNull VideoBoxApplication app) {
        ZMConfComponentMgr.getInstance().setAbsVideoSceneMgr(this);
    }

    /** Number of video tiles: one per participant, at least one (the own preview). */
    public static int getVideoCount() {
        return Math.max(1, ConfMgr.getInstance().getUsers().size());
    }

    @Nullable
    public ConfActivity getConfActivity() {
        return confActivity;
    }

    public void setConfActivity(@Nullable ConfActivity activity) {
        confActivity = activity;
    }

    @NonNull
    public VideoRenderer getVideoRenderer() {
        return videoRenderer;
    }

    /** The GL view got (or changed) its size: the renderer first, then every scene. */
    public void onGLViewSizeChanged(int width, int height) {
        videoRenderer.onSurfaceChanged(width, height);
        for (AbsVideoScene scene : new ArrayList<>(sceneHost)) {
            scene.onRendererSizeChanged(videoRenderer, width, height);
        }
    }

    /** Number of visible scenes. */
    public long getActiveSceneCount() {
        long count = 0;
        for (AbsVideoScene scene : sceneHost) {
            if (scene.isVisible()) {
                count++;
            }
        }
        return count;
    }

    /** True when the sharing state changed; the scenes are told of the change. */
    public boolean setSharing(boolean sharing) {
        if (this.sharing == sharing) {
            return false;
        }
        this.sharing = sharing;
        for (AbsVideoScene scene : sceneHost) {
            scene.onSharingChanged(sharing);
        }
        return true;
    }

    public abstract boolean isVideoSceneActive();

    @Nullable
    public abstract AbsVideoScene getVideoScene();

    public abstract void onTimeA(long count);

    public abstract void onTimeB(long count);

    public abstract void onTimeC(long count);

    public abstract void onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY);

    public abstract void onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);

    public abstract void onSetVisible(boolean visible);

    public abstract void onSceneReset();

    public abstract boolean onTouchDown(MotionEvent e);

    public abstract void onTouchUp(MotionEvent e);

    public abstract boolean onTouchMove(MotionEvent e);
}
