/*
 * Callback receiving the index and option text of a dialog selection.
 */
package uk.co.syrodex.myschoolapp.app.util;

public interface OnClickSelectDialog {
    void onClickSelectDialog(int selected, String option);
}
