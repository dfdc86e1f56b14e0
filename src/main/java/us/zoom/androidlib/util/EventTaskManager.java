package us.zoom.androidlib.util;

import android.os.Handler;
import android.os.Looper;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Runs queued actions on the main thread against its owner while the owner is active (resumed).
 * Actions pushed while the owner is inactive wait until it becomes active again. A pending action
 * with the same id is replaced, so repeated requests collapse into one run.
 */
public class EventTaskManager {
    private final IUIElement owner;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, EventAction> pending = new LinkedHashMap<>();
    private boolean active;

    public EventTaskManager(IUIElement owner) {
        this.owner = owner;
    }

    public void pushLater(String id, EventAction action) {
        if (action == null) {
            return;
        }
        synchronized (pending) {
            pending.remove(id);
            pending.put(id, action);
        }
        if (active) {
            handler.post(this::runPending);
        }
    }

    /** Called by the owner when it becomes active (true) or inactive (false). */
    public void setActive(boolean active) {
        this.active = active;
        if (active) {
            handler.post(this::runPending);
        }
    }

    private void runPending() {
        while (active) {
            EventAction next;
            synchronized (pending) {
                if (pending.isEmpty()) {
                    return;
                }
                String id = pending.keySet().iterator().next();
                next = pending.remove(id);
            }
            next.run(owner);
        }
    }
}
