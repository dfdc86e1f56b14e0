package us.zoom.androidlib.util;

/** Marker for a UI element (activity or fragment) that queued {@link EventAction}s run against. */
public interface IUIElement {
}
