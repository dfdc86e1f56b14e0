// Stand-in for the app's REST server: the forum. Categories come from the seed; posts,
// answers (comments), images, likes, per-user ratings and spam reports are kept in memory. All values are strings.
package com.it.prepbuddies.stubserver;

import static com.it.prepbuddies.stubserver.StandInServer.Fail;
import static com.it.prepbuddies.stubserver.StandInServer.Req;
import static com.it.prepbuddies.stubserver.StandInServer.env;
import static com.it.prepbuddies.stubserver.StandInServer.obj;
import static com.it.prepbuddies.stubserver.StandInServer.ok;
import static com.it.prepbuddies.stubserver.StandInServer.page;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

final class ForumApi {
    private ForumApi() {}

    static void register(StandInServer s) {
        final Data d = s.data;
        s.auth("GET", "admin/forum/category/list", r -> {
            List<Object> out = new ArrayList<>();
            for (Data.ForumNode c : d.forum) {
                List<Object> subs = new ArrayList<>();
                for (Data.ForumNode sc : c.subcategories) {
                    List<Object> subjects = new ArrayList<>();
                    for (Data.ForumNode sj : sc.subjects) {
                        List<Object> topics = new ArrayList<>();
                        for (Data.ForumNode t : sj.topics)
                            topics.add(obj("id", str(t.id), "title", t.title, "totalPost", count(d, 0, 0, 0, t.id)));
                        subjects.add(obj("id", str(sj.id), "name", sj.name, "totalPost", count(d, 0, sc.id, sj.id, 0), "topics", topics));
                    }
                    subs.add(obj("id", str(sc.id), "title", sc.title, "totalPost", count(d, c.id, sc.id, 0, 0), "subjects", subjects));
                }
                out.add(obj("categoryId", str(c.id), "categoryTitle", c.title, "totalPost", count(d, c.id, 0, 0, 0), "subcategories", subs));
            }
            return ok("Forum categories", out);
        });
        s.auth("GET", "forum/lists/forum", r -> {
            List<Object> out = new ArrayList<>();
            for (Data.Post p : newestPosts(d))
                if (is(r, "category_id", p.categoryId) && is(r, "subcategory_id", p.subcategoryId)
                        && is(r, "subject_id", p.subjectId) && is(r, "topic_id", p.topicId))
                    out.add(postJson(d, r.user, p));
            return out.isEmpty() ? env(0, "No posts found.") : page("Forum posts", out, r);
        });
        s.auth("GET", "forum/detail", r -> {
            Data.Post p = d.post(r.id("forum_id"));
            p.viewCount++;
            Map<String, Object> m = postJson(d, r.user, p);
            m.put("userTotalComment", m.remove("totalUserComment"));
            m.put("description", p.description);
            List<Object> comments = new ArrayList<>();
            for (Data.Comment c : StudyApi.head(newestComments(d, p.id), 10)) comments.add(commentJson(d, r.user, c));
            m.put("comments", comments);
            return ok("Post detail", m);
        });
        s.auth("GET", "forum/comment/list", r -> {
            List<Object> out = new ArrayList<>();
            for (Data.Comment c : newestComments(d, d.post(r.id("post_id")).id)) out.add(commentJson(d, r.user, c));
            return page("Comments", out, r);
        });
        s.auth("POST", "admin/forum/post/add", r -> {
            Data.ForumNode cat = child(d.forum, r.id("category_id"), "Category");
            Data.ForumNode sub = child(cat.subcategories, r.id("subcategory_id"), "Subcategory");
            Data.ForumNode subject = child(sub.subjects, r.id("subject_id"), "Subject");
            Data.Post p = new Data.Post();
            p.topicId = r.filter("topic_id") == 0 ? 0 : child(subject.topics, r.id("topic_id"), "Topic").id;
            p.id = d.nextId();
            p.userId = r.user.id;
            p.categoryId = cat.id;
            p.subcategoryId = sub.id;
            p.subjectId = subject.id;
            p.shortDescription = r.need("short_description");
            p.description = r.p("description");
            p.image = r.p("image").isEmpty() ? "" : d.store("forum", "post", r.p("image"), r.p("image_extension"));
            p.createdAt = Data.now();
            d.posts.add(p);
            Map<String, Object> m = ok("Your post has been added");
            m.put("item_id", str(p.id));
            return m;
        });
        s.auth("POST", "admin/forum/post/update", r -> {
            Data.Post p = d.post(r.id("post_id"));
            own(r, p.userId);
            p.shortDescription = r.need("short_description");
            p.description = r.p("description");
            if (!r.p("image").isEmpty()) {
                d.files.remove("forum/" + p.image);
                p.image = d.store("forum", "post", r.p("image"), r.p("image_extension"));
            }
            return ok("Your post has been updated");
        });
        s.auth("POST", "forum/delete/forum", r -> {
            Data.Post p = d.post(r.id("post_id"));
            own(r, p.userId);
            d.posts.remove(p);
            d.files.remove("forum/" + p.image);
            for (Data.Comment c : new ArrayList<>(d.comments)) if (c.postId == p.id) deleteComment(d, c);
            return ok("Your post has been deleted");
        });
        s.auth("POST", "forum/like/post", r -> like(d.post(r.id("post_id")).likes, r.user.id));
        s.auth("POST", "forum/comment", r -> {
            Data.Post p = d.post(r.id("post_id"));
            Data.Comment c = new Data.Comment();
            c.id = d.nextId();
            c.postId = p.id;
            c.userId = r.user.id;
            c.comment = r.p("comment");
            c.image = r.p("image").isEmpty() ? "" : d.store("forum", "answer", r.p("image"), r.p("image_extension"));
            if (c.comment.isEmpty() && c.image.isEmpty()) throw new Fail("Please write an answer or attach an image");
            c.createdAt = Data.now();
            d.comments.add(c);
            return ok("Your answer has been posted", commentJson(d, r.user, c));
        });
        s.auth("POST", "forum/edit/comment", r -> {
            Data.Comment c = d.comment(r.id("comment_id"));
            own(r, c.userId);
            String text = r.p("comment"), image = r.p("image");
            if (!image.isEmpty() || r.p("remove_image_status").equals("1")) {
                d.files.remove("forum/" + c.image);
                c.image = image.isEmpty() ? "" : d.store("forum", "answer", image, r.p("image_extension"));
            }
            if (text.isEmpty() && c.image.isEmpty()) throw new Fail("Please write an answer or attach an image");
            c.comment = text;
            return ok("Your answer has been updated", commentJson(d, r.user, c));
        });
        s.auth("POST", "forum/delete/comment", r -> {
            Data.Comment c = d.comment(r.id("comment_id"));
            own(r, c.userId);
            if (c.postId != r.id("post_id")) throw new Fail("Comment not found");
            deleteComment(d, c);
            return ok("Your answer has been deleted");
        });
        s.auth("POST", "forum/like/comment", r -> like(d.comment(r.id("comment_id")).likes, r.user.id));
        s.auth("POST", "post/rating", r -> {
            int to = d.student(r.id("to_id")).id;
            if (to == r.user.id) throw new Fail("You cannot rate yourself");
            float rating;
            try {
                rating = Float.parseFloat(r.need("rating"));
            } catch (NumberFormatException e) {
                throw new Fail("Invalid rating");
            }
            if (!(rating > 0 && rating <= 5)) throw new Fail("The rating must be above 0 and at most 5");
            Map<Integer, Float> mine = d.ratings.get(r.user.id);
            if (mine == null) d.ratings.put(r.user.id, mine = new HashMap<>());
            boolean again = mine.put(to, rating) != null;
            return ok(again ? "Your rating has been updated" : "Thank you for rating");
        });
        s.auth("POST", "forum/report_spam", r -> {
            String link = r.need("link");
            for (Map<String, Object> rep : d.spamReports)
                if (rep.get("reporterId").equals(r.user.id) && rep.get("link").equals(link)) throw new Fail("You have already reported this post");
            d.spamReports.add(obj("reporterId", r.user.id, "user_name", r.p("user_name"), "link", link,
                    "short_description", r.p("short_description"), "createdAt", Data.now()));
            System.out.println("[stand-in] spam report by user " + r.user.id + ": " + link);
            return ok("Thank you. The post has been reported");
        });
    }

    // ---- JSON of posts and comments (the app reads every value as a string)

    private static Map<String, Object> postJson(Data d, Data.Student me, Data.Post p) {
        Data.Student a = d.student(p.userId);
        Data.ForumNode subject = child(child(child(d.forum, p.categoryId, "Category").subcategories, p.subcategoryId, "Subcategory").subjects,
                p.subjectId, "Subject");
        String topic = "";
        for (Data.ForumNode t : subject.topics) if (t.id == p.topicId) topic = t.title;
        Map<String, Object> m = obj("postId", str(p.id), "topicId", p.topicId == 0 ? "" : str(p.topicId), "topicName", topic,
                "subjectName", subject.name, "userId", str(a.id), "firstName", a.firstName, "lastName", a.lastName,
                "profileImage", a.profileImage, "shortDescription", p.shortDescription, "image", p.image, "createdAt", p.createdAt);
        author(d, me, a.id, m);
        m.put("totalComment", str(newestComments(d, p.id).size()));
        m.put("viewCount", str(p.viewCount));
        m.put("isLike", p.likes.contains(me.id) ? "1" : "0");
        m.put("totalLike", str(p.likes.size()));
        return m;
    }

    private static Map<String, Object> commentJson(Data d, Data.Student me, Data.Comment c) {
        Data.Student a = d.student(c.userId);
        Map<String, Object> m = obj("commentId", str(c.id), "postId", str(c.postId), "comment", c.comment, "image", c.image,
                "userId", str(a.id), "firstName", a.firstName, "lastName", a.lastName, "profileImage", a.profileImage,
                "createdAt", c.createdAt, "isLike", c.likes.contains(me.id) ? "1" : "0", "totalLike", str(c.likes.size()));
        author(d, me, a.id, m);
        m.put("totalComment", m.remove("totalUserComment"));
        return m;
    }

    /** The author's ratings (average over all raters, my own one, how many rated) and activity counts. */
    private static void author(Data d, Data.Student me, int author, Map<String, Object> m) {
        float sum = 0;
        int raters = 0;
        for (Map<Integer, Float> byRater : d.ratings.values()) {
            Float v = byRater.get(author);
            if (v != null) { sum += v; raters++; }
        }
        Map<Integer, Float> mine = d.ratings.get(me.id);
        Float yours = mine == null ? null : mine.get(author);
        m.put("avgRating", raters == 0 ? "0" : String.format(Locale.US, "%.1f", sum / raters));
        m.put("yourRating", yours == null ? "0" : String.format(Locale.US, "%.1f", yours));
        m.put("totalUserRate", str(raters));
        int posts = 0, comments = 0;
        for (Data.Post p : d.posts) if (p.userId == author) posts++;
        for (Data.Comment c : d.comments) if (c.userId == author) comments++;
        m.put("totalPost", str(posts));
        m.put("totalUserComment", str(comments));
    }

    // ---- helpers

    private static List<Data.Post> newestPosts(Data d) {
        List<Data.Post> out = new ArrayList<>(d.posts);
        out.sort((a, b) -> a.createdAt.equals(b.createdAt) ? b.id - a.id : b.createdAt.compareTo(a.createdAt));
        return out;
    }

    private static List<Data.Comment> newestComments(Data d, int postId) {
        List<Data.Comment> out = new ArrayList<>();
        for (Data.Comment c : d.comments) if (c.postId == postId) out.add(c);
        out.sort((a, b) -> a.createdAt.equals(b.createdAt) ? b.id - a.id : b.createdAt.compareTo(a.createdAt));
        return out;
    }

    /** Counts posts under a node of the category tree (0 = any). */
    private static String count(Data d, int category, int subcategory, int subject, int topic) {
        int n = 0;
        for (Data.Post p : d.posts)
            if ((category == 0 || p.categoryId == category) && (subcategory == 0 || p.subcategoryId == subcategory)
                    && (subject == 0 || p.subjectId == subject) && (topic == 0 || p.topicId == topic)) n++;
        return str(n);
    }

    private static Data.ForumNode child(List<Data.ForumNode> nodes, int id, String what) {
        return Data.find(nodes, n -> n.id == id, what);
    }

    private static void own(Req r, int authorId) {
        if (authorId != r.user.id) throw new Fail("Only the author can change this");
    }

    /** A list filter: an empty value matches everything. */
    private static boolean is(Req r, String name, int value) { return r.filter(name) == 0 || r.filter(name) == value; }

    private static Map<String, Object> like(Set<Integer> likes, int userId) {
        if (likes.remove(userId)) return ok("Like removed");
        likes.add(userId);
        return ok("Liked");
    }

    private static void deleteComment(Data d, Data.Comment c) {
        d.comments.remove(c);
        d.files.remove("forum/" + c.image);
    }

    private static String str(int n) { return String.valueOf(n); }

    /** The page behind UrlDTO.forum_link + post id (the link sent with spam reports). */
    static byte[] linkPage(Data d, String id) {
        for (Data.Post p : d.posts)
            if (str(p.id).equals(id))
                return ("<html><body><h1>" + p.shortDescription + "</h1>" + p.description + "<p>by " + d.fullName(p.userId)
                        + ", " + p.createdAt + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
        return null;
    }
}
