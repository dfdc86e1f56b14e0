package us.zoom.androidlib.util;

import java.util.ArrayList;
import java.util.List;

/** Ordered set of listeners; {@link #getAll()} hands out a snapshot, so listeners may remove themselves while called. */
public class ListenerList {
    private final List<IListener> listeners = new ArrayList<>();

    public synchronized void add(IListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void remove(IListener listener) {
        listeners.remove(listener);
    }

    public synchronized IListener[] getAll() {
        return listeners.toArray(new IListener[0]);
    }
}
