/*
 * Holds forum categories as a four-level read-only tree: a category lists subcategories, each
 * subcategory lists subjects, and each subject lists topics. Every level carries an id, a label
 * and its own totalPost string. Counts are kept as text, so callers parse them before doing
 * arithmetic. There are no setters, so the fields are filled only reflectively, and each list
 * getter can return null.
 */
package com.it.prepbuddies.dto;

import java.util.List;

public class ForumDTO {

    private String categoryId;
    private String categoryTitle;
    /**
     * Post count as text, for example "12"; Integer.parseInt turns that into 12 and throws on null
     * or non-numeric text.
     */
    private String totalPost;
    private List<Subcategory> subcategories;

    public String getCategoryId() {
        return categoryId;
    }

    public String getCategoryTitle() {
        return categoryTitle;
    }

    public String getTotalPost() {
        return totalPost;
    }

    public List<Subcategory> getSubcategories() {
        return subcategories;
    }

    public static class Subcategory {
        private String id;
        private String title;
        private String totalPost;
        private List<Subject> subjects;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getTotalPost() {
            return totalPost;
        }

        public List<Subject> getSubjects() {
            return subjects;
        }
    }

    public static class Subject {
        private String id;
        private String name;
        private String totalPost;
        private List<Topic> topics;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getTotalPost() {
            return totalPost;
        }

        public List<Topic> getTopics() {
            return topics;
        }
    }

    public static class Topic {
        private String id;
        private String title;
        private String totalPost;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getTotalPost() {
            return totalPost;
        }
    }
}
