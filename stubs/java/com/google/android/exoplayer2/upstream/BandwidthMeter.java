// Stand-in for ExoPlayer 2.8 (com.google.android.exoplayer:exoplayer), which the registry does not serve: a player the app can drive, no decoding.
package com.google.android.exoplayer2.upstream;

/** Bandwidth estimates. The stand-in measures no transfer, so this carries no members. */
public interface BandwidthMeter {
}
