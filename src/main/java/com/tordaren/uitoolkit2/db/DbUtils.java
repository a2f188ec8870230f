/*
 * Static helpers that read typed values from the current row of a Cursor by column name, pack
 * string arrays into JSON text, and match a calendar's weekday against a list of stored day
 * numbers. The cursor getters return null, or false for booleans, when the cursor has no column of
 * that name, so an absent column stays distinct from a stored value. Day lists use 0 for Sunday
 * through 6 for Saturday.
 */
package com.tordaren.uitoolkit2.db;

import android.database.Cursor;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;

public class DbUtils {

    public static <T> void AddAll(ArrayAdapter<T> arrayAdapter, List<T> lst) {
        for (T item : lst) {
            arrayAdapter.add(item);
        }
    }

    /**
     * getColumnIndex gives -1 for an unknown name, and that case becomes null instead of an
     * exception.
     */
    public static Integer getValueI(String colName, Cursor c) {
        int idx = c.getColumnIndex(colName);
        if (idx == -1) {
            return null;
        }

        int iVal = c.getInt(idx);
        return iVal;
    }

    /**
     * Only a stored 1 counts as true, so 0, 2 or -1 all give false, and a missing column also
     * gives false.
     */
    public static boolean getValueB(String colName, Cursor c) {
        int idx = c.getColumnIndex(colName);
        if (idx == -1) {
            return false;
        }

        Integer iVal = getValueI(colName, c);
        if (iVal == null) {
            return false;
        }

        return (iVal == 1);
    }

    public static Long getValueL(String colName, Cursor c) {
        int idx = c.getColumnIndex(colName);
        if (idx == -1) {
            return null;
        }

        long lVal = c.getLong(idx);

        return lVal;
    }

    public static Double getValueD(String colName, Cursor c) {
        int idx = c.getColumnIndex(colName);
        if (idx == -1) {
            return null;
        }

        double dVal = c.getDouble(idx);

        return dVal;
    }

    public static byte[] getValueByteArray(String colName, Cursor c) {
        int idx = c.getColumnIndex(colName);
        if (idx == -1) {
            return null;
        }

        byte[] result = c.getBlob(idx);
        return result;
    }

    public static String getValueS(String colName, Cursor c) {
        int idx = c.getColumnIndex(colName);
        if (idx == -1) {
            return null;
        }

        String sVal = c.getString(idx);

        return sVal;
    }

    public static String[] getValueArrayS(String colName, Cursor c) {
        int idx = c.getColumnIndex(colName);
        if (idx == -1) {
            return null;
        }

        return null;
    }

    public static Float getValueF(String colName, Cursor c) {
        int idx = c.getColumnIndex(colName);
        if (idx == -1) {
            return null;
        }

        Float fVal = c.getFloat(idx);

        return fVal;
    }

    /**
     * Null in gives null out; otherwise {"a","b"} becomes ["a","b"], which deserializeStringArray
     * turns back into the same array.
     */
    public static String serializeStringArray(String[] source) {
        JSONArray jArr = new JSONArray();
        if (source != null) {
            for (int i = 0; i < source.length; i++) {
                jArr.put(source[i]);
            }

            return jArr.toString();
        } else {
            return null;
        }
    }

    /**
     * Any input that does not parse as a JSON array, null included, returns null instead of
     * throwing; non-string elements come back in their string form.
     */
    public static String[] deserializeStringArray(String source) {
        List<String> lst = new ArrayList<>();
        try {
            JSONArray jArr = new JSONArray(source);
            for (int i = 0; i < jArr.length(); i++) {
                lst.add(jArr.getString(i));
            }

            String[] dest = new String[lst.size()];
            lst.toArray(dest);
            return dest;

        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Reads DAY_OF_WEEK from the calendar, so a Monday gives Calendar.MONDAY, and checks it
     * against the list.
     */
    public static boolean containDayInList(Calendar calendar, String[] arrDays) {
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        return containDayInList(dayOfWeek, arrDays);
    }

    /**
     * Each entry must be a decimal day number, and a non-numeric entry throws
     * NumberFormatException. For example, {"1","3"} maps to Monday and Wednesday, so a Monday
     * matches. Numbers outside 0 to 6 map to -1, which equals no Calendar day constant and never
     * matches.
     */
    public static boolean containDayInList(int dayOfWeek, String[] arrDays) {
        for (String day : arrDays) {
            int dayNo = Integer.parseInt(day);

            int weekDay = getDayOfWeek(dayNo);
            if (dayOfWeek == weekDay) {
                return true;
            }
        }
        return false;
    }

    /**
     * Shifts the 0-based day number onto Calendar's constants, which run from SUNDAY as 1 to
     * SATURDAY as 7; any other input returns -1.
     */
    public static int getDayOfWeek(int dayNo) {
        switch (dayNo) {
            case 0:
                return Calendar.SUNDAY;

            case 1:
                return Calendar.MONDAY;

            case 2:
                return Calendar.TUESDAY;

            case 3:
                return Calendar.WEDNESDAY;

            case 4:
                return Calendar.THURSDAY;

            case 5:
                return Calendar.FRIDAY;

            case 6:
                return Calendar.SATURDAY;
        }

        return -1;
    }
}
