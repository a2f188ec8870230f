/*
 * Callback reporting whether OK was pressed and which item position was chosen.
 */
package uk.co.syrodex.myschoolapp.app;

public interface OnQuerySelectionResult
{
	void onQuerySelectionResult(boolean okClick, int selItemPos);
}
