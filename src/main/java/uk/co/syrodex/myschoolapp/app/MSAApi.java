/*
 * Each server operation is one call to the private call method, which gets the endpoint name, the
 * Gson target type, whether the answer may be cached, and the form fields as alternating name and
 * value strings. call sends the request through post, and parse builds the Reply and fills mData
 * from the envelope's data. When post throws an IOException for a cached method, a copy stored
 * under a name hashed from the parameters is parsed instead. checkVersion and removeAccount turn
 * any failure into an empty Reply, while the other operations let exceptions reach the caller.
 * getResourceUrl and get_binary fetch files outside this envelope path.
 */
package uk.co.syrodex.myschoolapp.app;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.tordaren.uitoolkit2.models.Reply;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import uk.co.syrodex.myschoolapp.app.calendar.CalendarEvent;
import uk.co.syrodex.myschoolapp.app.consent.ConsentItem;
import uk.co.syrodex.myschoolapp.app.contacts.SchoolContacts;
import uk.co.syrodex.myschoolapp.app.gallery.GalleryAlbum;
import uk.co.syrodex.myschoolapp.app.localization.Translation;
import uk.co.syrodex.myschoolapp.app.models.Directory;
import uk.co.syrodex.myschoolapp.app.models.Event;
import uk.co.syrodex.myschoolapp.app.models.PushGroups;
import uk.co.syrodex.myschoolapp.app.models.PushMessageExt;
import uk.co.syrodex.myschoolapp.app.models.School;
import uk.co.syrodex.myschoolapp.app.models.SchoolBrief;
import uk.co.syrodex.myschoolapp.app.models.User;
import uk.co.syrodex.myschoolapp.app.models.Video;
import uk.co.syrodex.myschoolapp.app.mychild.MyChild;
import uk.co.syrodex.myschoolapp.app.news.News;
import uk.co.syrodex.myschoolapp.app.shop.Product;
import uk.co.syrodex.myschoolapp.app.usefullinks.Link;
import uk.co.syrodex.myschoolapp.app.util.FileCacheUtils;

/**
 * The school server's client. Method x(...) POSTs its arguments as form parameters to
 * &lt;api_url&gt;api/x and wraps the JSON envelope in a Reply whose mData holds "data" as the type the
 * callers cast to. Bodies of successful reads are cached, so they can be answered from the cache
 * (mLoadedFromCache) when the server can't be reached; otherwise an unreachable server throws.
 * Boolean arguments the callers pass without naming them are not sent.
 */
public class MSAApi {

    private static final String TAG = MSAApi.class.getSimpleName();
    /**
     * Used for both the connect and the read timeout, in milliseconds, so a stalled server fails
     * after at most 15 s in each phase instead of blocking the worker thread.
     */
    private static final int TIMEOUT = 15000;

    /**
     * Used for the resource string below, the files directory of downloads and the response cache.
     */
    private final Context mContext;
    /**
     * Base URL from resources; "api/" and "files/" are appended to it directly, so the resource
     * value must end with a slash.
     */
    private final String mApiUrl;

    /**
     * Runs inside Application.onCreate before the databases exist, so it keeps to the context.
     */
    public MSAApi(Context context) {
        mContext = context;
        mApiUrl = context.getString(R.string.api_url);
    }

    /**
     * Not cached, so an unreachable server rethrows inside call and lands in the catch below; Gson
     * turns the data into plain maps, lists and primitives because the type is Object.
     */
    public Reply checkVersion() {
        try {
            return call("checkVersion", Object.class, false, "version_code", String.valueOf(BuildConfig.VERSION_CODE),
                    "version_name", BuildConfig.VERSION_NAME, "platform", "android");
        } catch (Exception e) {
            // Every failure, network or parsing, ends here, so callers get an empty Reply and
            // never an exception.
            Log.e(TAG, "Cannot check the app version", e);
            return new Reply();
        }
    }

    /**
     * addOrChangeFlow is sent as the text "true" or "false"; the cache name hashes all parameters,
     * so each last_update value has its own cached copy.
     */
    public Reply<ArrayList<SchoolBrief>> getSchoolList(String lastUpdate, boolean addOrChangeFlow) throws Exception {
        return call("getSchoolList", new TypeToken<ArrayList<SchoolBrief>>(){}.getType(), true,
                "last_update", lastUpdate, "add_or_change", String.valueOf(addOrChangeFlow));
    }

    /**
     * Cached per school and language pair, as both are among the hashed parameters.
     */
    public Reply<School> getSchoolInfo(String schoolId, String langCode, boolean unused) throws Exception {
        return call("getSchoolInfo", School.class, true, "school_id", schoolId, "lang", langCode);
    }

    public Reply<Boolean> doCheckEntryPassword(String schoolId, String password) throws Exception {
        // Not cached, so a password check is never answered from disk; with no network it throws
        // to the caller.
        return call("doCheckEntryPassword", Boolean.class, false, "school_id", schoolId, "password", password);
    }

    public Reply<List<Translation>> loadTranslations(Integer schoolId) throws Exception {
        // A null schoolId sends no school_id field, since post skips null values, and it is hashed
        // as a null entry in the cache name.
        return call("loadTranslations", new TypeToken<ArrayList<Translation>>(){}.getType(), true,
                "school_id", schoolId == null ? null : String.valueOf(schoolId));
    }

    /**
     * Parses the built-in translations (a success envelope whose data is a Translation list).
     */
    public Reply<List<Translation>> composeTranslationsReply(String json) throws Exception {
        // Marked as not from the cache, so the reply looks like a fresh server answer although no
        // request is made; nothing is written to the cache either.
        return parse(json, new TypeToken<ArrayList<Translation>>(){}.getType(), false);
    }

    public Reply<User> login(String schoolId, String name, String email, String number, String pin, boolean unused, String fcmToken) throws Exception {
        // Not cached; fcmToken goes out as the "token" field and is left out entirely when null.
        return call("login", User.class, false, "school_id", schoolId, "name", name, "email", email,
                "number", number, "pin", pin, "token", fcmToken);
    }

    public Reply<User> register(String name, String surname, String email, String number, String schoolId, String pin, String userTypeId) throws Exception {
        // A null argument is dropped from the form rather than sent as an empty value.
        return call("register", User.class, false, "name", name, "surname", surname, "email", email,
                "number", number, "school_id", schoolId, "pin", pin, "user_type_id", userTypeId);
    }

    public Reply doForgottenPinWithEmail(String email, String schoolId) throws Exception {
        return call("doForgottenPinWithEmail", Object.class, false, "email", email, "school_id", schoolId);
    }

    public Reply confirmNewPassword(Integer userId, String oldPassword, String newPassword) throws Exception {
        // String.valueOf of a null userId gives the text "null", which is sent, unlike a null
        // String argument, which is left out.
        return call("confirmNewPassword", Object.class, false, "user_id", String.valueOf(userId),
                "old_password", oldPassword, "new_password", newPassword);
    }

    public Reply confirmTermsAndConditions(Integer userId) throws Exception {
        return call("confirmTermsAndConditions", Object.class, false, "user_id", String.valueOf(userId));
    }

    public Reply<User> updateInfo(String userId, String name, String surname, String email, String phone) throws Exception {
        return call("updateInfo", User.class, false, "user_id", userId, "name", name, "surname", surname,
                "email", email, "phone", phone);
    }

    public Reply removeAccount(int schoolId, int userId) {
        try {
            // Like checkVersion, any failure becomes an empty Reply instead of an exception.
            return call("removeAccount", Object.class, false, "school_id", String.valueOf(schoolId), "user_id", String.valueOf(userId));
        } catch (Exception e) {
            Log.e(TAG, "Cannot remove the account", e);
            return new Reply();
        }
    }

    public Reply<User> removeSchool(String userId, String schoolId) throws Exception {
        return call("removeSchool", User.class, false, "user_id", userId, "school_id", schoolId);
    }

    /**
     * The server sends {"events":[...],"news":[...]}; callers get one list holding both kinds.
     */
    public Reply<List<Object>> getHomeFeatures(String schoolId, String langCode) throws Exception {
        // A null type makes parse leave mData unset, so the data object is read and converted by
        // hand below; this also runs for a reply read from the cache, whose body is the same
        // envelope.
        Reply<List<Object>> reply = call("getHomeFeatures", null, true, "school_id", schoolId, "lang", langCode);
        JSONObject data = reply.getDataObject();
        // Only a successful reply with a data object is converted; otherwise it is returned with
        // mData unset.
        if (reply.getStatus() && data != null) {
            Gson gson = new Gson();
            List<Object> features = new ArrayList<>();
            // getJSONArray throws a JSONException when "events" or "news" is missing, and that
            // escapes as this method's Exception.
            features.addAll(gson.<List<CalendarEvent>>fromJson(data.getJSONArray("events").toString(),
                    new TypeToken<ArrayList<CalendarEvent>>(){}.getType()));
            // News is added after every event, so the combined list holds all events first, then
            // all news, each in server order.
            features.addAll(gson.<List<News>>fromJson(data.getJSONArray("news").toString(),
                    new TypeToken<ArrayList<News>>(){}.getType()));
            // mData is replaced by the mixed list, which is why the reply's type is List<Object>;
            // callers tell the kinds apart by class.
            reply.mData = features;
        }
        return reply;
    }

    public Reply<ArrayList<News>> getSchoolNews(String schoolId, String langCode, String lastUpdate, boolean unused) throws Exception {
        // A null lastUpdate is left out of the form, so the request carries only school and
        // language.
        return call("getSchoolNews", new TypeToken<ArrayList<News>>(){}.getType(), true,
                "school_id", schoolId, "lang", langCode, "last_update", lastUpdate);
    }

    public Reply<ArrayList<CalendarEvent>> getSchoolCalendar(String schoolId, String langCode, String lastUpdate, boolean unused) throws Exception {
        return call("getSchoolCalendar", new TypeToken<ArrayList<CalendarEvent>>(){}.getType(), true,
                "school_id", schoolId, "lang", langCode, "last_update", lastUpdate);
    }

    public Reply<ArrayList<Video>> getSchoolVideos(String schoolId, String langCode, String userId, String lastUpdate) throws Exception {
        // user_id is one of the hashed parameters, so each user has a separate cached copy of the
        // list.
        return call("getSchoolVideos", new TypeToken<ArrayList<Video>>(){}.getType(), true,
                "school_id", schoolId, "lang", langCode, "user_id", userId, "last_update", lastUpdate);
    }

    /**
     * The server is always asked first, so forceReload changes nothing.
     */
    public Reply<ArrayList<PushMessageExt>> getPushMessagesExt(String schoolId, String userId, String langCode, boolean forceReload) throws Exception {
        return call("getPushMessagesExt", new TypeToken<ArrayList<PushMessageExt>>(){}.getType(), true,
                "school_id", schoolId, "user_id", userId, "lang", langCode);
    }

    public Reply<SchoolContacts> getSchoolContacts(String schoolId) throws Exception {
        return call("getSchoolContacts", SchoolContacts.class, true, "school_id", schoolId);
    }

    public Reply<List<GalleryAlbum>> getSchoolGallery(String schoolId, String userId, String langCode) throws Exception {
        return call("getSchoolGallery", new TypeToken<ArrayList<GalleryAlbum>>(){}.getType(), true,
                "school_id", schoolId, "user_id", userId, "lang", langCode);
    }

    public Reply<List<Directory>> getFiles(String schoolId, String userId, String langCode) throws Exception {
        return call("getFiles", new TypeToken<ArrayList<Directory>>(){}.getType(), true,
                "school_id", schoolId, "user_id", userId, "lang", langCode);
    }

    public Reply<ArrayList<Link>> getUsefulLinks(String schoolId, String userId, String langCode) throws Exception {
        return call("getUsefulLinks", new TypeToken<ArrayList<Link>>(){}.getType(), true,
                "school_id", schoolId, "user_id", userId, "lang", langCode);
    }

    public Reply<ArrayList<Link>> getChildcare(String schoolId, String userId, String langCode) throws Exception {
        // Same parameters and result type as getUsefulLinks; only the endpoint differs, so it has
        // its own cache file.
        return call("getChildcare", new TypeToken<ArrayList<Link>>(){}.getType(), true,
                "school_id", schoolId, "user_id", userId, "lang", langCode);
    }

    public Reply<ArrayList<Product>> listProducts(String userId, String schoolId) throws Exception {
        return call("listProducts", new TypeToken<ArrayList<Product>>(){}.getType(), true,
                "user_id", userId, "school_id", schoolId);
    }

    public Reply<List<MyChild>> getMyChild(int userId, int schoolId) throws Exception {
        // The int ids are always sent, as String.valueOf of an int is never null.
        return call("getMyChild", new TypeToken<ArrayList<MyChild>>(){}.getType(), true,
                "user_id", String.valueOf(userId), "school_id", String.valueOf(schoolId));
    }

    public Reply<List<ConsentItem>> consentItems(int userId, int schoolId, String langCode) throws Exception {
        return call("consentItems", new TypeToken<ArrayList<ConsentItem>>(){}.getType(), true,
                "user_id", String.valueOf(userId), "school_id", String.valueOf(schoolId), "lang", langCode);
    }

    public Reply confirmConsent(int userId, int schoolId, int consentId, int childId, String status, String langCode) throws Exception {
        // Every id is sent as text; status and langCode are left out when null.
        return call("confirmConsent", Object.class, false, "user_id", String.valueOf(userId), "school_id", String.valueOf(schoolId),
                "consent_id", String.valueOf(consentId), "child_id", String.valueOf(childId), "status", status, "lang", langCode);
    }

    public Reply<ArrayList<PushGroups>> getPushGroups(String schoolId, String userId, boolean unused) throws Exception {
        return call("getPushGroups", new TypeToken<ArrayList<PushGroups>>(){}.getType(), true,
                "school_id", schoolId, "user_id", userId);
    }

    public Reply updatePushGroups(String userId, String schoolId, ArrayList<String> groupIds) throws Exception {
        // The ids are joined with commas, so ["3", "7"] is sent as group_ids=3%2C7; an empty list
        // still sends group_ids with an empty value.
        return call("updatePushGroups", Object.class, false, "user_id", userId, "school_id", schoolId,
                "group_ids", TextUtils.join(",", groupIds));
    }

    public Reply requestAbsence(String schoolId, String firstName, String surname, String pupilClass, String pupilYearGroup,
                                String firstDate, String returnDate, String reason, String userId) throws Exception {
        // Dates are sent exactly as the caller formatted them; no conversion happens here.
        return call("requestAbsence", Object.class, false, "school_id", schoolId, "first_name", firstName, "surname", surname,
                "pupil_class", pupilClass, "year_group", pupilYearGroup, "first_date", firstDate,
                "return_date", returnDate, "reason", reason, "user_id", userId);
    }

    public Reply trackingEvent(Event ev) throws Exception {
        // Every field goes through String.valueOf, so a null field is sent as the text "null"
        // instead of being left out.
        return call("trackingEvent", Object.class, false, "id", String.valueOf(ev.id), "type", String.valueOf(ev.type),
                "user_id", String.valueOf(ev.user_id), "school_id", String.valueOf(ev.school_id), "date_add", String.valueOf(ev.date_add));
    }

    /**
     * Server paths become URLs under &lt;api_url&gt;files/; absolute URLs and null/empty stay as they are.
     */
    public String getResourceUrl(String path) {
        // Null and empty come back as given, so callers still have to handle them; the scheme test
        // is case sensitive.
        if (TextUtils.isEmpty(path) || path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }
        // One leading slash is removed, so "/uploads/a.pdf" and "uploads/a.pdf" both become
        // <api_url>files/uploads/a.pdf.
        return mApiUrl + "files/" + (path.startsWith("/") ? path.substring(1) : path);
    }

    /**
     * Downloads into getFilesDir()/fileName before returning, as callers open the file right after.
     * Returns the size in bytes, or -1 on failure.
     */
    public long get_binary(String url, String fileName) {
        try {
            // The address goes through getResourceUrl, so both server paths and full URLs can be
            // downloaded.
            HttpURLConnection connection = (HttpURLConnection) new URL(getResourceUrl(url)).openConnection();
            try {
                connection.setConnectTimeout(TIMEOUT);
                connection.setReadTimeout(TIMEOUT);
                // Any answer other than 200 returns -1 before the output file is opened, so no
                // file is created or overwritten.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return -1;
                }
                // FileOutputStream replaces any earlier download with the same name;
                // try-with-resources closes both streams even when copy throws.
                try (InputStream in = connection.getInputStream();
                     OutputStream out = new FileOutputStream(new File(mContext.getFilesDir(), fileName))) {
                    long size = copy(in, out);
                    // A zero-byte body returns -1, and the empty file stays on disk.
                    return size > 0 ? size : -1;
                }
            } finally {
                // Disconnect runs on every path, including the early -1 return.
                connection.disconnect();
            }
        } catch (IOException e) {
            // MalformedURLException is an IOException, so a bad address also ends here and yields
            // -1.
            Log.e(TAG, "Cannot download " + url, e);
            return -1;
        }
    }

    /**
     * params are name/value pairs; null values are left out. A null type leaves mData unset.
     */
    private <T> Reply<T> call(String method, Type type, boolean cached, String... params) throws Exception {
        // Arrays.hashCode covers names and values in order, with nulls included; toHexString
        // prints a negative hash as eight unsigned hex digits, so the name never holds a minus
        // sign.
        String cacheName = "api_" + method + "_" + Integer.toHexString(Arrays.hashCode(params)) + ".json";
        String body;
        try {
            // Only an IOException from post falls back to the cache: no connection, a timeout, or
            // an error answer with no body. A parse failure below propagates even for cached
            // methods.
            body = post(method, params);
        } catch (IOException e) {
            // Uncached methods never read the cache, so for them the network error is rethrown at
            // once.
            String copy = cached ? FileCacheUtils.loadFileFromCache(cacheName, mContext) : null;
            if (copy == null) {
                // The original network error is rethrown when no copy exists, so callers see why
                // the request failed.
                throw e;
            }
            // Answered from disk with mLoadedFromCache set; the copy is not rewritten.
            return parse(copy, type, true);
        }
        // An error envelope still parses into a Reply here, because post returns the body of error
        // statuses too.
        Reply<T> reply = parse(body, type, false);
        // Only successful envelopes are stored, so an error answer never replaces a good copy; the
        // raw body is kept and is parsed again on the next fallback.
        if (cached && reply.getStatus()) {
            FileCacheUtils.saveFileToCache(cacheName, body, mContext);
        }
        return reply;
    }

    private <T> Reply<T> parse(String body, Type type, boolean fromCache) throws Exception {
        Reply<T> reply = new Reply<>(body);
        reply.mLoadedFromCache = fromCache;
        // Failed logins carry flags in "data" that are read from the JSON, not from mData.
        if (reply.getStatus() && type != null && reply.getJson().has("data")) {
            // The body is walked again with Gson's tree API because the type may be generic, such
            // as ArrayList<News> from a TypeToken, and only "data" is mapped onto it.
            reply.mData = new Gson().fromJson(JsonParser.parseString(body).getAsJsonObject().get("data"), type);
        }
        return reply;
    }

    /**
     * Returns the body of any answer the server gives, error statuses included; throws when the
     * server can't be reached.
     */
    private String post(String method, String... params) throws IOException {
        StringBuilder form = new StringBuilder();
        // Walks the array two at a time, params[i] being the name and params[i + 1] the value, so
        // callers must pass an even number of strings.
        for (int i = 0; i < params.length; i += 2) {
            if (params[i + 1] == null) continue;
            // The separator goes before every field but the first one written, so a skipped null
            // value leaves no stray '&'.
            if (form.length() > 0) form.append('&');
            // Names are appended as given and must be URL-safe; values are encoded, so
            // ("school_id", "12", "lang", null, "pin", "a b") becomes school_id=12&pin=a+b.
            form.append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(mApiUrl + "api/" + method).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            // Enabling output makes HttpURLConnection send the request as a POST with the form as
            // its body.
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            // The body stream is written and closed before the status is asked for below.
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.toString().getBytes("UTF-8"));
            }
            // Statuses below 400 are read from the normal stream and 400 and above from the error
            // stream, so a server error envelope still comes back as text for parse to read.
            InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
            // getErrorStream can be null when an error answer has no body; throwing an IOException
            // lets call fall back to the cache.
            if (in == null) {
                throw new IOException("Empty answer from " + method);
            }
            try (InputStream body = in) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                copy(body, bytes);
                // Decoded as UTF-8 whatever charset the answer declares.
                return bytes.toString("UTF-8");
            }
        } finally {
            // Runs after the body has been read in full, and on every exception path.
            connection.disconnect();
        }
    }

    private static long copy(InputStream in, OutputStream out) throws IOException {
        // read on a non-empty buffer returns at least one byte or -1, so the > 0 test ends the
        // loop only at the end of the stream; the long total counts every byte written.
        byte[] buffer = new byte[8192];
        long total = 0;
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
            total += n;
        }
        return total;
    }
}
