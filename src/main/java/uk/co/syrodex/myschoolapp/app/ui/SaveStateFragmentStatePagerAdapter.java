package uk.co.syrodex.myschoolapp.app.ui;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

/**
 * FragmentStatePagerAdapter that keeps only the references to its live pages in the saved state,
 * not the saved states of the pages scrolled away: those pile up in pagers nested in pagers and
 * can overflow the saved-state transaction. A page scrolled away is made afresh when it comes back.
 */
public abstract class SaveStateFragmentStatePagerAdapter extends FragmentStatePagerAdapter {

    public SaveStateFragmentStatePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Parcelable saveState() {
        // FragmentStatePagerAdapter builds its state as a Bundle, and returns null when it has
        // nothing to save.
        Bundle state = (Bundle) super.saveState();
        if (state != null) {
            // The key FragmentStatePagerAdapter keeps the page states under; restoreState takes
            // its absence.
            state.remove("states");
        }
        return state;
    }
}
