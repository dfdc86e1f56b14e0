// Stand-in for ExoPlayer 2.8 (com.google.android.exoplayer:exoplayer), which the registry does not serve: a player the app can drive, no decoding.
package com.google.android.exoplayer2.source;

/**
 * Told about a source's loads. The app attaches none, so the stand-in reports nothing and this
 * carries no members.
 */
public interface MediaSourceEventListener {
}
