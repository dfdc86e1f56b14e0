/* Plain stand-in for the native meeting engine (not rebuilt here): the engine's key/value configuration
 * store, one store per config name. Values live in memory for the life of the process. */
package com.belrozo.cmmlib;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class AppContext {
    public static final String APP_NAME_CHAT = "chat";

    private static final Map<String, Map<String, String>> stores = new HashMap<>();
    private static Context appContext;

    private final String name;

    public AppContext(String name) {
        this.name = name;
    }

    public static void initialize(Context context) {
        appContext = context;
    }

    public boolean setKeyValue(String key, String value, String appName) {
        if (key == null) {
            return false;
        }
        synchronized (stores) {
            Map<String, String> store = stores.get(name + "/" + appName);
            if (store == null) {
                store = new HashMap<>();
                stores.put(name + "/" + appName, store);
            }
            store.put(key, value);
        }
        return true;
    }
}
