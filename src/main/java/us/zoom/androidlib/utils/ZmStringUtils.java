package us.zoom.androidlib.utils;

import android.text.Spanned;

import java.lang.reflect.Array;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/** String helpers of the meeting library. */
public final class ZmStringUtils {
    private ZmStringUtils() {
    }

    public static String safeString(String s) {
        return s == null ? "" : s;
    }

    public static boolean isEmptyOrNull(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isSameString(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    /** The spans of the given kind, ordered by their start in the text. */
    public static <T> T[] getSortedSpans(Spanned text, Class<T> kind) {
        if (text == null) {
            @SuppressWarnings("unchecked")
            T[] none = (T[]) Array.newInstance(kind, 0);
            return none;
        }
        T[] spans = text.getSpans(0, text.length(), kind);
        Arrays.sort(spans, (a, b) -> Integer.compare(text.getSpanStart(a), text.getSpanStart(b)));
        return spans;
    }

    /** UTF-8 bytes of the characters; the characters are overwritten with zeros afterwards. */
    public static byte[] charArray2UTF8ByteArrayWithClearance(char[] chars) {
        if (chars == null) {
            return null;
        }
        ByteBuffer buffer = StandardCharsets.UTF_8.encode(CharBuffer.wrap(chars));
        byte[] bytes = new byte[buffer.remaining()];
        buffer.get(bytes);
        if (buffer.hasArray()) {
            Arrays.fill(buffer.array(), (byte) 0);
        }
        Arrays.fill(chars, '\0');
        return bytes;
    }
}
