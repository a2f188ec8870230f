package uk.co.syrodex.myschoolapp.app.calendar.caldroid;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidGridAdapter;

import java.lang.reflect.Field;

public class CustomCaldroidFragment extends CaldroidFragment {

    /**
     * Supplies the custom grid adapter so every month page uses the fixed-size date cells below.
     */
    @Override
    public CaldroidGridAdapter getNewDatesGridAdapter(int month, int year) {
        return new CustomCaldroidGridAdapter(getActivity(), month, year,
                getCaldroidData(), extraData);
    }

    /**
     * Caldroid's onDetach nulls the androidx child FragmentManager by reflection, which makes
     * androidx Fragment 1.6 throw when the host is destroyed; the manager is put back afterwards.
     */
    @Override
    public void onDetach() {
        FragmentManager childManager = getChildFragmentManager();
        super.onDetach();
        try {
            Field field = Fragment.class.getDeclaredField("mChildFragmentManager");
            field.setAccessible(true);
            field.set(this, childManager);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }
}
