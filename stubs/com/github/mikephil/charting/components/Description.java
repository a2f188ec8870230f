// Stand-in for MPAndroidChart (com.github.mikephil.charting), which no open registry serves; nothing is drawn.
package com.github.mikephil.charting.components;

/** The chart's description text; nothing is drawn, so switching it off changes nothing. */
public class Description {

    public void setEnabled(boolean enabled) {
    }
}
