/*
 * Pages through one article's images, creating a NewImageFragment for each NewsImage and passing
 * it under the key "image". setImages must be called before the pager asks getItem for a page.
 */
package uk.co.syrodex.myschoolapp.app.news;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

public class NewsImageAdapter extends FragmentStatePagerAdapter {

    private List<NewsImage> mImages;

    public NewsImageAdapter(FragmentManager fm) {
        super(fm);
    }

    public List<NewsImage> getImages() {
        return mImages;
    }

    /**
     * The caller's list is kept as given. Changes to it show in the pager only after
     * notifyDataSetChanged.
     */
    public void setImages(List<NewsImage> images) {
        this.mImages = images;
    }

    @Override
    public Fragment getItem(int position) {
        NewsImage n = mImages.get(position);
        Bundle args = new Bundle();
        args.putParcelable("image", n);
        return NewImageFragment.newInstance(args);
    }

    @Override
    public int getCount() {
        // When no images have been set yet, the pager is empty.
        return (mImages == null)? 0: mImages.size();
    }
}
