package com.belrozo.videobox.confapp.meeting.optimize;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Collects the participant-list user events that arrive in a burst and hands them on in one go:
 * the events received within {@link #BATCH_DELAY_MS} are passed per action as a small batch, or,
 * past {@link #SMALL_BATCH_MAX} users, as one request to refresh the whole list. Events are only
 * taken between {@link #start()} and {@link #end()}; they may arrive on any thread, the call back
 * runs on the main thread.
 */
public class ZMConfPListUserEventPolicy {
    public static final int BATCH_DELAY_MS = 200;
    public static final int SMALL_BATCH_MAX = 50;

    public interface CallBack {
        void onRefreshAll(boolean onlyCurrentPanelist);

        void onSmallBatchUsers(int action, Collection<String> nodeIds);

        void onPerformExtraActionForUsers(int requestCode, Collection<String> nodeIds);

        boolean isSelectAllEnabled();

        boolean isInviteAllowed();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<Integer, Set<String>> pending = new LinkedHashMap<>();
    private CallBack callBack;
    private boolean started;

    private final Runnable flushRunnable = this::flush;

    public void setmCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    public synchronized void start() {
        started = true;
    }

    public synchronized void end() {
        started = false;
        pending.clear();
        handler.removeCallbacks(flushRunnable);
    }

    public synchronized void onReceiveUserEvent(int action, long nodeId) {
        if (!started) {
            return;
        }
        boolean first = pending.isEmpty();
        Set<String> nodes = pending.get(action);
        if (nodes == null) {
            nodes = new LinkedHashSet<>();
            pending.put(action, nodes);
        }
        nodes.add(String.valueOf(nodeId));
        if (first) {
            handler.postDelayed(flushRunnable, BATCH_DELAY_MS);
        }
    }

    private void flush() {
        Map<Integer, Set<String>> batch;
        CallBack cb;
        synchronized (this) {
            if (!started || pending.isEmpty()) {
                return;
            }
            batch = new LinkedHashMap<>(pending);
            pending.clear();
            cb = callBack;
        }
        if (cb == null) {
            return;
        }
        int total = 0;
        for (Set<String> nodes : batch.values()) {
            total += nodes.size();
        }
        if (total > SMALL_BATCH_MAX) {
            cb.onRefreshAll(false);
            return;
        }
        for (Map.Entry<Integer, Set<String>> entry : batch.entrySet()) {
            cb.onSmallBatchUsers(entry.getKey(), new ArrayList<>(entry.getValue()));
        }
    }
}
