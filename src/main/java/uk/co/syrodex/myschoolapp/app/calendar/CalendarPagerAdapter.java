/*
 * Turns the ordered map from tab categories to event lists into ViewPager pages, one page per map
 * key, in the map's iteration order. Each page is a new CalendarEventListContentFragment whose
 * arguments carry the divider flag, load_events set to false, and that category's events as a
 * parcelable array.
 */
package uk.co.syrodex.myschoolapp.app.calendar;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.List;
import java.util.Map;

import uk.co.syrodex.myschoolapp.app.Category;
import uk.co.syrodex.myschoolapp.app.ui.SaveStateFragmentStatePagerAdapter;
import uk.co.syrodex.myschoolapp.app.util.Convert;

public class CalendarPagerAdapter extends SaveStateFragmentStatePagerAdapter {
    //-------------------------------------------------------------------
    // Instance members
    //-------------------------------------------------------------------

    private boolean showDivider = true;
    /**
     * Snapshot of the map keys taken by refreshTabTitles; pager position i maps to tabTitles[i],
     * so the snapshot must be refreshed whenever events changes.
     */
    private Category[] tabTitles = null;
    private Map<Category, List<CalendarEvent>> events;

    //-------------------------------------------------------------------
    // Instance methods
    //-------------------------------------------------------------------

    public CalendarPagerAdapter(FragmentManager fm, boolean showDivider,
                                Map<Category, List<CalendarEvent>> eventsParam) {
        super(fm);
        this.showDivider = showDivider;
        this.events = eventsParam;
        // With a null map the titles stay null, which does no harm because getCount then returns 0
        // and no page or title is requested.
        refreshTabTitles();
    }

    @Override
    public Fragment getItem(int position) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("show_divider", this.showDivider);
        bundle.putBoolean("load_events", false);
        bundle.putBoolean("scroll_to_current_date", true);
        bundle.putParcelableArray("event_list", Convert.toArrayExtCalendarEvent(events.get(tabTitles[position])));
        return CalendarEventListContentFragment.newInstance(bundle);
    }

    @Override
    public int getCount() {
        return this.events == null ? 0 : this.events.keySet().size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return this.events == null ? "" : this.tabTitles[position].category_name;
    }

    /**
     * Replaces the map and rebuilds the titles but does not notify; CalendarEventListFragment
     * calls notifyDataSetChanged right after this.
     */
    public void setItems(Map<Category, List<CalendarEvent>> eventsParam) {
        this.events = eventsParam;
        refreshTabTitles();
    }

    private void refreshTabTitles() {
        // A null map leaves the previous titles in place.
        if(events != null)
            this.tabTitles = this.events.keySet().toArray(new Category[this.events.keySet().size()]);
    }
}
