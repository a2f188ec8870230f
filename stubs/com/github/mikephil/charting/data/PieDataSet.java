// Stand-in for MPAndroidChart (com.github.mikephil.charting), which no open registry serves; nothing is drawn.
package com.github.mikephil.charting.data;

import java.util.List;

/** The slices of a pie, in order. Nothing is drawn, so their colours are ignored. */
public class PieDataSet {

    private final List<PieEntry> entries;

    /**
     * The label is dropped here; the real set keeps it.
     */
    public PieDataSet(List<PieEntry> entries, String label) {
        this.entries = entries;
    }

    public void setColors(int... colors) {
    }

    public int getEntryCount() {
        return entries.size();
    }

    public PieEntry getEntryForIndex(int index) {
        return entries.get(index);
    }
}
