// Stand-in for MPAndroidChart (com.github.mikephil.charting), which no open registry serves; nothing is drawn.
package com.github.mikephil.charting.highlight;

/** A highlighted value; the app only ever clears the highlight (null). */
public class Highlight {
}
