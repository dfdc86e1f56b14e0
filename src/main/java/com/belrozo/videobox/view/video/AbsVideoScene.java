/*
 * Base class for one video scene: it owns a list of renderer units and keeps their size, offset
 * and create, start, pause and destroy state. Subclasses supply the five abstract hooks, and this
 * class decides when they run. Units exist only after create() gets a positive width and height.
 * start() may come first; create() then runs onStartUnits again once units exist. Work that needs
 * a ready renderer waits in glTasks until the first size arrives, and units handed over by another
 * scene wait in pendingUnits until destroyPendingUnits runs.
 */
package com.belrozo.videobox.view.video;

import android.graphics.Rect;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.nydus.VideoSize;
import com.belrozo.videobox.ConfActivity;
import com.belrozo.videobox.confapp.CmmConfContext;
import com.belrozo.videobox.confapp.CmmConfStatus;
import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.ConfAppProtos;
import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.confapp.GLButton;
import com.belrozo.videobox.confapp.GLImage;
import com.belrozo.videobox.confapp.IRendererUnit;
import com.belrozo.videobox.confapp.IVideoUnit;
import com.belrozo.videobox.confapp.RendererUnitInfo;
import com.belrozo.videobox.confapp.VideoSessionMgr;
import com.belrozo.videobox.confapp.VideoUnit;
import com.belrozo.videobox.confapp.meeting.ConfUserInfoEvent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import us.zoom.androidlib.util.ZMLog;

public abstract class AbsVideoScene {
    private static final String TAG = "AbsVideoScene";
    static final int SCENE_CONSTANT = 45;
    @NonNull
    protected final VideoSceneHost sceneHost;
    @NonNull
    private List<IRendererUnit> renderUnits = new ArrayList<>();
    private boolean visible = false;
    private int offsetX = 0;
    private int offsetY = 0;
    private int width = 0;
    private int height = 0;
    /**
     * Set only when create() ran with both dimensions positive; cleared by destroyScene, which
     * allows the next create() to build units again.
     */
    private boolean unitsCreated = false;
    private boolean paused = false;
    private boolean started = false;
    /**
     * Set by markPrepared and never reset in this class; destroyScene uses it to decide whether to
     * preload again.
     */
    private boolean prepared = false;
    private boolean stayAlive = false;
    @NonNull
    private List<IRendererUnit> pendingUnits = new ArrayList<>();
    @NonNull
    private LinkedList<Runnable> glTasks = new LinkedList<>();

    public AbsVideoScene(@NonNull VideoSceneHost sceneHost) {
        this.sceneHost = sceneHost;
    }

    public void onEnter() {
    }

    public void onLeave() {
    }

    @NonNull
    public final VideoSceneHost getSceneHost() {
        return sceneHost;
    }

    public final boolean isVisible() {
        return this.visible;
    }

    public final void setVisible(boolean visible) {
        this.visible = visible;
    }

    public final boolean isUnitsCreated() {
        return this.unitsCreated;
    }

    public final boolean isStarted() {
        return this.started;
    }

    public final void markPrepared() {
        this.prepared = true;
    }

    public final boolean isPrepared() {
        return this.prepared;
    }

    public final void setStayAlive(boolean stayAlive) {
        this.stayAlive = stayAlive;
    }

    public final boolean isStayAlive() {
        return this.stayAlive;
    }

    public final boolean hasUnits() {
        return this.renderUnits.size() > 0;
    }

    public final void addUnit(IRendererUnit unit) {
        this.renderUnits.add(unit);
    }

    public final void removeUnit(IRendererUnit unit) {
        this.renderUnits.remove(unit);
    }

    public final boolean containsUnit(IRendererUnit renderUnit) {
        // indexOf matches by equals, so an equal unit counts as contained even if it is not the
        // same object.
        return this.renderUnits.indexOf(renderUnit) >= 0;
    }

    public long getLongValue() {
        return 0;
    }

    /**
     * Does nothing if already started. When the conference context reports silent mode, started
     * stays false, so a later call can try again. If units are not created yet, create() calls
     * onStartUnits a second time once they exist.
     */
    public final void start() {
        if (!this.started) {
            ConfMgr confMgr = ConfMgr.getInstance();
            CmmConfContext cmmConfContext = confMgr.getConfContext();
            if (cmmConfContext == null || !cmmConfContext.inSilentMode()) {
                this.started = true;
                onStartUnits();
            }
        }
    }

    public final void stop() {
        if (this.started) {
            this.started = false;
            onStopUnits();
        }
    }

    /**
     * Stopping first clears started, so start() runs onStartUnits again and does not return early.
     */
    private void restart() {
        stop();
        start();
    }

    /**
     * The paused flag also blocks dispatchTouchEvent and is half of isPreloaded.
     */
    public final void pause() {
        this.paused = true;
        Iterator it = this.renderUnits.iterator();
        while (it.hasNext()) {
            IRendererUnit unit = (IRendererUnit) it.next();
            if (unit != null) {
                unit.pause();
            }
        }
    }

    /**
     * onResumed runs only after every unit has been resumed.
     */
    public final void resume() {
        this.paused = false;
        Iterator it = this.renderUnits.iterator();
        while (it.hasNext()) {
            IRendererUnit unit = (IRendererUnit) it.next();
            if (unit != null) {
                unit.resume();
            }
        }
        onResumed();
    }

    public final boolean isPaused() {
        return this.paused;
    }

    public void onConfigChanged() {
    }

    public void onBackground() {
    }

    public void onForeground() {
    }

    public void onPrepare() {
    }

    public void onFinish() {
    }

    public void onUserSpeaking(long nodeId) {
    }

    public final void onConfUIRelayout() {
        ZMLog.i(TAG, "onConfUIRelayout");
        relayout();
    }

    /**
     * Layout is skipped until units exist, so a relayout request before create() has no effect.
     */
    public final void relayout() {
        if (this.unitsCreated) {
            layoutUnits();
        }
    }

    /**
     * A stored size of 0x0 means the scene was never created or was destroyed. In that case queued
     * GL tasks run first and then create() builds the units. If a queued task such as preload's
     * already created them, that create() returns at once and keeps the task's offset. Any later
     * size goes to each unit, and layout runs only when both dimensions are positive.
     */
    public void onRendererSizeChanged(VideoRenderer renderer, int width, int height) {
        if (this.width == 0 && this.height == 0) {
            Iterator it = this.glTasks.iterator();
            while (it.hasNext()) {
                ((Runnable) it.next()).run();
            }
            this.glTasks.clear();
            create(width, height, true);
            return;
        }
        Iterator it2 = this.renderUnits.iterator();
        while (it2.hasNext()) {
            IRendererUnit unit = (IRendererUnit) it2.next();
            if (unit != null) {
                unit.onGLViewSizeChanged(width, height);
            }
        }
        this.width = width;
        this.height = height;
        if (this.width > 0 && this.height > 0) {
            layoutUnits();
        }
    }

    public final void setSize(int width, int height) {
        create(width, height, true);
    }

    /**
     * Runs only once until destroyScene. The size is stored even when units are not built:
     * create(0, 720) stores 0x720 and leaves unitsCreated false.
     */
    public final void create(int width, int height, boolean resetOffset) {
        if (!this.unitsCreated) {
            if (resetOffset) {
                this.offsetX = 0;
                this.offsetY = 0;
            }
            this.width = width;
            this.height = height;
            if (this.width > 0 && this.height > 0) {
                createUnits();
                this.unitsCreated = true;
                // start() may already have run with no units; calling onStartUnits again lets the
                // new units start.
                if (this.started) {
                    ZMLog.i(TAG, "onCreateUnits, call onStart again for it has been started");
                    onStartUnits();
                }
            }
        }
    }

    private void updateSize(int width, int height) {
        this.width = width;
        this.height = height;
        if (this.width > 0 && this.height > 0) {
            layoutUnits();
        }
    }

    /**
     * Passing false lets destroyScene preload again if this scene was prepared.
     */
    public final void destroy() {
        destroyScene(false);
    }

    /**
     * Pending units are destroyed before the scene's own units. releaseUnits runs after the list
     * is empty. started is cleared without calling onStopUnits. The size is set back to 0x0, so
     * the next renderer size takes the first-size path in onRendererSizeChanged.
     */
    private void destroyScene(boolean skipPreload) {
        if (this.unitsCreated) {
            if (hasPendingUnits()) {
                destroyPendingUnits();
            }
            if (this.renderUnits.size() > 0) {
                Iterator it = this.renderUnits.iterator();
                while (it.hasNext()) {
                    IRendererUnit unit = (IRendererUnit) it.next();
                    if (unit != null) {
                        unit.onDestroy();
                    }
                }
                this.renderUnits.clear();
            }
            releaseUnits();
            this.unitsCreated = false;
            this.started = false;
            this.offsetX = 0;
            this.offsetY = 0;
            this.width = 0;
            this.height = 0;
            // A prepared scene is rebuilt off-screen right away, but only while the host activity
            // is active. reconstruct passes true to skip this.
            if (!skipPreload && this.prepared) {
                ConfActivity confActivity = this.sceneHost.getConfActivity();
                if (confActivity != null && confActivity.isActive()) {
                    preload();
                }
            }
        }
    }

    public final void idleUnits() {
        for (int i = 0; i < this.renderUnits.size(); i++) {
            IRendererUnit unit = (IRendererUnit) this.renderUnits.get(i);
            if (unit != null) {
                unit.onIdle();
            }
        }
    }

    public void onSharingChanged(boolean isSharing) {
    }

    protected void onLockChanged(boolean isLocked) {
    }

    public void onUserStartVideo(long nodeId) {
    }

    public void onUserStopVideo(long nodeId) {
    }

    /**
     * Each id is matched against every VideoUnit with isSameVideo, so a unit matched by several
     * ids is told several times. A null list does nothing, and a missing video manager is only
     * logged.
     */
    public void onGroupUserVideoStatus(@Nullable List<Long> userList) {
        VideoSessionMgr videoMgr = ConfMgr.getInstance().getVideoObj();
        if (videoMgr == null) {
            ZMLog.e(TAG, "onGroupUserVideoStatus: videoMgr is null");
        } else if (userList != null) {
            Iterator it = userList.iterator();
            while (it.hasNext()) {
                long nodeId = ((Long) it.next()).longValue();
                Iterator it2 = this.renderUnits.iterator();
                while (it2.hasNext()) {
                    IRendererUnit unit = (IRendererUnit) it2.next();
                    if ((unit instanceof VideoUnit) && videoMgr.isSameVideo(((VideoUnit) unit).getUser(), nodeId)) {
                        ((VideoUnit) unit).onUserVideoStatus();
                    }
                }
            }
        }
    }

    public void onUserMuted(long nodeId) {
    }

    public void onUserAudioChanged(long nodeId) {
    }

    public void onSpeakerList(List<Integer> list) {
    }

    public void onRotationChanged(int rotation) {
    }

    public void onUserEvents(int eventType, List<ConfUserInfoEvent> events) {
    }

    public void onNetworkChanged() {
    }

    public void onUserVideoChanged(long nodeId, boolean isStarted) {
    }

    public void onUserJoin(long nodeId) {
    }

    @NonNull
    public Rect getUnitRect(int index) {
        return new Rect();
    }

    /**
     * A paused scene, including a preloaded one, handles no touches. Units are tried in list
     * order: the first GLButton or GLImage that handles the event ends the search. Other unit
     * types never see the event.
     */
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (this.paused) {
            return false;
        }
        Iterator it = this.renderUnits.iterator();
        while (it.hasNext()) {
            IRendererUnit unit = (IRendererUnit) it.next();
            if (unit instanceof GLButton) {
                if (((GLButton) unit).onTouchEvent(event)) {
                    return true;
                }
            } else if ((unit instanceof GLImage) && ((GLImage) unit).onTouchEvent(event)) {
                return true;
            }
        }
        return false;
    }

    public void onGesture(MotionEvent event) {
    }

    public boolean onLongPress(MotionEvent e) {
        return false;
    }

    public int hitTestUnit(float x, float y) {
        return -1;
    }

    public void onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
    }

    public void onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
    }

    public void onIdleTick() {
    }

    public void onTick() {
    }

    public final int getWidth() {
        return this.width;
    }

    public final int getHeight() {
        return this.height;
    }

    public final int getOffsetX() {
        return this.offsetX;
    }

    public final int getOffsetY() {
        return this.offsetY;
    }

    public final int getRight() {
        return this.offsetX + this.width;
    }

    private int getBottom() {
        return this.offsetY + this.height;
    }

    /**
     * Only X moves. The int sum wraps on overflow: Integer.MIN_VALUE from preload shifted by -1
     * becomes Integer.MAX_VALUE.
     */
    public final void shiftOffsetX(int offset) {
        this.offsetX += offset;
        this.offsetY += 0;
        if (this.unitsCreated && this.width > 0 && this.height > 0) {
            layoutUnits();
        }
    }

    public void onUserUnpinned(long nodeId) {
    }

    public void onUserPinned(long nodeId) {
    }

    public void onUserRaiseHand(long userId) {
    }

    public void onUserLeave(long userId) {
    }

    public void onUserRoleChanged(long userId) {
    }

    public void onBeforeLayout() {
    }

    public void onAfterLayout() {
    }

    public void onLayoutDone() {
    }

    public void onCleanup() {
    }

    /**
     * Y is always reset to 0. Layout runs only when units exist and both dimensions are positive.
     */
    public final void setOffsetX(int offsetX) {
        this.offsetX = offsetX;
        this.offsetY = 0;
        if (this.unitsCreated && this.width > 0 && this.height > 0) {
            layoutUnits();
        }
    }

    protected void onResumed() {
    }

    protected void onPaused() {
    }

    protected void onPendingUnitsCleared() {
    }

    public void onPreLayouts() {
    }

    protected void onPageChanged(int mPage) {
    }

    public void onLockChanged() {
    }

    @Nullable
    public final ConfActivity getActivity() {
        return this.sceneHost.getConfActivity();
    }

    public final VideoRenderer getRenderer() {
        return this.sceneHost.getVideoRenderer();
    }

    /** Runs the task now if the renderer is ready, otherwise queues it until the GL view has a size. */
    public final void runOnGLThread(@Nullable Runnable runnable) {
        // With no renderer the task is logged and dropped: it is neither run nor queued.
        VideoRenderer renderer = getRenderer();
        if (renderer == null) {
            ZMLog.e(TAG, "runOnGLThread: mRenderer is null");
        } else if (renderer.isInitialized()) {
            runnable.run();
        } else {
            this.glTasks.add(runnable);
        }
    }

    private static void placeholder() {
    }

    /**
     * Same queue that runOnGLThread fills while the renderer is not ready.
     */
    private void enqueue(Runnable task) {
        this.glTasks.add(task);
    }

    /**
     * Drains the queue in insertion order, then empties it, the same way onRendererSizeChanged
     * does on its first-size path.
     */
    private void runQueuedTasks() {
        Iterator it = this.glTasks.iterator();
        while (it.hasNext()) {
            ((Runnable) it.next()).run();
        }
        this.glTasks.clear();
    }

    @NonNull
    public CharSequence getUnitLabel(int index) {
        return "";
    }

    @NonNull
    public static VideoSize getUserVideoSize(long userId) {
        VideoSize vs = new VideoSize(100, 100);
        CmmUser user = ConfMgr.getInstance().getUserById(userId);
        if (user == null) {
            return vs;
        }
        CmmUser myUser = ConfMgr.getInstance().getMyself();
        if (myUser == null) {
            return vs;
        }
        ConfAppProtos.CmmVideoStatus myVideoStatus = user.getVideoStatusObj();
        if (myVideoStatus == null) {
            return vs;
        }
        CmmConfStatus confStatus = ConfMgr.getInstance().getConfStatusObj();
        if (confStatus == null) {
            return vs;
        }
        boolean videoSent = false;
        if (confStatus.isSameUser(userId, myUser.getNodeId())) {
            VideoSessionMgr videoMgr = ConfMgr.getInstance().getVideoObj();
            if (videoMgr == null) {
                return vs;
            }
            if (videoMgr.isVideoStarted() || videoMgr.isPreviewing()) {
                vs = videoMgr.getMyVideoSize();
            } else {
                vs = new VideoSize(100, 100);
            }
        } else if (!myVideoStatus.getIsSending()) {
            return vs;
        } else {
            ConfAppProtos.CmmVideoStatus myVideoStatusObj = user.getVideoStatusObj();
            if (myVideoStatusObj != null && myVideoStatusObj.getIsSending()) {
                videoSent = true;
            }
            if (user.isPureCallInUser() || (user.isH323User() && !videoSent)) {
                vs.height = 100;
                vs.width = 100;
            } else {
                // Resolution packs the height above the low 16 bits and the width in them.
                long resolution = myVideoStatus.getResolution();
                // The int cast happens before the shift. A resolution of 83886800 gives height
                // 83886080 >> 16 = 1280 and width 720. A height of 32768 or more sets the sign
                // bit, so the shift gives a negative height and the 16x9 fallback below applies.
                vs.height = (int) (-65536L & resolution) >> 16;
                vs.width = (int) (65535 & resolution);
            }
        }
        // Any branch that leaves a non-positive dimension gets 16x9.
        if (vs.width <= 0 || vs.height <= 0) {
            vs.width = 16;
            vs.height = 9;
        }
        return vs;
    }

    /**
     * Only units with a user id above zero can be hit. The bounds are strict: with left 10 and
     * width 100, x = 10 and x = 110 miss, while x = 11 hits.
     */
    protected static boolean isTouchInUnit(@NonNull MotionEvent event, @Nullable IVideoUnit unit) {
        if (unit == null) {
            return false;
        }
        if (unit.getUser() <= 0) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        if (x <= unit.getLeft() || x >= unit.getLeft() + unit.getWidth() || y <= unit.getTop() || y >= unit.getTop() + unit.getHeight()) {
            return false;
        }
        return true;
    }

    @NonNull
    protected final RendererUnitInfo getRendererUnitInfo() {
        // A copy of the current offset and size; later changes to the scene do not update it.
        return new RendererUnitInfo(this.offsetX, this.offsetY, this.width, this.height);
    }

    /**
     * Called from create() only, once per create cycle, when both dimensions are positive.
     */
    protected abstract void createUnits();

    /**
     * Called on every resize, offset change and relayout once a size is set, so it must handle
     * repeated calls.
     */
    protected abstract void layoutUnits();

    /**
     * Can run twice per cycle: once from start() and again from create() if start came first.
     */
    protected abstract void onStartUnits();

    /**
     * Called only from stop() while started; destroyScene clears started without calling it.
     */
    protected abstract void onStopUnits();

    /**
     * Called from destroyScene after every unit has been destroyed and the unit list cleared.
     */
    protected abstract void releaseUnits();

    /**
     * Units are not destroyed here; the target keeps them until its destroyPendingUnits runs,
     * which its destroyScene does. This scene stays marked as created even though its list is now
     * empty.
     */
    public final void moveUnitsTo(@NonNull AbsVideoScene toScene) {
        Iterator it = this.renderUnits.iterator();
        while (it.hasNext()) {
            IRendererUnit unit = (IRendererUnit) it.next();
            if (unit != null) {
                toScene.pendingUnits.add(unit);
            }
        }
        this.renderUnits.clear();
    }

    public final boolean hasPendingUnits() {
        return this.pendingUnits.size() > 0;
    }

    /**
     * Users are removed from all pending video units before any pending unit is destroyed.
     * onPendingUnitsCleared runs once the list is empty.
     */
    public final void destroyPendingUnits() {
        Iterator it = this.pendingUnits.iterator();
        while (it.hasNext()) {
            IRendererUnit unit = (IRendererUnit) it.next();
            if (unit instanceof IVideoUnit) {
                ((IVideoUnit) unit).removeUser();
            }
        }
        Iterator it2 = this.pendingUnits.iterator();
        while (it2.hasNext()) {
            IRendererUnit unit2 = (IRendererUnit) it2.next();
            if (unit2 != null) {
                unit2.onDestroy();
            }
        }
        this.pendingUnits.clear();
        onPendingUnitsCleared();
    }

    /**
     * Skipped when the scene already has units. The task runs now if the renderer is initialized;
     * otherwise it waits for the first renderer size.
     */
    public final void preload() {
        ZMLog.i(TAG, "preload");
        if (!hasUnits()) {
            markPrepared();
            // Build the units off-screen and keep them paused until the scene is shown.
            runOnGLThread(new Runnable() {
                public final void run() {
                    // The offset must be set before create(), because create(..., false) keeps it.
                    // Layout is skipped here because units do not exist yet.
                    AbsVideoScene.this.setOffsetX(Integer.MIN_VALUE);
                    AbsVideoScene.this.create(AbsVideoScene.this.getRenderer().getWidth(), AbsVideoScene.this.getRenderer().getHeight(), false);
                    AbsVideoScene.this.pause();
                    // start() comes after pause(), so units start out paused. In silent mode
                    // start() is refused and the scene stays created but not started.
                    AbsVideoScene.this.start();
                }
            });
        }
    }

    /**
     * prepared is never reset in this class, so after one preload any later pause also makes this
     * true.
     */
    public final boolean isPreloaded() {
        return this.prepared && this.paused;
    }

    /**
     * A preloaded scene is only destroyed and not preloaded again. A visible scene is rebuilt at
     * its old size with the offset reset, and then started. The size is saved first because
     * destroyScene zeroes it. If a scene is both preloaded and visible, the first branch wins. A
     * scene that is neither is left unchanged.
     */
    public final void reconstruct() {
        ZMLog.d(TAG, "reconstruct");
        if (isPreloaded()) {
            destroyScene(true);
        } else if (this.visible) {
            stop();
            int savedWidth = this.width;
            int savedHeight = this.height;
            destroyScene(true);
            create(savedWidth, savedHeight, true);
            start();
        }
    }
}
