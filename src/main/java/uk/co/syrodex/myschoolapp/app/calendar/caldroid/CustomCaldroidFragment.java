package uk.co.syrodex.myschoolapp.app.calendar.caldroid;

import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidGridAdapter;

public class CustomCaldroidFragment extends CaldroidFragment {

    /**
     * Supplies the custom grid adapter so every month page uses the fixed-size date cells below.
     */
    @Override
    public CaldroidGridAdapter getNewDatesGridAdapter(int month, int year) {
        return new CustomCaldroidGridAdapter(getActivity(), month, year,
                getCaldroidData(), extraData);
    }
}
