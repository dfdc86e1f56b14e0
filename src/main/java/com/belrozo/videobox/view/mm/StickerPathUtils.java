/*
 * Builds the absolute path for a downloaded sticker as files dir/stickers/fileId_fileName, or
 * returns null when there is no app context or the file id is empty.
 */
package com.belrozo.videobox.view.mm;

import android.content.Context;

import androidx.annotation.Nullable;

import com.belrozo.videobox.VideoBoxApplication;

import java.io.File;

import us.zoom.androidlib.utils.ZmStringUtils;

/** Where downloaded private stickers are stored: one file per sticker in the app's "stickers" folder. */
public final class StickerPathUtils {
    private StickerPathUtils() {
    }

    @Nullable
    public static String buildStickerPath(String fileId, String fileName) {
        Context context = VideoBoxApplication.getGlobalContext();
        if (context == null || ZmStringUtils.isEmptyOrNull(fileId)) {
            return null;
        }
        File dir = new File(context.getFilesDir(), "stickers");
        // Only the path string is built; nothing here checks or creates the stickers folder.
        return new File(dir, fileId + "_" + ZmStringUtils.safeString(fileName)).getAbsolutePath();
    }
}
