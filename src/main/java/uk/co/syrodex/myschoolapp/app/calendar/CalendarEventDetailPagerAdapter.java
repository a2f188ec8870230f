/*
 * Supplies a pager with one CalendarEventDetailContentFragment per event in the given list,
 * passing each its event through the arguments bundle, and uses each event's raw date string as
 * the page title.
 */
package uk.co.syrodex.myschoolapp.app.calendar;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.List;

import uk.co.syrodex.myschoolapp.app.ui.SaveStateFragmentStatePagerAdapter;

public class CalendarEventDetailPagerAdapter extends SaveStateFragmentStatePagerAdapter
{
    /**
     * The list is stored as given, not copied, so later changes to it change the count and pages
     * this adapter reports.
     */
    private List<CalendarEvent> calendarEvents;

    public CalendarEventDetailPagerAdapter(FragmentManager supportFragmentManager, List<CalendarEvent> calendarEvents)
    {
        super(supportFragmentManager);
        this.calendarEvents = calendarEvents;
    }

    @Override
    public Fragment getItem(int position)
    {
        Bundle bundle = new Bundle();
        bundle.putParcelable(CalendarEventDetailContentFragment.BUNDLE_CALENDAR_EVENT, calendarEvents.get(position));
        return CalendarEventDetailContentFragment.newInstance(bundle);
    }

    @Override
    public int getCount()
    {
        return calendarEvents.size();
    }

    @Override
    public CharSequence getPageTitle(int position)
    {
        return calendarEvents.get(position).date;
    }
}
