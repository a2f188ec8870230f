// Stand-in for the app's school backend, which cannot be had: a small working replacement on
// com.sun.net.httpserver, seeded from stubs/server/seed.json and keeping its state in memory.
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;

/**
 * The stand-in school server. The app's method x(...) POSTs form parameters to /api/x and gets the
 * envelope {"status":"ok","data":...,"last_update":...} or {"status":"error","error_message":...};
 * files under stubs/server/files are served at /files/&lt;path&gt;. Seeded items carry "days" (an
 * offset from today) instead of dates, so news stays recent and events stay coming up.
 */
public class SchoolServer {

    private static final Path SEED = Paths.get("stubs/server/seed.json");
    private static final Path FILES = Paths.get("stubs/server/files").toAbsolutePath().normalize();

    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd/MM/yyyy");
    private static final DateTimeFormatter ISO_DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter ZONED = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssZ");

    private final HttpServer http;
    private final Map<String, List<Map<String, String>>> received = new LinkedHashMap<>();
    private final Set<String> failing = new HashSet<>();
    private JsonObject db;

    public static SchoolServer start(int port) throws IOException {
        return new SchoolServer(port);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        start(port);
        System.out.println("[server] school server on http://localhost:" + port + "/");
    }

    private SchoolServer(int port) throws IOException {
        reset();
        http = HttpServer.create(new InetSocketAddress(port), 0);
        http.createContext("/api/", this::api);
        http.createContext("/files/", this::file);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
    }

    public void stop() {
        http.stop(0);
    }

    /** Back to the seed: state, recorded requests and failing methods. */
    public synchronized void reset() {
        try {
            db = JsonParser.parseString(Files.readString(SEED)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        db.add("absences", new JsonArray());
        db.add("pin_resets", new JsonArray());
        db.add("tracking", new JsonArray());
        received.clear();
        failing.clear();
    }

    /** The live state (seed collections plus absences, pin_resets, tracking); tests may read or change it. */
    public synchronized JsonObject state() {
        return db;
    }

    /** The form parameters of every request received for an API method, oldest first. */
    public synchronized List<Map<String, String>> requests(String method) {
        return new ArrayList<>(received.getOrDefault(method, new ArrayList<>()));
    }

    /** From now on the method answers HTTP 500 with an error envelope, until reset. */
    public synchronized void fail(String method) {
        failing.add(method);
    }

    private void api(HttpExchange ex) throws IOException {
        String method = ex.getRequestURI().getPath().substring("/api/".length());
        Map<String, String> p = form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        JsonObject answer;
        int code = 200;
        synchronized (this) {
            received.computeIfAbsent(method, k -> new ArrayList<>()).add(p);
            if (failing.contains(method)) {
                answer = error("The server had a problem. Please try again later.");
                code = 500;
            } else {
                answer = answer(method, p);
                if (answer == null) {
                    answer = error("Unknown method " + method);
                    code = 404;
                }
            }
        }
        String status = answer.get("status").getAsString();
        System.out.println("[server] /api/" + method + " " + code + " " + status
                + (answer.has("error_message") ? ": " + answer.get("error_message").getAsString() : ""));
        send(ex, code, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    private void file(HttpExchange ex) throws IOException {
        String rel = URLDecoder.decode(ex.getRequestURI().getRawPath().substring("/files/".length()), "UTF-8");
        Path f = FILES.resolve(rel).normalize();
        boolean found = f.startsWith(FILES) && Files.isRegularFile(f);
        System.out.println("[server] /files/" + rel + " " + (found ? 200 : 404));
        if (!found) {
            send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String name = f.getFileName().toString();
        String type = name.endsWith(".png") ? "image/png" : name.endsWith(".pdf") ? "application/pdf"
                : name.endsWith(".docx") ? "application/vnd.openxmlformats-officedocument.wordprocessingml.document"
                : name.endsWith(".avi") ? "video/x-msvideo" : "application/octet-stream";
        send(ex, 200, type, Files.readAllBytes(f));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private static Map<String, String> form(String body) {
        Map<String, String> p = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            p.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return p;
    }

    /** The answer for one API call, or null for an unknown method. */
    private JsonObject answer(String method, Map<String, String> p) {
        int schoolId = num(p.get("school_id"));
        JsonObject school = find("schools", "school_id", schoolId);
        JsonObject user = find("users", "user_id", num(p.get("user_id")));
        switch (method) {
            case "checkVersion":
                if (num(p.get("version_code")) < db.get("min_version_code").getAsInt()) {
                    JsonObject old = envelope("error");
                    old.addProperty("message", "A new version of the app is available. Please update it to continue.");
                    return old;
                }
                return ok(p.get("version_code"));
            case "getSchoolList": {
                JsonArray list = new JsonArray();
                for (JsonElement e : db.getAsJsonArray("schools")) list.add(brief(e.getAsJsonObject()));
                return ok(list);
            }
            case "getSchoolInfo":
                return school == null ? error("School not found.") : ok(copy(school, "entry_password"));
            case "doCheckEntryPassword":
                if (school == null) return error("School not found.");
                return ok(!school.get("has_entry_password").getAsBoolean()
                        || str(school, "entry_password").equals(p.get("password")));
            case "loadTranslations":
                return ok(translations());
            case "login":
                return login(p, school);
            case "register": {
                if (school == null) return error("School not found.");
                if (byEmail(p.get("email"), null) != null) return error("This email address is already registered.");
                // The app shows the terms before it registers; the stand-in sends no verification email.
                JsonObject u = JsonParser.parseString("{'schools':[],'admin_schools':[],'groups':[],'children':[],'has_confirmed_terms':true,"
                        + "'has_verified_email':true,'requires_new_password':false,'should_update_notification_groups':false}").getAsJsonObject();
                u.addProperty("user_id", nextUserId());
                u.getAsJsonArray("schools").add(schoolId);
                for (String[] k : new String[][]{{"email", "email"}, {"pin", "pin"}, {"forename", "name"}, {"surname", "surname"},
                        {"contact_number", "number"}, {"user_type_id", "user_type_id"}}) {
                    u.addProperty(k[0], p.get(k[1]));
                }
                db.getAsJsonArray("users").add(u);
                return ok(userReply(u));
            }
            case "doForgottenPinWithEmail": {
                if (byEmail(p.get("email"), null) == null) return error("No account was found for this email address.");
                JsonObject reset = new JsonObject();
                reset.addProperty("email", p.get("email"));
                reset.addProperty("school_id", schoolId);
                db.getAsJsonArray("pin_resets").add(reset);
                return ok(p.get("email"));
            }
            case "confirmNewPassword":
                if (user == null) return error("User not found.");
                if (!str(user, "pin").equals(p.get("old_password"))) return error("The old password is incorrect.");
                user.addProperty("pin", p.get("new_password"));
                user.addProperty("requires_new_password", false);
                return ok(true);
            case "confirmTermsAndConditions":
                if (user == null) return error("User not found.");
                user.addProperty("has_confirmed_terms", true);
                return ok(true);
            case "updateInfo":
                if (user == null) return error("User not found.");
                if (byEmail(p.get("email"), user) != null) return error("This email address is already registered.");
                user.addProperty("forename", p.get("name"));
                user.addProperty("surname", p.get("surname"));
                user.addProperty("email", p.get("email"));
                user.addProperty("contact_number", p.get("phone"));
                return ok(userReply(user));
            case "removeAccount":
                if (user == null) return error("User not found.");
                db.getAsJsonArray("users").remove(user);
                return ok(true);
            case "removeSchool":
                if (user == null) return error("User not found.");
                user.getAsJsonArray("schools").remove(new JsonPrimitive(schoolId));
                return ok(userReply(user));
            case "getHomeFeatures": {
                JsonObject home = new JsonObject();
                JsonArray events = new JsonArray();
                for (JsonObject e : events(schoolId)) {
                    if (events.size() < 3 && e.get("days").getAsInt() >= 0) events.add(event(e));
                }
                JsonArray news = new JsonArray();
                for (JsonObject n : newsOf(schoolId)) {
                    if (news.size() < 3) news.add(news(n));
                }
                home.add("events", events);
                home.add("news", news);
                return ok(home);
            }
            case "getSchoolNews": {
                JsonArray news = new JsonArray();
                for (JsonObject n : newsOf(schoolId)) news.add(news(n));
                return ok(news);
            }
            case "getSchoolCalendar": {
                JsonArray events = new JsonArray();
                for (JsonObject e : events(schoolId)) events.add(event(e));
                return ok(events);
            }
            case "getSchoolVideos": {
                JsonArray videos = new JsonArray();
                for (JsonObject v : of("videos", schoolId)) {
                    JsonObject o = copy(v, "school_id", "days");
                    o.addProperty("created_at", zoned(v));
                    o.add("categories", categories(v));
                    // The app plays the link as given, so it goes out absolute.
                    o.addProperty("link", fileUrl(str(v, "link")));
                    videos.add(o);
                }
                return ok(videos);
            }
            case "getPushMessagesExt": {
                JsonArray messages = new JsonArray();
                for (JsonObject m : of("messages", schoolId)) {
                    if (m.has("group_id") && (user == null || !user.getAsJsonArray("groups").contains(m.get("group_id")))) continue;
                    JsonObject o = copy(m, "school_id", "days", "group_id");
                    o.addProperty("created_at", zoned(m));
                    // The app plays a message's video from this URL as it is, so it goes out absolute.
                    if (m.has("video_url")) o.addProperty("video_url", fileUrl(str(m, "video_url")));
                    messages.add(o);
                }
                return ok(messages);
            }
            case "getSchoolContacts": {
                List<JsonObject> contacts = of("contacts", schoolId);
                return contacts.isEmpty() ? error("School not found.") : ok(copy(contacts.get(0), "school_id"));
            }
            case "getSchoolGallery": {
                JsonArray albums = new JsonArray();
                for (JsonObject a : of("albums", schoolId)) {
                    JsonObject o = copy(a, "school_id", "days");
                    o.addProperty("dateReal", at(a).format(ISO_DAY));
                    albums.add(o);
                }
                return ok(albums);
            }
            case "getFiles":
                return ok(list("folders", schoolId));
            case "getUsefulLinks":
            case "getChildcare": {
                String kind = method.equals("getChildcare") ? "childcare" : "useful";
                JsonArray links = new JsonArray();
                for (JsonObject l : of("links", schoolId)) {
                    if (str(l, "kind").equals(kind)) links.add(copy(l, "school_id", "kind"));
                }
                return ok(links);
            }
            case "listProducts":
                return ok(list("products", schoolId));
            case "getMyChild": {
                JsonArray children = new JsonArray();
                for (JsonObject c : children(user, schoolId)) children.add(copy(c, "school_id"));
                return ok(children);
            }
            case "consentItems": {
                JsonArray items = new JsonArray();
                for (JsonObject c : of("consents", schoolId)) items.add(consent(c, children(user, schoolId)));
                return ok(items);
            }
            case "confirmConsent": {
                JsonObject consent = find("consents", "consent_id", num(p.get("consent_id")));
                String status = p.get("status");
                boolean ownChild = children(user, schoolId).stream().anyMatch(c -> c.get("id").getAsInt() == num(p.get("child_id")));
                if (consent == null || !ownChild || !("granted".equals(status) || "denied".equals(status))) {
                    return error("This consent answer cannot be recorded.");
                }
                consent.getAsJsonObject("answers").addProperty(p.get("child_id"), status);
                return ok(true);
            }
            case "getPushGroups": {
                JsonArray groups = new JsonArray();
                for (JsonObject g : of("groups", schoolId)) {
                    JsonObject o = copy(g, "school_id");
                    o.addProperty("group_member", user != null && user.getAsJsonArray("groups").contains(g.get("group_id")));
                    groups.add(o);
                }
                return ok(groups);
            }
            case "updatePushGroups": {
                if (user == null) return error("User not found.");
                JsonArray kept = new JsonArray();
                List<String> chosen = List.of(p.getOrDefault("group_ids", "").split(","));
                for (JsonElement g : user.getAsJsonArray("groups")) {
                    if (find("groups", "group_id", g.getAsString()).get("school_id").getAsInt() != schoolId) kept.add(g);
                }
                for (JsonObject g : of("groups", schoolId)) {
                    if (chosen.contains(str(g, "group_id"))) kept.add(g.get("group_id"));
                }
                user.add("groups", kept);
                return ok(true);
            }
            case "requestAbsence": {
                JsonObject absence = new JsonObject();
                absence.addProperty("absence_id", db.getAsJsonArray("absences").size() + 1);
                p.forEach(absence::addProperty);
                db.getAsJsonArray("absences").add(absence);
                JsonObject done = ok(absence.get("absence_id"));
                done.addProperty("message", "Thank you. The absence of " + p.get("first_name") + " " + p.get("surname") + " has been reported.");
                return done;
            }
            case "trackingEvent": {
                JsonObject event = new JsonObject();
                p.forEach(event::addProperty);
                db.getAsJsonArray("tracking").add(event);
                return ok(true);
            }
            default:
                return null;
        }
    }

    private JsonObject login(Map<String, String> p, JsonObject school) {
        JsonObject u = byEmail(p.get("email"), null);
        if (u == null || !str(u, "pin").equals(p.get("pin"))) return error("The email address or PIN is incorrect.");
        if (school == null) return error("School not found.");
        JsonObject flags = new JsonObject();
        flags.add("user_id", u.get("user_id"));
        String message = null;
        if (!u.get("has_confirmed_terms").getAsBoolean()) {
            flags.addProperty("has_confirmed_terms", false);
            message = "Please accept the terms and conditions.";
        } else if (u.get("requires_new_password").getAsBoolean()) {
            flags.addProperty("requires_new_password", true);
            message = "Please change your password.";
        } else if (!u.get("has_verified_email").getAsBoolean()) {
            flags.addProperty("has_verified_email", false);
            message = "Please verify your email address with the link we sent you.";
        }
        if (message != null) {
            JsonObject refused = error(message);
            refused.addProperty("message", message);
            refused.add("data", flags);
            return refused;
        }
        // Signing in at another school of the service adds it to the account.
        if (!u.getAsJsonArray("schools").contains(school.get("school_id"))) u.getAsJsonArray("schools").add(school.get("school_id"));
        u.addProperty("token", p.get("token"));
        return ok(userReply(u));
    }

    private JsonObject userReply(JsonObject u) {
        JsonObject o = copy(u, "pin", "email", "schools", "admin_schools", "requires_new_password", "groups", "children", "token", "user_type_id");
        o.addProperty("name", str(u, "forename") + " " + str(u, "surname"));
        JsonArray schools = new JsonArray();
        for (JsonElement id : u.getAsJsonArray("schools")) {
            JsonObject s = find("schools", "school_id", id.getAsInt());
            JsonObject membership = new JsonObject();
            membership.addProperty("id", u.get("user_id").getAsInt() + "-" + id.getAsInt());
            membership.addProperty("status", "active");
            membership.add("school", brief(s));
            membership.addProperty("is_admin", u.getAsJsonArray("admin_schools").contains(id));
            schools.add(membership);
        }
        o.add("schools", schools);
        return o;
    }

    private static JsonObject brief(JsonObject s) {
        JsonObject b = new JsonObject();
        b.add("id", s.get("school_id"));
        for (String k : new String[]{"school_id", "school_name", "translation_flag", "has_entry_password", "facebook_link", "website", "twitter_link"}) {
            b.add(k, s.get(k));
        }
        return b;
    }

    /** Every language filled up from English where it has no text of its own. */
    private JsonArray translations() {
        JsonArray all = db.getAsJsonArray("translations");
        JsonObject en = all.get(0).getAsJsonObject();
        JsonArray out = new JsonArray();
        for (JsonElement e : all) {
            JsonObject t = en.deepCopy();
            e.getAsJsonObject().entrySet().forEach(kv -> t.add(kv.getKey(), kv.getValue()));
            out.add(t);
        }
        return out;
    }

    private JsonObject consent(JsonObject c, List<JsonObject> children) {
        JsonObject o = copy(c, "school_id", "answers");
        JsonObject answers = c.getAsJsonObject("answers");
        JsonArray answered = new JsonArray();
        boolean allGranted = !children.isEmpty();
        for (JsonObject child : children) {
            String id = child.get("id").getAsString();
            allGranted &= answers.has(id) && answers.get(id).getAsString().equals("granted");
            if (!answers.has(id)) continue;
            JsonObject cc = new JsonObject();
            cc.addProperty("id", c.get("consent_id").getAsLong() * 1000 + child.get("id").getAsLong());
            cc.add("status", answers.get(id));
            JsonObject kid = new JsonObject();
            for (String k : new String[]{"id", "forename", "surname", "email"}) kid.add(k, child.get(k));
            cc.add("child", kid);
            answered.add(cc);
        }
        o.add("consent_children", answered);
        o.addProperty("consent_granted", allGranted ? 1 : 0);
        o.addProperty("consent_published", 1);
        o.addProperty("is_valid", true);
        return o;
    }

    private JsonObject news(JsonObject n) {
        JsonObject o = copy(n, "school_id", "days");
        LocalDateTime at = at(n);
        o.addProperty("type", "news");
        o.addProperty("date", at.format(DAY));
        o.addProperty("dateReal", at.format(STAMP));
        o.addProperty("time", at.toLocalTime().toString());
        o.addProperty("story_html", "<p>" + str(n, "story") + "</p>");
        o.addProperty("story_formatted_html", "<p>" + str(n, "story") + "</p>");
        o.add("categories", categories(n));
        // The app plays video links as given, so they go out absolute.
        if (n.has("video_url")) o.addProperty("video_url", fileUrl(str(n, "video_url")));
        if (o.has("image_array")) {
            for (JsonElement i : o.getAsJsonArray("image_array")) {
                if (i.getAsJsonObject().has("video")) i.getAsJsonObject().addProperty("video", fileUrl(str(i.getAsJsonObject(), "video")));
            }
        }
        return o;
    }

    private String fileUrl(String path) {
        return "http://localhost:" + http.getAddress().getPort() + "/files/" + path;
    }

    private JsonObject event(JsonObject e) {
        JsonObject o = copy(e, "school_id", "days", "hours", "all_day");
        boolean allDay = e.has("all_day") && e.get("all_day").getAsBoolean();
        LocalDateTime start = at(e);
        LocalDateTime end = allDay ? start.toLocalDate().atTime(23, 59, 59) : start.plusHours(e.get("hours").getAsInt());
        o.addProperty("type", "event");
        o.addProperty("date", start.format(DAY));
        o.addProperty("time", allDay ? "All day" : start.toLocalTime() + " - " + end.toLocalTime());
        o.addProperty("dateStart", start.format(STAMP));
        o.addProperty("dateEnd", end.format(STAMP));
        o.addProperty("dateStartReal", start.format(ISO_DAY));
        o.addProperty("dateEndReal", end.format(ISO_DAY));
        o.addProperty("isAllDay", allDay);
        o.add("categories", categories(e));
        return o;
    }

    private JsonArray categories(JsonObject item) {
        JsonArray out = new JsonArray();
        for (JsonElement id : item.getAsJsonArray("categories")) out.add(find("categories", "id", id.getAsInt()));
        return out;
    }

    /** Seeded time of an item: today plus its "days", at its "time" (09:00 when none). */
    private static LocalDateTime at(JsonObject item) {
        LocalTime time = item.has("time") ? LocalTime.parse(item.get("time").getAsString()) : LocalTime.of(9, 0);
        return LocalDate.now().plusDays(item.get("days").getAsInt()).atTime(time);
    }

    private static String zoned(JsonObject item) {
        return at(item).atZone(ZoneId.systemDefault()).format(ZONED);
    }

    private List<JsonObject> events(int schoolId) {
        List<JsonObject> events = of("events", schoolId);
        events.sort(Comparator.comparingInt(e -> e.get("days").getAsInt()));
        return events;
    }

    /** Newest first. */
    private List<JsonObject> newsOf(int schoolId) {
        List<JsonObject> news = of("news", schoolId);
        news.sort(Comparator.comparingInt(n -> -n.get("days").getAsInt()));
        return news;
    }

    private List<JsonObject> children(JsonObject user, int schoolId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : of("children", schoolId)) {
            if (user != null && user.getAsJsonArray("children").contains(c.get("id"))) out.add(c);
        }
        return out;
    }

    private List<JsonObject> of(String collection, int schoolId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : db.getAsJsonArray(collection)) {
            if (e.getAsJsonObject().get("school_id").getAsInt() == schoolId) out.add(e.getAsJsonObject());
        }
        return out;
    }

    private JsonArray list(String collection, int schoolId) {
        JsonArray out = new JsonArray();
        for (JsonObject o : of(collection, schoolId)) out.add(copy(o, "school_id"));
        return out;
    }

    private JsonObject find(String collection, String key, Object value) {
        for (JsonElement e : db.getAsJsonArray(collection)) {
            JsonElement v = e.getAsJsonObject().get(key);
            if (v != null && v.getAsString().equals(String.valueOf(value))) return e.getAsJsonObject();
        }
        return null;
    }

    private JsonObject byEmail(String email, JsonObject except) {
        for (JsonElement e : db.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            if (u != except && str(u, "email").equalsIgnoreCase(String.valueOf(email).trim())) return u;
        }
        return null;
    }

    private int nextUserId() {
        int max = 1000;
        for (JsonElement e : db.getAsJsonArray("users")) max = Math.max(max, e.getAsJsonObject().get("user_id").getAsInt());
        return max + 1;
    }

    private static JsonObject copy(JsonObject o, String... drop) {
        JsonObject c = o.deepCopy();
        for (String k : drop) c.remove(k);
        return c;
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    /** A numeric parameter; missing or "null" (the app sends String.valueOf(null)) gives -1. */
    private static int num(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (RuntimeException e) {
            return -1;
        }
    }

    private static JsonObject envelope(String status) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        return o;
    }

    private static JsonObject ok(Object data) {
        JsonObject o = envelope("ok");
        o.add("data", new Gson().toJsonTree(data));
        o.addProperty("last_update", LocalDateTime.now().format(STAMP));
        return o;
    }

    private static JsonObject error(String message) {
        JsonObject o = envelope("error");
        o.addProperty("error_message", message);
        return o;
    }
}
