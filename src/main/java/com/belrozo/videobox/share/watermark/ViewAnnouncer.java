package com.belrozo.videobox.share.watermark;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.ConfMgr;

import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.androidlib.utils.ZmUIUtils;

/** The watermark drawn over shared content: the own participant's name, tiled across the scene. */
public final class ViewAnnouncer {
    private ViewAnnouncer() {
    }

    /** The watermark text (the own screen name), or null outside a meeting. */
    @Nullable
    public static String getShareText() {
        CmmUser myself = ConfMgr.getInstance().getMyself();
        return myself == null ? null : myself.getScreenName();
    }

    /** A width x height bitmap with the share text tiled in the colour resource; null when there is nothing to draw. */
    @Nullable
    public static Bitmap createShareTextBitmap(int width, int height, int colorResId) {
        String text = getShareText();
        Context context = VideoBoxApplication.getGlobalContext();
        if (ZmStringUtils.isEmptyOrNull(text) || context == null || width <= 0 || height <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(ContextCompat.getColor(context, colorResId));
        paint.setTextSize(ZmUIUtils.dip2px(context, 16));
        int stepX = (int) paint.measureText(text) + ZmUIUtils.dip2px(context, 48);
        int stepY = ZmUIUtils.dip2px(context, 96);
        for (int y = stepY / 2; y < height; y += stepY) {
            for (int x = 0; x < width; x += stepX) {
                canvas.drawText(text, x, y, paint);
            }
        }
        return bitmap;
    }
}
