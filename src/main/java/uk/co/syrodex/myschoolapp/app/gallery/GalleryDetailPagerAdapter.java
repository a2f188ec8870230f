/*
 * Pager adapter that turns each gallery image into a detail page. Each page is a
 * GalleryImageDetailFragment whose arguments carry the image under the key "image".
 */
package uk.co.syrodex.myschoolapp.app.gallery;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.List;

import uk.co.syrodex.myschoolapp.app.models.GalleryImage;
import uk.co.syrodex.myschoolapp.app.ui.SaveStateFragmentStatePagerAdapter;

public class GalleryDetailPagerAdapter extends SaveStateFragmentStatePagerAdapter {

	private List<GalleryImage> images;

	public GalleryDetailPagerAdapter(FragmentManager fm, List<GalleryImage> images) {
		super(fm);
		this.images = images;
	}

    @Override
    public Fragment getItem(int position) {
        Bundle arguments = new Bundle();
        arguments.putParcelable("image", images.get(position));
        return GalleryImageDetailFragment.newInstance(arguments);
    }

    @Override
    public int getCount() {
	    // A null list gives no pages.
	    return images == null ? 0 : images.size();
    }

    /**
     * Does not notify the pager; the caller must call notifyDataSetChanged for the new list to
     * show.
     */
    public void setItems(List<GalleryImage> images) {
        this.images = images;
    }
}
