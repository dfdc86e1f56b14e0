// Stand-in for ExoPlayer 2.8 (com.google.android.exoplayer:exoplayer), which the registry does not serve: a player the app can drive, no decoding.
package com.google.android.exoplayer2.upstream;

/** Told about each finished transfer of a DataSource. */
public interface TransferListener {

    void onTransferEnd(long bytes, long elapsedMs);
}
