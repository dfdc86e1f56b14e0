/* Plain stand-in for the native meeting engine (not rebuilt here): the messenger's file store.
 * Holds the files put in with addFile, keyed by web file id. */
package com.belrozo.videobox.ptapp.mm;

import java.util.HashMap;
import java.util.Map;

public class MMFileContentMgr {
    private final Map<String, ZoomFile> files = new HashMap<>();

    public void addFile(String webFileId, ZoomFile file) {
        files.put(webFileId, file);
    }

    public ZoomFile getFileWithWebFileID(String webFileId) {
        return webFileId == null ? null : files.get(webFileId);
    }

    public void destroyFileObject(ZoomFile file) {
    }
}
