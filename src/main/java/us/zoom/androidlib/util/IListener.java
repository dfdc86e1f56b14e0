package us.zoom.androidlib.util;

/** Marker for the listeners kept in a {@link ListenerList}. */
public interface IListener {
}
