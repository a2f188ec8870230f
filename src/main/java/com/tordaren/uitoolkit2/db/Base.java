/*
 * Reads typed values out of a JSONObject and turns every failure into a null result. Each getter
 * returns null for an empty or null key. Any exception from the lookup, including one from a null
 * obj, is caught, logged with the key, and answered with null. Callers therefore check for null
 * rather than catch exceptions.
 */
package com.tordaren.uitoolkit2.db;

import android.text.TextUtils;

import com.tordaren.uitoolkit2.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Base {
    public String getValueS(String key, JSONObject obj) {
        try {
            if (TextUtils.isEmpty(key)) {
                return null;
            }

            if (obj.has(key)) {
                return obj.getString(key);
            } else {
                return null;
            }
        } catch (Exception ex) {
            Logger.logError("getValueS: " + key, ex);
            return null;
        }
    }

    public Integer getValueI(String key, JSONObject obj) {
        try {
            if (TextUtils.isEmpty(key)) {
                return null;
            }

            if (obj.has(key)) {
                return obj.getInt(key);
            } else {
                return null;
            }

        } catch (Exception ex) {
            Logger.logError("getValueI: " + key, ex);
            return null;
        }
    }

    /**
     * A missing key yields an empty array, not null; null comes only from an empty key or a
     * failure, such as a value that is not a JSON array.
     */
    public String[] getStringArray(String key, JSONObject obj) {
        List<String> lst = new ArrayList<>();

        try {
            if (TextUtils.isEmpty(key)) {
                return null;
            }

            if (obj.has(key)) {
                JSONArray jArr = obj.getJSONArray(key);
                if (jArr != null) {
                    for (int i = 0; i < jArr.length(); i++) {
                        lst.add(jArr.getString(i));
                    }
                }
            }

            String[] arrS = new String[lst.size()];
            lst.toArray(arrS);

            return arrS;
        } catch (Exception ex) {
            Logger.logError("getValueI: " + key, ex);
            return null;
        }
    }
}
