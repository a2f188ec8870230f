/*
 * Supplies one ContactsMapDetailFragment per school location to the contacts map pager, giving
 * each one its location and the shared school name. A null list gives zero pages and an empty
 * title. setItems and setSchoolName only replace the fields, so the caller must call
 * notifyDataSetChanged afterwards, as ContactsFragment does after loading.
 */
package uk.co.syrodex.myschoolapp.app.contacts;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.List;

import uk.co.syrodex.myschoolapp.app.ui.SaveStateFragmentStatePagerAdapter;

public class ContactsMapsAdapter extends SaveStateFragmentStatePagerAdapter {

    private List<SchoolLocation> locations;
    private String schoolName;

    public ContactsMapsAdapter(FragmentManager fragmentManager, List<SchoolLocation> locations, String schoolName) {
        super(fragmentManager);
        this.locations = locations;
        this.schoolName = schoolName;
    }

    @Override
    public Fragment getItem(int position) {
        if (locations == null) {
            return null;
        } else {
            Bundle bundle = new Bundle();
            // Each page gets a new fragment. The position must be below getCount, which is bounded
            // by the list size.
            bundle.putParcelable(ContactsMapDetailFragment.BUNDLE_LOCATION, locations.get(position));
            bundle.putString(ContactsMapDetailFragment.BUNDLE_SCHOOL_NAME, schoolName);

            return ContactsMapDetailFragment.newInstance(bundle);
        }
    }

    @Override
    public int getCount() {
        return locations == null ? 0 : locations.size();
    }

    public void setItems(List<SchoolLocation> items) {
        locations = items;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return locations == null ? "" : locations.get(position).address_line_1;
    }
}
