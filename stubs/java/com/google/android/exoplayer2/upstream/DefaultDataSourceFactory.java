// Stand-in for ExoPlayer 2.8 (com.google.android.exoplayer:exoplayer), which the registry does not serve: a player the app can drive, no decoding.
package com.google.android.exoplayer2.upstream;

import android.content.Context;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Data sources that read http(s) with the given user agent, and content, file and android.resource
 * Uris through the ContentResolver. The bandwidth meter is told nothing.
 */
public final class DefaultDataSourceFactory implements DataSource.Factory {

    private final Context context;
    private final String userAgent;

    public DefaultDataSourceFactory(Context context, String userAgent, BandwidthMeter bandwidthMeter) {
        this.context = context.getApplicationContext();
        this.userAgent = userAgent;
    }

    @Override
    public DataSource createDataSource() {
        return new DataSource() {
            // Loads the whole resource in one call, while ExoPlayer's data sources are opened on a
            // DataSpec, read in chunks and closed.
            @Override
            public byte[] load(Uri uri) throws IOException {
                String scheme = uri.getScheme();
                InputStream in;
                HttpURLConnection connection = null;
                if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
                    connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
                    connection.setRequestProperty("User-Agent", userAgent);
                    // A status outside 2xx gives a plain IOException, while ExoPlayer throws
                    // HttpDataSource.InvalidResponseCodeException.
                    if (connection.getResponseCode() / 100 != 2) {
                        int code = connection.getResponseCode();
                        connection.disconnect();
                        throw new IOException("HTTP " + code + " for " + uri);
                    }
                    in = connection.getInputStream();
                } else {
                    in = context.getContentResolver().openInputStream(uri);
                    if (in == null) {
                        throw new IOException("cannot open " + uri);
                    }
                }
                try {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                    return out.toByteArray();
                } finally {
                    in.close();
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        };
    }
}
