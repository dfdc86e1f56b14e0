/*
 * Places a ListView and a vertical index bar in a horizontal layout and keeps the bar in step with
 * the adapter. setAdapter moves the DataSetObserver to the new adapter. Data changes, category
 * titles, the enabled flag and onResume all lead to rebuildIndex, which discards and recreates
 * every index label. Each label's click handler captures its row, so labels must be rebuilt
 * whenever rows move.
 */
package us.zoom.androidlib.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * A list with an index bar beside it: one entry per first letter of the rows (the row item's
 * text; anything not a letter counts as '#'), tapping an entry jumps to the first such row. The
 * bar is shown only while quick search is enabled; {@link #setCategoryTitle} gives an entry
 * another label (null: the letter itself).
 */
public class QuickSearchListView extends LinearLayout {
    private final ListView listView;
    private final LinearLayout indexBar;
    /**
     * Holds per-character label overrides. A stored null falls back to the character itself.
     */
    private final Map<Character, String> categoryTitles = new HashMap<>();
    private ListAdapter adapter;
    private boolean quickSearchEnabled = true;

    /**
     * Both notifications rebuild the bar, so it follows notifyDataSetChanged and
     * notifyDataSetInvalidated alike.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuildIndex();
        }

        @Override
        public void onInvalidated() {
            rebuildIndex();
        }
    };

    public QuickSearchListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        listView = new ListView(context);
        // Zero width with weight 1 gives the list all the width left after the bar's wrap-content
        // width.
        addView(listView, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        indexBar = new LinearLayout(context);
        indexBar.setOrientation(VERTICAL);
        indexBar.setGravity(Gravity.CENTER_VERTICAL);
        addView(indexBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public ListView getListView() {
        return listView;
    }

    public void setAdapter(ListAdapter adapter) {
        // The observer is unregistered from the old adapter first, so that adapter's changes stop
        // rebuilding this bar.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        listView.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        // The bar is also rebuilt for a null adapter, which empties and hides it.
        rebuildIndex();
    }

    public Object getItemAtPosition(int position) {
        return listView.getItemAtPosition(position);
    }

    public void setCategoryTitle(char category, String title) {
        categoryTitles.put(category, title);
        rebuildIndex();
    }

    public boolean isQuickSearchEnabled() {
        return quickSearchEnabled;
    }

    public void setQuickSearchEnabled(boolean enabled) {
        quickSearchEnabled = enabled;
        rebuildIndex();
    }

    public void onResume() {
        rebuildIndex();
    }

    private void rebuildIndex() {
        indexBar.removeAllViews();
        // LinkedHashMap keeps keys in order of first appearance, so the bar follows list order,
        // not the alphabet. Rows "banana", "Apple", "1x", "avocado" give B→0, A→1, #→2.
        Map<Character, Integer> firstRows = new LinkedHashMap<>();
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            char key = indexKey(adapter.getItem(i));
            if (!firstRows.containsKey(key)) {
                firstRows.put(key, i);
            }
        }
        // The bar is hidden when quick search is off or there are no rows. Labels are still
        // created below while it is hidden.
        indexBar.setVisibility(quickSearchEnabled && !firstRows.isEmpty() ? VISIBLE : GONE);
        for (Map.Entry<Character, Integer> entry : firstRows.entrySet()) {
            TextView label = new TextView(getContext());
            String title = categoryTitles.get(entry.getKey());
            label.setText(title != null ? title : String.valueOf(entry.getKey()));
            // The row is fixed when the bar is built, and clicking the label jumps the list to it.
            final int row = entry.getValue();
            label.setOnClickListener(v -> listView.setSelection(row));
            indexBar.addView(label);
        }
    }

    private static char indexKey(Object item) {
        // The key comes from the item's toString. Null items and blank strings count as '#'.
        String text = item == null ? "" : String.valueOf(item).trim();
        if (text.isEmpty() || !Character.isLetter(text.charAt(0))) {
            return '#';
        }
        // Upper-casing uses the default locale, so in a Turkish locale 'i' becomes 'İ', which is a
        // different key from 'I'.
        return text.substring(0, 1).toUpperCase(Locale.getDefault()).charAt(0);
    }
}
