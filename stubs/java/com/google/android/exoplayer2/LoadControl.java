// Stand-in for ExoPlayer 2.8 (com.google.android.exoplayer:exoplayer), which the registry does not serve: a player the app can drive, no decoding.
package com.google.android.exoplayer2;

/**
 * Buffering policy of a player. The stand-in player buffers nothing, so this carries no members.
 */
public interface LoadControl {
}
