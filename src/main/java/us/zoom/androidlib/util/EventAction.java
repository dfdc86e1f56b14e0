package us.zoom.androidlib.util;

/** A piece of UI work queued on an {@link EventTaskManager}; it runs against the manager's owner. */
public abstract class EventAction {
    /** The name labels the work at the caller only; nothing reads it. */
    public EventAction(String name) {
    }

    public abstract void run(IUIElement ui);
}
