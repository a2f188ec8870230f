/*
 * Normalises colour strings toward "#RRGGBB" or "#AARRGGBB" form, and tints image and drawable
 * content with a colour, choosing the tinting API by platform level.
 */
package uk.co.syrodex.myschoolapp.app.util;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.widget.ImageView;

import androidx.core.graphics.drawable.DrawableCompat;

public class ColorUtils {

    /**
     * colour must not be null. Worked cases: "#ff0000" and "#80ff0000" come back unchanged; "abc"
     * and "#abc" both become "#aabbcc"; "ff0000" becomes "#ff0000"; any other length, such as
     * "#abcd", is returned untouched.
     */
    public static final String updateToHtmlColor(String colour) {
        int len = colour.length();

        boolean started = colour.startsWith("#");

        if (started && (len == 7 || len == 9))
            return colour;

        StringBuilder str = new StringBuilder();
        str.append("#");
        // Short form: each digit is written twice and the '#' is skipped, since str already starts
        // with one.
        if (len == 4 && started || len == 3 && !started) {
            char c;
            for (int i = 0; i < len; i++) {
                c = colour.charAt(i);
                if (c != '#') {
                    str.append(c);
                    str.append(c);
                }
            }
            return str.toString();
        } else if (len != 6 && len != 8) {
            // Invalid so don't do anything
            return colour;
        } else {
            str.append(colour);
            return str.toString();
        }
    }

    @SuppressWarnings("deprecation")
    public static void tint(ImageView iv, boolean imgResource, int imgColour, boolean backgrResource, int backgrColour) {
        // Lollipop and later tint through DrawableCompat; older releases fall back to an SRC_IN
        // colour filter, which paints the colour over the drawable's opaque pixels. mutate() keeps
        // the change off other drawables sharing the same state. The flags pick which of image and
        // background to tint, and the chosen one must not be null.
        final int sdk = Build.VERSION.SDK_INT;
        if (sdk >= Build.VERSION_CODES.LOLLIPOP) {
            if (imgResource) {
                DrawableCompat.setTint(iv.getDrawable().mutate(), imgColour);
            }
            if (backgrResource) {
                DrawableCompat.setTint(iv.getBackground().mutate(), backgrColour);
            }

        } else {
            if (imgResource)
                iv.getDrawable().mutate().setColorFilter(imgColour, PorterDuff.Mode.SRC_IN);
            if (backgrResource)
                iv.getBackground().mutate().setColorFilter(backgrColour, PorterDuff.Mode.SRC_IN);
        }
    }

    @SuppressWarnings("deprecation")
    public static void tint(Drawable img, int imgColour) {
        final int sdk = Build.VERSION.SDK_INT;
        if (sdk >= Build.VERSION_CODES.LOLLIPOP) {
            DrawableCompat.setTint(img.mutate(), imgColour);
        } else {
            img.mutate().setColorFilter(imgColour, PorterDuff.Mode.SRC_IN);
        }
    }
}
