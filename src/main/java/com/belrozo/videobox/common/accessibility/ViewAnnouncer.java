package com.belrozo.videobox.common.accessibility;

import android.content.Context;
import android.view.View;
import android.view.accessibility.AccessibilityManager;

/** Spoken announcements for accessibility services. */
public final class ViewAnnouncer {
    private ViewAnnouncer() {
    }

    /** Announces the text through the view when an accessibility service is on. */
    public static void announceForAccessibility(View view, CharSequence text) {
        if (view == null || text == null || text.length() == 0) {
            return;
        }
        AccessibilityManager am = (AccessibilityManager) view.getContext()
                .getSystemService(Context.ACCESSIBILITY_SERVICE);
        if (am != null && am.isEnabled()) {
            view.announceForAccessibility(text);
        }
    }
}
