/*
 * Process-wide application class. onCreate stores the first instance as the singleton, opens the
 * greenDAO session and fills the translation map from the bundled asset, in that order. The
 * session, the current language and the translation map are static, so every caller shares them.
 * getLanguage loads the language lazily from config and writes an English default the first time
 * nothing is stored, and getCurrentTranslation looks up the translation by that language's code,
 * falling back to English.
 */
package uk.co.syrodex.myschoolapp.app;

import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;

import androidx.multidex.MultiDexApplication;

import com.tordaren.uitoolkit2.models.Reply;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import uk.co.syrodex.myschoolapp.app.db.DaoConfig;
import uk.co.syrodex.myschoolapp.app.db.DatabaseHelper;
import uk.co.syrodex.myschoolapp.app.greendao.DaoMaster;
import uk.co.syrodex.myschoolapp.app.greendao.DaoSession;
import uk.co.syrodex.myschoolapp.app.localization.Language;
import uk.co.syrodex.myschoolapp.app.localization.Translation;

public class AppDefinition extends MultiDexApplication {

    public static final String FLAVOR_AFC = "afc";
    public static final String FLAVOR_EMMAUS = "emmaus";

    /**
     * Set only by the first onCreate; a later instance never replaces it.
     */
    private static AppDefinition ourInstance = null;
    private static DaoSession daoSession;
    private static Language language;
    private final static String TAG = AppDefinition.class.getSimpleName();

    /**
     * Keys for config values. LANG_CODE and LANG_NAME are read and written by getLanguage.
     */
    public static final String PIN = "pin";
    public static final String TOKEN = "token";
    public static final String USER_ID = "user_id";
    public static final String EMAIL="email";
    public static final String NAME="name";
    public static final String FORENAME="forename";
    public static final String SCHOOL_ID = "school_id";
    public static final String SCHOOL_PASSWORD = "school_password";
    public static final String SURNAME="surname";
    public static final String LANG_CODE="lang";
    public static final String LANG_NAME="lang_name";
    public static final String IS_ADMIN = "is_admin";
    public static final String DEFAULT_LANGUAGE_CODE = "en";
    public static final String NUMBER = "number";
    public static final String FINGERPRINT_ENABLED = "fingerprint_enabled";

    /**
     * Keyed by language code. It is shared by all instances and emptied on every setTranslations
     * call.
     */
    private static Map<String, Translation> translations = new HashMap<>();

    @SuppressWarnings({"WeakerAccess", "ConstantConditions"})
    public static AppDefinition getInstance() {
        return ourInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        if (ourInstance == null) {
            ourInstance = this;
        }

        // The app cannot start without its built-in translations, because loadBuiltInTranslations
        // throws on any failure.
        setupDatabase();
        setTranslations(loadBuiltInTranslations());
    }

    /**
     * getWritableDatabase opens or creates the database through the helper, and the session built
     * on it is kept statically for getDaoSession.
     */
    private void setupDatabase() {
        DatabaseHelper helper = new DatabaseHelper(getApplicationContext());
        SQLiteDatabase db = helper.getWritableDatabase();

        DaoMaster daoMaster = new DaoMaster(db);
        daoSession = daoMaster.newSession();
    }

    public static DaoSession getDaoSession() {
        return daoSession;
    }

    /**
     * Returns null for a language code that has no loaded translation.
     */
    public Translation getTranslationByLanguageCode(String langCode) {
        if (translations == null) {
            return null;
        }

        return translations.get(langCode);
    }


    /**
     * If the current language is "fr" and no "fr" entry exists, the "en" translation is used; if
     * "en" is also missing, the result is null.
     */
    public Translation getCurrentTranslation() {
        Translation t = translations.get(getLanguage().getCode());
        if (t == null) {
            t = translations.get(DEFAULT_LANGUAGE_CODE);
        }

        return t;
    }

    /**
     * The language is loaded once and cached statically. A stored value is used only when both the
     * name and the code are present; otherwise English is used and both keys are written, so the
     * next read finds them.
     */
    public Language getLanguage() {
        if (language == null) {
            DaoConfig daoConfig = new DaoConfig();
            String langName = daoConfig.getValS(LANG_NAME, getDb());
            String langCode = daoConfig.getValS(LANG_CODE, getDb());
            if (langName != null && langCode != null) {
                language = new Language(langName, langCode);
            } else {
                language = new Language("English", "en");
                daoConfig.putValS(LANG_CODE, language.getCode(), getDb());
                daoConfig.putValS(LANG_NAME, language.getName(), getDb());
            }
        }
        return language;
    }

    /**
     * This changes only the cached language and writes nothing to config, so after a restart
     * getLanguage reads the stored values again.
     */
    public void setLanguage(Language language) {
        this.language = language;
    }

    /**
     * The map is cleared before it is refilled, so only the given list remains. A later entry with
     * the same language code replaces an earlier one.
     */
    public void setTranslations(List<Translation> translations) {
        this.translations.clear();

        for (Translation translation : translations) {
            this.translations.put(translation.getLanguageCode(), translation);
        }
    }

    /**
     * The asset is read line by line and joined with "\n", then parsed through the API's
     * composeTranslationsReply. The explicit RuntimeException thrown inside the try is also
     * caught, logged and wrapped again, so every failure leaves as a RuntimeException.
     */
    private List<Translation> loadBuiltInTranslations() {
        try (BufferedReader in = new BufferedReader(
                    new InputStreamReader(getAssets().open("default_translation.json")))) {
            String line;
            StringBuilder fileContent = new StringBuilder();

            while ((line = in.readLine()) != null) {
                fileContent.append(line).append("\n");
            }

            Reply reply = getApi().composeTranslationsReply(fileContent.toString());

            // All three checks are needed: a reply can parse with a true status and still carry no
            // payload.
            if (reply != null && reply.getStatus() && reply.mData != null) {
                return (List<Translation>)reply.mData;
            }

            throw new RuntimeException("Could not load built-in translation");
        } catch (Exception e) {
            Log.e(TAG, "Could not load built-in translation", e);
            throw new RuntimeException(e);
        }
    }

    public SQLiteDatabase getDb() {
        return null;
    }

    public SQLiteDatabase getDb1() {
        return null;
    }

    public DatabaseHelper getHelper() {
        return null;
    }

    public MSAApi getApi() {
        return null;
    }

    public Bundle getGlobalData() {
        return null;
    }

    public void clearGlobalData() {

    }

    public void putBitmap(Bitmap bitmap) {

    }

    public Bitmap getBitmap() { return null; }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }
}
