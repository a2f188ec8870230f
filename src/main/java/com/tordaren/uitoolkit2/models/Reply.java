/*
 * Wraps one JSON reply from the server. Both parsing constructors store the object and run Parse,
 * which sets the success flag, error code, messages and last-update text from well-known keys.
 * Parse never sets mData; the typed payload is left to the code that builds the reply, and callers
 * such as the translation loader and the forgotten-PIN task check getStatus and mData before they
 * use it. The single-argument getters and the data accessors read from the stored JSON through
 * Base, so they return null when there is no JSON or no such key.
 */
package com.tordaren.uitoolkit2.models;

import android.text.TextUtils;

import com.tordaren.uitoolkit2.Utils;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Reply<T> extends Base {

    public static final String SHOW_MESSAGE = "60006";
    public boolean mStatus = false;
    public String mErrorNumber;
    public String mErrorMessage;
    public String mMessage;
    public String mLastUpdate;
    public JSONObject mJson;

    public boolean mLoadedFromCache = false;

    /**
     * The typed payload. It stays null unless the code that builds this reply assigns it.
     */
    public T mData;

    public Reply() {
        mStatus = false;
    }

    /**
     * A malformed string, or a "success" value that isn't a boolean, makes this constructor throw,
     * so no half-parsed reply is returned.
     */
    public Reply(String jsonStr) throws Exception {
        mStatus = false;
        mJson = new JSONObject(jsonStr);
        Parse();
    }

    public Reply(JSONObject jsonObj) throws Exception {
        mStatus = false;
        mJson = jsonObj;
        Parse();
    }

    /**
     * The order of the checks matters. "success" is read after "status" and overrides it, so
     * {"status":"ok","success":false} ends with mStatus false. getBoolean throws JSONException on
     * a non-boolean value, and that exception leaves this method.
     */
    public void Parse() throws Exception {

        JSONObject jSonContent = getJson();
        if (jSonContent != null) {

            if (jSonContent.has("status")) {
                String status = getValueS("status", jSonContent);
                mStatus = false;
                // The comparison ignores case, so "OK" and "Ok" both count as success.
                if (!TextUtils.isEmpty(status) && (status.toLowerCase().equals("ok"))) {
                    mStatus = true;
                }
            }

            if (jSonContent.has("success")) {
                mStatus = false;
                if (jSonContent.getBoolean("success")) {
                    mStatus = true;
                }
            }

            if (jSonContent.has("error_code")) {
                mErrorNumber = getValueS("error_code", jSonContent);
            }

            if (jSonContent.has("error_message")) {
                mErrorMessage = getValueS("error_message", jSonContent);
            }

            // mMessage mirrors error_message even when the status is true.
            if (jSonContent.has("error_message")) {
                mMessage = getValueS("error_message", jSonContent);
            }

            // The fallback runs only on failure with no error_message.
            // {"success":false,"message":"Bad PIN"} sets both messages to "Bad PIN", while
            // {"status":"ok","message":"Saved"} leaves mMessage null.
            if (!mStatus) { // if status is False get message
                if ((mErrorMessage == null)) {
                    if (jSonContent.has("message")) {
                        mMessage = mErrorMessage = getValueS("message", jSonContent);
                    }
                }
            }

            if (jSonContent.has("last_update")) {
                mLastUpdate = getValueS("last_update", jSonContent);
            }
        }
    }

    public boolean getStatus() {
        return mStatus;
    }

    public String getErrorNumber() {
        return mErrorNumber;
    }

    public String getMessage() {
        return mMessage;
    }

    public JSONObject getJson() {
        return mJson;
    }

    public String getLastUpdate() {
        return mLastUpdate;
    }

    /**
     * Any exception from Utils.DateParse is swallowed, so bad text gives null, the same result as
     * a missing value.
     */
    public Long getLastUpdateLong() {
        if (TextUtils.isEmpty(mLastUpdate)) return null;
        try {
            return Utils.DateParse(mLastUpdate);
        } catch (Exception e) {
            return null;
        }
    }

    public Date getLastUpdateDate() {
        if (TextUtils.isEmpty(mLastUpdate)) return null;
        try {
            return new Date(Utils.DateParse(mLastUpdate));
        } catch (Exception e) {
            return null;
        }
    }


    /**
     * True only when the status is false and the error code is exactly "00001" or "00000". A
     * successful reply with either code returns false.
     */
    public boolean isInitializeError() {
        if (!TextUtils.isEmpty(mErrorNumber) && mErrorNumber.equals("00001") && !getStatus()) {
            return true;
        } else if (!TextUtils.isEmpty(mErrorNumber) && mErrorNumber.equals("00000") && !getStatus()) {
            return true;
        }
        return false;
    }


    /**
     * Returns null when no JSON is held or the key is absent, and otherwise delegates to the
     * two-argument reader with the stored object.
     */
    public String getValueS(String fieldName) {
        String obj = null;

        JSONObject jSonContent = getJson();
        if (jSonContent != null) {
            if (jSonContent.has(fieldName)) {
                obj = getValueS(fieldName, jSonContent);
            }
        }
        return obj;
    }

    public Integer getValueI(String fieldName) {
        Integer obj = null;

        JSONObject jSonContent = getJson();
        if (jSonContent != null) {
            if (jSonContent.has(fieldName)) {
                obj = getValueI(fieldName, jSonContent);
            }
        }
        return obj;
    }

    public Boolean getValueB(String fieldName) {
        Boolean obj = null;
        JSONObject jSonContent = getJson();
        if (jSonContent != null) {
            if (jSonContent.has(fieldName)) {
                obj = getValueB(fieldName, jSonContent);
            }
        }
        return obj;
    }

    /**
     * Returns "data" only when it is a JSON object. An array, a string or a missing key all give
     * null.
     */
    public JSONObject getDataObject() {
        Object obj = getJson();
        try {
            JSONObject jSonContent = (JSONObject) obj;
            if (jSonContent != null) {
                if (jSonContent.has("data")) {
                    obj = jSonContent.get("data");
                    if (obj != null) {
                        if (obj instanceof JSONObject) {
                            jSonContent = (JSONObject) obj;
                            return jSonContent;
                        }
                    }
                }
            }
        } catch (JSONException e) {
        }
        return null;
    }

    /**
     * getJSONArray throws when "data" is not an array; that is caught, so callers get null
     * instead.
     */
    public JSONArray getDataArray() {
        JSONObject jSonContent = getJson();
        if (jSonContent != null) {
            if (jSonContent.has("data")) {
                try {
                    return jSonContent.getJSONArray("data");
                } catch (JSONException e) {
                }
            }
        }
        return null;
    }
}
