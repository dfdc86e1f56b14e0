/*
 * Wraps one GestureHandler scene in a scene host, registering it as visible in the constructor,
 * and forwards scroll, fling, touch, reset and sharing-lock events to it; the timer and visibility
 * callbacks do nothing.
 */
package com.belrozo.videobox.view.video;

import android.view.MotionEvent;

import androidx.annotation.NonNull;

import com.belrozo.videobox.VideoBoxApplication;

public final class GestureVideoScene extends VideoSceneHost {
    private GestureHandler gestureHandler = new GestureHandler(this);

    public GestureVideoScene(@NonNull VideoBoxApplication zmVideoBox) {
        super(zmVideoBox);
        this.gestureHandler.setVisible(true);
        this.sceneHost.add(this.gestureHandler);
    }

    @Override
    public final boolean isVideoSceneActive() {
        // True while the host reports at least one active scene; the count is compared as a long.
        return this.getActiveSceneCount() > 0L;
    }

    @Override
    public final AbsVideoScene getVideoScene() {
        return this.gestureHandler;
    }

    @Override
    public final void onTimeC(long count) {
    }

    @Override
    public final void onTimeB(long count) {
    }

    @Override
    public final void onTimeA(long count) {
    }

    @Override
    public final void onScroll(MotionEvent e1, @NonNull MotionEvent e2, float distanceX, float distanceY) {
        this.gestureHandler.onScroll(e1, e2, distanceX, distanceY);
    }

    @Override
    public final void onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        this.gestureHandler.onFling(e1, e2, velocityX, velocityY);
    }

    @Override
    public final void onSetVisible(boolean visible) {
    }

    @Override
    public final void onSceneReset() {
        this.gestureHandler.onLeave();
    }

    /**
     * Touch down, up and move go to dispatchTouchEvent, onGesture and onLongPress respectively,
     * and the two boolean results are returned unchanged.
     */
    @Override
    public final boolean onTouchDown(@NonNull MotionEvent e) {
        return this.gestureHandler.dispatchTouchEvent(e);
    }

    @Override
    public final void onTouchUp(@NonNull MotionEvent e) {
        this.gestureHandler.onGesture(e);
    }

    @Override
    public final boolean onTouchMove(@NonNull MotionEvent e) {
        return this.gestureHandler.onLongPress(e);
    }

    @Override
    public final boolean setSharing(boolean sharing) {
        // The handler hears about the lock change only when the superclass call returns true; that
        // same result is returned either way.
        boolean result = super.setSharing(sharing);
        if (result) {
            this.gestureHandler.onLockChanged(sharing);
        }

        return result;
    }
}
