/*
 * Builds the pages of private stickers shown in the sticker picker and tracks pending sticker
 * downloads. Instances call buildCategories on construction and on refreshCategories. It reads the
 * private sticker list from PTApp, turns each entry into a TYPE_REMOTE_ID StickerItem, sorts the
 * items by file time with StickerTimeComparator and splits them into PrivateStickerView pages,
 * storing the page count in categoryCounts. Separately, static maps shared by all callers relate a
 * remote file id to its outstanding preview or local-path request id; the put methods record them,
 * the reverse lookups and removeRequest resolve a finished request, and downloadPendingSticker
 * swaps an uploading-path entry for a real download request.
 */
package com.belrozo.videobox.view.mm.sticker;

import android.content.Context;
import android.util.SparseIntArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.cmmlib.CmmTime;
import com.belrozo.videobox.ptapp.IMProtos;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.mm.MMFileContentMgr;
import com.belrozo.videobox.ptapp.mm.MMPrivateStickerMgr;
import com.belrozo.videobox.ptapp.mm.ZoomFile;
import com.belrozo.videobox.view.mm.StickerPathUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.utils.ZmCollectionsUtils;
import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.androidlib.utils.ZmUIUtils;

public final class StickerManager {
    private static final String TAG = "StickerManager";

    public static final int CATEGORY_DEFAULT = 1;
    public static final int CATEGORY_PRIVATE = 2;

    // height of each row in sticker grid view
    public static final int ROW_HEIGHT_DP = 50;
    public static final int ITEM_SIZE_DP = 70;
    /**
     * 1024 * 1024 * 8 equals 8,388,608.
     */
    public static final int MAX_PREVIEW_FILE_SIZE = 1024 * 1024 * 8;

    // map of remote sticker file id -> preview request id
    @NonNull
    private static Map<String, String> previewRequests = new HashMap<>();
    // map of remote sticker file id -> local path request id
    @NonNull
    private static Map<String, String> localPathRequests = new HashMap<>();

    /**
     * True from putPreviewRequest for this file id until removeRequest is called with its request
     * id.
     */
    public static boolean isPreviewPending(String remoteId) {
        return previewRequests.containsKey(remoteId);
    }

    public static boolean isLocalPathPending(String remoteId) {
        return localPathRequests.containsKey(remoteId);
    }

    @Nullable
    public static String getPreviewFileIdByReqId(String requestId) {
        // Linear scan over the values because the map is keyed the other way; if two files share a
        // request id, whichever entry the HashMap iterates first is returned.
        for (Map.Entry<String, String> p : previewRequests.entrySet()) {
            if (p.getValue().equals(requestId)) {
                return p.getKey();
            }
        }
        ZMLog.i(TAG, "getStickerPreviewFileIdByReqId can not find zoom file id with %s", requestId);
        return null;
    }

    @Nullable
    public static String getLocalPathFileIdByReqId(String requestId) {
        for (Map.Entry<String, String> p : localPathRequests.entrySet()) {
            if (p.getValue().equals(requestId)) {
                return p.getKey();
            }
        }
        ZMLog.i(TAG, "getStickerLocalPathFileIdByReqId can not find zoom file id with %s", requestId);
        return null;
    }

    /**
     * Removes at most one entry. A match in localPathRequests is removed and the method returns
     * before previewRequests is searched, so a request id present in both maps leaves the preview
     * entry in place. An unknown id changes nothing and is logged once per map.
     */
    public static void removeRequest(String requestId) {
        // try search in local path requests
        String fileId = getLocalPathFileIdByReqId(requestId);
        if (!ZmStringUtils.isEmptyOrNull(fileId)) {
            localPathRequests.remove(fileId);
            return;
        }
        fileId = getPreviewFileIdByReqId(requestId);
        if (!ZmStringUtils.isEmptyOrNull(fileId)) {
            previewRequests.remove(fileId);
        }
    }

    public static void putPreviewRequest(@Nullable String fileId, @Nullable String requestId) {
        // Null or empty ids are dropped silently, so the maps never hold an empty key or value,
        // which lets removeRequest treat an empty lookup result as not found.
        if (ZmStringUtils.isEmptyOrNull(fileId) || ZmStringUtils.isEmptyOrNull(requestId)) {
            return;
        }
        previewRequests.put(fileId, requestId);
    }

    public static void putLocalPathRequest(@Nullable String fileId, @Nullable String requestId) {
        if (ZmStringUtils.isEmptyOrNull(fileId) || ZmStringUtils.isEmptyOrNull(requestId)) {
            return;
        }
        localPathRequests.put(fileId, requestId);
    }

    public final int getPreviewSizePx() {
        // Converts 215 dp using this manager's context.
        return ZmUIUtils.dip2px(context, 215.0F);
    }

    public final List<StickerCategoryView> getCategories() {
        return categories;
    }

    public final int getCategoryCount(int category) {
        // SparseIntArray.get returns 0 for a key never put, so CATEGORY_DEFAULT, or any category
        // before the first build, yields 0.
        return categoryCounts.get(category);
    }

    /**
     * Returns the position of the first page whose category is CATEGORY_PRIVATE, or -1 when the
     * list is null, empty or has no such page.
     */
    public final int getPrivateCategoryIndex() {
        if (ZmCollectionsUtils.isListEmpty(categories)) {
            return -1;
        }
        for (int i = 0; i < categories.size(); i++) {
            if (categories.get(i).getCategory() == CATEGORY_PRIVATE) {
                return i;
            }
        }
        return -1;
    }

    @NonNull
    private SparseIntArray categoryCounts = new SparseIntArray();

    private List<StickerCategoryView> categories;
    private Context context;

    public StickerManager(Context context) {
        this.context = context;
        this.categories = buildCategories();
    }

    private void reloadCategories() {
        categories = buildCategories();
    }

    @NonNull
    private List<StickerCategoryView> buildCategories() {
        List<StickerCategoryView> list = new ArrayList<>();
        // With file transfer disabled no page is built, not even the empty private tab below, and
        // categoryCounts keeps whatever it held before.
        if (PTApp.getInstance().isFileTransferDisabled()) {
            return list;
        }
        {
            // private stickers are split into pages of at most getMaxStickerSize() items
            MMPrivateStickerMgr zoomPrivateStickerMgr = PTApp.getInstance().getZoomPrivateStickerMgr();
            // With no private sticker manager the list is also returned empty.
            if (zoomPrivateStickerMgr != null) {
                IMProtos.StickerInfoList stickerPacks = zoomPrivateStickerMgr.getStickers();
                // add stickers to category
                // sort first
                if (stickerPacks != null && stickerPacks.getStickersCount() > 0) {
                    ZMLog.i(TAG, "generatorAllStickerView find private stickers %d", stickerPacks.getStickersCount());
                    int categoryIndex = 0;
                    StickerCategoryView category = new PrivateStickerView(context);
                    List<StickerItem> items = new ArrayList<>();
                    for (int i = 0; i < stickerPacks.getStickersCount(); i++) {
                        IMProtos.StickerInfo stickerInfo = stickerPacks.getStickers(i);
                        // Null entries are skipped, so items can end up shorter than the reported
                        // sticker count.
                        if (stickerInfo == null) {
                            continue;
                        }
                        StickerItem item = new StickerItem(stickerInfo.getFileId());
                        item.setUploadingPath(stickerInfo.getUploadingPath());
                        item.setStatus(stickerInfo.getStatus());
                        items.add(item);
                    }
                    // sort by timestamp, oldest first
                    Collections.sort(items, new StickerTimeComparator());
                    List<StickerItem> pageItems = new ArrayList<>();
                    for (int k = 0; k < items.size(); k++) {
                        pageItems.add(items.get(k));
                        // A page is closed when it reaches the page view's maximum or at the last
                        // sticker. For example, if getMaxStickerSize() returned 20, then 45
                        // stickers with none skipped would give pages of 20, 20 and 5, and a
                        // categoryIndex of 3.
                        if (pageItems.size() >= category.getMaxStickerSize() || k == stickerPacks.getStickersCount() - 1) {
                            // stop, page is full or all sticker processed
                            category.setContent(pageItems);
                            category.setIndexInCategory(categoryIndex++);
                            list.add(category);
                            // reset for next page
                            if (k != items.size() - 1) { // only when more sticker coming
                                category = new PrivateStickerView(context);
                                pageItems = new ArrayList<>();
                            }
                        }
                    }
                    // The number of pages closed in the loop becomes the private category count.
                    categoryCounts.put(CATEGORY_PRIVATE, categoryIndex);
                } else {
                    StickerCategoryView category = new PrivateStickerView(context);
                    List<StickerItem> items = new ArrayList<>();
                    // even if there is no sticker, create an empty tab
                    category.setContent(items);
                    list.add(category);
                    // The empty tab counts as one page.
                    categoryCounts.put(CATEGORY_PRIVATE, 1);
                }
            }
        }
        return list;
    }

    public final void refreshCategories() {
        reloadCategories();
    }

    /**
     * Acts only when a local-path request keyed by fileId is recorded with uploadingPath as its
     * request id. It then asks the private sticker manager to download the file to a path built
     * from the file id and file name, and replaces that record with one whose request id is the
     * value downloadSticker returned.
     */
    public static void downloadPendingSticker(@Nullable String uploadingPath, @Nullable String fileId) {
        if (ZmStringUtils.isEmptyOrNull(uploadingPath) || ZmStringUtils.isEmptyOrNull(fileId)) {
            return;
        }
        // there is a sticker with same file id pending download
        String pending = getLocalPathFileIdByReqId(uploadingPath);
        if (ZmStringUtils.isSameString(pending, fileId)) {
            MMPrivateStickerMgr zoomPrivateStickerMgr = PTApp.getInstance().getZoomPrivateStickerMgr();
            if (zoomPrivateStickerMgr == null) {
                return;
            }
            MMFileContentMgr fileContentMgr = PTApp.getInstance().getZoomFileContentMgr();
            if (fileContentMgr == null) {
                return;
            }
            ZoomFile file = fileContentMgr.getFileWithWebFileID(fileId);
            if (file == null) {
                return;
            }
            String newPath = zoomPrivateStickerMgr.downloadSticker(pending, StickerPathUtils.buildStickerPath(fileId, file.getFileName()));
            if (ZmStringUtils.isEmptyOrNull(newPath)) {
                // The ZoomFile is released on both the failure path and the success path once its
                // file name has been read.
                fileContentMgr.destroyFileObject(file);
                return;
            }
            // Removing by uploadingPath deletes the old fileId entry, and the new request id is
            // then stored under the same file id.
            removeRequest(uploadingPath);
            putLocalPathRequest(fileId, newPath);
            fileContentMgr.destroyFileObject(file);
        }
    }

    /**
     * Orders StickerItems by the time of their file, smallest first. As a raw Comparator it casts
     * both arguments, so any other element type fails with ClassCastException.
     */
    public static final class StickerTimeComparator implements Comparator {
        @NonNull
        private Map<String, Long> timestampCache = new HashMap<>();
        @Nullable
        private MMFileContentMgr fileContentMgr = PTApp.getInstance().getZoomFileContentMgr();

        @Override
        public int compare(@Nullable Object lhs, @Nullable Object rhs) {
            return compareItems((StickerItem) lhs, (StickerItem) rhs);
        }

        private int compareItems(@Nullable StickerItem lhs, @Nullable StickerItem rhs) {
            // Null items compare as equal to anything.
            if (lhs == null || rhs == null) {
                return 0;
            }
            long lTime = getTimestamp(lhs);
            long rTime = getTimestamp(rhs);
            // The long difference is reduced to -1, 0 or 1 instead of being cast to int, so large
            // differences keep their sign; for example, 4,294,967,296 cast to int would become 0.
            long value = lTime - rTime;
            if (value > 0) {
                return 1;
            } else if (value == 0) {
                return 0;
            } else {
                return -1;
            }
        }

        private long getTimestamp(@Nullable StickerItem item) {
            if (item == null) {
                return 0L;
            }
            String id = item.getFileId();
            if (ZmStringUtils.isEmptyOrNull(id)) {
                return 0L;
            }
            Long timestampObj = timestampCache.get(id);
            if (timestampObj != null) {
                return timestampObj;
            }
            if (fileContentMgr == null) {
                return 0L;
            }
            ZoomFile file = fileContentMgr.getFileWithWebFileID(id);
            if (file == null) {
                // A file not found locally but still uploading is treated as created now, and that
                // time is cached so repeated comparisons in one sort see the same value. Without
                // an uploading path, the item gets time 0 and sorts before files with positive
                // times.
                if (!ZmStringUtils.isEmptyOrNull(item.getUploadingPath())) {
                    timestampObj = timestampCache.get(id);
                    if (timestampObj == null) {
                        timestampObj = CmmTime.getMMNow();
                        timestampCache.put(id, timestampObj);
                    }
                    return timestampObj;
                } else {
                    return 0L;
                }
            }
            long timestamp = file.getTimeStamp();
            // The time is read before the file object is destroyed and is cached afterwards.
            fileContentMgr.destroyFileObject(file);
            timestampCache.put(id, timestamp);
            return timestamp;
        }
    }
}
