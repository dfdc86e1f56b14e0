// Stand-in for ExoPlayer 2.8 (com.google.android.exoplayer:exoplayer), which the registry does not serve: a player the app can drive, no decoding.
package com.google.android.exoplayer2.upstream;

/** Estimates bandwidth from all transfers so far: total bits over total time. */
public final class DefaultBandwidthMeter implements BandwidthMeter, TransferListener {

    private long totalBytes;
    private long totalElapsedMs;

    @Override
    public synchronized long getBitrateEstimate() {
        return totalElapsedMs == 0 ? NO_ESTIMATE : totalBytes * 8000 / totalElapsedMs;
    }

    @Override
    public synchronized void onTransferEnd(long bytes, long elapsedMs) {
        totalBytes += bytes;
        totalElapsedMs += Math.max(1, elapsedMs);
    }
}
