// Stand-in for ExoPlayer 2.8 (com.google.android.exoplayer:exoplayer), which the registry does not serve: a player the app can drive, no decoding.
package com.google.android.exoplayer2.source.hls;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.upstream.DataSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * An HLS stream. loadTrackGroups reads the playlist: a master playlist gives one video variant per
 * #EXT-X-STREAM-INF entry (BANDWIDTH, RESOLUTION), a media playlist one variant of unknown size.
 * A failed read is tried again minLoadableRetryCount times. No load events are reported.
 */
public final class HlsMediaSource implements MediaSource {

    private static final Pattern BANDWIDTH = Pattern.compile("(?:^|,)BANDWIDTH=(\\d+)");
    private static final Pattern RESOLUTION = Pattern.compile("(?:^|,)RESOLUTION=(\\d+)x(\\d+)");

    private final Uri uri;
    private final DataSource.Factory dataSourceFactory;
    private final int minLoadableRetryCount;

    /**
     * The event handler and listener are dropped unread, while ExoPlayer posts its load events to
     * that listener on the handler.
     */
    public HlsMediaSource(Uri uri, DataSource.Factory dataSourceFactory, int minLoadableRetryCount,
                          Handler eventHandler, MediaSourceEventListener eventListener) {
        this.uri = uri;
        this.dataSourceFactory = dataSourceFactory;
        this.minLoadableRetryCount = minLoadableRetryCount;
    }

    @Override
    public Uri getUri() {
        return uri;
    }

    @Override
    public TrackGroupArray loadTrackGroups() throws IOException {
        IOException error = null;
        for (int attempt = 0; attempt <= minLoadableRetryCount; attempt++) {
            try {
                byte[] playlist = dataSourceFactory.createDataSource().load(uri);
                return new TrackGroupArray(new TrackGroup(parseVariants(new String(playlist, "UTF-8"))));
            } catch (IOException e) {
                error = e;
            }
        }
        throw error;
    }

    /**
     * Only BANDWIDTH and RESOLUTION are read. ExoPlayer's playlist parser also takes codecs, frame
     * rate and #EXT-X-MEDIA renditions.
     */
    private Format[] parseVariants(String playlist) throws IOException {
        String[] lines = playlist.split("\\r?\\n");
        if (lines.length == 0 || !lines[0].trim().startsWith("#EXTM3U")) {
            throw new IOException("not an HLS playlist: " + uri);
        }
        List<Format> formats = new ArrayList<>();
        for (int i = 0; i < lines.length; i++) {
            String line = lines[i].trim();
            if (!line.startsWith("#EXT-X-STREAM-INF:")) {
                continue;
            }
            String attributes = line.substring("#EXT-X-STREAM-INF:".length());
            String variantUri = null;
            while (variantUri == null && ++i < lines.length) {
                String next = lines[i].trim();
                if (!next.isEmpty() && !next.startsWith("#")) {
                    variantUri = next;
                }
            }
            Matcher bandwidth = BANDWIDTH.matcher(attributes);
            Matcher resolution = RESOLUTION.matcher(attributes);
            boolean sized = resolution.find();
            formats.add(new Format(variantUri,
                    bandwidth.find() ? Integer.parseInt(bandwidth.group(1)) : Format.NO_VALUE,
                    sized ? Integer.parseInt(resolution.group(1)) : Format.NO_VALUE,
                    sized ? Integer.parseInt(resolution.group(2)) : Format.NO_VALUE));
        }
        if (formats.isEmpty()) {
            formats.add(new Format(uri.toString(), Format.NO_VALUE, Format.NO_VALUE, Format.NO_VALUE));
        }
        return formats.toArray(new Format[0]);
    }
}
