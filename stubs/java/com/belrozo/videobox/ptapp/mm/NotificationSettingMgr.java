/* Plain stand-in for the native meeting engine (not rebuilt here): the "receive notifications" settings:
 * the keywords and the people whose messages always notify. Starts empty. */
package com.belrozo.videobox.ptapp.mm;

import java.util.ArrayList;
import java.util.List;

public class NotificationSettingMgr {
    private final List<String> keywords = new ArrayList<>();
    private final List<String> persons = new ArrayList<>();

    public List<String> getKeywordSetting() {
        return new ArrayList<>(keywords);
    }

    public boolean applyKeyword(List<String> added, List<String> removed) {
        apply(keywords, added, removed);
        return true;
    }

    public List<String> getPersonSetting() {
        return new ArrayList<>(persons);
    }

    public boolean applyPersonSetting(List<String> added, List<String> removed) {
        apply(persons, added, removed);
        return true;
    }

    private static void apply(List<String> target, List<String> added, List<String> removed) {
        if (removed != null) {
            target.removeAll(removed);
        }
        if (added != null) {
            for (String item : added) {
                if (!target.contains(item)) {
                    target.add(item);
                }
            }
        }
    }
}
