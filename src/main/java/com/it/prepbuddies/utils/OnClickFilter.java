package com.it.prepbuddies.utils;

/**
 * A filter choice (list name and the chosen id) handed to the host activity.
 */
public interface OnClickFilter {
    void onFilterClick(String listName, String id);
}
