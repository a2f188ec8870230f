// Stand-in for MPAndroidChart (com.github.mikephil.charting), which no open registry serves; nothing is drawn.
package com.github.mikephil.charting.data;

/** What a pie chart shows: one data set. Nothing is drawn, so the drawing options are ignored. */
public class PieData {

    private final PieDataSet dataSet;

    public PieData(PieDataSet dataSet) {
        this.dataSet = dataSet;
    }

    public PieDataSet getDataSet() {
        return dataSet;
    }

    public void setHighlightEnabled(boolean enabled) {
    }

    public void setDrawValues(boolean enabled) {
    }
}
