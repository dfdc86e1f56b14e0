/* Plain stand-in for the native meeting engine (not rebuilt here): the dispatcher of IM callbacks
 * (answers of the local contact search) to the screens. */
package com.belrozo.videobox.ptapp;

import java.util.List;

import us.zoom.androidlib.util.IListener;
import us.zoom.androidlib.util.ListenerList;

public class IMCallbackUI {
    private static final IMCallbackUI instance = new IMCallbackUI();
    private final ListenerList listeners = new ListenerList();

    public interface IIMCallbackUIListener extends IListener {
        void Indicate_LocalSearchContactResponse(String keyword, List<String> jids);
    }

    public static class SimpleIMCallbackUIListener implements IIMCallbackUIListener {
        @Override
        public void Indicate_LocalSearchContactResponse(String keyword, List<String> jids) {
        }
    }

    public static IMCallbackUI getInstance() {
        return instance;
    }

    public void addListener(IIMCallbackUIListener listener) {
        listeners.add(listener);
    }

    public void removeListener(IIMCallbackUIListener listener) {
        listeners.remove(listener);
    }

    public void dispatchLocalSearchContactResponse(String keyword, List<String> jids) {
        for (IListener l : listeners.getAll()) {
            ((IIMCallbackUIListener) l).Indicate_LocalSearchContactResponse(keyword, jids);
        }
    }
}
