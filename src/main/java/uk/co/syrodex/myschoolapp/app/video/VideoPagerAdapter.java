/*
 * Serves one VideoListContentFragment for each key of the category-to-videos map, in the map's own
 * key order. tabTitles copies that order so each position maps to a category. A page receives only
 * its category and the divider flag, not the videos themselves. Callers must call
 * notifyDataSetChanged after setItems.
 */
package uk.co.syrodex.myschoolapp.app.video;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import uk.co.syrodex.myschoolapp.app.Category;
import uk.co.syrodex.myschoolapp.app.models.Video;
import uk.co.syrodex.myschoolapp.app.ui.SaveStateFragmentStatePagerAdapter;

/**
 * The PagerAdapter serves the fragments when paging.
 */
public class VideoPagerAdapter extends SaveStateFragmentStatePagerAdapter {
    private boolean showDivider = true;
    private Map<Category, List<Video>> videos;
    /**
     * Snapshot of the map keys, taken in the constructor and in setItems; page positions index
     * into it.
     */
    private Category[] tabTitles = null;

    public VideoPagerAdapter(FragmentManager fm, boolean showDivider, Map<Category, List<Video>> videos) {
        super(fm);
        this.showDivider = showDivider;

        this.videos = videos;
        refreshTabTitles();
    }

    @Override
    public Fragment getItem(int position) {
        Bundle args = new Bundle();
        // Page positions are passed 1-based.
        args.putInt("page_position", position + 1);
        args.putBoolean(VideoListContentFragment.BUNDLE_SHOW_DIVIDER, showDivider);
        List<Video> items = videos.get(tabTitles[position]);
        ArrayList<Video> newsItems = new ArrayList<Video>();

        args.putParcelable(VideoListContentFragment.BUNDLE_CATEGORY, tabTitles[position]);
        VideoListContentFragment contentFragment = VideoListContentFragment.newInstance(args);
        return contentFragment;
    }

    @Override
    public int getCount() {
        return videos == null ? 0 : videos.keySet().size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return (videos == null)
                ? ""
                : tabTitles[position].category_name;
    }

    public void setItems(Map<Category, List<Video>> items) {
        this.videos = items;
        refreshTabTitles();
    }

    private void refreshTabTitles() {
        // A null map keeps the previous titles, while getCount then reports 0.
        if (videos != null)
            tabTitles = videos.keySet().toArray(new Category[videos.keySet().size()]);
    }
}
