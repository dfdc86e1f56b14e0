/*
 * Process-wide helper that keeps one Context and uses it for small tasks: network and email
 * checks, hiding the keyboard, device id and app version, reformatting time strings, reading files
 * as Base64 or guessing their MIME type, resolving a media Uri and placing new files. getInstance
 * must have been called once with a non-null Context before any method that uses context, because
 * the single instance starts without one.
 */
package com.it.prepbuddies.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Base64;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

public class Utilities {

    private static Utilities instance;
    private Context context;

    private Utilities() {
    }

    /**
     * Each non-null call replaces the stored Context with its application context, so no Activity
     * is kept alive; a null argument keeps the previous one.
     */
    public static synchronized Utilities getInstance(Context context) {
        if (instance == null) instance = new Utilities();
        if (context != null)
            instance.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        return instance;
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public boolean checkEmail(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public void hideKeybord(View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public String getDeviceID() {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public String getAppVersion() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public String convertTime(String date, String inFormat, String outFormat) {
        return convert(date, inFormat, outFormat, Locale.getDefault(), TimeZone.getDefault());
    }

    // Live class times: read as UTC (the 'Z') and shown in the device zone, like LiveClassesAdapter's
    // own end time (US locale).
    public String convertTimeClass(String date, String inFormat, String outFormat) {
        // Example: "10:00" with inFormat "HH:mm" is read as 10:00 UTC and, on a device at
        // UTC+05:30, formatted as "15:30".
        return convert(date, inFormat, outFormat, Locale.US, TimeZone.getTimeZone("UTC"));
    }

    private String convert(String date, String inFormat, String outFormat, Locale locale, TimeZone zone) {
        try {
            SimpleDateFormat in = new SimpleDateFormat(inFormat, locale);
            in.setTimeZone(zone);
            return new SimpleDateFormat(outFormat, locale).format(in.parse(date));
        } catch (Exception e) {
            // Any parse error, including a null date or a bad pattern, returns the input
            // unchanged.
            return date;
        }
    }

    public String readFileAsBase64String(String path) throws Exception {
        File file = new File(path);
        // The whole file is read into one buffer sized from its length; a missing file throws
        // FileNotFoundException on the next line.
        byte[] data = new byte[(int) file.length()];
        InputStream in = new FileInputStream(file);
        try {
            int off = 0;
            // read may return fewer bytes than asked for, so the loop repeats until the buffer is
            // full or the stream ends.
            for (int n; off < data.length && (n = in.read(data, off, data.length - off)) != -1; ) off += n;
        } finally {
            in.close();
        }
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    // The MIME type from the file's first bytes, else from its name.
    public String autoDetectMimeType(String path) throws Exception {
        String type;
        // guessContentTypeFromStream needs mark/reset support, which BufferedInputStream provides
        // and FileInputStream lacks.
        InputStream in = new BufferedInputStream(new FileInputStream(path));
        try {
            type = URLConnection.guessContentTypeFromStream(in);
        } finally {
            in.close();
        }
        // Both guesses can fail, so the result may be null.
        return type != null ? type : URLConnection.guessContentTypeFromName(path);
    }

    // File path behind a gallery/camera Uri, or null when none is known.
    public String getAbsolutePath(Uri uri) {
        if ("file".equals(uri.getScheme())) return uri.getPath();
        String[] projection = {MediaStore.Images.Media.DATA};
        // Otherwise the content resolver is asked for the MediaStore DATA column; a provider
        // without that column makes getColumnIndexOrThrow throw IllegalArgumentException.
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
        if (cursor == null) return null;
        try {
            return cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndexOrThrow(projection[0])) : null;
        } finally {
            cursor.close();
        }
    }

    // A file named fileName in dir (e.g. "/DCIM/COMPRESS") under the app's external files folder.
    public File getNewFile(String dir, String fileName) {
        File root = context.getExternalFilesDir(null);
        // getExternalFilesDir returns null when external storage is unavailable, so the internal
        // files folder is used instead.
        File folder = new File(root != null ? root : context.getFilesDir(), dir);
        folder.mkdirs();
        // Only the folders are created; the file itself does not exist until the caller writes it.
        return new File(folder, fileName);
    }
}
