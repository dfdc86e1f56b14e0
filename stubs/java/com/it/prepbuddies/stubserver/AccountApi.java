// Stand-in for the app's REST server: accounts, dashboard and profile. One-time codes are "mailed" by writing them to System.out.
package com.it.prepbuddies.stubserver;

import static com.it.prepbuddies.stubserver.StandInServer.Fail;
import static com.it.prepbuddies.stubserver.StandInServer.Req;
import static com.it.prepbuddies.stubserver.StandInServer.obj;
import static com.it.prepbuddies.stubserver.StandInServer.ok;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Registers the account routes on the given StandInServer: routes added with open take no token,
 * and routes added with auth get the caller as r.user. Sign-up takes two calls. v2/verify/student
 * checks the fields and that the exam belongs to the institute, then keeps a six-digit code
 * (100000 + nextInt(900000), so 100000–999999) under the lower-cased email.
 * v2/student/registration must send that code back; it then adds a Student with a fresh id, drops
 * the code and returns the user JSON with a new token. Password reset works the same way through
 * resetCodes. Login and registration each put a UUID token into the shared Data, and every refusal
 * is thrown as Fail.
 */
final class AccountApi {
    private static final SecureRandom RANDOM = new SecureRandom();

    private AccountApi() {}

    static void register(StandInServer s) {
        final Data d = s.data;
        s.open("GET", "admin/institute/list", r -> {
            List<Object> out = new ArrayList<>();
            for (Data.Institute i : d.institutes) out.add(obj("id", i.id, "institute_name", i.institute_name));
            return ok("Institute list", out);
        });
        s.open("GET", "exam_list", r -> {
            int institute = d.institute(r.id("institute_id")).id;
            List<Object> out = new ArrayList<>();
            for (Data.SchoolClass c : d.classes) if (c.instituteId == institute) out.add(obj("id", c.id, "name", c.name));
            return ok("Exam list", out);
        });
        s.open("POST", "v2/verify/student", r -> {
            String email = r.need("email");
            r.need("first_name");
            r.need("mobile_number");
            classOf(d, r);
            if (d.byEmail(email) != null) throw new Fail("This email is already registered");
            String code = mail(email, "verification");
            d.signupCodes.put(email.toLowerCase(), code);
            return ok("A verification code has been sent to " + email);
        });
        s.open("POST", "v2/student/registration", r -> {
            String email = r.need("email");
            if (d.byEmail(email) != null) throw new Fail("This email is already registered");
            if (!r.need("verify_code").equals(d.signupCodes.get(email.toLowerCase())))
                throw new Fail("The verification code is not valid");
            Data.SchoolClass cls = classOf(d, r);
            Data.Student st = new Data.Student();
            st.id = d.nextId();
            st.email = email;
            st.password = r.need("password");
            st.firstName = r.need("first_name");
            st.lastName = r.p("last_name");
            st.gender = r.p("gender");
            st.city = r.p("city");
            st.mobileNumber = r.p("mobile_number");
            st.countryCode = r.p("country_code");
            st.roll_number = r.p("roll_number");
            st.device_id = r.need("device_id");
            st.instituteId = cls.instituteId;
            st.classId = cls.id;
            st.className = r.p("class_name").isEmpty() ? cls.name : r.p("class_name");
            st.profileImage = "";
            d.students.add(st);
            d.signupCodes.remove(email.toLowerCase());
            return ok("Registration successful", d.userJson(st, newToken(d, st)));
        });
        s.open("POST", "login", r -> {
            Data.Student st = d.byEmail(r.need("email"));
            if (st == null || !st.password.equals(r.need("password"))) throw new Fail("Invalid email or password");
            return ok("Login successful", d.userJson(st, newToken(d, st)));
        });
        s.open("POST", "forgot/password", r -> {
            String email = r.need("email");
            if (d.byEmail(email) == null) throw new Fail("No account is registered with this email");
            String code = mail(email, "password reset");
            d.resetCodes.put(email.toLowerCase(), code);
            return ok("A verification code has been sent to " + email);
        });
        s.open("POST", "update/password", r -> {
            String email = r.need("email");
            Data.Student st = d.byEmail(email);
            if (st == null || !r.need("verify_code").equals(d.resetCodes.get(email.toLowerCase())))
                throw new Fail("The verification code is not valid");
            st.password = r.need("password");
            d.resetCodes.remove(email.toLowerCase());
            return ok("Your password has been updated");
        });
        s.auth("GET", "v2/student/dashboard", r -> dashboard(s, r.user));
        s.auth("POST", "user/edit", r -> {
            Data.Student st = r.user;
            String email = r.need("email");
            Data.Student other = d.byEmail(email);
            if (other != null && other != st) throw new Fail("This email is already registered");
            st.email = email;
            st.firstName = r.need("first_name");
            st.lastName = r.p("last_name");
            st.countryCode = r.p("country_code");
            st.mobileNumber = r.p("mobile_number");
            st.city = r.p("city");
            st.className = r.p("class_name");
            st.gender = r.p("gender");
            if (!r.p("profile_image").isEmpty()) {
                d.files.remove("profile/" + st.profileImage);
                st.profileImage = d.store("profile", "student-" + st.id, r.p("profile_image"), r.p("profile_image_extension"));
            }
            Map<String, Object> m = ok("Profile updated successfully");
            m.put("profile_image", st.profileImage);
            return m;
        });
        s.auth("POST", "user/delete/image", r -> {
            if (r.user.profileImage.isEmpty()) throw new Fail("There is no profile image to delete");
            d.files.remove("profile/" + r.user.profileImage);
            r.user.profileImage = "";
            Map<String, Object> m = ok("Profile image deleted");
            m.put("profile_image", "");
            return m;
        });
    }

    /** The class (exam) chosen at sign-up; it must belong to the chosen institute. */
    private static Data.SchoolClass classOf(Data d, Req r) {
        Data.Institute inst = d.institute(r.id("institute_id"));
        Data.SchoolClass cls = d.schoolClass(r.id("exam_id"));
        if (cls.instituteId != inst.id) throw new Fail("The exam does not belong to this institute");
        return cls;
    }

    private static String mail(String email, String what) {
        String code = String.valueOf(100000 + RANDOM.nextInt(900000));
        System.out.println("[stand-in mail] " + what + " code for " + email + ": " + code);
        return code;
    }

    private static String newToken(Data d, Data.Student st) {
        String token = UUID.randomUUID().toString();
        d.tokens.put(token, st);
        return token;
    }

    private static Map<String, Object> dashboard(StandInServer s, Data.Student u) {
        Data d = s.data;
        Data.Institute inst = d.institute(u.instituteId);
        Data.SchoolClass cls = d.schoolClass(u.classId);
        List<Object> subjects = new ArrayList<>();
        for (Data.Subject sub : d.subjects) if (sub.classId == u.classId) subjects.add(obj("name", sub.name, "faculty", sub.faculty));
        List<Object> lectures = new ArrayList<>();
        for (Data.Lecture l : StudyApi.head(StudyApi.lectures(d, u, 0, 0), 5)) {
            Map<String, Object> m = StudyApi.lectureJson(s, u, l);
            m.put("name", m.get("subjectName"));
            m.put("createdAt", l.createdAt);
            lectures.add(m);
        }
        List<Object> references = new ArrayList<>();
        for (Data.Reference ref : StudyApi.head(StudyApi.references(d, u, 0, 0), 5))
            references.add(obj("id", String.valueOf(ref.id), "title", ref.title, "name", d.subject(ref.subjectId).name,
                    "createdAt", ref.createdAt, "document", ref.document));
        Map<String, Object> m = obj("firstName", u.firstName, "lastName", u.lastName, "mobileNumber", u.mobileNumber,
                "countryCode", u.countryCode, "email", u.email, "profileImage", u.profileImage, "title", cls.name);
        m.put("instituteInfo", obj("id", String.valueOf(inst.id), "instituteName", inst.institute_name, "email", inst.email,
                "mobileNumber", inst.mobileNumber, "countryCode", inst.countryCode, "logo", inst.logo));
        List<Object> classes = new ArrayList<>();
        classes.add(obj("title", cls.name, "subjects", subjects));
        m.put("classes", classes);
        m.put("latestLecture", lectures);
        m.put("latestReference", references);
        return ok("Dashboard", m);
    }
}
