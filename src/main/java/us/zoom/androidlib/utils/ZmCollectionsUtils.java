package us.zoom.androidlib.utils;

import java.util.List;

/** Collection helpers of the meeting library. */
public final class ZmCollectionsUtils {
    private ZmCollectionsUtils() {
    }

    public static boolean isListEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }
}
