package uk.co.syrodex.myschoolapp.app.consent;

/**
 * Interface defining callbacks for seeing consent items
 */
public interface ConsentOnClickListener {

    /**
     * Called with the consent item the user selected.
     */
    void onConsentClicked(ConsentItem consent);
}
