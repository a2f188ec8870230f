/*
 * Builds one NewsListContentFragment tab per category key in a map from categories to news lists.
 * The keys are copied into tabTitles, in the map's iteration order, when the adapter is created
 * and again in setItems. getItem, getPageTitle and getCount all rely on that order. Each tab's
 * fragment receives only its category and the divider flag, and loads its own list from the
 * application.
 */
package uk.co.syrodex.myschoolapp.app.news;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import uk.co.syrodex.myschoolapp.app.Category;
import uk.co.syrodex.myschoolapp.app.ui.SaveStateFragmentStatePagerAdapter;

public class NewsPagerAdapter extends SaveStateFragmentStatePagerAdapter {

    private Map<Category, List<News>> news;
    private boolean showDivider = true;
    /**
     * Holds the map's keys by position, so tab index i always means tabTitles[i].
     */
    private Category[] tabTitles = null;

    public NewsPagerAdapter(FragmentManager fm, boolean showDivider, Map<Category, List<News>> news) {
        super(fm);

        this.showDivider = showDivider;
        this.news = news;
        refreshTabTitles();
    }

    @Override
    public Fragment getItem(int position) {
        Bundle args = new Bundle();
        // The page position is stored 1-based, so the first tab gets 1.
        args.putInt("page_position", position + 1);
        args.putBoolean(NewsListContentFragment.BUNDLE_SHOW_DIVIDER, showDivider);
        List<News> items = news.get(tabTitles[position]);
        if (items == null) {
            items = new ArrayList<>();
        }
        args.putParcelable(NewsListContentFragment.BUNDLE_CATEGORY, tabTitles[position]);

        return NewsListContentFragment.newInstance(args);
    }

    @Override
    public int getCount() {
        // The count is the number of categories, so a category whose list is empty or null still
        // gets a tab.
        return news == null ? 0 : news.keySet().size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return news == null ? "" : tabTitles[position].category_name;
    }

    /**
     * Swapping the map rebuilds tabTitles right away, so the positions match the new keys before
     * the next lookup.
     */
    public void setItems(Map<Category, List<News>> news) {
        this.news = news;
        refreshTabTitles();
    }

    private void refreshTabTitles() {
        if (news != null) {
            // Because the array is sized to the key count, toArray fills it instead of allocating
            // a new one.
            tabTitles = new Category[news.keySet().size()];
            tabTitles = news.keySet().toArray(tabTitles);
        }
    }
}
