/*
 * Singleton holding the display names from the device's contacts provider, filled by
 * reloadAllContacts and announced to listeners on the main thread. Reading needs the READ_CONTACTS
 * permission; without it, or when the query throws, the list is still replaced with what was read
 * (possibly nothing) and marked loaded. needReloadAll reports whether any load has finished.
 */
package com.belrozo.videobox.ptapp;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;

import androidx.core.content.ContextCompat;

import com.belrozo.videobox.VideoBoxApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import us.zoom.androidlib.util.ZMLog;

/**
 * The names in the phone's address book (read when the app may read contacts, else none). It is
 * loaded once on request; listeners hear on the main thread when it has been (re)loaded.
 */
public class ABContactsCache {
    private static final String TAG = "ABContactsCache";
    private static final ABContactsCache instance = new ABContactsCache();

    public interface IABContactsCacheListener {
        void onContactsCacheUpdated();
    }

    /**
     * A copy-on-write list lets listeners be added or removed, even from inside a callback, while
     * the posted loop iterates.
     */
    private final List<IABContactsCacheListener> listeners = new CopyOnWriteArrayList<>();
    private final List<String> contactNames = new ArrayList<>();
    private boolean loaded;

    public static ABContactsCache getInstance() {
        return instance;
    }

    public void addListener(IABContactsCacheListener listener) {
        // Null and repeated registrations are ignored, so each listener is called once per reload.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(IABContactsCacheListener listener) {
        listeners.remove(listener);
    }

    public synchronized boolean needReloadAll() {
        return !loaded;
    }

    /**
     * The query runs on the calling thread; false is returned only when there is no global
     * context, in which case nothing changes and no listener is called.
     */
    public boolean reloadAllContacts() {
        Context context = VideoBoxApplication.getGlobalContext();
        if (context == null) {
            return false;
        }
        List<String> names = new ArrayList<>();
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS)
                == PackageManager.PERMISSION_GRANTED) {
            try (Cursor cursor = context.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
                    new String[] {ContactsContract.Contacts.DISPLAY_NAME}, null, null, null)) {
                // The provider may return a null cursor, which yields an empty list.
                while (cursor != null && cursor.moveToNext()) {
                    names.add(cursor.getString(0));
                }
            } catch (RuntimeException e) {
                ZMLog.e(TAG, e, "cannot read the address book");
            }
        }
        // The list and the flag are swapped under the same lock that needReloadAll takes.
        synchronized (this) {
            contactNames.clear();
            contactNames.addAll(names);
            loaded = true;
        }
        // Listeners always run on the main thread, after this method has returned, whichever
        // thread called it.
        new Handler(Looper.getMainLooper()).post(() -> {
            for (IABContactsCacheListener l : listeners) {
                l.onContactsCacheUpdated();
            }
        });
        return true;
    }
}
