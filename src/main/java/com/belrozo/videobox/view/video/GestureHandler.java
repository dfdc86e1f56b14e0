/*
 * Shows one full-scene video unit. createUnits makes the unit, layoutUnits sizes it to the scene's
 * renderer rectangle, and onStartUnits binds it to the user that getActiveUser picks. onStopUnits
 * unbinds it. Each step checks for a null unit, because the manager or the unit can be missing.
 */
package com.belrozo.videobox.view.video;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.confapp.VideoSessionMgr;
import com.belrozo.videobox.confapp.VideoUnit;

/**
 * The scene behind GestureVideoScene: one video unit over the whole scene showing the active
 * video (the first other participant, else the own one). Gestures get AbsVideoScene's handling.
 */
public class GestureHandler extends AbsVideoScene {
    @Nullable
    private VideoUnit videoUnit;

    public GestureHandler(@NonNull VideoSceneHost host) {
        super(host);
    }

    @Override
    protected void createUnits() {
        VideoSessionMgr videoMgr = ConfMgr.getInstance().getVideoObj();
        if (videoMgr == null) {
            return;
        }
        videoUnit = videoMgr.createVideoUnit(getRendererUnitInfo());
        if (videoUnit != null) {
            addUnit(videoUnit);
            videoUnit.onCreate();
        }
    }

    @Override
    protected void layoutUnits() {
        if (videoUnit != null) {
            videoUnit.updateUnitInfo(getRendererUnitInfo());
        }
    }

    @Override
    protected void onStartUnits() {
        CmmUser user = getActiveUser();
        if (videoUnit != null && user != null) {
            videoUnit.setUser(user.getNodeId());
        }
    }

    @Override
    protected void onStopUnits() {
        if (videoUnit != null) {
            videoUnit.removeUser();
        }
    }

    @Override
    protected void releaseUnits() {
        // After the reference is dropped, layout, start and stop do nothing until createUnits runs
        // again.
        videoUnit = null;
    }

    @Nullable
    private static CmmUser getActiveUser() {
        ConfMgr confMgr = ConfMgr.getInstance();
        CmmUser myself = confMgr.getMyself();
        for (CmmUser user : confMgr.getUsers()) {
            if (user != myself) {
                return user;
            }
        }
        return myself;
    }
}
