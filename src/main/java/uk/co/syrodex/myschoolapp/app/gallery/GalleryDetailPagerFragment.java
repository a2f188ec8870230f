/*
 * Shows a swipeable pager of full-size gallery images, opened at a chosen index. A new instance
 * takes a Bundle holding a Parcelable array of GalleryImage and an int index. onCreate reads them
 * into the image list and the position field. onCreateView then hands that list to
 * GalleryDetailPagerAdapter and jumps to the index. On each resume the hosting MainActivity is
 * told that this screen is showing.
 */
package uk.co.syrodex.myschoolapp.app.gallery;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import uk.co.syrodex.myschoolapp.app.FragmentExt3;
import uk.co.syrodex.myschoolapp.app.Fragments;
import uk.co.syrodex.myschoolapp.app.MainActivity;
import uk.co.syrodex.myschoolapp.app.R;
import uk.co.syrodex.myschoolapp.app.models.GalleryImage;

/**
 * Pages through an album's images full size, starting on the one tapped in the album grid.
 */
public class GalleryDetailPagerFragment extends FragmentExt3 {

    /**
     * Callers must use these keys when they build the Bundle passed to newInstance.
     */
    private static final String BUNDLE_IMAGES = "bundle_images";
    private static final String BUNDLE_IMAGE_POSITION = "bundle_image_position";

    /**
     * The list is filled once in onCreate and shared with the adapter, and onCreateView runs after
     * onCreate, so the pager only ever sees the complete list.
     */
    private final List<GalleryImage> images = new ArrayList<>();
    private int position;

    public static GalleryDetailPagerFragment newInstance(Bundle args) {
        GalleryDetailPagerFragment fragment = new GalleryDetailPagerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            Parcelable[] items = args.getParcelableArray(BUNDLE_IMAGES);
            if (items != null) {
                // Copied one by one: after a restore the array is a Parcelable[], not a GalleryImage[].
                for (Parcelable item : items) {
                    images.add((GalleryImage) item);
                }
            }
            // getInt returns 0 when the key is absent, so the pager then opens on the first image.
            position = args.getInt(BUNDLE_IMAGE_POSITION);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewPager pager = (ViewPager) inflater.inflate(R.layout.fragment_gallery_detail_pager, container, false);
        // The child fragment manager keeps the pages' fragments inside this fragment's lifecycle.
        pager.setAdapter(new GalleryDetailPagerAdapter(getChildFragmentManager(), images));
        // Passing false jumps straight to the page with no scroll animation.
        pager.setCurrentItem(position, false);
        return pager;
    }

    @Override
    public void onResume() {
        // The cast requires the host activity to be MainActivity; any other host throws
        // ClassCastException here.
        super.onResume();
        ((MainActivity) getActivity()).updateUI(Fragments.FRAGMENT_IMAGE_DETAIL_PAGER);
    }
}
