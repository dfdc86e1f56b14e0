package com.belrozo.videobox.photopicker.builder;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.belrozo.videobox.photopicker.PhotoPickerActivity;

/**
 * Starts the photo picker for a result: RESULT_OK with the chosen photos (content URIs or file
 * paths) in the string list extra {@link PhotoPickerActivity#KEY_SELECTED_PHOTOS}.
 */
public class PhotoPickerBuilder {
    private int photoCount = 1;
    private boolean showCamera;
    private boolean showGif;

    public PhotoPickerBuilder setPhotoCount(int count) {
        photoCount = count;
        return this;
    }

    /** Also offers taking a new photo with the camera. */
    public PhotoPickerBuilder showCamera() {
        showCamera = true;
        return this;
    }

    /** The system picker the photos are chosen in always shows a preview of them. */
    public PhotoPickerBuilder previewEnabled() {
        return this;
    }

    /** Also offers animated GIF images. */
    public PhotoPickerBuilder showGif() {
        showGif = true;
        return this;
    }

    @SuppressWarnings("deprecation")
    public void start(Fragment fragment, int requestCode) {
        Intent intent = new Intent(fragment.requireContext(), PhotoPickerActivity.class);
        intent.putExtra(PhotoPickerActivity.EXTRA_MAX_COUNT, photoCount);
        intent.putExtra(PhotoPickerActivity.EXTRA_SHOW_CAMERA, showCamera);
        intent.putExtra(PhotoPickerActivity.EXTRA_SHOW_GIF, showGif);
        fragment.startActivityForResult(intent, requestCode);
    }
}
