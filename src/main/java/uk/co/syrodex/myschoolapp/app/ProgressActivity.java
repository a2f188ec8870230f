/*
 * Shows or hides progress, given a string resource id, a string, or a flag.
 */
package uk.co.syrodex.myschoolapp.app;

public interface ProgressActivity
{
    void showProgress(int resId);
    void showProgress(String sId);
    void showProgress(boolean show);
}
