/*
 * Turns the current meeting's participants into filterable list rows. reloadAll asks a subclass to
 * map each user to an item or skip it, sorts the items by screen name with a locale collator, then
 * applyFilter copies the matches into the shown list and notifies the list view. allItems is the
 * full sorted set and shownItems the filtered view of it that getCount, getItem and getView read.
 * setFilter only re-filters and does not reread the users, so reloadAll must run for participant
 * changes to appear.
 */
package com.belrozo.videobox.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.ConfMgr;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import us.zoom.androidlib.utils.ZmLocaleUtils;
import us.zoom.videomeetings.R;

/**
 * The participants of the current meeting as list rows, sorted by name; {@link #setFilter} keeps
 * the rows whose name contains the text (case-insensitive). Subclasses decide which participants
 * are listed, as which item, and which row is shown as chosen.
 */
public abstract class SelectParticipantsAdapter extends BaseAdapter {
    protected final Context context;
    private final List<Object> allItems = new ArrayList<>();
    private final List<Object> shownItems = new ArrayList<>();
    private String filter = "";

    protected SelectParticipantsAdapter(Context context) {
        this.context = context;
    }

    /** The item listed for this participant, or null when the participant is not listed. */
    protected abstract Object createItem(CmmUser user);

    protected abstract String getScreenName(Object item);

    protected boolean isItemSelected(Object item) {
        return false;
    }

    /** Rebuilds the rows from the meeting's participants. */
    public void reloadAll() {
        allItems.clear();
        for (CmmUser user : ConfMgr.getInstance().getUsers()) {
            Object item = createItem(user);
            if (item != null) {
                allItems.add(item);
            }
        }
        // The collator orders names by the app's locale rules rather than raw character codes;
        // null names sort as empty strings through name().
        final Collator collator = Collator.getInstance(ZmLocaleUtils.getLocalDefault());
        Collections.sort(allItems, (a, b) -> collator.compare(name(a), name(b)));
        applyFilter();
    }

    public void setFilter(String filter) {
        // The filter is stored trimmed and lowercased, so applyFilter only has to lowercase the
        // names; for example " Ann " becomes "ann" and matches "Joanna".
        this.filter = filter == null ? "" : filter.trim().toLowerCase(Locale.getDefault());
        applyFilter();
    }

    private void applyFilter() {
        shownItems.clear();
        for (Object item : allItems) {
            // An empty filter keeps every item, so shownItems then equals allItems.
            if (filter.isEmpty() || name(item).toLowerCase(Locale.getDefault()).contains(filter)) {
                shownItems.add(item);
            }
        }
        notifyDataSetChanged();
    }

    private String name(Object item) {
        String name = getScreenName(item);
        return name == null ? "" : name;
    }

    @Override
    public int getCount() {
        return shownItems.size();
    }

    @Override
    public Object getItem(int position) {
        // Out-of-range positions give null rather than throwing.
        return position >= 0 && position < shownItems.size() ? shownItems.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        // The list view may hand back a recycled row, so both the name and the selection mark are
        // set on every call.
        if (row == null) {
            row = LayoutInflater.from(context).inflate(R.layout.zm_select_participants_item, parent, false);
        }
        Object item = getItem(position);
        ((TextView) row.findViewById(R.id.txtScreenName)).setText(name(item));
        row.findViewById(R.id.imgSelected).setVisibility(isItemSelected(item) ? View.VISIBLE : View.INVISIBLE);
        return row;
    }
}
