/*
 * Supplies the detail pager with one NewsDetailContentFragment per article, passing the article
 * under the key "news" and using its title as the page title.
 */
package uk.co.syrodex.myschoolapp.app.news;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.List;

import uk.co.syrodex.myschoolapp.app.ui.SaveStateFragmentStatePagerAdapter;

public class NewsDetailPagerAdapter extends SaveStateFragmentStatePagerAdapter {

    private List<News> news;

    public NewsDetailPagerAdapter(FragmentManager fm, List<News> news) {
        super(fm);
        this.news = news;
    }

    @Override
    public Fragment getItem(int position) {
        Bundle args = new Bundle();
        args.putParcelable("news", news.get(position));
        return NewsDetailContentFragment.newInstance(args);
    }

    @Override
    public int getCount() {
        // A null list gives an empty pager instead of an exception.
        return (news == null)? 0: news.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Any failure reading the item, such as a position out of range or a null list, gives an
        // empty title.
        try {
            News item = news.get(position);
            return item.title;
        }catch(Exception e){
            return ("");
        }
    }

}
