/*
 * Turns a category-to-items map into ViewPager pages, each a ConsentListContentFragment built from
 * its category, the divider flag and that category's items. tabTitles fixes the category at each
 * position while getCount counts map keys, so both must cover the same categories; setData
 * replaces both together.
 */
package uk.co.syrodex.myschoolapp.app.consent;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;
import java.util.Map;

import uk.co.syrodex.myschoolapp.app.R;
import uk.co.syrodex.myschoolapp.app.util.Convert;

/**
 * Pager adapter showing one consent list page per category
 */
public class ConsentPagerAdapter extends FragmentPagerAdapter {

    private FragmentManager mFM;
    private boolean showDivider = true;
    private ConsentCategory[] tabTitles = null;
    private Map<ConsentCategory,List<ConsentItem>> items;

    public ConsentPagerAdapter(FragmentManager fm, boolean showDivider, Map<ConsentCategory,List<ConsentItem>> items) {
        super(fm);
        this.showDivider = showDivider;
        this.items = items;
        this.mFM = fm;
        // get titles
        refreshTabTitles();
    }

    @Override
    public Fragment getItem(int position) {
        ConsentCategory category = tabTitles[position];
        Bundle bundle = new Bundle();
        // page_position is 1-based, so the first tab gets 1.
        bundle.putInt("page_position", position + 1);
        bundle.putParcelable(ConsentListContentFragment.CONSENT_CATEGORY, category);
        bundle.putBoolean(ConsentListContentFragment.CONSENT_SHOW_DIVIDER, this.showDivider);
        bundle.putParcelableArray(ConsentListContentFragment.CONSENT_LIST, Convert.toArrayExtConsentItem(items.get(tabTitles[position])));
        return ConsentListContentFragment.newInstance(bundle);
    }

    @Override
    public int getItemPosition(Object item) {
        // With the default result, existing pages stay in place on notifyDataSetChanged and
        // ConsentListFragment.updateSwitchView refreshes them instead.
        return super.getItemPosition(item);
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.keySet().size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return items == null ? "" : tabTitles[position].category_name;
    }

    /**
     * Refresh titles
     */
    private void refreshTabTitles() {
        if (items != null)
            tabTitles = items.keySet().toArray(new ConsentCategory[items.keySet().size()]);
    }

    public void setData(Map<ConsentCategory,List<ConsentItem>> data, List<ConsentCategory> categories) {
        // The old map is emptied before being dropped; the first time, that is the HashMap
        // ConsentListFragment still holds as mData.
        items.clear();
        items = data;
        tabTitles = new ConsentCategory[categories.size()];
        categories.toArray(tabTitles);
        notifyDataSetChanged();
    }

    public void clear() {
        items.clear();
        tabTitles = new ConsentCategory[]{};
        notifyDataSetChanged();
    }

    public Fragment getPage(int position) {
        // Builds the tag FragmentPagerAdapter gives its fragments, made of the pager's view id and
        // the item id, which equals the position unless getItemId is overridden.
        return mFM.findFragmentByTag(frameworkFragmentName(R.id.pager, position));
    }

    private String frameworkFragmentName(int viewId, long id) {
        return "android:switcher:" + viewId + ":" + id;
    }
}
