// Stand-in for MPAndroidChart (com.github.mikephil.charting), which no open registry serves; nothing is drawn.
package com.github.mikephil.charting.data;

/** One slice: its value; the label would only be drawn. */
public class PieEntry {

    private final float value;

    public PieEntry(float value, String label) {
        this.value = value;
    }

    public float getValue() {
        return value;
    }
}
