package com.belrozo.videobox.util;

import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.widget.TextView;

import us.zoom.androidlib.app.ZMActivity;

/** Text with a link in it. */
public final class LinkTextUtils {
    private LinkTextUtils() {
    }

    /**
     * Shows the string resource formatted with linkText; that part opens url when tapped (plain
     * text when there is no url).
     */
    public static void setLinkText(ZMActivity activity, TextView textView, int formatResId, String linkText,
                                   String url) {
        if (activity == null || textView == null) {
            return;
        }
        String text = activity.getString(formatResId, linkText);
        SpannableString spannable = new SpannableString(text);
        int start = linkText == null ? -1 : text.indexOf(linkText);
        if (start >= 0 && url != null && !url.isEmpty()) {
            spannable.setSpan(new URLSpan(url), start, start + linkText.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
        textView.setText(spannable);
    }
}
