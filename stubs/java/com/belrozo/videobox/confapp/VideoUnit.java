/* Plain stand-in for the video renderer (not rebuilt here): a unit showing one user's video.
 * It draws nothing; it keeps its place and user and records, in order, what it was asked to do. */
package com.belrozo.videobox.confapp;

import java.util.ArrayList;
import java.util.List;

public class VideoUnit implements IVideoUnit {
    private RendererUnitInfo unitInfo;
    private long user;
    private final List<String> calls = new ArrayList<>();

    public VideoUnit(RendererUnitInfo unitInfo) {
        this.unitInfo = unitInfo;
    }

    public void onCreate() {
        calls.add("create");
    }

    public void setUser(long userId) {
        user = userId;
        calls.add("setUser " + userId);
    }

    @Override
    public long getUser() {
        return user;
    }

    @Override
    public void removeUser() {
        user = 0;
        calls.add("removeUser");
    }

    public void updateUnitInfo(RendererUnitInfo info) {
        unitInfo = info;
    }

    public RendererUnitInfo getUnitInfo() {
        return unitInfo;
    }

    @Override
    public int getLeft() {
        return unitInfo.left;
    }

    @Override
    public int getTop() {
        return unitInfo.top;
    }

    @Override
    public int getWidth() {
        return unitInfo.width;
    }

    @Override
    public int getHeight() {
        return unitInfo.height;
    }

    public void onUserVideoStatus() {
        calls.add("videoStatus");
    }

    @Override
    public void pause() {
        calls.add("pause");
    }

    @Override
    public void resume() {
        calls.add("resume");
    }

    @Override
    public void onGLViewSizeChanged(int width, int height) {
        calls.add("glSize " + width + "x" + height);
    }

    @Override
    public void onDestroy() {
        calls.add("destroy");
    }

    @Override
    public void onIdle() {
    }

    /** What the scenes asked of this unit, oldest first. */
    public List<String> getCalls() {
        return new ArrayList<>(calls);
    }
}
