package uk.co.syrodex.myschoolapp.app.util;

import android.util.Log;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * TypeAdapter gson uses to format dates.
 */
public abstract class AbstractDateJsonAdapter extends TypeAdapter<Date> {

    /**
     * The date format that will be used for this adapter.
     */
    protected abstract SimpleDateFormat getDateFormat();

    /**
     * A null date is written as a JSON null, as read maps a JSON null back to null.
     */
    @Override
    public void write(JsonWriter out, Date value) throws IOException {
        if (value == null) {
            out.nullValue();
        } else {
            out.value(getDateFormat().format(value));
        }
    }

    @Override
    public Date read(JsonReader in) throws IOException {
        // A JSON null is consumed and mapped to a null Date, so the reader stays positioned after
        // the token.
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return null;
        } else {
            String raw = in.nextString();
            try {
                Date date = getDateFormat().parse(raw);
                return date;
            } catch (ParseException e) {
                // An unparseable string is logged and returned as null rather than failing the
                // whole deserialisation.
                Log.e(TAG, "Cannot parse date " + raw + " with date format: " + getDateFormat().toPattern());
                return null;
            }
        }
    }

    private static final String TAG = AbstractDateJsonAdapter.class.getSimpleName();
}
