package uk.co.syrodex.myschoolapp.app.consent;

import android.os.Bundle;

/**
 * Interface definition for page initialisation
 */
public interface OnUpatePageContent {

    /**
     * Gives a page new content; data is read from the "data" key.
     */
    void onUpdatePageContent(Bundle data);

}
