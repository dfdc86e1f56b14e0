// Stand-in for the app's REST server: its in-memory data, seeded from stubserver/seed.json on the class path.
package com.it.prepbuddies.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import javax.imageio.ImageIO;

/**
 * Holds all server state in memory. In load(), Gson fills the non-transient lists from
 * /stubserver/seed.json; the transient maps and sets (tokens, codes, attempts, ratings,
 * favourites, files) are not read from the seed. load() then numbers the seeded comments 1, 2, 3…
 * in order and turns null images into "". For each seeded logo, faculty, student, forum and
 * question-figure name, it puts a 16×16 single-colour PNG into files, and for each reference it
 * adds a plain-text body. New records and stored uploads both take their ids from nextId(), which
 * first returns 1001. Look-ups throw Fail when nothing matches, except byEmail, which returns
 * null, and topicTitle, which returns "". store() decodes base64 with the URL-safe decoder when
 * '-' or '_' appears and names the file prefix-id.ext, with "jpeg" or an empty extension becoming
 * "jpg".
 */
class Data {
    static class Institute { int id; String institute_name, email, mobileNumber, countryCode, logo; }
    static class SchoolClass { int id, instituteId; String name; }
    static class Faculty { String firstName, lastName, profileImage; }
    static class Subject { int id, classId; String name; List<Faculty> faculty = new ArrayList<>(); }
    static class Topic { int id, subjectId; String title; }
    static class Lecture { int id, subjectId, topicId, allowLectureView; String title, comment, createdAt, source_type; }
    static class Reference { int id, subjectId, topicId; String title, comment, createdAt, document; }
    static class LiveClass {
        int id, subjectId, topicId, startsInMinutes, durationMinutes;
        String facultyFirstName, facultyLastName, meetingId, meetingPassword;
    }
    static class Paper { int id, subjectId; List<Integer> topicIds = new ArrayList<>(); String use_for, title, duration; JsonArray questionInfo; }
    static class Student {
        int id, instituteId, classId;
        String email, password, firstName, lastName, gender, city, mobileNumber, countryCode, className, roll_number, profileImage, device_id;
        transient Set<Integer> favLectures = new HashSet<>(), favReferences = new HashSet<>(), favPapers = new HashSet<>();
        /** paper id -> its questions the student starred */
        transient Map<Integer, Set<Integer>> favQuestions = new HashMap<>();
        transient Map<Integer, Integer> views = new HashMap<>();
    }
    static class ForumNode { int id; String title, name; List<ForumNode> subcategories = new ArrayList<>(), subjects = new ArrayList<>(), topics = new ArrayList<>(); }
    static class Post {
        int id, userId, categoryId, subcategoryId, subjectId, topicId, viewCount;
        String shortDescription, description, image, createdAt;
        transient Set<Integer> likes = new HashSet<>();
    }
    static class Comment { int id, postId, userId; String comment, image, createdAt; transient Set<Integer> likes = new HashSet<>(); }
    static class Attempt { int id, studentId, paperId; String timeTaken, createdAt; JsonObject information; }

    List<Institute> institutes; List<SchoolClass> classes; List<Subject> subjects; List<Topic> topics;
    List<Lecture> lectures; List<Reference> references; List<LiveClass> liveClasses; List<Paper> papers;
    List<Student> students; List<ForumNode> forum; List<Post> posts; List<Comment> comments;

    final transient Map<String, Student> tokens = new HashMap<>();
    final transient Map<String, String> signupCodes = new HashMap<>(), resetCodes = new HashMap<>();
    final transient List<Attempt> attempts = new ArrayList<>();
    /** rater id -> (rated user id -> rating) */
    final transient Map<Integer, Map<Integer, Float>> ratings = new HashMap<>();
    final transient List<Map<String, Object>> spamReports = new ArrayList<>();
    /** "kind/name" -> bytes; kinds: profile, logo, question, reference, forum */
    final transient Map<String, byte[]> files = new HashMap<>();
    transient long startedAt;
    private transient int lastId = 1000;

    static Data load() {
        InputStream in = Data.class.getResourceAsStream("/stubserver/seed.json");
        if (in == null) throw new IllegalStateException("stubserver/seed.json is not on the class path");
        Data d = new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Data.class);
        d.startedAt = System.currentTimeMillis();
        int n = 0;
        for (Comment c : d.comments) { c.id = ++n; if (c.image == null) c.image = ""; }
        for (Post p : d.posts) if (p.image == null) p.image = "";
        for (Institute i : d.institutes) d.image("logo", i.logo);
        for (Subject s : d.subjects) for (Faculty f : s.faculty) d.image("profile", f.profileImage);
        for (Student s : d.students) d.image("profile", s.profileImage);
        for (Post p : d.posts) d.image("forum", p.image);
        for (Paper p : d.papers) d.figures(p.questionInfo);
        for (Reference r : d.references) d.files.put("reference/" + r.document, d.referenceText(r));
        return d;
    }

    int nextId() { return ++lastId; }

    static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()); }

    // ---- look-ups (a missing id is a client error: status 0)

    static <T> T find(List<T> list, java.util.function.Predicate<T> p, String what) {
        for (T t : list) if (p.test(t)) return t;
        throw new StandInServer.Fail(what + " not found");
    }
    Subject subject(int id) { return find(subjects, s -> s.id == id, "Subject"); }
    SchoolClass schoolClass(int id) { return find(classes, c -> c.id == id, "Class"); }
    Institute institute(int id) { return find(institutes, i -> i.id == id, "Institute"); }
    Student student(int id) { return find(students, s -> s.id == id, "User"); }
    Paper paper(int id) { return find(papers, p -> p.id == id, "Paper"); }
    Post post(int id) { return find(posts, p -> p.id == id, "Post"); }
    Comment comment(int id) { return find(comments, c -> c.id == id, "Comment"); }
    Student byEmail(String email) {
        for (Student s : students) if (s.email.equalsIgnoreCase(email)) return s;
        return null;
    }
    String topicTitle(int id) { for (Topic t : topics) if (t.id == id) return t.title; return ""; }

    // ---- the user as the app's UserDTO (bean property names of its getters)

    Map<String, Object> userJson(Student s, String token) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", String.valueOf(s.id));
        if (token != null) m.put("token", token);
        m.put("email", s.email); m.put("firstName", s.firstName); m.put("lastName", s.lastName);
        m.put("gender", s.gender); m.put("city", s.city); m.put("mobileNumber", s.mobileNumber);
        m.put("countryCode", s.countryCode); m.put("className", s.className);
        m.put("instituteId", String.valueOf(s.instituteId)); m.put("classId", String.valueOf(s.classId));
        m.put("instituteName", institute(s.instituteId).institute_name);
        m.put("exam_id", String.valueOf(s.classId)); m.put("roll_number", s.roll_number); m.put("role", "student");
        m.put("profileImage", s.profileImage);
        m.put("assignClass", schoolClass(s.classId).name);
        List<Object> subs = new ArrayList<>();
        for (Subject sub : subjects) if (sub.classId == s.classId)
            subs.add(StandInServer.obj("subjectId", String.valueOf(sub.id), "subjectName", sub.name, "faculty", sub.faculty));
        m.put("subjectInfo", subs);
        return m;
    }

    String fullName(int userId) { Student s = student(userId); return s.firstName + " " + s.lastName; }

    // ---- files: uploads are kept as sent; seeded names get a small generated PNG

    String store(String kind, String prefix, String base64, String extension) {
        // Line breaks (Android's Base64.DEFAULT) are dropped; a space is a '+' that reached us unencoded.
        String b64 = base64.replaceFirst("^data:[^,]*,", "").replaceAll("[\\r\\n\\t]", "").replace(' ', '+');
        byte[] bytes;
        try {
            bytes = b64.indexOf('-') >= 0 || b64.indexOf('_') >= 0 ? java.util.Base64.getUrlDecoder().decode(b64) : java.util.Base64.getDecoder().decode(b64);
        } catch (IllegalArgumentException e) {
            throw new StandInServer.Fail("The image is not valid base64");
        }
        String ext = extension.contains("/") ? extension.substring(extension.indexOf('/') + 1) : extension;
        ext = ext.replaceAll("[^A-Za-z0-9]", "").toLowerCase();
        String name = prefix + "-" + nextId() + "." + (ext.isEmpty() ? "jpg" : ext.equals("jpeg") ? "jpg" : ext);
        files.put(kind + "/" + name, bytes);
        return name;
    }

    private void image(String kind, String name) {
        if (name == null || name.isEmpty()) return;
        BufferedImage img = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        Color c = Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.5f, 0.8f);
        for (int x = 0; x < 16; x++) for (int y = 0; y < 16; y++) img.setRGB(x, y, c.getRGB());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        files.put(kind + "/" + name, out.toByteArray());
    }

    private void figures(JsonElement e) {
        if (e.isJsonArray()) for (JsonElement x : e.getAsJsonArray()) figures(x);
        else if (e.isJsonObject()) for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
            if (en.getKey().toLowerCase().endsWith("figure") && en.getValue().isJsonPrimitive()) image("question", en.getValue().getAsString());
            else figures(en.getValue());
        }
    }

    private byte[] referenceText(Reference r) {
        return ("Reference: " + r.title + "\nSubject: " + subject(r.subjectId).name + " / " + topicTitle(r.topicId)
                + "\n\n" + r.comment + "\n").getBytes(StandardCharsets.UTF_8);
    }
}
