package us.zoom.androidlib.util;

/** A piece of UI work queued on an {@link EventTaskManager}; it runs against the manager's owner. */
public abstract class EventAction {
    private final String name;

    public EventAction(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public abstract void run(IUIElement ui);
}
