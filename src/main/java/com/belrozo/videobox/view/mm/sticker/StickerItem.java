/*
 * Holds one entry of a sticker page, tagged with one of the TYPE_ constants, and the type decides
 * which of its fields carry data. Each public constructor sets the type together with its field,
 * so the type is fixed at creation and never left at TYPE_NONE. Only the uploading path and status
 * of a remote sticker can change afterwards.
 */
package com.belrozo.videobox.view.mm.sticker;

import com.belrozo.videobox.util.StickerResources.StickerResource;

public final class StickerItem {
    public static final int TYPE_NONE = 0;
    // a local sticker, tracked by local resource
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_EMPTY = 2;
    /**
     * a private sticker, tracked by zoom file id
     */
    public static final int TYPE_REMOTE_ID = 3;
    public static final int TYPE_PACK = 4;

    private int type = TYPE_NONE;
    // for TYPE_IMAGE
    private StickerResource localSticker;
    // for TYPE_REMOTE_ID
    private String fileId;
    // for TYPE_REMOTE_ID
    private String uploadingPath;
    // for TYPE_REMOTE_ID
    private int status;
    private StickerPack stickerPack;

    /**
     * Private, so a TYPE_PACK item can only be created inside this class.
     */
    private StickerItem(StickerPack stickerPack) {
        this.type = TYPE_PACK;
        this.stickerPack = stickerPack;
    }

    public StickerItem(String fileId) {
        this.type = TYPE_REMOTE_ID;
        this.fileId = fileId;
    }

    public StickerItem(StickerResource localSticker) {
        this.type = TYPE_IMAGE;
        this.localSticker = localSticker;
    }

    /**
     * Used for the delete cell in LocalStickerView; all data fields stay null or 0.
     */
    public StickerItem() {
        this.type = TYPE_EMPTY;
    }

    public final int getType() {
        return type;
    }

    public final String getFileId() {
        return fileId;
    }

    public final StickerResource getLocalSticker() {
        return localSticker;
    }

    public final String getUploadingPath() {
        return uploadingPath;
    }

    public final void setUploadingPath(String uploadingPath) {
        this.uploadingPath = uploadingPath;
    }

    public final int getStatus() {
        return status;
    }

    public final void setStatus(int status) {
        this.status = status;
    }

    public final StickerPack getStickerPack() {
        return stickerPack;
    }
}
