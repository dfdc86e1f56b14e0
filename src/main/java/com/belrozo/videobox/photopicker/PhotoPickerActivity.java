/*
 * Opens the system content picker for images, wrapped in a chooser that also offers the camera
 * when asked, and turns what comes back into a list of strings for its caller. onCreate reads the
 * limit and launches the picker only on first creation. onActivityResult takes up to maxCount URIs
 * from the clip data, else the single data URI, else a camera thumbnail saved as a JPEG in the
 * cache directory, then sets the result and finishes. An empty list is reported as
 * RESULT_CANCELED.
 */
package com.belrozo.videobox.photopicker;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import us.zoom.androidlib.util.ZMLog;

/**
 * Lets the user choose photos in the system's content picker (and, when asked, take one with the
 * camera) and hands them back: RESULT_OK with {@link #KEY_SELECTED_PHOTOS} (content URIs, or the
 * path of a camera shot saved in the cache), else RESULT_CANCELED.
 */
public class PhotoPickerActivity extends Activity {
    public static final String KEY_SELECTED_PHOTOS = "SELECTED_PHOTOS";
    public static final String EXTRA_MAX_COUNT = "MAX_COUNT";
    public static final String EXTRA_SHOW_CAMERA = "SHOW_CAMERA";
    public static final String EXTRA_SHOW_GIF = "SHOW_GIF";
    private static final String TAG = "PhotoPickerActivity";
    private static final int REQUEST_PICK = 1;

    private int maxCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Values of 0 or below become 1, e.g. 0 gives a single pick while 5 allows a multiple
        // selection.
        maxCount = Math.max(1, getIntent().getIntExtra(EXTRA_MAX_COUNT, 1));
        // After recreation the picker started earlier is still open and its result still arrives
        // here, so launching again would open a second one.
        if (savedInstanceState != null) {
            return;
        }
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.addCategory(Intent.CATEGORY_OPENABLE);
        pick.setType("image/*");
        if (!getIntent().getBooleanExtra(EXTRA_SHOW_GIF, false)) {
            // Without GIFs the broad image type is narrowed to the listed static formats.
            pick.putExtra(Intent.EXTRA_MIME_TYPES, new String[] {"image/jpeg", "image/png", "image/webp", "image/bmp"});
        }
        pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxCount > 1);
        Intent start = pick;
        if (getIntent().getBooleanExtra(EXTRA_SHOW_CAMERA, false)) {
            // The chooser shows the picker alongside a camera capture intent as an extra starting
            // option.
            start = Intent.createChooser(pick, null);
            start.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[] {new Intent(MediaStore.ACTION_IMAGE_CAPTURE)});
        }
        startActivityForResult(start, REQUEST_PICK);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK) {
            return;
        }
        ArrayList<String> photos = new ArrayList<>();
        if (resultCode == RESULT_OK && data != null) {
            ClipData clip = data.getClipData();
            if (clip != null) {
                // Stops once maxCount is reached, e.g. a limit of 2 with 4 items returns the first
                // two; items without a URI are skipped and do not count.
                for (int i = 0; i < clip.getItemCount() && photos.size() < maxCount; i++) {
                    Uri uri = clip.getItemAt(i).getUri();
                    if (uri != null) {
                        photos.add(uri.toString());
                    }
                }
            } else if (data.getData() != null) {
                photos.add(data.getData().toString());
            } else if (data.getParcelableExtra("data") instanceof Bitmap) {
                String path = saveCameraShot((Bitmap) data.getParcelableExtra("data"));
                if (path != null) {
                    photos.add(path);
                }
            }
        }
        if (photos.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putStringArrayListExtra(KEY_SELECTED_PHOTOS, photos));
        }
        finish();
    }

    private String saveCameraShot(Bitmap bitmap) {
        // The name uses the current time in milliseconds; on an IOException null is returned and
        // the caller drops the shot.
        File file = new File(getCacheDir(), "photo_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            ZMLog.e(TAG, e, "cannot save the camera shot");
            return null;
        }
    }
}
