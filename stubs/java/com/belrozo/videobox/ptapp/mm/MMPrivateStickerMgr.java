/* Plain stand-in for the native meeting engine (not rebuilt here): the user's private stickers.
 * Holds the stickers put in with addSticker and records download requests. */
package com.belrozo.videobox.ptapp.mm;

import com.belrozo.videobox.ptapp.IMProtos;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MMPrivateStickerMgr {
    private final List<IMProtos.StickerInfo> stickers = new ArrayList<>();
    private final Map<String, String> downloads = new LinkedHashMap<>();

    public void addSticker(IMProtos.StickerInfo sticker) {
        stickers.add(sticker);
    }

    public IMProtos.StickerInfoList getStickers() {
        return new IMProtos.StickerInfoList(stickers);
    }

    /** Records the request and returns its id ("" for a missing file id or path). */
    public String downloadSticker(String fileId, String path) {
        if (fileId == null || fileId.isEmpty() || path == null || path.isEmpty()) {
            return "";
        }
        String reqId = "download-" + (downloads.size() + 1);
        downloads.put(reqId, fileId + "->" + path);
        return reqId;
    }

    /** Send states of a private sticker (StickerInfo.getStatus()). */
    public static final int STICKER_STATUS_UPLOADING = 1;
    public static final int STICKER_STATUS_UPLOADED = 2;
    public static final int STICKER_STATUS_UPLOAD_FAILED = 3;
}
