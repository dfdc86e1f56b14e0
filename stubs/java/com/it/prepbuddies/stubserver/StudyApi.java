// Stand-in for the app's REST server: study content, papers,
// saved attempts and their review, and the files the URL set points at.
package com.it.prepbuddies.stubserver;

import static com.it.prepbuddies.stubserver.StandInServer.Fail;
import static com.it.prepbuddies.stubserver.StandInServer.Req;
import static com.it.prepbuddies.stubserver.StandInServer.obj;
import static com.it.prepbuddies.stubserver.StandInServer.ok;
import static com.it.prepbuddies.stubserver.StandInServer.page;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class StudyApi {
    private StudyApi() {}

    static void register(StandInServer s) {
        final Data d = s.data;
        s.auth("GET", "institute/subject/list", r -> {
            List<Object> out = new ArrayList<>();
            for (Data.Subject sub : d.subjects) if (sub.classId == r.user.classId) out.add(obj("id", String.valueOf(sub.id), "name", sub.name));
            return ok("Subject list", out);
        });
        s.auth("GET", "institute/topic/list", r -> {
            int subject = d.subject(r.id("subject_id")).id;
            List<Object> out = new ArrayList<>();
            for (Data.Topic t : d.topics) if (t.subjectId == subject) out.add(obj("id", String.valueOf(t.id), "title", t.title));
            return ok("Topic list", out);
        });
        s.auth("GET", "v2/institute/lecture/list", r -> {
            List<Object> out = new ArrayList<>();
            for (Data.Lecture l : lectures(d, r.user, r.filter("subject_id"), r.filter("topic_id")))
                if (matches(r, l.title) && (!favourites(r) || r.user.favLectures.contains(l.id))) out.add(lectureJson(s, r.user, l));
            return page("Lecture list", out, r);
        });
        s.auth("POST", "student/lecture/favorite", r -> {
            Data.Lecture l = Data.find(d.lectures, x -> x.id == r.id("lecture_id"), "Lecture");
            return toggle(r, r.user.favLectures, l.id);
        });
        s.auth("POST", "student/lecture/view", r -> {
            Data.Lecture l = Data.find(d.lectures, x -> x.id == r.id("lecture_id"), "Lecture");
            int seen = views(r.user, l);
            if (seen >= l.allowLectureView) throw new Fail("You have viewed the video for maximum number of times.");
            r.user.views.put(l.id, seen + 1);
            return ok("View counted (" + (seen + 1) + " of " + l.allowLectureView + ")");
        });
        s.auth("GET", "institute/references/list", r -> {
            List<Object> out = new ArrayList<>();
            for (Data.Reference ref : references(d, r.user, r.filter("subject_id"), r.filter("topic_id")))
                if (matches(r, ref.title) && (!favourites(r) || r.user.favReferences.contains(ref.id)))
                    out.add(obj("id", String.valueOf(ref.id), "title", ref.title, "subjectName", d.subject(ref.subjectId).name,
                            "topicTitle", d.topicTitle(ref.topicId), "comment", ref.comment,
                            "document", ref.document, "favoriteStatus", r.user.favReferences.contains(ref.id) ? 1 : 0));
            return page("Reference list", out, r);
        });
        s.auth("POST", "student/reference/favorite", r -> {
            Data.Reference ref = Data.find(d.references, x -> x.id == r.id("reference_id"), "Reference");
            return toggle(r, r.user.favReferences, ref.id);
        });
        s.auth("GET", "institute/liveClass/list", r -> liveClasses(s, r));
        s.auth("GET", "student/paper/list", r -> {
            List<Object> out = new ArrayList<>();
            for (Data.Paper p : d.papers)
                if (inClass(d, r.user, p.subjectId, r.filter("subject_id")) && (r.filter("topic_id") == 0 || p.topicIds.contains(r.filter("topic_id")))
                        && (r.p("use_for").isEmpty() || r.p("use_for").equals(p.use_for)) && matches(r, p.title)
                        && (!favourites(r) || r.user.favPapers.contains(p.id))) {
                    Map<String, Object> m = paperJson(d, p);
                    m.put("favoriteStatus", r.user.favPapers.contains(p.id) ? 1 : 0);
                    out.add(m);
                }
            return page("Paper list", out, r);
        });
        s.auth("POST", "student/paper/favorite", r -> toggle(r, r.user.favPapers, paper(d, r).id));
        // A question is starred within its paper (paper_id, question_id). The review screens know only the stored
        // attempt and send its student_paper_id as paper_id: it stands for the paper of that attempt.
        s.auth("POST", "student/question/favorite", r -> {
            int paperId = r.id("paper_id"), id = r.id("question_id");
            for (Data.Attempt a : d.attempts) if (a.id == paperId && a.studentId == r.user.id) paperId = a.paperId;
            Data.Paper p = d.paper(paperId);
            for (JsonElement q : p.questionInfo)
                if (q.getAsJsonObject().get("id").getAsInt() == id) return toggle(r, favQuestions(r.user, p.id), id);
            throw new Fail("Question not found");
        });
        s.auth("GET", "student/paper/detail", r -> {
            Data.Paper p = paper(d, r);
            JsonArray questions = p.questionInfo.deepCopy();
            for (JsonElement e : questions) {
                JsonObject q = e.getAsJsonObject();
                q.addProperty("favoriteStatus", favQuestions(r.user, p.id).contains(q.get("id").getAsInt()) ? 1 : 0);
                defaults(q, "description", "", "questionTypeFigure", "", "sourceName", "", "duration", 0);
                for (JsonElement i : q.getAsJsonArray("info")) {
                    defaults(i.getAsJsonObject(), "figure", "", "explanation", "", "explanationFigure", "", "questionCount", 0);
                    for (JsonElement o : i.getAsJsonObject().getAsJsonArray("options"))
                        defaults(o.getAsJsonObject(), "figure", "", "myAnswer", false, "myAnswerValue", "");
                }
            }
            return ok("Paper detail", obj("title", p.title, "duration", p.duration, "questionInfo", questions));
        });
        s.auth("POST", "student/paper/save", r -> {
            Data.Paper p = paper(d, r);
            JsonObject info;
            try {
                info = JsonParser.parseString(r.need("information")).getAsJsonObject();
                info.getAsJsonArray("questionInfo").size();
            } catch (RuntimeException e) {
                throw new Fail("The test information is not valid");
            }
            Data.Attempt a = new Data.Attempt();
            a.id = d.nextId();
            a.studentId = r.user.id;
            a.paperId = p.id;
            a.information = info;
            a.timeTaken = r.p("time_taken");
            a.createdAt = Data.now();
            d.attempts.add(a);
            Map<String, Object> m = ok("Test submitted successfully");
            m.put("item_id", String.valueOf(a.id));
            return m;
        });
        s.auth("GET", "student/test/review/list", r -> {
            List<Object> out = new ArrayList<>();
            for (int i = d.attempts.size() - 1; i >= 0; i--) {
                Data.Attempt a = d.attempts.get(i);
                Data.Paper p = d.paper(a.paperId);
                if (a.studentId == r.user.id && inClass(d, r.user, p.subjectId, r.filter("subject_id"))
                        && (r.filter("topic_id") == 0 || p.topicIds.contains(r.filter("topic_id"))) && matches(r, p.title)) {
                    Map<String, Object> m = paperJson(d, p);
                    m.put("studentPaperId", String.valueOf(a.id));
                    m.put("timeTaken", a.timeTaken);
                    m.put("favoriteStatus", r.user.favPapers.contains(p.id) ? 1 : 0);
                    out.add(m);
                }
            }
            return page("Review list", out, r);
        });
        s.auth("GET", "student/test/review/detail", r -> review(d, r));
    }

    // ---- lectures and references (newest first), live classes

    static List<Data.Lecture> lectures(Data d, Data.Student u, int subject, int topic) {
        List<Data.Lecture> out = new ArrayList<>();
        for (Data.Lecture l : d.lectures) if (inClass(d, u, l.subjectId, subject) && (topic == 0 || l.topicId == topic)) out.add(l);
        out.sort((a, b) -> b.createdAt.compareTo(a.createdAt));
        return out;
    }

    static List<Data.Reference> references(Data d, Data.Student u, int subject, int topic) {
        List<Data.Reference> out = new ArrayList<>();
        for (Data.Reference r : d.references) if (inClass(d, u, r.subjectId, subject) && (topic == 0 || r.topicId == topic)) out.add(r);
        out.sort((a, b) -> b.createdAt.compareTo(a.createdAt));
        return out;
    }

    static Map<String, Object> lectureJson(StandInServer s, Data.Student u, Data.Lecture l) {
        String video = s.root + "media/lecture-" + l.id + ".m3u8";
        Data d = s.data;
        return obj("id", String.valueOf(l.id), "title", l.title, "subjectName", d.subject(l.subjectId).name,
                "topicTitle", d.topicTitle(l.topicId), "comment", l.comment,
                "viewTime", views(u, l), "allowLectureView", l.allowLectureView, "favoriteStatus", u.favLectures.contains(l.id) ? 1 : 0,
                "source_type", l.source_type, "video", video, "videoUrl", video);
    }

    private static int views(Data.Student u, Data.Lecture l) {
        Integer n = u.views.get(l.id);
        return n == null ? 0 : n;
    }

    private static Map<String, Object> liveClasses(StandInServer s, Req r) {
        Data d = s.data;
        List<Data.LiveClass> found = new ArrayList<>();
        for (Data.LiveClass c : d.liveClasses)
            if (inClass(d, r.user, c.subjectId, r.filter("subject_id")) && (r.filter("topic_id") == 0 || c.topicId == r.filter("topic_id"))) found.add(c);
        found.sort((a, b) -> Integer.compare(a.startsInMinutes, b.startsInMinutes));
        // Times are sent in UTC, as the 'Z' says.
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        iso.setTimeZone(TimeZone.getTimeZone("UTC"));
        List<Object> out = new ArrayList<>();
        for (Data.LiveClass c : found)
            out.add(obj("id", String.valueOf(c.id), "className", d.schoolClass(r.user.classId).name, "subjectName", d.subject(c.subjectId).name,
                    "topic", d.topicTitle(c.topicId), "facultyFirstName", c.facultyFirstName, "facultyLastName", c.facultyLastName,
                    "date", iso.format(new Date(d.startedAt + c.startsInMinutes * 60000L)), "duration", String.valueOf(c.durationMinutes * 60),
                    "meetingId", c.meetingId, "meetingPassword", c.meetingPassword));
        return page("Live class list", out, r);
    }

    // ---- papers and attempts

    private static Data.Paper paper(Data d, Req r) {
        Data.Paper p = d.paper(r.id("paper_id"));
        if (!inClass(d, r.user, p.subjectId, 0)) throw new Fail("Paper not found");
        return p;
    }

    private static Map<String, Object> paperJson(Data d, Data.Paper p) {
        List<Object> topics = new ArrayList<>();
        for (int t : p.topicIds) topics.add(obj("topicName", d.topicTitle(t)));
        int count = 0;
        for (JsonElement q : p.questionInfo) count += q.getAsJsonObject().getAsJsonArray("info").size();
        return obj("id", String.valueOf(p.id), "title", p.title, "subjectName", d.subject(p.subjectId).name,
                "topicInfo", topics.isEmpty() ? null : topics, "duration", p.duration, "noOfQuestions", String.valueOf(count));
    }

    /**
     * The review of a stored attempt. The upload names a sub-question's number questionCount and an option's choice
     * myAnswer; the review screens read qNo and yourAnswer, so they are renamed here.
     */
    private static Map<String, Object> review(Data d, Req r) {
        int id = r.id("student_paper_id");
        Data.Attempt a = Data.find(d.attempts, x -> x.id == id && x.studentId == r.user.id, "Test attempt");
        Data.Paper p = d.paper(a.paperId);
        JsonArray questions = a.information.getAsJsonArray("questionInfo").deepCopy();
        int total = 0, correct = 0;
        for (JsonElement e : questions) {
            JsonObject q = e.getAsJsonObject();
            q.addProperty("favoriteStatus", favQuestions(r.user, p.id).contains(q.get("id").getAsInt()) ? 1 : 0);
            q.addProperty("duration", q.has("duration") && !q.get("duration").isJsonNull() ? q.get("duration").getAsString() : "0");
            for (JsonElement ie : q.getAsJsonArray("info")) {
                JsonObject info = ie.getAsJsonObject();
                rename(info, "questionCount", "qNo");
                defaults(info, "qNo", 0, "answerStatus", "Wrong", "correctAnswer", "", "yourAnswer", "");
                total++;
                if ("Correct".equals(info.get("answerStatus").getAsString())) correct++;
                for (JsonElement o : info.getAsJsonArray("options")) {
                    rename(o.getAsJsonObject(), "myAnswer", "yourAnswer");
                    defaults(o.getAsJsonObject(), "yourAnswer", false);
                }
            }
        }
        String title = a.information.has("title") ? a.information.get("title").getAsString() : p.title;
        Map<String, Object> data = obj("duration", p.duration, "correctCount", String.valueOf(correct),
                "correctPercentage", String.format(Locale.US, "%.2f", total == 0 ? 0f : correct * 100f / total),
                "totalQuestions", String.valueOf(total), "questionInfo", questions);
        return ok("Test review", obj("title", title, "timeTaken", a.timeTaken, "data", data));
    }

    // ---- small helpers

    /** The favourite toggle: favorite_status is the state before the click. */
    private static Map<String, Object> toggle(Req r, Set<Integer> favourites, int id) {
        String before = r.need("favorite_status");
        if (before.equals("0")) { favourites.add(id); return ok("Added to favourites"); }
        if (before.equals("1")) { favourites.remove(id); return ok("Removed from favourites"); }
        throw new Fail("Invalid favorite status");
    }

    private static Set<Integer> favQuestions(Data.Student u, int paperId) {
        return u.favQuestions.computeIfAbsent(paperId, k -> new HashSet<>());
    }

    private static boolean favourites(Req r) { return r.p("favorite").equals("favorite"); }

    private static boolean matches(Req r, String title) { return title.toLowerCase().contains(r.p("search").toLowerCase()); }

    private static boolean inClass(Data d, Data.Student u, int subjectId, int wanted) {
        return d.subject(subjectId).classId == u.classId && (wanted == 0 || wanted == subjectId);
    }

    static <T> List<T> head(List<T> list, int n) { return list.subList(0, Math.min(n, list.size())); }

    private static void defaults(JsonObject o, Object... kv) {
        for (int i = 0; i < kv.length; i += 2) {
            String k = (String) kv[i];
            if (o.has(k) && !o.get(k).isJsonNull()) continue;
            Object v = kv[i + 1];
            if (v instanceof Boolean) o.addProperty(k, (Boolean) v);
            else if (v instanceof Number) o.addProperty(k, (Number) v);
            else o.addProperty(k, (String) v);
        }
    }

    private static void rename(JsonObject o, String from, String to) {
        if (o.has(from)) o.add(to, o.remove(from));
    }

    // ---- files, lecture playlists and the forum link page

    static byte[] file(StandInServer s, String path) {
        Data d = s.data;
        String rest = decode(path);
        if (rest.startsWith("/files/")) return d.files.get(rest.substring(7));
        // A lecture's master playlist lists two variants (the quality choices); each variant is a media playlist.
        Matcher m = Pattern.compile("/media/lecture-(\\d+)(-(360|720))?\\.m3u8").matcher(rest);
        if (m.matches()) {
            for (Data.Lecture l : d.lectures) if (String.valueOf(l.id).equals(m.group(1)))
                return (m.group(2) == null
                        ? "#EXTM3U\n#EXT-X-STREAM-INF:BANDWIDTH=800000,RESOLUTION=640x360\nlecture-" + l.id + "-360.m3u8\n"
                        + "#EXT-X-STREAM-INF:BANDWIDTH=2500000,RESOLUTION=1280x720\nlecture-" + l.id + "-720.m3u8\n"
                        : "#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:10\n# " + l.title + "\n#EXT-X-ENDLIST\n").getBytes(StandardCharsets.UTF_8);
            return null;
        }
        if (rest.startsWith("/media/")) return null;
        return ForumApi.linkPage(d, rest.substring("/forum/post/".length()));
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }
}
