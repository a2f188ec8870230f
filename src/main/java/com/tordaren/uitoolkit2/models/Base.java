/*
 * Reads typed values out of JSON objects and turns boxed values back into display strings, for the
 * model classes that extend it. The instance readers all follow one pattern: start from null, fill
 * the result only when the field name is non-empty and the key is present, and catch any
 * exception, log it and return whatever was set before it. The colour and Boolean readers work on
 * the text that getValueS returns, so they accept the same coerced values. Callers must treat null
 * as "absent or unreadable" and cannot tell the two apart.
 */
package com.tordaren.uitoolkit2.models;

import android.graphics.Color;
import android.text.TextUtils;

import com.tordaren.uitoolkit2.Logger;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class Base {


    /**
     * A null Boolean counts as false, so only Boolean.TRUE gives "True".
     */
    public static String getValue(Boolean value) {
        return (value != null && value) ? "True" : "False";
    }

    /**
     * String.valueOf(Object) turns a null Integer into the text "null", not into null.
     */
    public static String getValue(Integer value) {
        return String.valueOf(value);
    }

    public static String getValue(String value) {
        return value;
    }

    /**
     * The pattern "0.0" always gives exactly one fraction digit and at least one integer digit:
     * 3.14159 becomes "3.1", 2.0 stays "2.0" and 0.96 rounds to "1.0".
     */
    public static String getValue(Double value) {
        // Fixing the separator to '.' keeps the output the same whatever the device locale is.
        DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols(Locale.UK);
        otherSymbols.setDecimalSeparator('.');
        DecimalFormat df = new DecimalFormat("0.0", otherSymbols);

        return df.format(value);
    }


    /**
     * Android's JSONObject.getString coerces numbers and booleans to text, so {"n": 5} gives "5".
     * A null jobj throws inside the try and also ends in null.
     */
    public String getValueS(String fieldName, JSONObject jobj) {

        String out = null;
        try {

            if (!TextUtils.isEmpty(fieldName)) {
                if (jobj.has(fieldName)) {
                    out = jobj.getString(fieldName);
                }
            }
        } catch (Exception e) {
            Logger.logError("getValueS: " + fieldName, e);
        }
        return out;
    }


    /**
     * Only values that start with '#' are parsed; a name such as "red" gives null.
     * Color.parseColor takes #RRGGBB or #AARRGGBB, so "#FF0000" gives opaque red, and a bad hex
     * string throws, is logged and gives null.
     */
    public Integer getValueC(String fieldName, JSONObject jobj) {

        Integer out = null;
        try {

            String value = getValueS(fieldName, jobj);
            if (!TextUtils.isEmpty(value)) {
                if (value.startsWith("#")) {
                    out = Color.parseColor(value);
                }
            }
        } catch (Exception e) {
            Logger.logError("getValueC: " + fieldName, e);
        }
        return out;
    }


    /**
     * The match ignores case, so "TRUE" and a JSON true both give true. Any other text, such as
     * "1" or "yes", gives null rather than false.
     */
    public Boolean getValueB(String fieldName, JSONObject jobj) {

        Boolean out = null;
        try {

            String value = getValueS(fieldName, jobj);
            if (!TextUtils.isEmpty(value)) {
                if (value.equalsIgnoreCase("true")) {
                    out = true;
                } else if (value.equalsIgnoreCase("false")) {
                    out = false;
                }
            }

        } catch (Exception e) {
            Logger.logError("getValueC: " + fieldName, e);
        }
        return out;
    }


    /**
     * getInt also accepts numeric strings, so "42" gives 42. A non-numeric value throws and is
     * logged, and the result is null.
     */
    public Integer getValueI(String fieldName, JSONObject jobj) {

        Integer out = null;
        try {

            if (!TextUtils.isEmpty(fieldName)) {
                if (jobj.has(fieldName)) {
                    out = jobj.getInt(fieldName);
                }
            }
        } catch (Exception e) {
            Logger.logError("getValueI: " + fieldName, e);
        }
        return out;
    }

    /**
     * The field is read as text and then parsed, so it works for a real JSON array and for a
     * string that holds array text. A missing key or empty value gives an empty array, while an
     * empty field name or a parse failure gives null.
     */
    public String[] getStringArray(String fieldName, JSONObject jobj) {

        List<String> out = new ArrayList<String>();
        try {

            if (!TextUtils.isEmpty(fieldName)) {
                if (jobj.has(fieldName)) {
                    String value = jobj.getString(fieldName);
                    if (!TextUtils.isEmpty(value)) {
                        JSONArray jArray = new JSONArray(value);
                        for (int i = 0; i < jArray.length(); i++) {
                            out.add(jArray.getString(i));
                        }
                    }
                }
                String[] outArray = new String[out.size()];
                out.toArray(outArray);
                return outArray;
            }
        } catch (Exception e) {
            Logger.logError("getValueI: " + fieldName, e);
        }
        return null;
    }

}
