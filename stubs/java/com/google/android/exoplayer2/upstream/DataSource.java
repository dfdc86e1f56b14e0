// Stand-in for ExoPlayer 2.8 (com.google.android.exoplayer:exoplayer), which the registry does not serve: a player the app can drive, no decoding.
package com.google.android.exoplayer2.upstream;

import android.net.Uri;

import java.io.IOException;

/** Reads the data at a Uri. */
public interface DataSource {

    interface Factory {
        DataSource createDataSource();
    }

    byte[] load(Uri uri) throws IOException;
}
