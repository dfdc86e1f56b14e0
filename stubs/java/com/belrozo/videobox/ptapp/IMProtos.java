/* Plain stand-in for the native meeting engine (not rebuilt here): the messenger's protobuf messages, as plain values. */
package com.belrozo.videobox.ptapp;

import java.util.ArrayList;
import java.util.List;

public final class IMProtos {
    private IMProtos() {
    }

    public static final class StickerInfo {
        private final String fileId;
        private final String uploadingPath;
        private final int status;

        public StickerInfo(String fileId, String uploadingPath, int status) {
            this.fileId = fileId;
            this.uploadingPath = uploadingPath;
            this.status = status;
        }

        public String getFileId() {
            return fileId;
        }

        public String getUploadingPath() {
            return uploadingPath;
        }

        public int getStatus() {
            return status;
        }
    }

    public static final class StickerInfoList {
        private final List<StickerInfo> stickers;

        public StickerInfoList(List<StickerInfo> stickers) {
            this.stickers = new ArrayList<>(stickers);
        }

        public int getStickersCount() {
            return stickers.size();
        }

        public StickerInfo getStickers(int index) {
            return stickers.get(index);
        }
    }
}
