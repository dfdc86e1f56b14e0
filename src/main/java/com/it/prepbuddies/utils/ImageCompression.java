package com.it.prepbuddies.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shrinks a picked or cropped image for upload: at most 612 x 816 pixels (either orientation),
 * turned upright from its EXIF orientation, written as JPEG at quality 80.
 */
public class ImageCompression {

    private static final float MAX_WIDTH = 612f;
    private static final float MAX_HEIGHT = 816f;

    /**
     * @return destPath, which then holds the compressed JPEG
     * @throws IOException when srcPath is not a readable image or destPath cannot be written
     */
    public String compressImage(String srcPath, String destPath) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, options);
        int width = options.outWidth;
        int height = options.outHeight;
        if (width <= 0 || height <= 0) {
            throw new IOException("not an image: " + srcPath);
        }

        // Portrait and landscape images get the same limits, turned to match.
        float maxW = width <= height ? MAX_WIDTH : MAX_HEIGHT;
        float maxH = width <= height ? MAX_HEIGHT : MAX_WIDTH;
        float scale = Math.min(1f, Math.min(maxW / width, maxH / height));
        int targetW = Math.max(1, Math.round(width * scale));
        int targetH = Math.max(1, Math.round(height * scale));

        options.inSampleSize = calculateInSampleSize(width, height, targetW, targetH);
        options.inJustDecodeBounds = false;
        Bitmap sampled = BitmapFactory.decodeFile(srcPath, options);
        if (sampled == null) {
            throw new IOException("cannot decode " + srcPath);
        }

        Matrix matrix = new Matrix();
        matrix.postScale((float) targetW / sampled.getWidth(), (float) targetH / sampled.getHeight());
        int rotation = exifRotation(srcPath);
        if (rotation != 0) {
            matrix.postRotate(rotation);
        }
        Bitmap result = Bitmap.createBitmap(sampled, 0, 0, sampled.getWidth(), sampled.getHeight(), matrix, true);

        File dest = new File(destPath);
        File parent = dest.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        FileOutputStream out = new FileOutputStream(dest);
        try {
            result.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } finally {
            out.close();
        }
        return destPath;
    }

    /**
     * The largest power of two that keeps the decoded size at or above the target size.
     */
    private int calculateInSampleSize(int width, int height, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        while (width / (inSampleSize * 2) >= reqWidth && height / (inSampleSize * 2) >= reqHeight) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }

    private int exifRotation(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }
}
