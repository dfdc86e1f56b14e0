/*
 * Keeps contact chips in an EditText's text: each chip is the contact's label covered by a
 * SelectedContactSpan, sometimes also by a ClickableSpan, and is found again through the item id
 * held by that span. New chips go right after the last existing chip, so they keep their order
 * ahead of any typed text; removing a chip deletes its spans and its label.
 */
package com.belrozo.videobox.util;

import android.content.Context;
import android.text.Editable;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.widget.EditText;

import com.belrozo.videobox.view.SelectedContactSpan;
import com.belrozo.videobox.view.mm.MMSelectContactsListItem;

import us.zoom.androidlib.utils.ZmStringUtils;

/**
 * The chips of the chosen contacts in a text field: each chip covers the contact's name, chips
 * stand one after the other before any typed text, and are told apart by the item id.
 */
public final class SelectedContactsSpanUtils {
    private SelectedContactsSpanUtils() {
    }

    /** Adds the item's chip (when selected and not there yet) or removes it (when not selected). */
    public static void updateSelection(Context context, EditText edit, boolean selected, MMSelectContactsListItem item) {
        if (context == null || edit == null || item == null) {
            return;
        }
        // The lookup before inserting keeps at most one chip per item id.
        SelectedContactSpan existing = find(edit.getText(), item.getItemId());
        if (selected) {
            if (existing == null) {
                insertChip(context, edit, item, null);
            }
        } else if (existing != null) {
            removeChip(edit.getText(), existing);
        }
    }

    /** Adds (or replaces) the item's chip; tapping it runs onClick. */
    public static void addClickableItem(Context context, EditText edit, MMSelectContactsListItem item,
                                        ClickableSpan onClick) {
        if (context == null || edit == null || item == null) {
            return;
        }
        // The old chip is removed first, so the replacement lands at the end of the remaining
        // chips.
        SelectedContactSpan existing = find(edit.getText(), item.getItemId());
        if (existing != null) {
            removeChip(edit.getText(), existing);
        }
        insertChip(context, edit, item, onClick);
        // Taps on a ClickableSpan are delivered only with a LinkMovementMethod set on the field.
        edit.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private static SelectedContactSpan find(Editable text, String itemId) {
        // Returns the first chip whose item id matches; chips whose span has no item are skipped.
        for (SelectedContactSpan span : text.getSpans(0, text.length(), SelectedContactSpan.class)) {
            if (span.getItem() != null && ZmStringUtils.isSameString(span.getItem().getItemId(), itemId)) {
                return span;
            }
        }
        return null;
    }

    private static void insertChip(Context context, EditText edit, MMSelectContactsListItem item,
                                   ClickableSpan onClick) {
        Editable text = edit.getText();
        SelectedContactSpan[] chips = ZmStringUtils.getSortedSpans(text, SelectedContactSpan.class);
        // Inserts after the last sorted chip, e.g. chips "Ann" at 0 to 3 and "Bob" at 3 to 6
        // followed by typed "x" put the new chip at 6, before the "x".
        int at = chips.length == 0 ? 0 : text.getSpanEnd(chips[chips.length - 1]);
        // Uses the screen name, else the item id; when both are empty a single space is used, so
        // the chip still covers one character that removeChip can delete.
        String label = ZmStringUtils.isEmptyOrNull(item.getScreenName())
                ? ZmStringUtils.safeString(item.getItemId()) : item.getScreenName();
        if (label.isEmpty()) {
            label = " ";
        }
        text.insert(at, label);
        text.setSpan(new SelectedContactSpan(context, item), at, at + label.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (onClick != null) {
            text.setSpan(onClick, at, at + label.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    private static void removeChip(Editable text, SelectedContactSpan chip) {
        int start = text.getSpanStart(chip);
        int end = text.getSpanEnd(chip);
        text.removeSpan(chip);
        // Only click spans lying wholly inside the chip's range are removed, so a neighbouring
        // chip's span that merely touches the boundary is kept.
        for (ClickableSpan click : text.getSpans(start, end, ClickableSpan.class)) {
            if (text.getSpanStart(click) >= start && text.getSpanEnd(click) <= end) {
                text.removeSpan(click);
            }
        }
        // getSpanStart returns -1 for a span no longer attached, so text is deleted only for a
        // real, non-empty range.
        if (start >= 0 && end > start) {
            text.delete(start, end);
        }
    }
}
